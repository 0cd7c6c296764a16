/*
 * Application object that holds the app-wide helpers and settings. On creation it builds the icon
 * cache, measures the button and link drawables and opens the default shared preferences. It then
 * creates the helper caches, applies the chosen UI language, detects the pro package and builds
 * the SettingsStore from that result. Other code reaches this state through getInstance on any
 * context. The report methods log failures under one tag and record a numeric error code with
 * Analytics.
 */
package com.torlatra.awidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import com.a.a.d;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.analytics.Stopwatch;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.external.AccelerometerManager;
import com.torlatra.awidget.external.LongSparseArray;
import com.torlatra.awidget.parts.AppCache;
import com.torlatra.awidget.parts.TapTimeoutHandler;
import com.torlatra.awidget.bm.BookmarkCache;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.DialogUtils;
import com.torlatra.awidget.utils.StringIdMapper;
import com.torlatra.awidget.utils.TextLines;

import java.util.Locale;

public final class Kernel extends Application {
    public final static Stopwatch sharedInstance = new Stopwatch();

    public SharedPreferences preferences;

    /**
     * Casts the application context, so it works from any component of this app but needs the
     * manifest to name Kernel as the application class.
     */
    public static Kernel getInstance(Context context) {
        return (Kernel) context.getApplicationContext();
    }

    public int selectByPro(int freeId, int proId) {
        if (!isPro()) {
            return freeId;
        } else {
            return proId;
        }
    }

    private WidgetModel settingsListener;
    private SettingsStore prefsOverride = null;

    /**
     * Captured when the object is constructed, before applyLanguage calls Locale.setDefault, so
     * they keep the device's own language and country.
     */
    private final String language  = Locale.getDefault().getLanguage();
    private final String country = Locale.getDefault().getCountry();
    private Locale locale;
    private String languageCode;

    private IconCache iconCache;
    public int buttonWidth;
    public int linkWidth;

    public int getStyle(WidgetDefinition wd, int baseTag) {
        return SettingsKeys.getIntSetting(this, wd, baseTag);
    }

         public IconCache getIconCache() {
            return iconCache;
         }

         private BookmarkCache widgetManager;

         private AppCache partsAb;

         private TapTimeoutHandler partsAt;

         public void setSettingsListener(WidgetModel widget) {
             settingsListener = widget;
         }

         public String getStringById(int str) {
             return getResourcesCompat().getString(str);
         }

         private boolean proInstalled;
         public static final String PRO_PAKAGE_NAME = "com.torlatra.awidget.pro";

         /**
          * A null launch intent means the pro package is absent. The check runs only while the
          * flag is false; onCreate clears it first so each process start checks afresh.
          */
         public void checkProInstalled() {
             if (!proInstalled) {
                 String pkg = PRO_PAKAGE_NAME;
                 PackageManager pm = getPackageManager();
                 Intent intent = pm.getLaunchIntentForPackage(pkg);
                 proInstalled = intent != null;
             }
         }
         public boolean getStyleFlag(WidgetDefinition wd, int baseTag) {
             return SettingsKeys.getBooleanSetting(this, wd, baseTag);
         }

         public int getLicenseLevel() {
             int level = 0;
             if (proInstalled) {
                 level = 2;
             }
             return level;
         }

        public TapTimeoutHandler getPartsAt() {
            return partsAt;
        }

        public AppCache getPartsAb() {
            return partsAb;
        }

        public BookmarkCache getWidgetManager() {
            return widgetManager;
        }

        public boolean isPro() {
            return proInstalled;
        }

        public int getButtonWidth() {
            return buttonWidth;
        }

        public int getLinkWidth() {
            return this.linkWidth;
        }

        public SettingsStore getPrefsOverride() {
            return prefsOverride;
        }

        public static void reportErrorCode(int code) {
            d.c(String.valueOf(code));
            reportCode(code);
        }

        public static void showErrorDialog(Activity activity, Exception ex) {
            AlertDialog.Builder dialog = DialogUtils.createAlertDialogBuilder(activity);
            dialog.setMessage(ex.getMessage())
                    .show();
        }

        @SuppressLint("InlinedApi")
        public static int getDialogTheme() {
            int theme = android.R.style.Theme_Holo_Light_Dialog;
            return theme;
        }

