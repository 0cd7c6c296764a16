/*
 * Builds the text describing a contact shortcut button as 'type: label'; the other two methods
 * just return the bookmark's or launcher item's own name.
 */
package com.torlatra.awidget.actions;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.launcher.LauncherItem;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.shortcut.ActionFactory;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.squareup.phrase.Phrase;

final public class ActionResolver {
	
	public static String buildDescription( Kernel kernel, ContactShortcut contactShortcut, ButtonItem button ) {
		if ( button.actionType == ActionType.ACTION_MORE ) return null;
		String detail = button.getDetail();
		String actionTypeStr = ActionTypes.getDisplayName( kernel, button.actionType );
		StringBuilder descrBuilder = new StringBuilder();
		// An empty type name drops the prefix and its colon. With a detail, the prefix is rebuilt
		// from a template naming the action and the app taken from the detail's launcher key.
		// ACTION_MORE returns null above.
		if ( actionTypeStr.length() > 0 ) {
			if ( detail != null ) {
				actionTypeStr = Phrase.from( kernel, R.string.label_start_shortcut_with_application )
						.put( "action", actionTypeStr ).put( "app", LauncherKeys.getKeyName( detail ) ).format().toString();
			}
			descrBuilder.append( actionTypeStr );
			descrBuilder.append( ": " );
		}
		descrBuilder.append( ActionFactory.getActionLabel( kernel, button, contactShortcut, false ) );
		return descrBuilder.toString();
	}
	
	public static String getLabelOf( Bookmark bookmark ) {
		return bookmark.getDisplayName();
	}
	
	public static String getAppLabel( LauncherItem app ) {
		return app.getLabel();
	}
}
