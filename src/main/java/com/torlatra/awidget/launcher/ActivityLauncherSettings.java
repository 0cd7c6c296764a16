/*
 * Runs the configuration screen for a launcher widget. onCreate wires a LauncherPart,
 * ViewSettings, LauncherListAdapter and SettingsListController together, and most screen callbacks
 * are handed to AutoColorsHelper. Apps are chosen in ActivityAppSelector, opened for a result; on
 * a first configuration without a backup, onResume opens it at once. Otherwise onResume starts an
 * AsyncItemLoader with this activity as its Consumer. The item list survives recreation as a
 * serialized string under ListItems.
 */
package com.torlatra.awidget.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.contracts.SettingsPanel;
import com.torlatra.awidget.parts.BitmapSource;
import com.torlatra.awidget.render.IconCache;
import com.torlatra.awidget.settings.AutoColorsHelper;
import com.torlatra.awidget.settings.SettingsListController;
import com.torlatra.awidget.settings.SettingsScreen;
import com.torlatra.awidget.settings.ViewSettings;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class ActivityLauncherSettings extends Activity implements Consumer<Void>, SettingsPanel {
	
	private SettingsListController<LauncherItem> controller;
	
	private LauncherPart launcherPart;

	private LauncherListAdapter adapter;
	
	private int appWidgetId;
	
	private boolean pendingSelection;
		
	private BitmapSource<LauncherItem> bitmapSource;
	
	SettingsScreen screen;
	
	/**
	 * Each item's component name is followed by a newline, the last one included; this text is the
	 * preselection sent to the selector.
	 */
	private String buildSelectedItemsText() {
		StringBuilder builder = new StringBuilder();
		for (final LauncherItem item : controller.getItems()) {
			builder.append(item.getAppInfo().getComponentName());
			builder.append('\n');
		}
		return builder.toString();
	}
	
	@Override
	public void show() {
		controller.notifyListChanged();
	}

	@Override
	public void setTitleRes(int resId) {
		AutoColorsHelper.refreshAdapter(this, controller.getAdapter(), resId);		
	}

	@Override
	public void setButton(Button button) {
		AutoColorsHelper.onButtonClick(this, button);
		
		// Refreshes with the same flags that onResume uses, after the button handler runs.
		setIconRes(3);
	}
	
	@Override
	public void setSubtitle(String text) {
		AutoColorsHelper.setWidgetImage(screen, text);
	}
	
	@Override
	public void accept(Void param) {
		adapter.reloadImages();
		controller.getAdapter().notifyDataSetChanged();
	}	
	
	/**
	 * With true, the selector opens with no preselection under request code 75, the code
	 * onActivityResult uses to clear pendingSelection. With false, it gets the current items under
	 * 74.
	 */
	@Override
	public void setEnabled(boolean bookmarksExport) {
		ActivityAppSelector.start(this,
				launcherPart.slot,
				bookmarksExport ? null : buildSelectedItemsText(),
				bookmarksExport ? 75 : 74);
	}
	
	@Override
	public IconCache getPanel() { return adapter.getImageLoader(); }
	
	@Override
	public void setIconRes(int changeFlags) {

		// Only when hasFlags(2, changeFlags) holds is the list redrawn and are cached icons
		// dropped before the widget is notified.
		if (MiscUtils.hasFlags(2, changeFlags)) {
			controller.getAdapter().notifyDataSetChanged();
			adapter.getImageLoader().clear();
		}
		
		AutoColorsHelper.notifyWidgetChanged(screen, launcherPart, changeFlags);
	}	
	
	@Override
	public void setVisible(boolean saveSettings) {
		AutoColorsHelper.finishWidgetSetup(this, controller, launcherPart, saveSettings);
		finish();
	}
	
	private AsyncItemLoader<LauncherItem> loader = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// onActivityResult runs before onResume, so clearing the flag here keeps onResume from
		// opening the selector again after it returns.
		if (requestCode == 75) {
			pendingSelection = false;
		}
		
		AutoColorsHelper.onActivityResult(this, controller, appWidgetId, requestCode, resultCode, data);
	}

	@Override
	public void onChangeSettingsParam(View v) {
		setIconRes(controller.getControlType(v.getId()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(Kernel.getAppTheme());
		super.onCreate(savedInstanceState);

		Analytics.start(this);
		
		Kernel widget = Kernel.getInstance(this);
		
		screen = new SettingsScreen(this);
		
		Bundle extras = getIntent().getExtras();
    	
    	int realWidgetId = extras.getInt("com.torlatra.awidget.appWidgetId");
    	
    	String backupId = extras.getString("com.torlatra.awidget.appBackupId");
    	
        // A negative id marks a widget that is being configured for the first time
        boolean isConfiguration = realWidgetId < 0;
        
        // Negative ids mark a first configuration and are negated, so -12 becomes 12 with
        // isConfiguration true; 12 stays 12 and 0 stays 0.
        appWidgetId = realWidgetId > 0 ? realWidgetId : -realWidgetId;
        
        launcherPart = new LauncherPart(appWidgetId, this, new WidgetPreferences(widget, appWidgetId), backupId);
        
        ViewSettings viewSettings = new ViewSettings<LauncherItem>(screen, launcherPart, null);		
        
        adapter = new LauncherListAdapter(this, launcherPart, viewSettings);

		controller = new SettingsListController<LauncherItem>(screen, launcherPart, adapter);

		// ViewSettings is created before the controller exists, so its items are attached
		// afterwards.
		viewSettings.setItems(controller.getItems());				
		
		bitmapSource = new ItemIconProvider(this);

		// True only for a new widget not restored from a backup, so onResume starts the app
		// selector instead of the loader.
		pendingSelection = isConfiguration && backupId == null;
		
		controller.applySettings(true);

		screen.setUp(launcherPart, controller.getAdapter(), viewSettings);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return AutoColorsHelper.createDialog(this, id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (menu != null) {
			AutoColorsHelper.addMenuItems(this, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onFooterAction(View v) {
		controller.handleAction(v);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item != null) {
			AutoColorsHelper.onMenuItemSelected(this, item);
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {

		if (loader != null) {
			loader.cancelTask(false);
		}

		screen.onPause();

		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (dialog != null) {
			AutoColorsHelper.showBookmarks(id, dialog, controller, launcherPart, screen, adapter, bitmapSource, appWidgetId);
		}
		super.onPrepareDialog(id, dialog);
	}
		
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
		
			screen.restoreState(savedInstanceState);
			
			// When the saved list is present, it is rebuilt from its JSON text and replaces the
			// controller's items; otherwise the items set up in onCreate stay.
			if (savedInstanceState.containsKey("ListItems")) {
				
				ArrayList<LauncherItem> items = new ArrayList<LauncherItem>();
				
				ItemStore.appendItems(this, items,
						savedInstanceState.getString("ListItems"));
				
				controller.replaceItems(items);
			}
		}

		controller.getAdapter().notifyDataSetChanged();

		setIconRes(3);
	}

	@Override
	protected void onResume() {
		
		// While a first selection is pending, no loader runs; otherwise any earlier loader is
		// cancelled before a new one starts over the current items.
		if (pendingSelection) {
			setEnabled(true);
		} else {
			if (loader != null) {
				loader.cancelTask(false);
			}

			loader = new AsyncItemLoader<LauncherItem>(controller.getItems(), Kernel.getInstance(this), this,
					true, false, new ItemToAppInfo(this));
			
			loader.start(Kernel.getInstance(this));			
		}
		
		super.onResume();
		
		setIconRes(3);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState == null) {
			return;
		}

		screen.saveState(outState);
		
		// A serialization failure is reported and the state is saved without ListItems, so a
		// restore keeps the items built in onCreate.
		try
		{
			outState.putString("ListItems", ItemStore.serializeItems(controller.getItems()));
		}
		catch (JSONException ex)
		{
			Kernel.reportException(ex, 70);
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The screen is torn down after the framework's own onDestroy.
		screen.onDestroy();
	}
	
}
