/*
 * Sends clicks to the layout by view tag: the delete-all string id calls clearSwipe(null), and any
 * other tag calls autoAssign.
 */
package com.torlatra.awidget.swipe;

import android.view.View;

import com.torlatra.awidget.R;

class SwipeEditorClickListener implements View.OnClickListener {
	
	final SwipeEditorLayout layout;
	
	SwipeEditorClickListener(SwipeEditorLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
		if (v == null) 
			return;
		if ((Integer)v.getTag() == R.string.listview_action_delete_all)
			layout.clearSwipe(null);
		else
			layout.autoAssign();
	}
}
