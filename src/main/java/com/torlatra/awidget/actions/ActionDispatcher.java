/*
 * Runs the action behind a widget button for bookmark, launcher and contact shortcut widgets.
 * performAction and performActionWithOptions first let handleMoreAction consume ACTION_MORE and
 * only then run their own logic, while executeAction reaches it from its own ACTION_MORE case. For
 * contact actions, executeAction takes the target value from the item's icon name or looks it up
 * in the contact's data, then passes it to an intent helper. When no data are found it shows a
 * dialog offering to open that button's settings.
 */
package com.torlatra.awidget.actions;

import android.content.Context;

import com.torlatra.awidget.ActivityMain;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.bm.BookmarkWidget;
import com.torlatra.awidget.launchers.CallIntents;
import com.torlatra.awidget.launchers.FacebookLauncher;
import com.torlatra.awidget.helpers.IntentLauncher;
import com.torlatra.awidget.helpers.LabelResolver;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.shortcut.ActionHelper;
import com.torlatra.awidget.shortcut.ContactEntry;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.utils.DialogUtils;
import com.torlatra.awidget.utils.ImUtils;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.SubstringUtils;
import com.torlatra.awidget.utils.WidgetNavigator;
import com.squareup.phrase.Phrase;

public class ActionDispatcher {

	/**
	 * For a bookmark widget, every stored URL whose cache id equals the item's icon resource is
	 * opened with the long-click flag passed through. The cast throws ClassCastException for any
	 * other widget type.
	 */
	public static void performAction( Context context, LauncherItem action, WidgetDefinition widgetDef, boolean isLongClick ) {
		boolean handled = handleMoreAction( context, action, isLongClick );
		if ( !handled ) {
			BookmarkWidget widget = (BookmarkWidget)widgetDef;
			for( final String item : widget.getUrlsCopy() ) {
				int cache_id = Bookmark.getCacheId( context, item );
				if ( cache_id == action.getIconRes() ) IntentLauncher.openUri( context, Bookmark.extractUrl( item ), true, isLongClick );
			}
		}
	}

	public static void performActionWithOptions(
			final Context context,
			final LauncherItem action,
			WidgetDefinition widgetDefinition,
			boolean newTask, boolean vibrate, boolean isLongClick
			) {
		boolean handled = handleMoreAction( context, action, isLongClick );
		if ( !handled ) {
			// A long click on an item whose icon name maps to a launcher key with a package tail
			// opens that package's app settings instead of the action. Every other case goes to
			// WidgetFactory.performAction.
			if ( isLongClick ) {
				final String actionKey = LauncherKeys.getKeyValue( action.getIconName() );
				if ( actionKey != null ) {
					String packageName = LauncherKeys.getKeyTail( actionKey );

					if ( packageName != null ) {
						LabelResolver.openAppSettings( context, packageName );
						return;
					}
				}
			}
			WidgetFactory.performAction( context, action, widgetDefinition, newTask, vibrate );
		}
	}

	/**
	 * The message fills the 'contact' placeholder with the display name of the action type. Yes
	 * opens the shortcut slot's button settings, and No just closes the dialog.
	 */
	private static void showRemovedContactWarning( final Context context, final LauncherItem contactAction, final ContactShortcut target ) {
		DialogUtils.createAlertDialogBuilder( context )
				.setMessage(
						Phrase.from( ResourceStrings.getString( context, R.string.warning_contact_data_were_removed ) )
								.put( "contact", ActionTypes.getDisplayName( context, contactAction.action ) ).format().toString()
						)
				.setPositiveButton( context.getString( android.R.string.yes ), new RemoveContactClickListener( context, target ) )
				.setNegativeButton( context.getString( android.R.string.no ), null )
				.setCancelable( true )
				.show();
	}

