/*
 * Shows a grid of border choices and returns the choice to the caller by putting extras on the
 * launching intent and finishing. Position 0 means no border, position 1 opens an external color
 * picker whose result comes back as "bColor", and position 2 is the built-in smiley border. Later
 * positions are thumbnail files found in /sdcard/SnapBorders. The adapter fills bordersDraw and
 * bordersFile when it is built, and the click listener reads them, so the adapter must be set
 * before any click is handled.
 */
package com.ap.SnapPhoto_Pro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class BorderThumbs extends Activity {

	private static final int REQUEST_CODE_PICK_COLOR = 1;
	/**
	 * Three grid thumbnails followed by their full-size borders, so the thumbnail at index p pairs
	 * with the border at p+3.
	 */
	private ArrayList<Integer> bordersDraw;
	private ArrayList<String> bordersFile;
	private int mColor;
	protected Intent mInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumbgrid);
		// Falls back to transparent when the caller passes no color.
		mColor = getIntent().getIntExtra("mColor", getResources().getColor(android.R.color.transparent));
		GridView imageGrid = (GridView) findViewById(R.id.borders);
		imageGrid.setAdapter(new ThumbAdapter(this));
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The launching intent is reused as the result intent.
				mInt = getIntent();
				if (position == 0) { // None
					// A value of 0 tells the caller no border was picked.
					mInt.putExtra("borderDraw", 0);
					setResult(RESULT_OK, mInt);
					finish();
				}
				else if (position == 1) { // Select Color
					pickColor();
				} else if (position < 3) {
					// Maps the thumbnail to its full-size border; position 2 returns index 5,
					// smileyborder.
					mInt.putExtra("borderDraw", bordersDraw.get(position + 3));
					setResult(RESULT_OK, mInt);
					finish();
				} else {
					// Grid positions from 3 on index bordersFile starting at 0.
					mInt.putExtra("borderFile", bordersFile.get(position - 3));
					setResult(RESULT_OK, mInt);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PICK_COLOR:
			// If the picker is cancelled, the grid stays open for another choice.
			if (resultCode == RESULT_OK) {
				// Keeps the previous color if the picker returns without this extra.
				mColor = data.getIntExtra("org.openintents.extra.color", mColor);
				mInt = getIntent();
				mInt.putExtra("bColor", mColor);
				setResult(RESULT_OK, mInt);
				finish();
			}
			break;
		}
	}

	private void pickColor() {
		Intent i = new Intent();
		// startActivityForResult throws ActivityNotFoundException when no installed app handles
		// this action; the grid then stays open.
		i.setAction("org.openintents.action.PICK_COLOR");
		// Sends the current color under the same extra key that onActivityResult reads back.
		i.putExtra("org.openintents.extra.color", mColor);
		try {
			startActivityForResult(i, REQUEST_CODE_PICK_COLOR);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No color picker installed", Toast.LENGTH_SHORT).show();
		}
	}

	public class ThumbAdapter extends BaseAdapter {

		public ThumbAdapter(Context context) {
			bordersDraw = new ArrayList<Integer>();
			bordersFile = new ArrayList<String>();
			bordersDraw.add(R.drawable.emptyborderthumb);
			bordersDraw.add(R.drawable.colorwheel);
			bordersDraw.add(R.drawable.smileyborderthumb);
			bordersDraw.add(R.drawable.emptyborder);
			bordersDraw.add(R.drawable.colorwheel);
			bordersDraw.add(R.drawable.smileyborder);
			final File baseDir = new File("/sdcard/SnapBorders");
			if (!baseDir.exists()) {
				// Without the folder, only the three built-in choices appear.
				final Toast myToast = Toast.makeText(BorderThumbs.this,
						"          Download more borders at \nhttp://downloads.example/files/SnapBorders.zip", Toast.LENGTH_LONG);
				myToast.show();
			} else {
				for (final File file : baseDir.listFiles()) {
					// Only names containing "thumb" are listed, and that thumbnail's own path is
					// what gets returned as "borderFile".
					if (file.getName().contains("thumb")) {
						bordersFile.add(file.getAbsolutePath());
					}
				}
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call; convertView is not reused.
			ImageView iv = new ImageView(BorderThumbs.this);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if (position < 3) {
				iv.setImageResource(bordersDraw.get(position));
			} else {
				iv.setImageURI(Uri.parse(bordersFile.get(position - 3)));
			}
			return iv;
		}

		public final int getCount() {
			// Leaves out the three full-size borders, e.g. two thumb files give 6 - 3 + 2 = 5
			// cells.
			return bordersDraw.size() - 3 + bordersFile.size();
		}

		public final Object getItem(int position) {
			if (position < 3) {
				return bordersDraw.get(position);
			} else {
				return bordersFile.get(position - 3);
			}
		}

		public final long getItemId(int position) {
			return position;
		}

	}
}
