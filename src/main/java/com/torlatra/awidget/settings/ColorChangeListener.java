/*
 * Reacts to a color pick from a ColorCompositeView by notifying the host panel through
 * setIconRes(3); the picked color value itself is not passed on.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.contracts.SettingsPanel;

class ColorChangeListener implements ColorCallback {
  final SettingsScreen owner;	
  ColorChangeListener(SettingsScreen owner) {
	  this.owner=owner;
  }
@Override
public void onColorSelected(Integer color) {
	final SettingsPanel callbacks = owner.getCallbacks();
	if(callbacks != null){		
		callbacks.setIconRes(3);
	}
}
}
