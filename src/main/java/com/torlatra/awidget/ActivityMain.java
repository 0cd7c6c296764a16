/*
 * Shows one home-screen widget's content full-screen as an activity, built in onCreate from the
 * widget id and position string in the launching intent. onCreate puts an ItemLayout inside a
 * RenderView, and wraps that in a banner layout unless the app is pro or the widget turns banners
 * off. onResume attaches accelerometer, preference and swipe listeners, and onPause removes them,
 * stops the animation timer and finishes the activity. A Timer runs an AnimationTask that drives a
 * shared AnimationController. setGroupSelection opens or closes a nested WidgetSlot, which changes
 * what getCurrentWidgetInfo, getCurrentWidgetView and the options menu act on.
 */
package com.torlatra.awidget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.f;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.animation.AnimationController;
import com.torlatra.awidget.animation.AnimationTask;
import com.torlatra.awidget.animation.ControllerState;
import com.torlatra.awidget.external.AccelerometerManager;
import com.torlatra.awidget.group.ActivityGroupSettings;
import com.torlatra.awidget.group.BackupManager;
import com.torlatra.awidget.group.GroupActions;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.helpers.IntentLauncher;
import com.torlatra.awidget.launchers.FacebookLauncher;
import com.torlatra.awidget.launchers.WeatherLauncher;
import com.torlatra.awidget.promo.AdBanner;
import com.torlatra.awidget.promo.DonateHelper;
import com.torlatra.awidget.render.ItemLayout;
import com.torlatra.awidget.render.RenderView;
import com.torlatra.awidget.render.WidgetSlot;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.settings.ActivityFinishCallback;
import com.torlatra.awidget.settings.DefaultSettings;
import com.torlatra.awidget.settings.DemoFrameListener;
import com.torlatra.awidget.swipe.SwipeGestureHelper;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.WidgetNavigator;
import com.torlatra.awidget.utils.WindowUtils;

import java.util.Timer;

public class ActivityMain extends Activity
{
  /**
   * Top-level layout built from the widget's rectangle; an open group's layout is attached to it
   * as the next layer.
   */
  ItemLayout widgetView;
  RenderView gestureLayout;
  WidgetDefinition widgetInfo;
  private TouchHandler widgetPosition;
  private SwipeGestureHelper swipeHandler;
  /**
   * Created lazily by the first restartUpdateTimer call and reused after that; its chained state
   * is replaced on every rebuild.
   */
  private AnimationController actionRunner;
  private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
  private DemoFrameListener externalListener;
  private f adView;
  /**
   * Non-null only while a timer is scheduled; setGroupSelection and onPause cancel it and set it
   * to null so the next restartUpdateTimer schedules a new timer.
   */
  private AnimationTask updateTask = null;
  /**
   * Non-null while a group item is open; it redirects the "current" widget info and view and
   * changes menu filtering.
   */
  private WidgetSlot groupSession = null;
  
  final long startTime = SystemClock.uptimeMillis();
  /**
   * Ensures finish() runs at most once, even though onPause and other callers may each request it.
   */
  private boolean finishRequested = false;
  
  /**
   * When true, onResume rebuilds the animation timer without calling start on it.
   */
  boolean pendingRefresh = false;

  /**
   * Because && binds tighter than ||, this is flag 12 alone, or else flags 11 and 10 together with
   * the current widget's kind being enabled. The result feeds the AnimationController and decides
   * whether onResume listens to the accelerometer.
   */
  private boolean hasFullAccess()
  {
    Kernel kernel = Kernel.getInstance(this);
    return kernel.getStyleFlag(null, 12) || 
        kernel.getStyleFlag(null, 11) && kernel.getStyleFlag(null, 10) && WidgetTypes.isTypeEnabled(getCurrentWidgetInfo().getKind());
  }

  private void disableTransition()
  {
    // Zero resources for both enter and exit turn off the window animation; it is applied in both
    // onCreate and onPause.
    overridePendingTransition(0, 0);
  }
  
