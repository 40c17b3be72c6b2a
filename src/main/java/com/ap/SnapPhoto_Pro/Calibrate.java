/*
 * Shows a level line that tilts with the phone and lets the user store pitch offsets for holding
 * it on its side or upright. Orientation readings arrive in onSensorChanged and are copied into
 * mOrientationValues. A handler loop started in startSensors calls updateAngle every 250 ms, which
 * turns the pitch and the stored offset into adjustedAngle and invalidates the overlay view.
 * DrawOnTop.onDraw then draws either a prepared bitmap for exact multiples of 90 or a line rotated
 * by that angle. onResume reloads both offsets from LicenseDbProvider, and pressing the D-pad
 * center writes a new offset for whichever mode the roll selects.
 */
package com.ap.SnapPhoto_Pro;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

public class Calibrate extends Activity implements SensorListener{

    private SensorManager mSensorManager;
    private ImageView mAngleImg;
    private float[] angle;
    //The levelLine to display to the user
    private Bitmap levelLine180;
    /**
     * Drawn instead of the rotated line when adjustedAngle is exactly 90 or -90, while
     * levelLine180 covers 0, 180 and -180.
     */
    private Bitmap levelLine90;
    
    private DrawOnTop mDraw;
    
    private LicenseDbProvider licDb;
    protected final IntentFilter myIntentFilterAngle = new IntentFilter(SnapPhotoService.ANGLE_PHONE);
    
    /**
     * offsetx corrects the pitch when the roll is beyond 45 degrees, and offsety corrects it
     * otherwise; both are whole degrees and both are reset to 0 in onResume unless the database
     * returns a row.
     */
    private int offset;
    private int offsetx;
    private int offsety;
    /**
     * Written by updateAngle and read by DrawOnTop.onDraw; being an int, the exact cases in onDraw
     * match only whole degrees.
     */
    private int adjustedAngle = 0;
    
