/*
 * Collects four water-effect values (scale, angle, amount and stretch) from sliders and sends them
 * back to the launching activity as float extras. The orientation extra selects the layout, and
 * each slider is configured with a range and a starting position. Each slider's listener copies
 * new positions unchanged into a float field. Pressing OK adds the fields to the launching Intent,
 * sets RESULT_OK and finishes.
 */
package com.ap.SnapPhoto_Pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SetWater extends Activity {
	
	private Slider slider_scale, slider_angle, slider_amt, slider_stretch;
	private Button water_ok;
	
	/**
	 * The starting values equal the sliders' initial positions, so pressing OK untouched returns
	 * scale 100, angle 0, amount 50 and stretch 1.
	 */
	private float scale_amt = 100; 
	private float angle_amt = 0;
	private float amount_amt = 50; 
	private float stretch_amt = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 0, the default when the extra is absent, picks water_land; any other value picks
        // water_port.
        int orientation = getIntent().getIntExtra("orientation", 0);
        if (orientation == 0)
            setContentView(R.layout.water_land);
         else 
            setContentView(R.layout.water_port);
        
        slider_scale = (Slider) findViewById(R.id.water_scale);
        slider_angle = (Slider) findViewById(R.id.water_angle);
        slider_amt = (Slider) findViewById(R.id.water_amt);
        slider_stretch = (Slider) findViewById(R.id.water_stretch);
        water_ok = (Button) findViewById(R.id.water_ok);

        // Scale and stretch both have a minimum of 1 rather than 0; scale spans 1 to 300 and
        // stretch spans 1 to 50.
        slider_scale.setMax(300);
        slider_scale.setMin(1);
        slider_scale.setPosition(100);
        // Assigned here because the listener is registered only later and cannot capture this
        // starting position; the other sliders repeat the pattern.
        scale_amt=100;
        slider_scale.setKnob(getResources().getDrawable(R.drawable.up));
        slider_scale.setLabel("Scale");
        
        slider_angle.setMax(90);
        slider_angle.setMin(0);
        slider_angle.setPosition(0);
        angle_amt=0;
        slider_angle.setKnob(getResources().getDrawable(R.drawable.up));
        slider_angle.setLabel("Angle");

        slider_amt.setMax(100);
        slider_amt.setMin(0);
        slider_amt.setPosition(50);
        amount_amt=50;
        slider_amt.setKnob(getResources().getDrawable(R.drawable.up));
        slider_amt.setLabel("Amount");

        slider_stretch.setMax(50);
        slider_stretch.setMin(1);
        slider_stretch.setPosition(1);
        stretch_amt=1;
        slider_stretch.setKnob(getResources().getDrawable(R.drawable.up));
        slider_stretch.setLabel("Stretch");
      
        slider_scale.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
				scale_amt = newPosition;
			}
			
			// Empty since each change is stored immediately.
			public void onPositionChangeCompleted() {
			}

        }/*end OnPositionChangedListener()*/);     


        slider_stretch.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
				stretch_amt = newPosition;
			}
			
			public void onPositionChangeCompleted() {
			}

        }/*end OnPositionChangedListener()*/);

        slider_amt.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
					amount_amt = newPosition;
				
			}
			
			public void onPositionChangeCompleted() {
			}

        }/*end OnPositionChangedListener()*/);     
        
        slider_angle.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
					angle_amt = newPosition;
				
			}
			
			public void onPositionChangeCompleted() {
			}

        }/*end OnPositionChangedListener()*/);     

        water_ok.setOnClickListener(new View.OnClickListener() {
   
			public void onClick(View v) {
			    // Reusing the launching Intent returns its existing extras too. The four values
			    // are put as floats, so the caller reads them with getFloatExtra.
			    Intent mInt = getIntent();
			    
			    mInt.putExtra("angle", angle_amt);
			    mInt.putExtra("stretch", stretch_amt);
			    mInt.putExtra("scale", scale_amt);
			    mInt.putExtra("amount", amount_amt);
			    SetWater.this.setResult(RESULT_OK, mInt);
			    SetWater.this.finish()             ;
			}
			
        }/*end OnClickListener()*/);}

  }
