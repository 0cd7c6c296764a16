/*
 * Forwards a tapped folder name, including "..", to ActivitySelectFolder.navigate, relative to the
 * directory currently shown.
 */
package com.torlatra.awidget.utils;

class FolderSelectListener implements ItemCallback<String> {

	final ActivitySelectFolder activity;
	
	FolderSelectListener(ActivitySelectFolder activity) {
		this.activity = activity;
	}
	
	@Override
	public void onValue(String item) {
		activity.navigate(activity.getCurrentPath(), item);		
	}
}
