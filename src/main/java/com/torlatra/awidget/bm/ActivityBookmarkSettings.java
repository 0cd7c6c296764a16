/*
 * Runs the settings screen of a bookmark widget. It builds a BookmarkWidget from the id and backup
 * id in the launch intent, then wraps it in a BookmarkListAdapter and a SettingsListController
 * that work on one bookmark list. Dialogs, menus and activity results go to AutoColorsHelper.
 * Bookmarks are picked in ActivityBookmarksSelector, which setEnabled launches with request code
 * 75 or 74. A result for either code, and each resume, starts a FaviconBatchDownloadTask, and when
 * that task finishes this activity clears the thumbnail cache and redraws the list. Across
 * recreation the list is kept as JSON lines under "ListItems".
 */
package com.torlatra.awidget.bm;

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

public class ActivityBookmarkSettings extends Activity implements Consumer<Void>, SettingsPanel, IconLoadListener


{

  // region VARS

  private BookmarkWidget bookmarkSettings;
  /**
   * Holds the bookmark list that the other parts read through getItems; it is replaced on restore
   * and handed to each download task.
   */
  private SettingsListController<Bookmark> bookmarkAdapter;
  private BookmarkListAdapter bookmarkController;
  /**
   * Package-visible because BookmarkIconProvider reaches the kernel through it.
   */
  SettingsScreen dialogHelper;

  /**
   * The current icon download, kept so that a new start or onPause can cancel it.
   */
  private FaviconBatchDownloadTask downloadTask;
  /**
   * Set in onCreate to the magnitude of the id passed in the launch intent.
   */
  private int appWidgetId;
  private BitmapSource<Bookmark> iconProvider;
  /**
   * True only for a default-shortcut launch (negative id) with no backup id; while true, each
   * onResume opens the selector.
   */
  private boolean showSelectorOnResume;

  // endregion

  // region PRIVATE METHODS

  private void startIconDownload()
  {
    // Cancels without interrupting; a cancelled task skips onDownloadFinished's callback, so only
    // the newest task redraws the list.
    if(downloadTask != null){
      downloadTask.cancel(false);
    }
    // Takes the addresses of the items as they are now, so bookmarks added later wait for the next
    // start; this activity is the listener, held weakly by the task.
    downloadTask = new FaviconBatchDownloadTask(Kernel.getInstance(this), bookmarkAdapter.getItems(), this);
    downloadTask.execute();
  }

  // endregion

  // region ALL OVERRIDED METHODS

  @Override
  public void show()
  {
    bookmarkAdapter.notifyListChanged();
  }

  @Override
  public void setTitleRes(int title)
  {
    AutoColorsHelper.refreshAdapter(this, bookmarkAdapter.getAdapter(), title);
  }

  @Override
  public void setButton(Button button)
  {
    AutoColorsHelper.onButtonClick(this, button);
    // Follows the button setup with the same state 3 update used after restore and on resume.
    setIconRes(3);
  }

  @Override
  public void setSubtitle(String subTitle)
  {
    AutoColorsHelper.setWidgetImage(dialogHelper, subTitle);
  }

  @Override
  public void accept(Void data)
  {
    // Resets the list adapter before the redraw so the redraw reads the reset state.
    bookmarkController.reset();
    bookmarkAdapter.getAdapter().notifyDataSetChanged();
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Opens the selector as a pick, sending the current items as JSON lines; the flag only chooses
    // the request code, 75 when true and 74 when false, which onActivityResult tells apart.
    Intent newActivity = new Intent(this, ActivityBookmarksSelector.class);
    newActivity.setAction(Intent.ACTION_PICK);
    newActivity.putExtra("com.torlatra.awidget.appWidgetId", bookmarkSettings.slot);
    newActivity.putExtra("listSelectedItems",
        BookmarkListUtils.toText(bookmarkAdapter.getItems(), null));
    startActivityForResult(newActivity, enabled ? 75 : 74);
  }

  @Override
  public IconCache getPanel()
  {
    // Returns the same thumbnail cache that setIconRes and onIconsLoaded clear.
    return bookmarkController.getThumbnailLoader();
  }

  @Override
  public void setIconRes(int state)
  {
    // Only when MiscUtils.hasFlags(2, state) holds are the list redrawn and the cached thumbnails
    // dropped; the helper is told of every state.
    if(MiscUtils.hasFlags(2, state)){
      bookmarkAdapter.getAdapter().notifyDataSetChanged();
      bookmarkController.getThumbnailLoader().clear();
    }
    AutoColorsHelper.notifyWidgetChanged(dialogHelper, bookmarkSettings, state);
  }

  @Override
  public void setVisible(boolean forceHide)
  {
    // The helper gets the current list and widget before finish() ends the activity.
    AutoColorsHelper.finishWidgetSetup(this, bookmarkAdapter, bookmarkSettings, forceHide);
    finish();
  }

