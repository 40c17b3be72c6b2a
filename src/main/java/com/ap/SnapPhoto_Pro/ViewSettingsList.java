/*
 * Shows the choices for one camera setting, chosen by the integer "setting" extra (1 to 9, default
 * 1), and saves the tapped choice into the default shared preferences. fillSettings picks the
 * string array to show, and the click listener maps the tapped position to the key and value for
 * that same setting number, so the two switches and each array's order must stay aligned. A
 * 3-second Timer fades out and closes the list if nothing is picked. Scrolling cancels that
 * countdown and a later scroll state change restarts it. Picking an item commits the edit, cancels
 * the timer and finishes at once.
 */
package com.ap.SnapPhoto_Pro;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class ViewSettingsList extends ListActivity 
{
	protected String pressed;
	private SharedPreferences mPreferences;
	/**
	 * Setting number from the intent; it selects both the array shown and the preference key
	 * written.
	 */
	private int whichSetting;
	/**
	 * A cancelled Timer cannot schedule again, so a new one is created each time the countdown
	 * restarts.
	 */
	private Timer timer;
	/**
	 * True while an auto-close countdown is scheduled.
	 */
	private boolean onTimer;
	private Handler handler;
	private Animation fadeOut;
	/**
	 * Counts onScroll calls since onStart; the first two calls never cancel the countdown.
	 */
	protected int count;
	private Thread background = null;
	private boolean built;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//set view layout for setting list
		setContentView(R.layout.settingslist);
		
		//get info about which setting is in the list
		whichSetting = getIntent().getIntExtra("setting", 1);
				
		//open saved preferences (settings)
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is shared with the click listener below; nothing is written until commit runs
		// there.
		final SharedPreferences.Editor mPrefEditor = mPreferences.edit();
		
		//variables for fade threads
		handler = new Handler();
		
		// Depends on whichSetting, so it must run after the extra is read.
		fillSettings();

		//set timer values
		timer = new Timer();
		onTimer = true;
		// Starts the 3-second auto-close countdown.
		startTimer();
		
		// Used by killList when the countdown expires.
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
    	{
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    		{
    			// The outer switch picks the preference key by setting number and the inner switch
    			// maps list position to the stored value. Example: setting 1, position 3 stores
    			// quality "65", since each step adds 5 to the "50" stored at position 0.
    			switch(whichSetting)
    			{
    			case 1:
    				switch(position)
	    			{
	    			case 0:
	    				mPrefEditor.putString("quality", "50");
	    				break;
	    			case 1:
	    				mPrefEditor.putString("quality", "55");
	    				break;
	    			case 2:
	    				mPrefEditor.putString("quality", "60");
	    				break;
	    			case 3:
	    				mPrefEditor.putString("quality", "65");
	    				break;
	    			case 4:
	    				mPrefEditor.putString("quality", "70");
	    				break;
	    			case 5:
	    				mPrefEditor.putString("quality", "75");
	    				break;
	    			case 6:
	    				mPrefEditor.putString("quality", "80");
	    				break;
	    			case 7:
	    				mPrefEditor.putString("quality", "85");
	    				break;
	    			case 8:
	    				mPrefEditor.putString("quality", "90");
	    				break;
	    			case 9:
	    				mPrefEditor.putString("quality", "95");
	    				break;
	    			case 10:
	    				mPrefEditor.putString("quality", "100");
	    				break;
	    			}
	    			break;
    			// Stored strings follow list position, so reordering whitebalance_items would
    			// store the wrong value.
    			case 2:
    				switch(position)
	    			{
	    			case 0:
	    				mPrefEditor.putString("whitebalance", "auto");
	    				break;
	    			case 1:
	    				mPrefEditor.putString("whitebalance", "custom");
	    				break;
	    			case 2:
	    				mPrefEditor.putString("whitebalance", "incandescent");
	    				break;
	    			case 3:
	    				mPrefEditor.putString("whitebalance", "fluorescent");
	    				break;
	    			case 4:
	    				mPrefEditor.putString("whitebalance", "daylight");
	    				break;
	    			case 5:
	    				mPrefEditor.putString("whitebalance", "cloudy");
	    				break;
	    			case 6:
	    				mPrefEditor.putString("whitebalance", "twilight");
	    				break;
	    			case 7:
	    				mPrefEditor.putString("whitebalance", "shade");
	    				break;
	    			}
	    			break;
    			case 3:
    				switch(position)
	    			{
	    			case 0:
	    				mPrefEditor.putString("effect", "none");
	    				break;
	    			case 1:
	    				mPrefEditor.putString("effect", "mono");
	    				break;
	    			case 2:
	    				mPrefEditor.putString("effect", "negative");
	    				break;
	    			case 3:
	    				mPrefEditor.putString("effect", "solarize");
	    				break;
	    			case 4:
	    				mPrefEditor.putString("effect", "sepia");
	    				break;
	    			case 5:
	    				mPrefEditor.putString("effect", "posterize");
	    				break;
	    			case 6:
	    				mPrefEditor.putString("effect", "whiteboard");
	    				break;
	    			case 7:
	    				mPrefEditor.putString("effect", "blackboard");
	    				break;
	    			case 8:
	    				mPrefEditor.putString("effect", "aqua");
	    				break;
	    			}
	    			break;
    			// The values run opposite to the positions: position 0 stores "1" and position 1
    			// stores "0".
    			case 4:
    				switch(position)
	    			{
	    			case 0:
	    				mPrefEditor.putString("nightshot", "1");
	    				break;
	    			case 1:
	    				mPrefEditor.putString("nightshot", "0");
	    				break;
	    			}
	    			break;
    			// Position n stores n times 5 as a string, from "0" to "30".
    			case 5:
    				switch(position)
	    			{
	    			case 0:
	    				mPrefEditor.putString("timer", "0");
	    				break;
	    			case 1:
	    				mPrefEditor.putString("timer", "5");
	    				break;
	    			case 2:
	    				mPrefEditor.putString("timer", "10");
	    				break;
	    			case 3:
	    				mPrefEditor.putString("timer", "15");
	    				break;
	    			case 4:
	    				mPrefEditor.putString("timer", "20");
	    				break;
	    			case 5:
	    				mPrefEditor.putString("timer", "25");
	    				break;
	    			case 6:
	    				mPrefEditor.putString("timer", "30");
	    				break;
	    			}
	    			break;
    			// Values are not in position order: position 0 stores "1", position 1 stores "0"
    			// and position 2 stores "2".
    			case 6:
    				switch(position)
	    			{
	    			case 0:
	    				mPrefEditor.putString("focus", "1");
	    				break;
	    			case 1:
	    				mPrefEditor.putString("focus", "0");
	    				break;
	    			case 2:
	    				mPrefEditor.putString("focus", "2");
	    				break;
	    			}
    				break;	
    			// Positions 0, 1 and 2 store "1", "2" and "4".
    			case 7:
    				switch(position)
	    			{
	    			case 0:
	    				mPrefEditor.putString("picsize", "1");
	    				break;
	    			case 1:
	    				mPrefEditor.putString("picsize", "2");
	    				break;
	    			case 2:
	    				mPrefEditor.putString("picsize", "4");
	    				break;
	    			}
    				break;
    			// Settings 8 and 9 store booleans rather than strings, with position 0 as true.
    			case 8:
    				switch(position)
	    			{
	    			case 0:
	    				mPrefEditor.putBoolean("boothMode", true);
	    				break;
	    			case 1:
	    				mPrefEditor.putBoolean("boothMode", false);
	    				break;
	    			}
    				break;
    			case 9:
    				switch(position)
	    			{
	    			case 0:
	    				mPrefEditor.putBoolean("stableDetect", true);
	    				break;
	    			case 1:
	    				mPrefEditor.putBoolean("stableDetect", false);
	    				break;
	    			}
    				break;
    			}
    			// commit writes the edit before finish closes the list, and the countdown stops.
    			mPrefEditor.commit();
    			// A tap on a position or setting number that no case maps still reaches here,
    			// commits an unchanged editor and closes the list.
    			timer.cancel();
    			finish();
    		}
    		
    	});
		
	}
	
	/**
	 * setFillAfter keeps the list at its faded end state until the end callback finishes the
	 * activity.
	 */
	private void applyAnimation(Animation animation) 
	{
        animation.setFillAfter(true);
        //only want to do anything after fade out has started
        animation.setAnimationListener(new Animation.AnimationListener() 
        {
            public void onAnimationStart(Animation animation) 
            {
            	//not utilized
            }

            public void onAnimationEnd(Animation animation) 
            {
            	//fade out done -> remove object all together
                ViewSettingsList.this.finish();
            }

            public void onAnimationRepeat(Animation animation) 
            {
            	//not utilized
            }
        });
        
        getListView().startAnimation(animation);
    }
	
	/**
	 * Cancels the timer before fading so that no further task fires; the activity closes only when
	 * the fade ends.
	 */
	public void killList()
	{
		timer.cancel();
		applyAnimation(fadeOut);
	}
	
	public void startTimer()
	{
		// The TimerTask runs on the Timer's own thread, so it posts killList to the handler
		// created in onCreate on the UI thread, where views may be touched.
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						killList();
					}
				});
			}
		}, 3000);
	}
	
	/**
	 * Resets count so that, on each start, the first two onScroll calls pass without cancelling
	 * the countdown.
	 */
	protected void onStart()
	{
		super.onStart();
		
		count = 0;
		
		getListView().setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Example: calls with count 0 and 1 pass, and the call with count 2 cancels the
				// running countdown. After that onTimer is false and later calls do nothing.
				if(onTimer && (count >= 2))
				{
					timer.cancel();
					onTimer = false;
				}
				count++;
			}
			
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Any scroll state change after a cancellation starts a fresh 3-second countdown
				// on a new Timer.
				if(onTimer == false)
				{
					timer = new Timer();
					startTimer();
					onTimer = true;
				}
			}
		});
	}

	public void fillSettings()
	{
		ArrayAdapter<?> adapter = null;
		
		// Each setting number selects its string array; a number outside 1 to 9 leaves adapter
		// null, and it is passed to setListAdapter anyway.
		switch(whichSetting)
		{
		case 1:
			adapter = ArrayAdapter.createFromResource(ViewSettingsList.this, R.array.qualityEnt, android.R.layout.simple_list_item_1);
			break;
		case 2:
			adapter = ArrayAdapter.createFromResource(ViewSettingsList.this, R.array.whitebalance_items, android.R.layout.simple_list_item_1);
			break;
		case 3:
			adapter = ArrayAdapter.createFromResource(ViewSettingsList.this, R.array.effects_items, android.R.layout.simple_list_item_1);
			break;
		case 4:
			adapter = ArrayAdapter.createFromResource(ViewSettingsList.this, R.array.nightshot_items, android.R.layout.simple_list_item_1);
			break;
		case 5:
			adapter = ArrayAdapter.createFromResource(ViewSettingsList.this, R.array.timer_items, android.R.layout.simple_list_item_1);
			break;
		case 6:
			adapter = ArrayAdapter.createFromResource(ViewSettingsList.this, R.array.focus_items_norm, android.R.layout.simple_list_item_1);
			break;	
		case 7:
			adapter = ArrayAdapter.createFromResource(ViewSettingsList.this, R.array.picsize_items, android.R.layout.simple_list_item_1);
			break;
		case 8:
			adapter = ArrayAdapter.createFromResource(ViewSettingsList.this, R.array.photobooth_items, android.R.layout.simple_list_item_1);
			break;
		case 9:
			adapter = ArrayAdapter.createFromResource(ViewSettingsList.this, R.array.stablemode_items, android.R.layout.simple_list_item_1);
			break;
		}
		
		setListAdapter(adapter);
	}

}