    /**
     * Last azimuth, pitch and roll from the orientation sensor, in that index order; all zeros
     * until the first reading arrives.
     */
    private float[] mOrientationValues = new float[3];
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.calibrate);
        
        // Added over the inflated layout so it draws on top; updateAngle invalidates it to trigger
        // each redraw.
        mDraw = new DrawOnTop(this);
        this.addContentView(mDraw, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        licDb = new LicenseDbProvider(this);
        //Angle line images
        levelLine180 = BitmapFactory.decodeResource(getResources(), R.drawable.angle180full);
        levelLine90 = BitmapFactory.decodeResource(getResources(), R.drawable.angle90full);
        
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.calinstr, Toast.LENGTH_LONG).show();
    }
    
    @Override
    protected void onDestroy() {
        stopSensors();
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        
        // Runs on every resume, so the sensor listener and the redraw loop restart each time the
        // screen returns.
        startSensors();        
        licDb.open();
        offsetx = 0;
        offsety = 0;
        
        // Each offset comes from its own query; when a cursor is empty the value keeps the 0 set
        // above.
        Cursor cur = licDb.fetchOffsetx();
        if (cur.getCount() > 0){
            offsetx = cur.getInt(cur
                    .getColumnIndexOrThrow("offsetx"));
        }
        cur.close();
        cur = licDb.fetchOffsety();
        
        if (cur.getCount() > 0){
            offsety = cur.getInt(cur.getColumnIndexOrThrow("offsety"));
        }
        
        cur.close();
        licDb.close();
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
 
        switch (keyCode) {
            // A center press stores the current pitch as the new zero for whichever orientation
            // the roll selects.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Roll beyond 45 degrees: calibrate horizontal
                if (mOrientationValues[2] > 45 || mOrientationValues[2] < -45){
                    // Example: pitch 175 gives 0 - (180 - 175) = -5, and pitch -178 gives -2; for
                    // pitches within 180 either way the result is never positive.
                    offsetx = 0 - (180 - Math.abs((int) mOrientationValues[1]));
                    // A separate provider instance is opened and closed just for this write, which
                    // goes to row 1.
                    LicenseDbProvider licDb = new LicenseDbProvider(this);
                    licDb.open();
                                        
                    licDb.updateOffsetx(1, offsetx);
                    licDb.close();
                    
                    Toast.makeText(this, "Horizontal Calibrated " + offsetx, Toast.LENGTH_SHORT).show();
                }
                
                // Within range for vertical calibration
                else if (mOrientationValues[2] < 45
                        || mOrientationValues[2] > -45
                        && mOrientationValues[2] < 0) {
                    
                    // Example: pitch 88 gives 0 - (90 - 88) = -2, and pitch -93 gives 0 - (90 -
                    // 93) = 3.
                    offsety = 0 - (90 - Math.abs((int) mOrientationValues[1]));
                    LicenseDbProvider licDb = new LicenseDbProvider(this);
                    licDb.open();
                    
                    licDb.updateOffsety(1, offsety);
                    licDb.close();
                    
                    Toast.makeText(this, "Vertical Calibrated " + offsety, Toast.LENGTH_SHORT).show();
                }
                
                break;
 
            default:
                handled = super.onKeyDown(keyCode, event);
        }
 
        return handled;
    }
    
    public void startSensors(){
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        
        // Register ourselves to listen for orientation changes
        mSensorManager.registerListener(this,  SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER | SensorManager.SENSOR_ORIENTATION_RAW);
        // Starts the 250 ms redraw loop that calls updateAngle, in place of any running one.
        mRedrawHandler.removeMessages(1);
        mRedrawHandler.sendEmptyMessage(1);
    }
    
    public void stopSensors() {
        // Removing pending what=1 messages ends the redraw loop, because each run only continues
        // by reposting itself.
        mSensorManager.unregisterListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER | SensorManager.SENSOR_ORIENTATION_RAW);    
        mRedrawHandler.removeMessages(1);
    }
    
    // Redraws the level line every 250 ms
    private final Handler mRedrawHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateAngle();
                    // Each run schedules the next one, so a single initial message keeps the loop
                    // going until it is removed.
                    sendMessageDelayed(obtainMessage(1), 250);
                    break;
            }
        }
    };

  
    public void onAccuracyChanged(int sensor, int accuracy) {
        //Not used
    }

    public void onSensorChanged(int sensor, float[] values) {
        // Only orientation readings are kept; accelerometer and raw orientation callbacks fall
        // through unused.
        if (sensor == SensorManager.SENSOR_ORIENTATION) {
            for (int i = 0; i < 3; i++) {
                mOrientationValues[i] = values[i];
            }
        }
    }

    /**
     * Recomputes adjustedAngle from the latest pitch and the offset for the current roll, starting
     * from 0 so that a roll matching neither branch leaves the line level.
     */
    public void updateAngle() {
        adjustedAngle = 0;
        if (mOrientationValues[2] > 45 || mOrientationValues[2] < -45){
            //Offset is not negative, subtract it
            if (offsetx >=0){
                // Example: offsetx 5 and pitch 40 give 35.
                adjustedAngle = (int) mOrientationValues[1] - offsetx;
            }
            else//Offset is negative, add it
                adjustedAngle = (int) mOrientationValues[1] + offsetx;
            
            //Pitch just below zero: add the absolute offset
            if (mOrientationValues[1] < 0 && mOrientationValues[1] > -10){
                // This replaces the value computed above: pitch -3 with offsetx -5 gives -3 + 5 =
                // 2, whatever the offset's sign.
                adjustedAngle =  (int) mOrientationValues[1] + Math.abs(offsetx);    
            }
        }
        else if (mOrientationValues[2] < 45 || mOrientationValues[2] > -45 && mOrientationValues[2] < 0){
            
            if (offsety >=0){
                adjustedAngle = (int) mOrientationValues[1] - offsety;
            }
            else
                adjustedAngle = (int) mOrientationValues[1] + offsety;
        }
        mDraw.invalidate();
    }
    
    class DrawOnTop extends View {
 
        public DrawOnTop(Context context) {
            super(context);
        }
 
        @Override
        protected void onDraw(Canvas canvas) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(2);
            // Whole-degree multiples of 90 draw a prepared bitmap at a fixed position; every other
            // value draws a rotated line.
            switch (adjustedAngle){
            case 0:
                canvas.drawBitmap(levelLine180, 140, 150, paint);
                break;
            case -90:
                canvas.drawBitmap(levelLine90, 230, 60, paint);
                break;
            case -180:
                canvas.drawBitmap(levelLine180, 140, 150, paint);
                break;
            case 90:
                canvas.drawBitmap(levelLine90, 230, 60, paint);
                break;
            case 180: 
                canvas.drawBitmap(levelLine180, 140, 150, paint);
                break;
            default:
                // The rotation pivots on (240, 160), the midpoint of the 200-pixel line, turning
                // it opposite to the angle: adjustedAngle 10 rotates it by -10 degrees.
                canvas.rotate(-adjustedAngle, 240, 160);
                canvas.drawLine(140, 160, 340, 160, paint);
                break;
            }
            super.onDraw(canvas);
        }
    }
}