	public static void executeAction( Context context, LauncherItem action, ContactShortcut target, boolean newTask, boolean isVibrated, boolean isLongClick ) {
		// Vibration comes first, so it also happens when the action ends in the warning dialog.
		// Types with no case below do nothing.
		if ( isVibrated ) {
			MiscUtils.vibrateShort( context );
		}

		String targetValue;
		switch ( action.action ) {
		case ACTION_PHONE_CALL:
			targetValue = action.getIconName();
			// A non-null icon name is the value stored on the button and takes precedence. Only a
			// null one triggers the lookup in the contact's data, and a failed lookup shows the
			// warning.
			if ( targetValue == null ) {
				ContactEntry entry = ActionHelper.findInfoForItem( context, target.getContactInfo(), action, false );
				if ( entry != null ) targetValue = entry.value;
			}
			if ( targetValue != null ) {
				IntentLauncher.startCall( context, targetValue, newTask, isLongClick, action.getDetail() );
			}
			else showRemovedContactWarning( context, action, target );
			break;
		case ACTION_POST_ADDRESS:
			// The item's icon resource selects the address entry. A found entry with a null value
			// launches nothing and shows no warning.
			ContactEntry entry = ActionHelper.findPostAddressInfo( context, target, action.getIconRes(), false );
			if ( entry != null ) {
				targetValue = entry.value;
				if ( targetValue != null ) IntentLauncher.startMap( context, targetValue, newTask, isLongClick, action.getDetail() );
			}
			else showRemovedContactWarning( context, action, target );
			break;
		case ACTION_MORE:
			handleMoreAction( context, action, isLongClick );
			break;
		case ACTION_CALL_VIBER:
		case ACTION_CALL_SKYPE_OUT:
		case ACTION_VIDEO_CALL:
			targetValue = action.getIconName();
			if ( targetValue == null ) {
				ContactEntry entry2 = ActionHelper.findInfoForItem( context, target.getContactInfo(), action, false );
				if ( entry2 != null ) targetValue = entry2.value;
			}
			if ( targetValue != null ) {
				// The value is resolved the same way as for a phone call. Video calls get the
				// long-click flag, while Viber and SkypeOut go to CallIntents with the action type
				// instead.
				if ( action.action == ActionType.ACTION_VIDEO_CALL )
					IntentLauncher.startVideoCall( context, targetValue, newTask, isLongClick );
				else
					CallIntents.startCall( context, action.action, targetValue, newTask );
			}
			else showRemovedContactWarning( context, action, target );
			break;
		case ACTION_IM:
		case ACTION_IM_CALL:
			// The icon resource is the IM lookup key. A missing entry shows the warning, and the
			// break skips the inner switch.
			ContactEntry imInfo = ActionHelper.findImInfo( context, target.getContactInfo(), Integer.valueOf( action.getIconRes() ), false );
			if ( imInfo == null ) {
				showRemovedContactWarning( context, action, target );
				break;
			}
			switch ( action.action ) {
			case ACTION_IM_CALL:
				ImUtils.openContact( context, imInfo, newTask );
				break;

			case ACTION_IM:
				IntentLauncher.startMessage( context, imInfo, newTask, action.getDetail() );
				break;
			}
			break;
		case ACTION_EDIT_CONTACT:
			WidgetNavigator.openWidgetIntent( context, target.getContactInfo().contactId, newTask );
			break;
		case ACTION_SMS:
			targetValue = action.getIconName();
			if ( targetValue == null ) {
				ContactEntry phoneInfo = ActionHelper.findInfoForItem( context, target.getContactInfo(), action, false );
				if ( phoneInfo != null ) targetValue = phoneInfo.value;
			}
			if ( targetValue != null ) {
				IntentLauncher.startSms( context, targetValue, newTask, isLongClick, action.getDetail() );
			}
			else showRemovedContactWarning( context, action, target );
			break;
		case ACTION_EMAIL:
			ContactEntry emailInfo = ActionHelper.findEmailInfo( context, target, Integer.valueOf( action.getIconRes() ), false );
			if ( emailInfo != null ) {
				String value = emailInfo.value;
				IntentLauncher.sendEmail( context, new String[] { value }, null, false, newTask, isLongClick, action.getDetail() );
			}
			else showRemovedContactWarning( context, action, target );
			break;
		case ACTION_WEBSITE:
			ContactEntry webInfo = ActionHelper.findWebsiteInfo( context, target, action.getIconRes(), false );
			if ( webInfo != null ) {
				String value = webInfo.value;
				IntentLauncher.startView( context, value, newTask, isLongClick, action.getDetail() );
			}
			else showRemovedContactWarning( context, action, target );
			break;

		case ACTION_APPLICATION:
			Kernel kernel = Kernel.getInstance( context );
			String value = action.getIconName();
			// The icon name is a launcher key whose value names the app in the kernel's list. An
			// unknown app makes the tap do nothing.
			String packageName = LauncherKeys.getKeyValue( value );
			final AppInfo pi = kernel.getPartsAb().lookupApp( packageName );
			if ( pi != null ) {
				LabelResolver.launchApp( context, pi.resolveInfo, newTask, isVibrated );
			}
			break;
		case ACTION_SOCIAL_NETWORK:
			// The user id is the part of the icon name before ':', parsed as a long, so a
			// non-numeric part makes Long.parseLong throw NumberFormatException.
			long uid = Long.parseLong( SubstringUtils.substringBefore( action.getIconName(), ':' ) );
			FacebookLauncher.openFacebookProfile( context, uid, true );
			break;
		case ACTION_FACEBOOK_IM:
			long uid2 = Long.parseLong( SubstringUtils.substringBefore( action.getIconName(), ':' ) );
			FacebookLauncher.openMessenger( context, uid2, true );
			break;
		}
	}

	/**
	 * Handles {@link ActionType#ACTION_MORE} actions
	 * @return true if the action is an {@link ActionType#ACTION_MORE} action
	 */
	public static boolean handleMoreAction( Context context, LauncherItem action, boolean isLongClick ) {
		boolean handled;
		// ACTION_MORE is reported as handled in any context, but only an ActivityMain reacts to
		// it. A long click opens group settings, and a short click applies the widget size.
		if ( action.action == ActionType.ACTION_MORE ) {
			if ( context instanceof ActivityMain ) {
				if ( isLongClick ) ( (ActivityMain)context ).openGroupSettings();
				else ( (ActivityMain)context ).applyWidgetSize();
			}
			handled = true;
		}
		else handled = false;
		return handled;
	}

}
