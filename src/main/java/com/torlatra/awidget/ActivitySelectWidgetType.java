/*
 * Lets the user choose what kind of widget to create for the appWidgetId in the launching intent,
 * or restore one from a backup, using a single-choice list. Every choice goes through
 * handleSelection and then a slot-limit check. When over the limit, ActivityLimits opens with
 * request 1721, and its result can resubmit the choice as confirmed. Contact choices open a picker
 * with request 423, and settings screens open with request 999 and the negated widget id. A 999
 * result refreshes the widget and, on success, returns the id to the host and finishes.
 */
package com.torlatra.awidget;

import android.app.Dialog;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.bm.ActivityBookmarkSettings;
import com.torlatra.awidget.group.BackupManager;
import com.torlatra.awidget.group.ActivityGroupSettings;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.promo.ActivityLimits;
import com.torlatra.awidget.promo.DonateHelper;
import com.torlatra.awidget.promo.WidgetSlots;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;
import com.torlatra.awidget.utils.BackupFileItem;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.DialogOptions;
import com.torlatra.awidget.utils.SingleChoiceAdapter;
import com.torlatra.awidget.utils.WidgetNavigator;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectWidgetType extends ListActivity
{
    /**
     * The three arrays are parallel by list row and must keep the same length and order; -100 in
     * widgetTypes is the restore-from-backup row.
     */
    private static final int[] labelResIds = new int[] {R.string.label_swt_single_contact, R.string.label_swt_group_contact, R.string.label_swt_launcher, R.string.label_swt_bookmarks, R.string.label_swt_restore_from};
    private static final int[] iconResIds = new int[] {R.drawable.a6_social_person, R.drawable.a6_social_group, R.drawable.a4_collections_view_as_grid, R.drawable.a3_rating_important, R.drawable.a9_av_upload};
    static final int[] widgetTypes = new int[] {0, 1, 2, 3, -100};
    
    /**
     * Set from the intent, defaulting to INVALID_APPWIDGET_ID; it is negated whenever it is passed
     * to a settings screen.
     */
    private int appWidgetId;
    
    /**
     * Types 0 to 3 map to their settings activities; any other value, such as -100 or 900, gives
     * null.
     */
    private Intent getSettingsIntent(int groupType)
    {
      Intent intent;
      switch (groupType)
      {
      case 0:
        intent = new Intent(this, ActivityButtonSettings.class);
        break;
      case 1:
        intent = new Intent(this, ActivityGroupSettings.class);
        break;
      case 2:
        intent = new Intent(this, ActivityLauncherSettings.class);
        break;
      case 3:
        intent = new Intent(this, ActivityBookmarkSettings.class);
        break;
      default:
        intent = null;
        break;
      }
      return intent;
    }
    
  /**
   * A non-null backup name always goes straight to startWithBackup with the given type. Otherwise
   * the type is dispatched, and an unconfirmed -100 opens the backup file chooser.
   */
  void handleSelection(int which, boolean confirmed, String shortcutName)
  {
    if (shortcutName != null)
      startWithBackup(confirmed, which, shortcutName);
    else
    {
      switch (which)
      {
      case -100:
        if (confirmed)
          startWithBackup(confirmed, which, shortcutName);
        else
        chooseBackupFile(confirmed);
        break;
      case 0:
        startSingleContact(confirmed);
        break;
      case 1:
        startGroup(confirmed);
        break;
      case 2:
        startLauncher(confirmed);
        break;
      case 3:
        startBookmarks(confirmed);
        break;
      case 900:
        restoreFromBackup(confirmed);
        break;
      default:
        break;
      }
    }
  }
  
  /**
   * Both the contact picker and its fallback report back under request 423, which onActivityResult
   * turns into button settings.
   */
  private void startSingleContact(boolean confirmed)
  {
    Analytics.trackAltContactSelector(true);
    if (checkLimits(confirmed, 0, null))
      try
      {
        WidgetNavigator.pickContact(this, 423);
      }
      catch (Exception e)
      {
        WidgetNavigator.selectContacts(this, 423);
      }
  }
  
  /**
   * The negated widget id and the backup name are passed together; nothing starts when the type
   * has no settings activity.
   */
  private void startWithBackup(boolean confirmed, int sourceType, String shortcutName)
  {
    if (checkLimits(confirmed, sourceType, shortcutName))
    {
      Analytics.trackRestore(sourceType);
      Intent intent = getSettingsIntent(sourceType);
      if (intent != null)
      {
        intent.setAction("android.intent.action.EDIT");
        intent.putExtra("com.torlatra.awidget.appWidgetId", -appWidgetId);
        intent.putExtra("com.torlatra.awidget.appBackupId", shortcutName);
        startActivityForResult(intent, 999);
      }
    }
  }

  /**
   * Limits are checked as type 900, which checkLimits counts as a single contact (type 0).
   */
  private void restoreFromBackup(boolean confirmed)
  {
    Analytics.trackAltContactSelector(false);
    if (checkLimits(confirmed, 900, null))
      WidgetNavigator.selectContacts(this, 423);
  }
  
    /**
     * A confirmed choice skips the slot check. When the check fails, the type and backup id are
     * sent to ActivityLimits so they can come back in its result, and false stops the caller.
     */
    private boolean checkLimits(boolean confirmed, int groupType, String shortcutID)
    {
        boolean isValid = confirmed || WidgetSlots
                .canAddWidget(this, (groupType == 900) ? 0 : groupType);
        if (!isValid)
        {
            Intent intent = new Intent(this, ActivityLimits.class);
            intent.putExtra("com.kbitubit.aw.wt", String.valueOf(groupType));
            intent.putExtra("com.kbitubit.aw.backup", shortcutID);
            startActivityForResult(intent, 1721);
        }
        return isValid;
    }

    private void startLauncher(boolean confirmed)
    {
      if (checkLimits(confirmed, 2, null))
        WidgetNavigator.openLauncherSettingsForResult(this, -appWidgetId, 999, null);
    }
    
    private void startBookmarks(boolean confirmed)
    {
      if (checkLimits(confirmed, 3, null))
        WidgetNavigator.openBookmarkSettingsForResult(this, -appWidgetId, 999, null);
    }
    
    private void startGroup(boolean confirmed)
    {
      if (checkLimits(confirmed, 1, null))
        WidgetNavigator.openGroupSettingsForResult(this, -appWidgetId, 999, null);
    }
    
    /**
     * The listener keeps the confirmed flag so the chosen backup can continue through
     * handleSelection.
     */
    private void chooseBackupFile(boolean confirmed)
    {
      BackupManager.chooseBackup(this, new GroupSelectedListener(this, confirmed));
    }
  
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
      switch (requestCode)
      {
        case 423: 
        // A cancelled or empty pick goes to the default handling; a returned contact URI opens
        // button settings for the new widget.
        if (resultCode == RESULT_OK && data != null)
        {
            Uri uri = data.getData(); 
            if (uri != null)
              WidgetNavigator.openButtonSettingsForResult(this, -appWidgetId, 999, uri, null);
        }
        else
          super.onActivityResult(requestCode, resultCode, data);
        break;
      case 1721:
        {
          if (resultCode == RESULT_OK && data != null)
          {
            String widgetTypeString = data.getExtras().getString("com.kbitubit.aw.wt");
            if (widgetTypeString != null)
            {
              int widgetTypeID = data.getIntExtra("com.kbitubit.aw.res", 0);
              String backup = data.getStringExtra("com.kbitubit.aw.backup");
              // Result 1 opens the pro page. Result 2 resubmits the original choice as confirmed,
              // so limits are not checked again, but only when Play services are usable.
              if (widgetTypeID == 1)
              {
                DonateHelper.openProPage(this, "buy_limits");
              }
              else if (widgetTypeID == 2)
              {
                try
                {
                  int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
                  // Play services missing, outdated or disabled
                  if (statusCode == 1
                      || statusCode == 2
                      || statusCode == 3)
                  {
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(7, this, 0);
                    if (dialog != null)
                      dialog.show();
                    Analytics.trackNoGooglePlayServices(statusCode);
                  }
                  else
                    handleSelection(Integer.parseInt(widgetTypeString), true, backup);
                }
                catch (Exception e)
                {
                  Kernel.logException(e);
                }
              }
            }
          }
          break;
        }
      case 999:
        {
          // The widget update is sent whatever the result; the id is returned and the screen
          // closed only on RESULT_OK, so a cancel leaves the list open.
          WidgetNavigator.sendWidgetUpdate(this, appWidgetId);
          Intent resultIntent = new Intent();
          resultIntent.putExtra("appWidgetId", appWidgetId);
          if (resultCode == RESULT_OK)
          {
            setResult(resultCode, resultIntent);
            finish();
          }
          break;
        }
      default:
        super.onActivityResult(requestCode, resultCode, data);
      }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
      setTheme(Kernel.getAppTheme());
      super.onCreate(savedInstanceState);
      Analytics.start(this);
      // The intent must carry extras, or getExtras() returns null and this call throws.
      appWidgetId = getIntent().getExtras().getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
      setContentView(R.layout.widget_type_selector);
      
      Kernel kernel = Kernel.getInstance(this);
      
      List<BackupFileItem> list = new ArrayList<BackupFileItem>(labelResIds.length);
      for (int i = 0; i < labelResIds.length; i++)
      {
        // Each item gets its row index as its id, matching the parallel arrays.
        list.add(new BackupFileItem(i, ResourceStrings.getString(this, labelResIds[i]), BitmapUtils.drawableToBitmap(kernel.getResourcesCompat(), ResourceStrings.getDrawable2(kernel, iconResIds[i])), null));
      }
      setListAdapter(new SingleChoiceAdapter<BackupFileItem>(this, list, new WidgetTypeSelectedListener(this), null, new DialogOptions(null,
          true, false)));
    }

    @Override 
    public boolean onCreateOptionsMenu(Menu menu) 
    {
      // Adds the alternative contact selector as an action; choosing it runs restoreFromBackup
      // without confirmation.
      if (menu != null)
        menu.add(Menu.NONE, R.string.label_swt_single_contact_alt_contact_selector, Menu.NONE, R.string.label_swt_single_contact_alt_contact_selector).setIcon(R.drawable.a6_social_person_alt).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      return super.onCreateOptionsMenu(menu);
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) 
    {
      boolean result;
      if (item != null && item.getItemId() == R.string.label_swt_single_contact_alt_contact_selector)
      {
        restoreFromBackup(false);
        result = true;
      }
      else
        result = super.onOptionsItemSelected(item);
      
      return result;
    }
  }
