/*
 * Lets the user set four ripple parameters (phase, amplitude, radius and wave) on sliders, then
 * returns them to the launching activity as float extras. The orientation extra chooses between
 * two layouts. Each slider is given a range and a starting position, and its listener copies every
 * new position into a matching field. Pressing OK writes the four fields into the launching Intent
 * and finishes with RESULT_OK; leaving any other way sets no result in this class.
 */
package com.ap.SnapPhoto_Pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SetRipple extends Activity {
	
	private Slider slider_phase, slider_amp, slider_radius, slider_wave;
	private Button ripple_ok;
	
	/**
	 * These start at the sliders' initial positions, so pressing OK without moving anything
	 * returns the defaults.
	 */
	private float phase_amt = 0;
	private float amp_amt = 10;
	private float wave_amt = 16;
	private float radius_amt = 50;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A missing extra reads as 0, so ripple_land is the default; any nonzero value picks
        // ripple_port.
        int orientation = getIntent().getIntExtra("orientation", 0);
        if (orientation == 0)
            setContentView(R.layout.ripple_land);
         else 
            setContentView(R.layout.ripple_port);
        
        slider_phase = (Slider) findViewById(R.id.ripple_phase);
        slider_amp = (Slider) findViewById(R.id.ripple_amp);
        slider_radius = (Slider) findViewById(R.id.ripple_radius);
        slider_wave = (Slider) findViewById(R.id.ripple_wave);
        ripple_ok = (Button) findViewById(R.id.ripple_ok);
        
        slider_phase.setMax(10);
        slider_phase.setMin(0);
        slider_phase.setPosition(0);
        // Set by hand because the listener is attached only further down and cannot record this
        // starting position; the other three sliders follow the same pattern.
        phase_amt=0;
        slider_phase.setKnob(getResources().getDrawable(R.drawable.up));
        slider_phase.setLabel("Phase");

        slider_amp.setMax(100);
        slider_amp.setMin(0);
        slider_amp.setPosition(10);
        amp_amt=10;
        slider_amp.setKnob(getResources().getDrawable(R.drawable.up));
        slider_amp.setLabel("Amplitude");
        
        // Ranges differ per slider: radius spans 50 to 400 and starts at its minimum, while wave
        // spans 10 to 50 and starts at 16.
        slider_radius.setMax(400);
        slider_radius.setMin(50);
        slider_radius.setPosition(50);
        radius_amt=50;
        slider_radius.setKnob(getResources().getDrawable(R.drawable.up));
        slider_radius.setLabel("Radius");

        slider_wave.setMax(50);
        slider_wave.setMin(10);
        slider_wave.setPosition(16);
        wave_amt=16;
        slider_wave.setKnob(getResources().getDrawable(R.drawable.up));
        slider_wave.setLabel("Wave");
      
        slider_phase.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
					phase_amt = newPosition;
				
			}
			
			// Nothing is needed when a drag ends, because each intermediate position has already
			// been stored.
			public void onPositionChangeCompleted() {
			}

        }/*end OnPositionChangedListener()*/);     


        slider_wave.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
				wave_amt = newPosition;
			}
			
			public void onPositionChangeCompleted() {
			}

        }/*end OnPositionChangedListener()*/);     

        slider_radius.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
				radius_amt = newPosition;
			}
			
			public void onPositionChangeCompleted() {
			}

        }/*end OnPositionChangedListener()*/);

        slider_amp.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
					amp_amt = newPosition;
				
			}
			
			public void onPositionChangeCompleted() {
			}

        }/*end OnPositionChangedListener()*/);     

        ripple_ok.setOnClickListener(new View.OnClickListener() {
   
			public void onClick(View v) {
			    // The launching Intent is reused as the result, so extras the caller put in, such
			    // as orientation, come back along with the four new ones. Each value is a float,
			    // so the caller must read it with getFloatExtra; untouched sliders give ampl 10,
			    // radius 50, wavelength 16 and phase 0.
			    Intent mInt = getIntent();
			    
			    mInt.putExtra("ampl", amp_amt);
			    mInt.putExtra("radius", radius_amt);
			    mInt.putExtra("wavelength", wave_amt);
			    mInt.putExtra("phase", phase_amt);
			    SetRipple.this.setResult(RESULT_OK, mInt);
			    SetRipple.this.finish();			    
			}
			
        }/*end OnClickListener()*/);}

  }