  /**
   * With no group open, the whole widget is edited through WidgetFactory with request code 15 and
   * the position string. With a group open, group settings are opened for that sub-slot, whose id
   * is passed as a string.
   */
  public final void openGroupSettings()
  {
    if (groupSession == null)
      WidgetFactory.openWidgetEditor(this, widgetInfo.slot, 15, widgetPosition.launchAction);
    else
    {
      Intent localIntent = new Intent(this, ActivityGroupSettings.class);
      localIntent.setAction("android.intent.action.EDIT");
      localIntent.putExtra("com.torlatra.awidget.appWidgetId", widgetInfo.slot);
      localIntent.putExtra("com.torlatra.awidget.appSubWidgetId", String.valueOf(groupSession.slotId));
      startActivityForResult(localIntent, 15);
    }
  }
  
  public void onMenuAction(int itemId) 
  {
    try
    {
      // Any exception thrown by an action is reported through Kernel instead of escaping the menu
      // callback.
      switch(itemId) 
      {
      case R.id.mi_app_settings: 
        WidgetNavigator.openApplicationSettings(this, widgetInfo.slot);
        break;
      case R.id.mi_facebook: 
        Analytics.trackAbout("fb", "m");
        FacebookLauncher.openDefaultFacebookPage(this, true);
        break;
      case R.id.mi_donate: 
        DonateHelper.showDonateDialog(this, "buy_menu", false);
        break;
      case R.id.mi_weather3D: 
        Analytics.trackAbout("w3d", "m");
        WeatherLauncher.openWeatherApp(this);
        break;
      case R.id.mi_whats_new: 
        Analytics.trackAbout("wt", "m");
        IntentLauncher.openUri(this, "http://blog.example/ncr/p/animated-widget-history-of-versions.html", true, false);
        break;
      case R.id.mi_button_settings: 
        openGroupSettings();
        break;
      case R.id.mi_group_action: 
        // The cast assumes the top-level widget is a GroupStore; onCreateOptionsMenu keeps this
        // item only for kind 1 with no group open.
        GroupActions.show(this, (GroupStore)widgetInfo);
        break;
      case R.id.mi_contact_edit: 
        // The cast below relies on kind 0 meaning the current widget is a ContactShortcut.
        if (getCurrentWidgetInfo().getKind() == 0) 
        {
          ContactShortcut contactWidget = (ContactShortcut)getCurrentWidgetInfo();
          WidgetNavigator.openWidgetIntent(this, contactWidget.getContactInfo().contactId, true);
        } 
        break;
      case R.id.mi_make_backup: 
        BackupManager.backup(this, Integer.valueOf(widgetInfo.slot));
        break;
      default: 
        break;
      }
      
      // Runs after every id, including unknown ones, so the "more" item is always deselected and
      // the view redrawn.
      updateMoreAction();
    }
    catch(Exception e)
    {
      Kernel.reportException(e, 2);
    }
  }
  
  
  /**
   * The running task is cancelled first so that restartUpdateTimer builds a new one chained to the
   * new state. A non-null item opens its WidgetSlot as a layer and starts the task. Null removes
   * the layer and reschedules without starting.
   */
  void setGroupSelection(LauncherItem item)
  {
    if (updateTask != null)
    {
      updateTask.cancel();
      updateTask = null;
    }
    if (item != null)
    {
      groupSession = new WidgetSlot(this, (GroupStore)widgetInfo, widgetView, item);
      widgetView.setNextLayer(groupSession.holder);
      restartUpdateTimer(true);
    }
    else
    {
      groupSession = null;
      widgetView.setNextLayer((ItemLayout)null);
      restartUpdateTimer(false);
    }
  }
  
