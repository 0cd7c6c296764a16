/*
 * Lets the user browse the device's directory tree and hand one folder back to the caller.
 * onCreate builds a list over the shared entries list and calls navigate, starting at the
 * FolderPath extra or at the root. Each row tap goes through FolderSelectListener back into
 * navigate, which refills entries and refreshes the adapter. The OK menu action returns the
 * directory currently shown, under the same FolderPath key.
 */
package com.torlatra.awidget.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;

public class ActivitySelectFolder extends Activity {

	private TextView pathText;
	private File currentDir; 
	private SingleChoiceAdapter<String> adapter;
	/**
	 * Final because the adapter holds this same instance: navigate refills it in place and then
	 * notifies the adapter.
	 */
	private final ArrayList<String> entries = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// pick it up.
		setTheme(Kernel.getAppTheme());
		super.onCreate(savedInstanceState);
	   	Analytics.start(this);
		
		setContentView(R.layout.folder_dialog_main);
		pathText = (TextView) findViewById(R.id.ed_name);
		ListView lv = (ListView) findViewById(R.id.listview);

		final FolderSelectListener listener = new FolderSelectListener(this);
		// No dialog is passed, so a row tap only calls the listener and nothing is dismissed.
		adapter = new SingleChoiceAdapter<String>(this, entries, listener, null, new DialogOptions(null, true, false));
		lv.setAdapter(adapter);
		lv.setItemsCanFocus(false);
		
		final String initialPath = getIntent().getStringExtra("FolderPath");
		
		if (initialPath != null) {
			navigate(initialPath, null);
		} else {
			navigate("/", null);
		}
	}

	/**
	 * Falls back to "/" until the first navigate call sets currentDir.
	 */
	final String getCurrentPath() {
		return currentDir == null ? "/" : currentDir.getAbsolutePath();
	}

	/**
	 * Resolves the new directory from the current path and the tapped name, then rebuilds entries.
	 * For example, path "/sdcard" with name ".." gives "/". Path "/" with name "Music" gives
	 * "//Music", which File normalizes to "/Music".
	 */
	final void navigate(final String path, final String name) {
		if (name == null) {
			currentDir = new File(path);
		} else if (name.equals("..")) {
			currentDir = new File(path).getParentFile();
		} else {
			currentDir = new File(path + "/" + name);
		}
		
		// getParentFile returns null at the root, so ".." taken from "/" stays at "/".
		if (currentDir == null) {
			currentDir = new File("/");
		}

		entries.clear();

		// The root gets no ".." row; every other directory lists it first.
		if (!getCurrentPath().equals("/")) {
			entries.add("..");
		}

		if (currentDir != null) {
			// Only subdirectories are listed, in listFiles order. For an unreadable or missing
			// directory, listFiles gives a null array, which throws in the loop. That exception is
			// logged, leaving only "..".
			try {
				for (File file : currentDir.listFiles()) {
					if (file.isDirectory()) {
						entries.add(file.getName());
					}
				}
			} catch (Exception e) {
				Kernel.logException(e);
			}
		}

		pathText.setText(getCurrentPath());
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the OK action that onOptionsItemSelected checks for.
		if (menu != null)
			menu.add(0, 1, 1, android.R.string.ok).setIcon(R.drawable.a1_navigation_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null && item.getItemId() == 1) {
			// Returns the directory being shown, not a highlighted row, under the key that
			// onCreate reads.
			Intent intent = new Intent();
			intent.putExtra("FolderPath", getCurrentPath());
			this.setResult(RESULT_OK, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
