/*
 * When one of a row's image buttons is tapped, it turns the button's id and its ImageGroup tag
 * into a file path and reports that path to the adapter's PathCallback.
 */
package com.torlatra.awidget.settings;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
		final ImageSelectAdapter adapter;
		ImageClickListener(ImageSelectAdapter adapter)
		{
			this.adapter = adapter;
		}
		@Override
		public void onClick(View v) {
			String path = adapter.findImagePath(v.getId(), (ImageGroup)v.getTag());

		    if(path != null)
		    {
		    	adapter.listener.onPathChosen(path);
		    }
		}
	}