  /**
   * If no task exists, it reuses or creates the controller, chains a ControllerState for the open
   * group (or nothing), clears the cancelled flag and schedules a new Timer. The first tick comes
   * after 1 ms and then every 40 ms, which is 25 ticks per second. If a task already exists, only
   * start is applied, and only when restart is true.
   */
  void restartUpdateTimer(boolean restart)
  {
    gestureLayout.resetIdle();
    if (updateTask == null)
    {
      if (actionRunner == null)
        actionRunner = new AnimationController(gestureLayout, widgetView, new ActivityFinishCallback(this), hasFullAccess());
      AnimationController controller = actionRunner;
      if (groupSession != null)
        controller.setChained(new ControllerState(groupSession.holder, new WeakMainCallback(this)));
      else
        controller.setChained(null);
      controller.setCancelled(false);
      Timer timer = new Timer();
      updateTask = new AnimationTask(controller, timer);
      timer.scheduleAtFixedRate(updateTask, 1, 40);
    }
    if (restart)
      updateTask.start();
  }

  /**
   * Safe to call repeatedly; only the first call finishes the activity.
   */
  public void finishActivity()
  {
    if (!finishRequested)
    {
      finish();
      finishRequested = true;
    }
  }
  
  /**
   * Looks in the current view, which is the group layer when a group is open, so only that layer's
   * "more" item is cleared.
   */
  public void updateMoreAction()
  {
    LauncherItem moreItem = getCurrentWidgetView().findItemByAction(ActionType.ACTION_MORE);
    if (moreItem != null)
      moreItem.setSelected(false);
    gestureLayout.redraw(true);
  }
  
  WidgetDefinition getCurrentWidgetInfo()
  {
    return groupSession == null ? widgetInfo : groupSession.view;
  }
  
  ItemLayout getCurrentWidgetView()
  {
    return groupSession == null ? widgetView : groupSession.holder;
  }
  
  /**
   * A group widget (kind 1) with a slot open passes 1000 instead of its kind.
   */
  public void applyWidgetSize()
  {
    int kind = widgetInfo.getKind();
    MenuItems.showCustomMenu(this, kind == 1 && groupSession != null ? 1000 : kind);
  }
  
  public int getAdHeight()
  {
    // Returns 0 when no banner was found in onCreate, so callers need no null check.
    return adView == null ? 0 : adView.getHeight();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    
    Analytics.start(this);
    Intent initIntent = getIntent();
    disableTransition();
    
    Kernel kernel = Kernel.getInstance(this);
    kernel.checkProInstalled();
    
    // The handler's launchAction is later parsed into the widget's rectangle at the ItemLayout
    // constructor.
    widgetPosition = new TouchHandler(this, initIntent.getStringExtra("com.torlatra.awidget.widgetPos"));
    // The same TouchHandler is passed for two parameters.
    swipeHandler = new SwipeGestureHelper(this, widgetPosition, widgetPosition);

    // The intent must carry extras; a missing id reads as 0 through Bundle.getInt.
    widgetInfo = WidgetFactory.createWidget(kernel, initIntent.getExtras().getInt("com.torlatra.awidget.appWidgetId"));
    
    // A measured height of 0 is replaced by the default height.
    int statusHeight = WindowUtils.getTitleBarHeight(this);
    if (statusHeight == 0)
      statusHeight = WindowUtils.getDefaultTitleBarHeight(this);
    
    widgetView = new ItemLayout(MiscUtils.stringToRect(widgetPosition.launchAction), 
        this, WidgetFactory.createIconLoader(kernel, new DefaultSettings(Kernel.getInstance(this), widgetInfo, null), widgetInfo), 
        statusHeight , kernel.getPrefsOverride().getIntSetting(19));
    gestureLayout = new RenderView(this, widgetView, new MainRefreshTask(this));
    
    if (kernel.isPro() || widgetInfo.isAfTypeDisabled(kernel))
    {
      setContentView(gestureLayout);
    }
    else
    {
      View layout = AdBanner.createAdView(kernel, this, widgetInfo, gestureLayout, R.id.listview);       
      
      // The banner is looked up and counted only when the wrapper is a RelativeLayout; otherwise
      // adView stays null and every banner call below is skipped.
      if (layout instanceof RelativeLayout)
      {
        adView = (f)((RelativeLayout)layout).findViewById(R.id.listview);
        Analytics.trackBanner(widgetInfo.getKind());
      }
      
      setContentView(layout);
    }
  }
  
