/*
 * Shows a run of temporary booth photos one at a time, so the user can swipe between them and save
 * or discard each. onCreate builds the list of temp file paths from the "numPics" preference, and
 * currentImg indexes into it. The save and discard listeners both drop the current entry, wrap the
 * index to 0 when it falls off the end, and finish once the list is empty. Touches reach the
 * GestureDetector through onTouchEvent, which calls back onFling to move between images. Back
 * deletes every remaining temp file before finishing.
 */
package com.ap.SnapPhoto_Pro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class BoothGallery extends Activity implements GestureDetector.OnGestureListener {

	private ImageView imgV;
	/**
	 * Index into uriArray of the image on screen; the listeners and onFling keep it within
	 * 0..size-1 while the list is non-empty.
	 */
	private int currentImg;
	private GestureDetector gestureScanner;
	private Animation slideInLeft;
	private Animation slideOutLeft;
	private Animation slideInRight;
	private Animation slideOutRight;
	/**
	 * Temp JPEG paths held as Uris so they can go straight to setImageURI and back to a File
	 * through toString.
	 */
	private ArrayList<Uri> uriArray = new ArrayList<Uri>();
	private Button deleteButton;
	private Button saveButton;
	private SnapCamera.ImageCapture mImageCapture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // don't let the screen autolock
		setContentView(R.layout.gallery_booth);
		imgV = (ImageView) findViewById(R.id.boothprev_0);
		gestureScanner = new GestureDetector(this);
		slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		deleteButton = (Button) findViewById(R.id.discard);
		saveButton = (Button) findViewById(R.id.save);
		final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// ImageCapture is an inner class and needs an enclosing SnapCamera; that instance gets
		// booth mode and the shared preferences before the capture object is bound to it.
		SnapCamera snapCam = new SnapCamera();
		snapCam.isBoothMode = true;
		snapCam.mPreferences = mPreferences;
		mImageCapture = snapCam.new ImageCapture();
		
		// The count is stored as a string preference, defaulting to 6; a non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		final int numBoothPics = Integer.valueOf(mPreferences.getString("numPics", "6"));
		currentImg = 0;
		for (int i = 0; i < numBoothPics; i++) {
			// With numPics "3", this yields tmp-0.jpg, tmp-1.jpg and tmp-2.jpg.
			uriArray.add(Uri.parse("/sdcard/dcim/camera/tmp-" + i + ".jpg"));
		}
		deleteButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				File delFile = new File(uriArray.get(currentImg).toString());
				// The entry is dropped only if the file was actually deleted; otherwise the list
				// and the view stay as they are.
				if (delFile.delete()) {
					uriArray.remove(currentImg);
					// Removing the last entry leaves the index past the end; e.g. size 3 at index
					// 2 becomes size 2, so the index wraps to 0.
					if (currentImg >= uriArray.size()) {
						currentImg = 0;
					}
					// Finishing here keeps uriArray.get from running on an empty list.
					if (uriArray.size() == 0) {
						finish();
					} else {
						applyAnimation(slideOutLeft, slideInLeft, uriArray.get(currentImg));
					}
				}
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				File savFile = new File(uriArray.get(currentImg).toString());
				FileInputStream bis = null;
				try {
					bis = new FileInputStream(savFile);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					// If the file can't be opened, nothing is saved and the list is left
					// unchanged.
					return;
				}

				byte[] jpegData = null;
				int offset = 0;
				int numRead = 0;
				long length = savFile.length();
				// The buffer is sized to the whole file, so the cast assumes the file is under 2
				// GB.
				jpegData = new byte[(int) length];
				try {
					// read may return fewer bytes than asked, so this loops until the buffer is
					// full or read returns -1 at end of stream.
					while (offset < jpegData.length
							&& (numRead = bis.read(jpegData, offset, jpegData.length
									- offset)) >= 0) {
						offset += numRead;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				String prefix = "";
				// With prefixMode on and prefixMsg "party", the prefix passed to storeImage
				// becomes "party-".
				if (mPreferences.getBoolean("prefixMode", false)) {
					prefix = mPreferences.getString("prefixMsg", "") + "-";
				}
				mImageCapture.storeImage(jpegData, prefix);
				jpegData = null;
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The temp copy is removed once storeImage returns, and the entry below is dropped
				// whether or not this delete succeeds.
				savFile.delete();

				uriArray.remove(currentImg);
				if (currentImg >= uriArray.size()) {
					currentImg = 0;
				}
				if (uriArray.size() == 0) {
					finish();
				} else {
					applyAnimation(slideOutLeft, slideInLeft, uriArray.get(currentImg));
				}
			}
		});
		// The first image is shown directly, with no slide animation.
		imgV.setImageURI(uriArray.get(currentImg));
	}

	/**
	 * Plays outAnim, then swaps in newUri and plays the in animation when it ends. setFillAfter
	 * keeps the old image at its slid-out position until the swap, so it does not jump back first.
	 * Each call replaces the listener on the shared Animation object.
	 */
	private void applyAnimation(Animation outAnim, final Animation in, final Uri newUri) {
		outAnim.setFillAfter(true);
		outAnim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				imgV.setImageURI(newUri);
				imgV.startAnimation(in);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		}
		);
		imgV.startAnimation(outAnim);
	}

	public boolean onDown(final MotionEvent e) {
		return false;
	}

	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
			final float velocityY) {
		final float distx = e2.getRawX() - e1.getRawX();
		final float disty = e2.getRawY() - e1.getRawY();
		final int goalwidth = 240;
		// Only near-horizontal flings count: vertical drift under 100 px and horizontal travel
		// over 240 px. E.g. distx 300 and disty 50 moves to the previous image.
		if (Math.abs(disty) < 100) {
			if (distx > goalwidth) {
				// On the first image the index stays at 0, but the slide still plays.
				if (currentImg > 0) {
					currentImg--;
				} else {
					currentImg = 0;
				}
				applyAnimation(slideOutRight, slideInRight, uriArray.get(currentImg));
				return true;
			} else if (distx < -goalwidth) {
				// On the last image the index stays put, but the slide still plays.
				if (currentImg < uriArray.size() - 1) {
					currentImg++;
				} else {
					currentImg = uriArray.size() - 1;
				}
				applyAnimation(slideOutLeft, slideInLeft, uriArray.get(currentImg));
				return true;
			}
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onTouchEvent(final MotionEvent me) {
		// Touch events must be handed to the detector, or onFling is never called.
		return gestureScanner.onTouchEvent(me);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back discards every photo still listed, including any the user never saved or
			// deleted.
			for (Uri uri : uriArray) {
				final File delFile = new File(uri.toString());
				delFile.delete();
			}
			uriArray = null;
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
