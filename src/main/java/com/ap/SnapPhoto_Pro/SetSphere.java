/*
 * Lets the user pick a refraction strength and a radius for a sphere effect on two sliders and
 * returns both as float extras to the launching activity. The orientation extra picks the layout,
 * listeners keep the two fields in step with the sliders, and OK writes them into the launching
 * Intent with RESULT_OK before finishing.
 */
package com.ap.SnapPhoto_Pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SetSphere extends Activity {

    private Slider slider_refraction, slider_radius;
    private Button sphere_ok;

    private float refract_amt = 1.5f;
    private float radius_amt = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int orientation = getIntent().getIntExtra("orientation", 0);
        if (orientation == 0)
            setContentView(R.layout.sphere_land);
         else 
            setContentView(R.layout.sphere_port);
        
        slider_refraction = (Slider) findViewById(R.id.sphere_refraction);
        slider_radius = (Slider) findViewById(R.id.sphere_radius);
        sphere_ok = (Button) findViewById(R.id.sphere_ok);
        
        // Refraction is kept in tenths: the starting position 15 matches the 1.5 held in
        // refract_amt, and positions 0 to 50 give 0.0 to 5.0.
        slider_refraction.setMax(50);
        slider_refraction.setMin(0);
        slider_refraction.setPosition(15);
        refract_amt = 1.5f;
        slider_refraction.setKnob(getResources().getDrawable(R.drawable.up));
        slider_refraction.setLabel("Refraction");
        
        // Radius is stored as the raw position, anywhere from 5 to 480, starting at 100.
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
            
            public void onPositionChangeCompleted() {
            }

        }/*end OnPositionChangedListener()*/);     

        slider_refraction.setOnPositionChangedListener(new Slider.OnPositionChangedListener() {

            public void onPositionChanged(Slider view, int oldPosition,
                    int newPosition) {
                    // The float divisor keeps the tenths, so position 23 becomes 2.3 rather than
                    // 2.
                    refract_amt = newPosition/10f;
                
            }
            
            public void onPositionChangeCompleted() {
            }

        }/*end OnPositionChangedListener()*/);     

        sphere_ok.setOnClickListener(new View.OnClickListener() {
   
            public void onClick(View v) {
                // Extras already on the launching Intent are returned as well; refraction and
                // radius go back as floats, 1.5 and 100 if the sliders were never moved.
                Intent mInt = getIntent();
                
                mInt.putExtra("refraction", refract_amt);
                mInt.putExtra("radius", radius_amt);
                SetSphere.this.setResult(RESULT_OK, mInt);
                SetSphere.this.finish()             ;
            }
            
        }/*end OnClickListener()*/);}

  }