  /**
   * Chooses the free or pro menu. Contact edit stays only for kind 0, or kind 1 with a group open.
   * Group action stays only for kind 1 with no group open.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) 
  {
    MenuInflater inflater = getMenuInflater();
    if (menu != null)
    {
      inflater.inflate(Kernel.getInstance(ActivityMain.this).selectByPro(R.menu.more_menu_free, R.menu.more_menu_pro), menu);
      int kind = getCurrentWidgetInfo().getKind();
      if (kind != 0 && (kind != 1 || groupSession == null))
        menu.removeItem(R.id.mi_contact_edit);
      if (getCurrentWidgetInfo().getKind() != 1 || groupSession != null)
        menu.removeItem(R.id.mi_group_action);
    }
    
    return true;
  }
  
  @Override
  protected void onDestroy()
  {
    if (adView != null)
      adView.a();
    super.onDestroy();
  }

  @Override 
  public boolean onOptionsItemSelected(MenuItem item) 
  {
    if (item != null)
      onMenuAction(item.getItemId());
    return super.onOptionsItemSelected(item);
  }
  
  @Override 
  public void onOptionsMenuClosed(Menu menu) 
  {
    // Closing the menu without choosing anything still clears the "more" selection.
    updateMoreAction();
    super.onOptionsMenuClosed(menu);
  }

  /**
   * finishActivity is called here, so leaving the screen ends the activity instead of keeping it
   * in the back stack.
   */
  @Override
  protected void onPause() 
  {
    Kernel.debugLog("ActivityMain: OnPause.1");
    super.onPause();
    
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // The listener registered in onResume is removed and dropped; a new one is created on each
    // resume.
    prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    prefsListener = null;
    finishActivity();
    disableTransition();
    
    if (updateTask != null) 
    {
      // Cancelling and nulling the task lets a later restartUpdateTimer schedule a fresh timer.
      updateTask.cancel();
      updateTask = null;    
    }
    
    if (widgetView != null)
      widgetView.reset();
    
    if (AccelerometerManager.isListening()) 
    {
      AccelerometerManager.stopListening();
    }
    gestureLayout.setOnGestureListener(null);
    if (adView != null)
      adView.b();
    
    Kernel.debugLog("ActivityMain: OnPause.2");
  }
  
  @Override
  protected void onResume() 
  {
    Kernel.debugLog("ActivityMain: OnResume.1");
    super.onResume();
    
    // Accelerometer frames are fed to the render view only when full access is granted and a
    // sensor is available.
    if (hasFullAccess())
      if (AccelerometerManager.isAvailable()) 
      {
        externalListener = new DemoFrameListener(gestureLayout);
        AccelerometerManager.startListening(externalListener);
      }
    
    
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    prefsListener = new SkinChangeListener(this);
    prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    
    if (gestureLayout != null)
      gestureLayout.redraw(true);
    
    // Rebuilds the timer without starting the animation.
    if (pendingRefresh)
      restartUpdateTimer(false);
    
    SwipeGestureHelper swipe = this.swipeHandler;
    // Gesture handling is attached again on every resume because onPause clears the render view's
    // listener.
    SwipeGestureHelper.attach(this, swipe, gestureLayout, widgetPosition);
    
    if (adView != null)
      adView.c();
    
    Kernel.debugLog("ActivityMain: OnResume.2");
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    // Releases the icon cache's cached patch each time the activity stops.
    Kernel.getInstance(this).getIconCache().releaseCachedPatch();
  }
}
