/*
 * Lets the user walk folders under /sdcard and pick a file, then broadcasts the file's name and
 * folder as SELECTED_EDIT_FILE and finishes. getFiles maps each display name to its File, with
 * folders marked by a trailing slash. The list shows that map's keys in reverse sorted order.
 * files, fileList and currentDir describe the folder on screen and are replaced together whenever
 * the user enters a folder or picks "..".
 */
package com.ap.SnapPhoto_Pro;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BrowseDir extends ListActivity {
	private List<String> fileList;
	/**
	 * Maps display name to File for the folder on screen; clicks look up the clicked text here.
	 */
	private HashMap<?, ?> files;
	private AlertDialog mAlert;
	/**
	 * Absolute path of the listed folder; "/sdcard" is the top, and ".." is ignored there.
	 */
	private String currentDir;
	protected static final String SELECTED_EDIT_FILE = "com.ap.SnapPhoto_Pro.SELECTED_EDIT_FILE";
	private Intent broadcastSelectedEdFile = new Intent(SELECTED_EDIT_FILE);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list);
		// The root listing gets no ".." entry, since going up from it is blocked anyway.
		files = getFiles("/sdcard");
		fileList = new ArrayList<String>();
		final Set<?> keys = files.keySet();
		final Iterator<?> iter = keys.iterator();
		while (iter.hasNext()) {
			final String keyVal = (String) iter.next();
			fileList.add(keyVal);
		}
		currentDir = "/sdcard";
		// Reverse string order puts ".." below most names; e.g. "..", "Music/" and "a.jpg" show as
		// "a.jpg", "Music/", "..".
		final Comparator comp = Collections.reverseOrder();
		Collections.sort(fileList, comp);
		final ArrayAdapter<String> listViewArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, fileList);
		setListAdapter(listViewArrayAdapter);
	}

	/**
	 * Returns an empty map when the folder is empty or can't be listed. getName holds no slash, so
	 * fileName[0] is the whole name, and the added slash marks folders in the list.
	 */
	public HashMap<?, ?> getFiles(final String dir) {
		final HashMap<String, File> fls = new HashMap<String, File>();
		final File baseDir = new File(dir);
		// null when the folder can't be read, e.g. once storage is unmounted
		final File[] listed = baseDir.listFiles();
		if (listed != null && listed.length > 0) {
			for (final File file : listed) {
				final String[] fileName = file.getName().split("/");
				if (file.isDirectory()) {
					fls.put(fileName[0] + "/", file);
				} else {
					fls.put(fileName[0], file);
				}
			}
			return fls;
		} else {
			return fls;
		}
	}

	@Override
	protected void onListItemClick(final ListView l, final View v, final int position,
			final long id) {
		final String selectedEntry = fileList.get(position);
		if (selectedEntry.equals("..")) {
			if (!currentDir.equals("/sdcard")) {
				// For "/sdcard/DCIM/Camera" the pieces are "", "sdcard", "DCIM" and "Camera";
				// joining indexes 1 and 2 gives "/sdcard/DCIM".
				final String[] fileName = currentDir.split("/");
				String selectedDir = "";
				// index 0 is the empty segment before the leading slash
				for (int i = 1; i < fileName.length - 1; i++) {
					selectedDir = selectedDir + "/" + fileName[i];
				}
				files = getFiles(selectedDir);
				fileList.clear();
				final Set<?> keys = files.keySet();
				final Iterator<?> iter = keys.iterator();
				fileList.add("..");
				while (iter.hasNext()) {
					final String keyVal = (String) iter.next();
					fileList.add(keyVal);
				}
				currentDir = selectedDir;
				final Comparator comp = Collections.reverseOrder();
				Collections.sort(fileList, comp);
				final ArrayAdapter<String> listViewArrayAdapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_list_item_1, fileList);
				setListAdapter(listViewArrayAdapter);
			}
		} else {
			// Every listed name except ".." is a key of files, so the lookup finds its File.
			final File selFile = (File) files.get(selectedEntry);
			if (selFile.isDirectory()) {
				files = getFiles(selFile.getAbsolutePath());
				fileList.clear();
				final Set<?> keys = files.keySet();
				final Iterator<?> iter = keys.iterator();
				fileList.add("..");
				while (iter.hasNext()) {
					final String keyVal = (String) iter.next();
					fileList.add(keyVal);
				}
				// The absolute path is stored so the ".." branch can split it back into segments.
				currentDir = selFile.getAbsolutePath();
				final Comparator comp = Collections.reverseOrder();
				Collections.sort(fileList, comp);
				final ArrayAdapter<String> listViewArrayAdapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_list_item_1, fileList);
				setListAdapter(listViewArrayAdapter);
			} else {
				// The name and folder travel as separate extras, not as one path.
				broadcastSelectedEdFile.putExtra("selectedEditName", selFile.getName());
				broadcastSelectedEdFile.putExtra("selectedEditDir", currentDir);
				sendBroadcast(broadcastSelectedEdFile);
				finish();
			}
		}
	}

	class Mp3Filter implements FilenameFilter {
		/**
		 * Case-sensitive, so a name ending in ".MP3" is rejected.
		 */
		public boolean accept(final File dir, final String name) {
			return (name.endsWith(".mp3"));
		}
	}
}
