/*
 * Collects four smear settings (type, angle, density and distance) from sliders and hands them
 * back to the launching activity as float extras. The orientation extra picks the layout, each
 * slider gets a range and starting position, and listeners keep one float field in step with each
 * slider. Density is the only value that is scaled rather than copied. OK stores the fields in the
 * launching Intent, sets RESULT_OK and finishes.
 */
package com.ap.SnapPhoto_Pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SetSmear extends Activity {
	
	private Slider slider_type, slider_angle, slider_density, slider_distance;
	private Button smear_ok;
	
	private float type_amt = 1; 
	private float angle_amt = 45;
	private float density_amt = 0.5f;
	private float distance_amt = 10;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Defaults to 0 when the extra is absent, selecting smear_land; any other value selects
        // smear_port.
        int orientation = getIntent().getIntExtra("orientation", 0);
        if (orientation == 0)
            setContentView(R.layout.smear_land);
         else 
            setContentView(R.layout.smear_port);
        
        slider_type = (Slider) findViewById(R.id.smear_type);
        slider_angle = (Slider) findViewById(R.id.smear_angle);
        slider_density = (Slider) findViewById(R.id.smear_density);
        slider_distance = (Slider) findViewById(R.id.smear_distance);
        smear_ok = (Button) findViewById(R.id.smear_ok);

        // Type has only the positions 0 and 1 and starts at 1.
        slider_type.setMax(1);
        slider_type.setMin(0);
        slider_type.setPosition(1);
        // Each field is assigned next to its slider because the listeners are attached later and
        // could not capture the starting position.
        type_amt=1;
        slider_type.setKnob(getResources().getDrawable(R.drawable.up));
        slider_type.setLabel("Type");
        
        slider_angle.setMax(90);
        slider_angle.setMin(0);
        slider_angle.setPosition(45);
        angle_amt=45;
        slider_angle.setKnob(getResources().getDrawable(R.drawable.up));
        slider_angle.setLabel("Angle");

        // The density slider works in hundredths: position 50 matches the 0.5 stored here, and the
        // full range 0 to 200 maps to 0.0 to 2.0.
        slider_density.setMax(200);
        slider_density.setMin(0);
        slider_density.setPosition(50);
        density_amt=0.5f;
        slider_density.setKnob(getResources().getDrawable(R.drawable.up));
        slider_density.setLabel("Density");

        slider_distance.setMax(50);
        slider_distance.setMin(5);
        slider_distance.setPosition(10);
        distance_amt=10;
        slider_distance.setKnob(getResources().getDrawable(R.drawable.up));
        slider_distance.setLabel("Distance");
      
        slider_type.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
				type_amt = newPosition;
			}
			
			public void onPositionChangeCompleted() {
			}

        }/*end OnPositionChangedListener()*/);     


        slider_distance.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
				distance_amt = newPosition;
			}
			
			public void onPositionChangeCompleted() {
			}

        }/*end OnPositionChangedListener()*/);

        slider_density.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
					// Dividing by 100f keeps the fraction: position 75 gives 0.75, whereas integer
					// division by 100 would give 0.
					density_amt = newPosition/100f;
				
			}
			
			// Empty because each position is already stored as it changes.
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

        smear_ok.setOnClickListener(new View.OnClickListener() {
   
			public void onClick(View v) {
			    // Reuses the launching Intent as the result, so the caller's own extras come back
			    // too. All four values are floats; untouched sliders return angle 45, density 0.5,
			    // distance 10 and type 1.
			    Intent mInt = getIntent();
			    
			    mInt.putExtra("angle", angle_amt);
			    mInt.putExtra("density", density_amt);
			    mInt.putExtra("distance", distance_amt);
			    mInt.putExtra("type", type_amt);
			    SetSmear.this.setResult(RESULT_OK, mInt);
			    SetSmear.this.finish();			    
			}
			
        }/*end OnClickListener()*/);}

  }
