/*
 * Notifies the host panel only when a spinner's selection actually changes, keeping the last
 * reported position in the spinner's tag.
 */
package com.torlatra.awidget.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.torlatra.awidget.contracts.SettingsPanel;

class SpinnerChangeListener implements AdapterView.OnItemSelectedListener{
	 final SettingsScreen owner;
	 SpinnerChangeListener(SettingsScreen owner){
		 this.owner = owner;
	 }
	 @Override
	 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    SettingsPanel cb = owner.getCallbacks();
		    if(view != null && cb != null){
		    	// The selected item's view has the spinner as its parent.
		    	final Spinner spinner = (Spinner)view.getParent();
		    	// An untagged spinner counts as position 0. An initial selection of 0 is therefore
		    	// not reported, while one of 2 is reported once and then stored.
		    	int prevPosition = spinner.getTag()==null?0:(Integer)spinner.getTag();
		    	if(prevPosition != position){
		    		cb.onChangeSettingsParam(spinner);
		    		((Spinner)view.getParent()).setTag(position);
		    	}		        		        
	    	} 
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
}
