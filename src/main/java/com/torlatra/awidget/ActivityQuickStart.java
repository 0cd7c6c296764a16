/*
 * Shows a quick-start help page in a WebView, plus a label with the app name and version. It
 * prefers a bundled HTML page for the user's language, and falls back to the base page when that
 * asset is missing. A page passed in the intent replaces the default. The options menu rows come
 * from the menuItems table, MenuUtils builds them using the pro flag, and selectMenuItem
 * dispatches the chosen id.
 */
package com.torlatra.awidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.group.BackupManager;
import com.torlatra.awidget.helpers.IntentLauncher;
import com.torlatra.awidget.launchers.FacebookLauncher;
import com.torlatra.awidget.promo.DonateHelper;
import com.torlatra.awidget.utils.MenuUtils;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.Locale;

public class ActivityQuickStart extends Activity
{
  /**
   * Each row holds a menu id, icon, label and a last column that MenuUtils reads together with the
   * pro flag.
   */
  private static int[][] menuItems = 
  {
    { R.id.mi_app_settings, R.drawable.a2_action_settings, R.string.application_settings, 0 }, 
    { R.id.mi_donate, R.drawable.a3_rating_favorite, R.string.label_donate, 1 },
    { R.id.mi_make_backup, R.drawable.a9_av_download, R.string.make_backup, 0 },
    { R.id.mi_facebook, R.drawable.action_facebook, R.string.label_facebook, 0 },
    { R.id.mi_market, R.drawable.shopping, R.string.menu_item_market, 0 }
  };

  /**
   * Opening and closing the asset is the test; any exception, including a missing file, yields
   * false.
   */
  private static Boolean assetExists(Context context, String path)
  {
    Boolean exists = true;
    try
    {
      context.getResources().getAssets().open(path).close();
    }
    catch (Exception e)
    {
      exists = false;
    }
    return exists;
  }
  
  private String getDefaultPageUrl()
  {
    return buildPageUrl(this, Kernel.getInstance(this).getLanguageCode(), ".htm");
  }
  
  /**
   * Language "fr" gives quick_start4_fr.htm. Spanish also appends "-r" and the country code, e.g.
   * quick_start4_es-rMX.htm for country MX. If that asset is absent, the unlocalized
   * quick_start4.htm is used.
   */
  private static String buildPageUrl(Context context, String langCode, String ext)
  {
    String page;
    if (langCode.equals("es"))
      page = getBasePageName() + "_" + langCode.toLowerCase(Locale.getDefault()) + "-r" + Kernel.getInstance(context).getCountry2() + ext;
    else
      page = getBasePageName() + "_" + langCode.toLowerCase(Locale.getDefault()) + ext;
    return assetExists(context, page) ? "file:///android_asset/" + page : getAssetBaseUrl() + ext;
  }
  
  
  private static String getBasePageName()
  {
    return "quick_start4";
  }
  
  private static String getAssetBaseUrl()
  {
    return "file:///android_asset/" + getBasePageName();
  }
  
  protected void selectMenuItem(int itemID) 
  {
    switch(itemID) 
    {
    case R.id.mi_app_settings: 
      startActivity(new Intent(this, ActivityApplicationSettings.class));
      break;
    case R.id.mi_facebook: 
      FacebookLauncher.openDefaultFacebookPage(this, true);
      break;
    case R.id.mi_donate: 
      DonateHelper.showDonateDialog(this, "buy_qs", false);
      break;
    case R.id.mi_market: 
      IntentLauncher.openMarket(this, (String)null);
      break;
    case R.id.mi_make_backup: 
      // A null id is passed, since this screen has no widget of its own.
      BackupManager.backup(this, (Integer)null);
      break;
    }
  }
  
  @Override 
  public void onCreate(Bundle savedInstanceState) 
  {
    setTheme(Kernel.getAppTheme());
    super.onCreate(savedInstanceState);
    
    Analytics.start(this);
    
    setContentView(R.layout.quickstart);
    
    // The default is the base URL with no extension; if it is not overridden, it is swapped for
    // the localized page below.
    String page = getAssetBaseUrl();
    if (getIntent() != null && getIntent().getExtras() != null)
    {
      String pagePath = getIntent().getExtras().getString("com.torlatra.awidget.webpage");
      if (pagePath != null && pagePath.length() != 0)
        page = pagePath;
    }
    
    if (getAssetBaseUrl().equals(page))
      page = getDefaultPageUrl();
    WebView webView = (WebView)findViewById(R.id.webview);
    webView.loadUrl(page);
    
    TextView timetext = (TextView)findViewById(R.id.build_view);
    // The label is optional in the layout, so it is filled only when present.
    if (timetext != null)
      timetext.setText(getString(R.string.app_name) + " " + MiscUtils.getVersionName(this));
  }

  @Override 
  public boolean onCreateOptionsMenu(Menu menu) 
  {
    return MenuUtils.addMenuItems(Kernel.getInstance(this), menu, menuItems, Kernel.getInstance(this).isPro());
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) 
  {
    if (item != null)
      selectMenuItem(item.getItemId());
    
    return super.onOptionsItemSelected(item);
  }
}