  @Override
  public void onIconsLoaded(int iconsCount)
  {
    // Clearing before the redraw makes each row reload its thumbnail and pick up icons the task
    // just stored.
    bookmarkController.getThumbnailLoader().clear();
    bookmarkAdapter.getAdapter().notifyDataSetChanged();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent tintedIntent)
  {
    // Android delivers this before onResume, so a code 75 result stops the next resume from
    // opening the selector again.
    if(requestCode == 75){
      showSelectorOnResume = false;
    }
    AutoColorsHelper.onActivityResult(this, bookmarkAdapter, appWidgetId, requestCode, resultCode, tintedIntent);
    // A selector result may bring bookmarks without icons, so a fresh download starts for both
    // request codes.
    if(requestCode == 75 || requestCode == 74){
      startIconDownload();
    }
  }

  @Override
  public void onChangeSettingsParam(View v)
  {
    // The control type found for the view id is fed straight into setIconRes as the state.
    int controlid = bookmarkAdapter.getControlType(v.getId());
    setIconRes(controlid);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The theme has to be set before super.onCreate for it to apply to this activity.
    setTheme(Kernel.getAppTheme());
    super.onCreate(savedInstanceState);
    Analytics.start(this);
    dialogHelper = new SettingsScreen(this);

    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
    // Extras are read with no null check, so the launch intent must carry them.
    int rawAppWidgetId = bundle.getInt("com.torlatra.awidget.appWidgetId");
    String backupId = bundle.getString("com.torlatra.awidget.appBackupId");

    // A negative id marks a default-shortcut launch: -42 gives appWidgetId 42 and defaultShortcut
    // true, while 42 gives 42 and false.
    boolean defaultShortcut = rawAppWidgetId < 0;
    appWidgetId = rawAppWidgetId > 0 ? rawAppWidgetId : -rawAppWidgetId;

    // When the backup id is non-null, the widget's constructor calls clearWidget with it before
    // reading the stored list.
    bookmarkSettings = new BookmarkWidget(appWidgetId, this, new WidgetPreferences(Kernel.getInstance(this),
                                                                                   appWidgetId),
                                          backupId);

    // The view settings start with no items and get the controller's list once the controller
    // exists.
    ViewSettings<Bookmark> vs = new ViewSettings<Bookmark>(dialogHelper, bookmarkSettings, null);
    bookmarkController = new BookmarkListAdapter(this, bookmarkSettings, vs);
    bookmarkAdapter = new SettingsListController<Bookmark>(dialogHelper, bookmarkSettings,
                                                           bookmarkController);
    vs.setItems(bookmarkAdapter.getItems());

    iconProvider = new BookmarkIconProvider(this);
    showSelectorOnResume = defaultShortcut && backupId == null;
    bookmarkAdapter.applySettings(true);

    // Runs last, after the adapter and the view settings are complete.
    dialogHelper.setUp(bookmarkSettings, bookmarkAdapter.getAdapter(), vs);
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    // The helper builds each dialog; onPrepareDialog fills it with this screen's state every time
    // it is shown.
    return AutoColorsHelper.createDialog(this, id);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    if(menu != null){
      AutoColorsHelper.addMenuItems(this, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onFooterAction(View v)
  {
    bookmarkAdapter.handleAction(v);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if(item != null){AutoColorsHelper.onMenuItemSelected(this, item);}
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Stops downloading while paused; onResume starts a new task.
    if(downloadTask != null){downloadTask.cancel(false);}
    dialogHelper.onPause();
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    if(dialog != null)
    {
      // Passes the helper everything a dialog may need, including the icon provider and widget id.
      AutoColorsHelper.showBookmarks(id, dialog, bookmarkAdapter, bookmarkSettings, dialogHelper,
                                     bookmarkController, iconProvider, appWidgetId);
    }
    super.onPrepareDialog(id, dialog);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    dialogHelper.restoreState(savedInstanceState);

    // Saved items replace the whole list; a null value under the key restores an empty list.
    if(savedInstanceState != null && savedInstanceState.containsKey("ListItems")){
      String sbookmarks = savedInstanceState.getString("ListItems");
      ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
      if(sbookmarks != null){
        BookmarkListUtils.parseInto(this, bookmarks, sbookmarks);
      }
      bookmarkAdapter.replaceItems(bookmarks);
    }
    // The redraw and the state 3 update run even when nothing was saved under the key.
    bookmarkAdapter.getAdapter().notifyDataSetChanged();
    setIconRes(3);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Keeps opening the selector, with request code 75, on each resume until a result for that
    // code clears the flag.
    if(showSelectorOnResume){
      setEnabled(true);
    }
    // Each resume starts a new download for the current items, cancelling any earlier one.
    startIconDownload();
    setIconRes(3);
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    dialogHelper.saveState(outState);

    if(outState != null){
      // Saved unfiltered, one JSON line per bookmark, which onRestoreInstanceState splits back
      // into lines and parses.
      ArrayList<Bookmark> bookmarks = bookmarkAdapter.getItems();
      outState.putString("ListItems", BookmarkListUtils.toText(bookmarks, null));
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    dialogHelper.onDestroy();
  }

  // endregion

}
