/*
 * Lets the user choose which actions a contact shortcut offers. onCreate builds the contact's
 * action groups from the intent extras and shows them expanded as a checkable list. Tapping an
 * email, IM, website or address item adds that contact's related actions to its group, while
 * applications and social profiles are picked in sub-activities whose results arrive in
 * onActivityResult under request codes 19 and 20, matching onActionSelected. The menu confirms,
 * restores defaults against the in_use actions, or clears every check, and confirming returns all
 * groups as JSON under listSelectedItems.
 */
package com.torlatra.awidget.actions;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.launcher.ActivityAppSelector;
import com.torlatra.awidget.parts.EnterSocialAppUid;
import com.torlatra.awidget.shortcut.ActionHelper;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactEntry;
import com.torlatra.awidget.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectAction extends Activity {

	private final ArrayList<ActionGroup> groups = new ArrayList<ActionGroup>();

	private ActionsListAdapter adapter;

	Animation animation;

	private int appWidgetId;

	private String contactName;

	private String inUse;

	/**
	 * Checks every removable item outside the IM group that has no matching button among the
	 * in_use actions. Items already checked stay checked, since nothing here clears them. With no
	 * in_use extra the parsed list stays empty, so every such item gets checked.
	 */
	private void refreshSelectedItems() {
		ArrayList<ButtonItem> inUseActions = new ArrayList<ButtonItem>();
		ActionDescriptor action;
		int size = groups.size();
		if ( inUse != null ) ActionHelper.parseActions( this, inUseActions, inUse );
		for( int j = 0; j < size; j++ ){
			ActionGroup group = groups.get( j );
			if ( group.getCategory() == ContactMethod.IM ) continue;
			
			List<ActionItem> items = group.getItems();
			int groupSize = items.size();
			for( int i = 0; i < groupSize; i++ ){
				ActionItem actionItem = items.get( i );
				if ( !actionItem.removable ) continue;
				action = actionItem.getAction();
				if ( containsMatchingItem( action, inUseActions ) == false )
				actionItem.setChecked( true );
			} // for
		} // for
	} // refreshSelectedItems()

	// Applications and social profiles are picked in a separate activity, other kinds are added to their group directly
	void onActionSelected( ActionItem item ) {
		switch ( item.getAction().getType() ) {
		case ACTION_EMAIL:
			Analytics.trackExpandShortcut( "email" );
			addActionToGroup( ContactMethod.EMAIL, item );
			break;
		case ACTION_IM:
			Analytics.trackExpandShortcut( "im" );
			addActionToGroup( ContactMethod.IM, item );
			break;
		case ACTION_WEBSITE:
			Analytics.trackExpandShortcut( "url" );
			addActionToGroup( ContactMethod.URL, item );
			break;
		case ACTION_POST_ADDRESS:
			Analytics.trackExpandShortcut( "address" );
			addActionToGroup( ContactMethod.ADDRESS, item );
			break;
		case ACTION_APPLICATION:
			Analytics.trackExpandShortcut( "app" );
			ActivityAppSelector.start( this, appWidgetId, null, 19 );
			break;
		case ACTION_SOCIAL_NETWORK:
			Analytics.trackExpandShortcut( "fb" );
			EnterSocialAppUid.start( this, appWidgetId, false, 20 );
			break;
		default:
			break;
		}
	}

	/**
	 * The tapped item is disabled once its related actions are added to the group found for the
	 * method, and the list is redrawn to show them.
	 */
	private void addActionToGroup( ContactMethod method, ActionItem item ) {
		ActionsListAdapter adapter = this.adapter;
		ActionGroup group = ActionListBuilder.findGroup( method, groups );
		ActionListBuilder.addRelatedActions( Kernel.getInstance( this ), item, group );
		item.setEnabled( false );
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Cancelled results, or results without data or extras, add nothing; super is called in
		// every case.
		if ( data != null && resultCode == Activity.RESULT_OK ) {
			ActionsListAdapter adapter = this.adapter;
			Bundle extras = data.getExtras();
			if ( extras != null ) {
				switch ( requestCode ) {
				case 19:
					ActionListBuilder.addApplicationActions( Kernel.getInstance( this ), extras.getString( "listSelectedItems" ), adapter, groups );
					break;
				case 20:
					ActionListBuilder.addSocialNetworkActions( Kernel.getInstance( this ), extras.getString( "com.torlatra.aw.fb.result" ), adapter, groups );
					break;
				}
			} // if extras
		}
		super.onActivityResult( requestCode, resultCode, data );
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// The theme is set before super.onCreate and setContentView so that the inflated views use
		// it.
		setTheme( Kernel.getAppTheme() );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.add_contact_actions );

		ExpandableListView listView = (ExpandableListView)findViewById( android.R.id.list );
		// A missing widget id defaults to INVALID_APPWIDGET_ID and a missing contact id defaults
		// to 0; both are passed on unchanged, the widget id to the sub-activities and the contact
		// id to buildGroups.
		appWidgetId = getIntent().getIntExtra( "com.torlatra.awidget.appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID );
		
		int contactId = getIntent().getIntExtra( "contact_id", 0 );
		String lookupKey = getIntent().getStringExtra( "lookup_key" );
		contactName = getIntent().getStringExtra( "contact_name" );
		
		ActionGroup.buildGroups( this, contactId, lookupKey, groups );

		adapter = new ActionsListAdapter( this, Kernel.getInstance( this ), groups );
		listView.setAdapter( adapter );
		for ( int i = 0; i < groups.size(); i++ )
			listView.expandGroup( i );
		// in_use is read only here and is used later by the default-values menu item.
		inUse = getIntent().getStringExtra( "in_use" );
		animation = AnimationUtils.loadAnimation( this, R.anim.anim_scale );
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		if ( menu != null ){
			menu.add( 0, 1, 1, android.R.string.ok ).setIcon( R.drawable.a1_navigation_accept ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
			menu.add( 0, 2, 2, R.string.label_default_value ).setIcon( R.drawable.a5_content_select_all ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
			menu.add( 0, 3, 3, R.string.label_deselect_all ).setIcon( R.drawable.a5_content_unselect_all ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		}
		return super.onCreateOptionsMenu( menu );
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean result = false;
		if ( item != null ){
			int size, size2;
			// Ids 1 to 3 match the items added in onCreateOptionsMenu. A non-null item with any
			// other id returns false without reaching super.
			switch( item.getItemId() ){
			case 1:
				finishWithResult( true );
				result = true;
				break;
			case 2:
				refreshSelectedItems();
				this.adapter.notifyDataSetChanged();
				result = true;
				break;
			case 3:
				size = groups.size();
				for( int i = 0; i < size; i++ ){
					ArrayList<ActionItem> items = groups.get( i ).getItems();
					size2 = items.size();
					for( int j = 0; j < size2; j++ ){
						ActionItem actionItem = items.get( j );
						actionItem.setChecked( false );
					}
				} // for
				this.adapter.notifyDataSetChanged();
				result = true;
				break;
			}
			if ( result ) return result;
		} else {
			result = super.onOptionsItemSelected( item );	
		}
		return result;
	}

	/**
	 * Only the superclass state is kept, so groups and checks are rebuilt from the intent in
	 * onCreate.
	 */
	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState ) {
		super.onRestoreInstanceState( savedInstanceState );
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
	}

	/**
	 * Returns the selected items to the caller and finishes the activity
	 * 
	 * @param changeSize whether the result is reported as OK
	 */
	private void finishWithResult( boolean changeSize ) {
		Intent data = new Intent();
		data.putExtra( "listSelectedItems", ActionJsonCodec.toJson( Kernel.getInstance( this ), groups ) );

		// The only caller passes true, so the result is always RESULT_OK.
		setResult( changeSize ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data );
		finish();
	} // finishWithResult()

	/**
	 * A button matches on action type. An action without contact data matches on type alone;
	 * otherwise the button's data must equal the contact value. SMS buttons also need their detail
	 * to equal the action label, with both null counting as equal.
	 */
	private boolean containsMatchingItem( ActionDescriptor action, List<ButtonItem> items ) {
		int size = items.size();
		for( int i = 0; i < size; i++ ){
			ButtonItem actionItem = items.get( i );
			if ( actionItem.actionType != action.getType() ) continue;
			ContactEntry info = action.getContact();
			if ( info == null ) return true;
			if ( actionItem.data.equals( info.value ) == false ) continue; // maybe we found what we're looking for, but details does not match so don't return
			if ( actionItem.actionType == ActionType.ACTION_SMS ) {
				String detail = actionItem.getDetail();
				String label = action.getLabel();
				if ( detail == null && label == null || detail != null && detail.equals( label ) ) return true;
			} else return true;
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
