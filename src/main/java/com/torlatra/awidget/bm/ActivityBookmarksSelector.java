/*
 * Lets the user pick bookmarks for a widget. Each resume starts a BookmarkGroupsLoadTask, and its
 * groups come back through onBookmarksLoaded, where they are cut down to the first bookmark per
 * address, sorted and shown in a searchable checkbox list. Check state lives in selectionStore,
 * which BookmarkRowRenderer, SelectorFilter and the click listener share. finishWithResult returns
 * the checked bookmarks as JSON lines under "listSelectedItems", or null when cancelled, along
 * with the widget id.
 */
package com.torlatra.awidget.bm;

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
import java.util.HashSet;
import java.util.List;

public class ActivityBookmarksSelector extends Activity implements Consumer<Void>


{

  // region VARS

  private BookmarkGroupsLoadTask loadTask;
  /**
   * Package-visible so that BookmarkRowRenderer.updateItems can swap its items.
   */
  SearchableArrayAdapter<Bookmark> adapter;
  private int appWidgetId;
  /**
   * The adapter is built on this list, and onBookmarksLoaded refills it in place rather than
   * replacing it.
   */
  private final ArrayList<Bookmark> selectedItems = new ArrayList<Bookmark>();
  /**
   * Per-bookmark check state, square icons and recent marks, read by the row renderer and
   * SelectorFilter.
   */
  final ListItemCache selectionStore = new ListItemCache();
  /**
   * One listener for every row's checkbox, title and row container.
   */
  final CheckBoxClickListener clickListener = new CheckBoxClickListener(selectionStore);
  private boolean initialSelectionEmpty; // true when no selection list was passed in.
  /**
   * Recreated on each resume; rows use it to show their icons.
   */
  FaviconLoader bookmarkLoader;

  // endregion

  @Override
  public void accept(Void data)
  {
    adapter.notifyDataSetChanged();
  }

  public void onBookmarksLoaded(List<BookmarkGroup> groups)
  {
    // Clearing loadTask here stops onPause from cancelling a task that has already finished.
    setProgressBarIndeterminateVisibility(false);
    setProgressBarVisibility(false);
    loadTask = null;

    Kernel kernel = Kernel.getInstance(this);

    // keep only the first bookmark for each address
    HashSet<String> seenAddresses = new HashSet<String>();
    ArrayList<Bookmark> bmArray = new ArrayList<Bookmark>();
    // Groups are walked in order, so when two groups hold the same address the bookmark from the
    // earlier group is kept.
    for(int groupCount = groups.size(), groupId = 0; groupId < groupCount; groupId++){
      BookmarkGroup g = groups.get(groupId);
      for(int bookmarkCount = g.bookmarks.size(), bId = 0; bId < bookmarkCount; bId++){
        Bookmark bm = g.bookmarks.get(bId);
        String address = bm.getAddress();
        if(!seenAddresses.contains(address)){
          seenAddresses.add(address);
          bmArray.add(bm);
        }
      }
    }

    BookmarkLoader.sortBookmarks(kernel, bmArray);

    // Replaces whatever an earlier load put in the adapter's list.
    selectedItems.clear();
    selectedItems.addAll(bmArray);

    // CacheEntryLookup lets the store look up each bookmark's image record in the widget manager.
    selectionStore.updateCountsFromBookmarks(selectedItems, new CacheEntryLookup(this, kernel), 3);
    SearchableArrayAdapter<Bookmark> currentAdapter = adapter;
    adapter.notifyDataSetChanged();
  }

  public void finishWithResult(boolean ok)
  {
    Intent resultIntent = new Intent();
    resultIntent.putExtra("appWidgetId", appWidgetId);
    // Only bookmarks checked in selectionStore pass SelectorFilter; a cancel sends null instead of
    // a list.
    resultIntent.putExtra("listSelectedItems", ok ? BookmarkListUtils.toText(selectedItems,
                                                                             new SelectorFilter(this)) : null);
    setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultIntent);
    // Counts a created widget only when the selector was opened with no selection and the user
    // confirmed.
    if(initialSelectionEmpty && ok){
      Analytics.trackWidgetCreated(3, selectedItems.size());
    }
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setTheme(Kernel.getAppTheme());
    super.onCreate(savedInstanceState);

    // Window features have to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    requestWindowFeature(Window.FEATURE_PROGRESS);

    appWidgetId = getIntent().getExtras().getInt("com.torlatra.awidget.appWidgetId");

    setContentView(R.layout.launcher_apps_selector);

    // A missing selection extra marks the first selection for a widget.
    initialSelectionEmpty = getIntent().getExtras().getString("listSelectedItems") == null;
    adapter = new SearchableArrayAdapter<Bookmark>(this, selectedItems, new BookmarkRowRenderer(this));
    ListView listView = (ListView) findViewById(R.id.aas_listview);
    listView.setAdapter(adapter);

    Analytics.trackWidgetEdit(3, initialSelectionEmpty, this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    SearchableArrayAdapter.addSearchAction(menu, true);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The search helper gets a weakly held callback that confirms the selection, so the callback
    // cannot keep a closed selector alive.
    SearchableArrayAdapter.handleMenuItem(this, item, adapter,
        new WeakSelectorListener(this));
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    // cancel(true) may interrupt the loader thread; onResume starts a fresh load.
    if(loadTask != null){loadTask.cancel(true);}
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    // Every resume reloads all groups and shows the progress indicators until onBookmarksLoaded
    // hides them.
    bookmarkLoader = new FaviconLoader(Kernel.getInstance(this));
    loadTask = new BookmarkGroupsLoadTask(this);
    loadTask.execute(new String[0]);
    setProgressBarIndeterminateVisibility(true);
    setProgressBarVisibility(true);
    super.onResume();
  }

}
