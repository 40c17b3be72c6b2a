/*
 * Watches the accelerometer and orientation sensors and reports them to the rest of the app
 * through broadcasts. A bound client turns stability checking on through startChecking. While
 * checking is on, onSensorChanged adds up the per-axis change between successive accelerometer
 * readings into dAbs, and marks the phone stable when that sum is at most 0.057. A handler loop,
 * started in onCreate and restarted in onStart, runs every 250 ms. It counts consecutive stable
 * ticks, broadcasts stable and switches checking off after three, otherwise broadcasts unstable
 * with the shake amount, and on every tick broadcasts the latest orientation angles.
 */
package com.ap.SnapPhoto_Pro;

import android.app.Service;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

public class SnapPhotoService extends Service implements SensorListener
{   
	//store this app's specific intent
	protected final static String ANGLE_PHONE = "com.ap.SnapPhoto.ANGLE_PHONE";
	protected final static String STABLE_PHONE = "com.ap.SnapPhoto.STABLE_PHONE";
	protected final static String UNSTABLE_PHONE = "com.ap.SnapPhoto.UNSTABLE_PHONE";
	
	//variable declarations for calculating stable screen
	private float aX, aY, aZ, dAbs, deltaX, deltaY, deltaZ, prevX, prevY, prevZ;
	private float deltaUD, deltaR, deltaL, prevUD, prevR, prevL;
	
	//check to see if preparing to snap a photo
	protected boolean prepPhoto;
	
	//broadcast intents
	private Intent broadcastAngle = new Intent(ANGLE_PHONE);
	private Intent broadcastStable = new Intent(STABLE_PHONE);
	private Intent broadcastUnstable = new Intent(UNSTABLE_PHONE);
	
	//locks for combination calcs
	private boolean stable = false;
	/**
	 * Counts consecutive 250 ms ticks that found the phone stable; any unstable tick resets it to
	 * zero.
	 */
	private int stableCount = 0;
	
	//orientation values
	private float mOrientationValues[] = new float[3];

	// handles service stuff
	private SensorManager mSensorManager;
	private static final int REPORT_MSG = 1;

	
	public void onCreate()
	{
		super.onCreate();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mHandler.sendEmptyMessage(REPORT_MSG);
	}
	
	public void onStart(Intent intent, int startId) 
    {
		super.onStart(intent, startId);
		mSensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER | SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ORIENTATION_RAW);
		//On start-up, counts for low movement until drop to zero for beginning
		stableCount = 0;
		//start reporting orientation values immediately
		mHandler.removeMessages(REPORT_MSG);
		// onCreate has already queued a report and each tick requeues itself, so pending reports
		// are removed first to keep a single loop running.
		mHandler.sendEmptyMessage(REPORT_MSG);
    }
	
	private final Handler mHandler = new Handler() 
	{
	    @Override
	    public void handleMessage(Message msg) 
	    {
	        switch (msg.what) 
	        {
	            case REPORT_MSG: 
	            {
	            	if(prepPhoto)
	            	{
	            		if(stable)
		            	{
		            		stableCount++;
		            	}
		            	else
		            	{
		            		stableCount = 0;
		            	}
		            	// Example: ticks seen as stable, stable, unstable, stable, stable, stable
		            	// give counts 1, 2, 0, 1, 2, 3, and only the last tick broadcasts stable.
		            	if(stableCount >= 3)
		            	{
		            		//stable long enough: stop checking and report it
		            		prepPhoto = false;
		            		sendBroadcast(broadcastStable);
		            	}
		            	else
		            	{
		            		broadcastUnstable.putExtra("shake", dAbs);
		            		sendBroadcast(broadcastUnstable);
		            	}
	            	}
	            	broadcastAngle.putExtra("angle", mOrientationValues);
					sendBroadcast(broadcastAngle);
	            	// Requeues itself every 250 ms until onDestroy removes the pending message.
	            	sendMessageDelayed(obtainMessage(REPORT_MSG), 250);
	                break;
	            }
	            default:
	            	break;
	        }
	    }
	};

	@Override
	public void onAccuracyChanged(int sensor, int accuracy)
	{
		
	}

	@Override
	public void onSensorChanged(int sensor, float[] values)
	{
		if(prepPhoto)
		{
			if(sensor == SensorManager.SENSOR_ACCELEROMETER)
			{
				
				// Before the first reading aX, aY and aZ are zero, so the first delta is the raw
				// reading itself, which is well above the threshold whenever gravity shows on any
				// axis.
				deltaX = Math.abs(aX-values[0]); 
				deltaY = Math.abs(aY-values[1]);
				deltaZ = Math.abs(aZ-values[2]);
				dAbs = deltaX + deltaY + deltaZ; //Total change in left/right + curvature + up/down 

				// Example: changes of 0.02, 0.02 and 0.01 sum to 0.05 and count as stable; 0.03 on
				// each axis sums to 0.09 and does not.
				if(dAbs <= 0.057)
				{
					stable = true;
				}
				else
				{
					stable = false;
				}
				
				aX = values[0];
				aY = values[1];
				aZ = values[2];
			}
		}
		// Orientation is copied whether or not prepPhoto is set, so the angle broadcast stays
		// current while checking is off.
		if(sensor == SensorManager.SENSOR_ORIENTATION)
		{	
			for(int i=0;i<3;i++)
			{
				mOrientationValues[i] = values[i];
			}
		}

	}
	
	public IBinder onBind(Intent intent) 
	{
        // Only an intent whose action is the ISecondary interface name gets the binder; any other
        // bind gets null.
        if(ISecondary.class.getName().equals(intent.getAction())) 
        	return mSecondaryBinder;
        return null;
    }
	
	 private final ISecondary.Stub mSecondaryBinder = new ISecondary.Stub() 
	    {        
		 	@Override
		 	public void startChecking(boolean check) throws RemoteException 
		 	{
		 		// True starts stable/unstable reporting from the next tick; the handler sets it
		 		// back to false once the phone is judged stable.
		 		prepPhoto = check;		
			}
		 	
	        @Override
	        public int getPid() throws RemoteException 
	        {
	            return android.os.Process.myPid();
	        }

	        @Override
	        public void basicTypes(int anInt, long aLong, boolean aBoolean,
	                float aFloat, double aDouble, String aString) 
	        {
	                // Does nothing
	        }

	    };
	    
	public void onDestroy() 
	{
		super.onDestroy();
		// Stops the report loop and unregisters the sensors so that no broadcasts or sensor
		// callbacks arrive after destruction.
		mHandler.removeMessages(REPORT_MSG);
		mSensorManager.unregisterListener(this,SensorManager.SENSOR_ACCELEROMETER|SensorManager.SENSOR_ORIENTATION|SensorManager.SENSOR_ORIENTATION_RAW);
	}
	    
}
