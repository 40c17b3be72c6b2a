/*
 * Gathers a twirl angle and radius from two sliders and returns them as float extras on the
 * launching Intent with RESULT_OK when OK is pressed. The orientation extra picks the layout. Each
 * slider's listener copies its position straight into the matching field, so the result holds the
 * last position each slider reported.
 */
package com.ap.SnapPhoto_Pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SetTwirl extends Activity {
	
	private Slider slider_angle, slider_radius;
	private Button twirl_ok;
	
	private float angle_amt = 15;
	private float radius_amt = 100;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A missing extra means 0 and the twirl_land layout; a nonzero value gives twirl_port.
        int orientation = getIntent().getIntExtra("orientation", 0);
        if (orientation == 0)
            setContentView(R.layout.twirl_land);
         else 
            setContentView(R.layout.twirl_port);
        
        slider_angle = (Slider) findViewById(R.id.twirl_angle);
        slider_radius = (Slider) findViewById(R.id.twirl_radius);
        twirl_ok = (Button) findViewById(R.id.twirl_ok);
        
        // Angle spans 0 to 90 and radius 5 to 480. Each field is set alongside its slider's
        // position because the listeners are registered later.
        slider_angle.setMax(90);
        slider_angle.setMin(0);
        slider_angle.setPosition(15);
        angle_amt=15;
        slider_angle.setKnob(getResources().getDrawable(R.drawable.up));
        slider_angle.setLabel("Angle");
        
        slider_radius.setMax(480);
        slider_radius.setMin(5);
        slider_radius.setPosition(100);
        radius_amt=100;
        slider_radius.setKnob(getResources().getDrawable(R.drawable.up));
        slider_radius.setLabel("Radius");

        slider_radius.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

			public void onPositionChanged(Slider view, int oldPosition,
					int newPosition) {
					radius_amt = newPosition;
				
			}
			
			// No work is done when a drag ends, because positions are already stored.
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

        twirl_ok.setOnClickListener(new View.OnClickListener() {
   
			public void onClick(View v) {
			    // Returns the caller's own Intent, so its extras come back too; untouched sliders
			    // give angle 15 and radius 100 as floats.
			    Intent mInt = getIntent();
			    
			    mInt.putExtra("angle", angle_amt);
			    mInt.putExtra("radius", radius_amt);
			    SetTwirl.this.setResult(RESULT_OK, mInt);
			    SetTwirl.this.finish()             ;
			}
			
        }/*end OnClickListener()*/);}

  }
