/*
 * Shows a searchable, checkable list of launcher apps and returns the checked ones to the caller.
 * start opens it for a result with the widget id and any preselected items, and every onResume
 * runs AppListTask with those items. setItems fills the list, feeds APK modification times to the
 * cache's recent tracking and starts an AsyncItemLoader with this activity as its Consumer.
 * finishWithResult sends the checked text back and closes.
 */
package com.torlatra.awidget.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.utils.CheckBoxClickListener;
import com.torlatra.awidget.utils.ListItemCache;
import com.torlatra.awidget.utils.SearchableArrayAdapter;

import java.util.ArrayList;

public class ActivityAppSelector extends Activity implements Consumer<Void> {

	public static void start(Activity activity, int appWidgetId, String selectedItems, int requestCode) {
		
		Intent intent = new Intent(activity,
				ActivityAppSelector.class);
		intent.setAction(Intent.ACTION_PICK);
		intent.putExtra("com.torlatra.awidget.appWidgetId", appWidgetId);
		
		// A null selectedItems leaves the extra out, which onCreate reads as creating a new
		// widget.
		if (selectedItems != null) {
			intent.putExtra("listSelectedItems", selectedItems);
		}
		
		activity.startActivityForResult(intent, requestCode);
	}
	
	private final ArrayList<AppInfo> items = new ArrayList<AppInfo>(100);

	private AppListTask listTask;
	
	private int appWidgetId;
	
	SearchableArrayAdapter<AppInfo> adapter;
	
	final ListItemCache cache = new ListItemCache();

	final CheckBoxClickListener checkListener = new CheckBoxClickListener(cache);

	private boolean fromScratch;
	
	/**
	 * Replaces the contents in place because the adapter holds this same list. It cancels any
	 * running loader before starting a new one, then hides the progress indicators.
	 */
	public void setItems(ArrayList<AppInfo> appInfoList) {

		items.clear();
		items.addAll(appInfoList);

		cache.updateRecentFromTimes(items, new IconDateProvider(this), 3);

		if (loader != null) {
			loader.cancelTask(false);
		}

		loader = new AsyncItemLoader<AppInfo>(items, Kernel.getInstance(this), this, false, false, new ItemIdentity(this));
		loader.start(Kernel.getInstance(this));
		
		adapter.notifyDataSetChanged();
		setProgressBarIndeterminateVisibility(false);
		setProgressBarVisibility(false);
	}
	
	@Override
	public void accept(Void param) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	private AsyncItemLoader<AppInfo> loader = null;
	
	/**
	 * The checked text goes back only on success; a cancel returns null items but still returns
	 * the widget id. Creation analytics fire only for new widgets.
	 */
	public void finishWithResult(boolean ok) {

		Intent resultValue = new Intent();
		resultValue.putExtra("appWidgetId", appWidgetId);
		resultValue.putExtra("listSelectedItems",
				ok ? cache.getCheckedText(items) : null);
		setResult(ok ? RESULT_OK : RESULT_CANCELED, resultValue);

		if (fromScratch && ok) {
			Analytics.trackWidgetCreated(2, items.size());
		}
		finish();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the created window.
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);
        
        Analytics.start(this);
        
        Bundle extras = getIntent().getExtras();
        appWidgetId = extras.getInt("com.torlatra.awidget.appWidgetId");
        
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        
        setContentView(R.layout.launcher_apps_selector);

        adapter = new SearchableArrayAdapter<AppInfo>(this, items,
        		new AppRowAdapter(this));
        
        ListView listView = (ListView) findViewById(R.id.aas_listview);
        listView.setAdapter(adapter);     
        
        // No preselected items means a new widget is being created
        fromScratch = getIntent().getExtras().getString("listSelectedItems") == null;
        
        // Only a fresh start is tracked, not recreation from saved state.
        if (savedInstanceState == null) {
        	Analytics.trackWidgetEdit(2, fromScratch, this);
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (menu != null) {  			

    		SearchableArrayAdapter.addSearchAction(menu, true);  			
			
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		if (menuItem != null && adapter != null) {
			
			SearchableArrayAdapter.handleMenuItem(this, menuItem, adapter,
					new AppSelectedListener(this));
		}

		return super.onOptionsItemSelected(menuItem);
	}	
	
	@Override
	protected void onPause() {

		if (loader != null) {
			loader.cancelTask(false);
		}

		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
        // The list is rebuilt on every resume from the original preselection, and the progress
        // indicators stay visible until setItems hides them.
        String selectedItems = getIntent().getExtras().getString("listSelectedItems");
        listTask = new AppListTask(this);
        listTask.execute(selectedItems);
        
        if (loader != null) {
        	loader.cancelTask(false);
        }
		
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);
		
		super.onResume();
	}
}
