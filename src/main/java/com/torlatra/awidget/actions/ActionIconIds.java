/*
 * Maps contact actions to numeric icon ids from 100 to 131 and turns an id into a drawable through
 * the icons table. idsFor lists the candidate ids for an action type and contact data kind, using
 * pairForType for phone calls and idsForIm for IM. findAvailableId and findAvailableIdFor then
 * pick the first candidate not already taken.
 */
package com.torlatra.awidget.actions;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Im;

import com.torlatra.awidget.R;
import com.torlatra.awidget.shortcut.ActionHelper;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactData;
import com.torlatra.awidget.shortcut.ContactEntry;
import com.torlatra.awidget.utils.ImAction;

import java.util.HashSet;

final public class ActionIconIds {

	/**
	 * Position i holds the drawable for id 100 + i, e.g. 119 is email and 131 is
	 * action_post_address, so inserting an entry shifts every later id.
	 */
	private static int[] icons = new int[] {
			R.drawable.call,
			R.drawable.call_2,
			R.drawable.call_assistant,
			R.drawable.call_assistant_2,
			R.drawable.call_fax,
			R.drawable.call_gtalk,
			R.drawable.call_home,
			R.drawable.call_home_2,
			R.drawable.call_home_fax,
			R.drawable.call_mobile,
			R.drawable.call_mobile_2,
			R.drawable.call_pager,
			R.drawable.call_pager_2,
			R.drawable.call_video,
			R.drawable.call_video_2,
			R.drawable.call_work,
			R.drawable.call_work_2,
			R.drawable.call_work_fax,
			R.drawable.contact,
			R.drawable.email,
			R.drawable.gtalk,
			R.drawable.internet,
			R.drawable.more,
			R.drawable.skype,
			R.drawable.skype_call,
			R.drawable.sms,
			R.drawable.im,
			R.drawable.call_viber,
			R.drawable.action_facebook,
			R.drawable.call_video,
			R.drawable.action_facebook_im,
			R.drawable.action_post_address
	};

	/**
	 * These three tables are read in parallel by index: actionTypes[i] selects labelIds[i] and
	 * dataIds[i]. For example, type 2 at index 1 gives 109 and 110 (call_mobile, call_mobile_2),
	 * while index 6 holds 108 twice, so that type has only one icon.
	 */
	private final static int actionTypes[] = new int[] { 0, 2, 19, 1, 6, 3, 5, 4 };

	private final static int[] labelIds = { 100, 109, 102, 106, 111, 115, 108, 117 };

	private final static int[] dataIds = { 101, 110, 103, 107, 112, 116, 108, 117 };

	public final static int getIconRes( int actionId ) {
		// 0 means no icon, and ids outside 100 to 131 throw ArrayIndexOutOfBoundsException.
		if ( actionId == 0 ) return 0;

		/* action ids are contiguous, starting at 100 */
		return icons[actionId - 100];
	}

	public final static int findAvailableId(
			Context context,
			ContactData contactInfo,
			ButtonItem item,
			HashSet<Integer> exceptIds ) {
		int[] ids = null;
		// Only phone-call and IM buttons read the contact's data to get a kind, with IM keyed by
		// the button's actionId. Other types, or a failed lookup, use kind 0.
		switch ( item.actionType ) {
		case ACTION_PHONE_CALL:
			ContactEntry info = null;
			info = ActionHelper.findInfoForAction( context, contactInfo, item, false );
			if ( info != null ) ids = idsFor( item.actionType, info.kind );
			break;
		case ACTION_IM:
		case ACTION_IM_CALL:
			info = ActionHelper.findImInfo( context, contactInfo, Integer.valueOf( item.actionId ), false );
			if ( info != null ) ids = idsFor( item.actionType, info.kind );
			break;
		}

		if ( ids == null ) ids = idsFor( item.actionType, 0 );
		for( int id : ids ){
			if ( exceptIds.contains( Integer.valueOf( id ) ) ) continue;
			return id;
		}
		// When every candidate is taken, the last one is reused; e.g. a kind-2 call with 109 and
		// 110 both taken returns 110.
		return ids[ids.length - 1];
	}

	public final static int findAvailableIdFor( ActionType actionType, int pzType, HashSet<Integer> exceptInList ) {
		int id = 0;
		int[] ids = idsFor( actionType, pzType );
		if ( ids.length == 0 ) return id;
		// A null exclusion set returns the first candidate. Otherwise the first free one is
		// returned, or the last when all are taken.
		if ( exceptInList != null ) {
			for( int i : ids ){
				if ( !exceptInList.contains( Integer.valueOf( i ) ) ) return i;
			}
			id = ids[ids.length - 1];
		} else {
			id = ids[0];
		}
		return id;
	}

	public final static int[] idsForIm( int kind, ImAction action ) {
		// Any action other than IM_CALL or IM_OPEN returns 126 (im) at once. IM_CALL returns the
		// call icon, Skype 124 and Google Talk 105. IM_OPEN continues to the protocol switch,
		// which sets Skype to 123 and Google Talk to 120.
		int id = 126;
		switch ( action ) {
		case IM_CALL:
			switch ( kind ) {
			case Im.PROTOCOL_SKYPE:
				id = 124;
				break;
			case Im.PROTOCOL_GOOGLE_TALK:
				id = 105;
				break;
			}
			return new int[] { id };
		case IM_OPEN:
			break;
		default:
			return new int[] { id };
		}
		switch ( kind ) {
		case Im.PROTOCOL_SKYPE:
			id = 123;
			break;
		case Im.PROTOCOL_GOOGLE_TALK:
			id = 120;
			break;
		}
		return new int[] { id };
	}

	public final static int[] idsFor( ActionType actionType, int arg ){
		int id = 0;
		switch ( actionType ) {
		case ACTION_EDIT_CONTACT:
			id = 118;
			break;
		case ACTION_EMAIL:
			id = 119;
			break;
		case ACTION_MORE:
			id = 122;
			break;
		case ACTION_WEBSITE:
			id = 121;
			break;
		case ACTION_SMS:
			id = 125;
			break;
		case ACTION_IM:
			return idsForIm( arg, ImAction.IM_OPEN );
		case ACTION_IM_CALL:
			return idsForIm( arg, ImAction.IM_CALL );
		case ACTION_PHONE_CALL:
			return pairForType( arg );
		case ACTION_CALL_SKYPE_OUT:
			id = 124;
			break;
		case ACTION_CALL_VIBER:
			id = 127;
			break;
		case ACTION_VIDEO_CALL:
			id = 129;
			break;
		case ACTION_FACEBOOK_IM:
			id = 130;
			break;
		case ACTION_SOCIAL_NETWORK:
			id = 128;
			break;
		case ACTION_POST_ADDRESS:
			id = 131;
			break;
		default:
			id = 0;
		}
		return new int[]{ id };
	}

	public static int[] pairForType( int type ){
		int index = 0;
		// The search starts at index 1, so an unmatched type, including 0, keeps index 0 and gets
		// the generic call icons 100 and 101.
		loop: for( int j = 1, size = ActionIconIds.actionTypes.length; j < size; j++ ){
			if ( type == actionTypes[j] ){
				index = j;
				break loop;
			}
		}
		return new int[] { 
				labelIds[ index ], 
				dataIds[ index ]
		};
	}
}