        public static int getAppTheme() {
            return R.style.AwTheme;
        }

        /**
         * A stored value of "default", or an empty one, means the device language captured at
         * construction. preferences must already be set, which onCreate does before calling this.
         * Updating the base context's resources makes later string lookups use the chosen locale.
         */
        public void applyLanguage(){
            languageCode = preferences.getString(PreferenceKeys.prefixKey("Language"), "default");
            if ("default".equals(languageCode) || "".equals(languageCode)) {
                languageCode = language;
            }
            locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public String getCountry2() {
            return this.country;
        }

        public WidgetModel getSettingsListener() {
            return settingsListener;
        }

        private StringIdMapper previewCache = new StringIdMapper();

        public StringIdMapper getPreviewCache() {
          return previewCache;
        }

        /**
         * The incoming configuration carries the system locale, so the stored languageCode is
         * pushed back in the same way applyLanguage does.
         */
        @Override
public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Configuration config2 = new Configuration();
            config2.locale = locale;
            getBaseContext().getResources().updateConfiguration(config2, null);

        }

        private LongSparseArray<Bitmap> bitmapOverride = null;

        /**
         * The first call runs before super.onCreate and is wrapped on its own, so its failure
         * (code 94) does not stop startup. Later steps depend on order: preferences must exist
         * before applyLanguage, and the pro check must finish before setLanguageOverride(null)
         * builds the SettingsStore with its result. Until then getPrefsOverride returns null. A
         * failure in the second block is reported with code 5 and skips every later step.
         */
        @Override
        public void onCreate() {
            try {
               d.a(this);
            } catch (Exception e) {
               reportException(e, 94);
            }
            super.onCreate();
            try {
                iconCache = new IconCache(this);
                // Stores the pixel widths of the decoded drawables for getButtonWidth and
                // getLinkWidth.
                buttonWidth = BitmapUtils.createBitmapFromResource(getResources(), R.drawable.button_pressed).getWidth();
                linkWidth = BitmapUtils.createBitmapFromResource(getResources(), R.drawable.link).getWidth();
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
                partsAt = new TapTimeoutHandler(this);
                partsAb = new AppCache(this);
                widgetManager = new BookmarkCache(this);
                applyLanguage();
                AccelerometerManager.setKernel(this);
                proInstalled = false;
                checkProInstalled();
                setLanguageOverride( (String)null);
                Analytics.start(this);

            } catch(Exception e) {
                reportException(e, 5);
            }
        }

        /**
         * A null argument creates a fresh SettingsStore with the current pro flag. Any other value
         * is forwarded to the existing store's onSettingChanged, so a null call must come first.
         */
        public final void setLanguageOverride( String languageCode) {
            if (languageCode == null) {
                prefsOverride = new SettingsStore(this, proInstalled);
            }
            else {
                prefsOverride.onSettingChanged(languageCode);
            }
        }

        /**
         * Logs under the app's tag, passes the exception on, then records the numeric code.
         */
        public static void reportException(Exception ex, int code) {
            Log.e("com.example.aw", ex.toString());
            d.a(ex);
            reportCode(code);
        }

        /**
         * Prefixes the exception text with the joined context strings, such as the file path
         * loadKindBitmap passes, and tags the record with the code.
         */
        public static void reportExceptionWithContext(Exception ex, int code, String... context) {
            String message = TextLines.joinArrayLines(context) + ex.toString();
            d.a(ex);
            d.c("E:" + code + " xpx:" + message);
            Log.e("com.example.aw", message);
            reportCode(code);
        }

        public static void traceLog(String message) {
            // Output disabled.
        }

        public static void debugLog(String message) {
            // Output disabled.
        }

        public static void logInfo(String message) {
            Log.i("com.example.aw", message);
        }

        public static void logException(Exception ex) {
            Log.e("com.example.aw", ex.toString());
            d.a(ex);
        }

        /**
         * Every report path ends here; the analytics record carries only the code, with a null
         * first argument.
         */
        private static void reportCode(int code) {
            Analytics.trackError(null, code);
        }

        @Override
public void onTerminate() {
        }
        public Resources getResourcesCompat() {
            return this.getResources();
        }
        public PackageManager getPackageManagerCompat() {
            return this.getPackageManager();
        }
}
