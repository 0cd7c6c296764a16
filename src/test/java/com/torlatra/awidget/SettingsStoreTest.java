package com.torlatra.awidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlatra.awidget.utils.MiscUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings migration that SettingsStore runs on every start, by the build that wrote them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    /** Stores the given APP_ values (name, value, ...) in place of all others and starts a store on them. */
    private static SharedPreferences migrate(Object... stored) {
        Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(kernel);
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (int i = 0; i < stored.length; i += 2) {
            if (stored[i + 1] instanceof Boolean) editor.putBoolean("APP_" + stored[i], (Boolean) stored[i + 1]);
            else editor.putString("APP_" + stored[i], String.valueOf(stored[i + 1]));
        }
        editor.commit();
        new SettingsStore(kernel, false);
        return prefs;
    }

    private static String get(SharedPreferences prefs, String name) {
        return prefs.getString("APP_" + name, null);
    }

    @Test
    public void upgradeFromOldBuilds() {
        String current = String.valueOf(MiscUtils.getVersionCode(RuntimeEnvironment.getApplication()));

        // A fresh install: defaults, the cache version, the build and the installation time.
        SharedPreferences prefs = migrate();
        assertEquals("400", get(prefs, "DoubleTapInterval"));
        assertEquals("1", get(prefs, "SurrogateLocation"));
        assertEquals(current, get(prefs, "AppBuild"));
        assertTrue(prefs.contains("APP_FirstInstallationTime"));

        // Before 44: the double-tap interval is reset, a built-in icon set becomes ?AUTO, and the
        // cache version is kept while SurrogateOptimization is on (its default).
        prefs = migrate("AppBuild", 43, "DoubleTapInterval", 250, "AppearenceIconssetSkinName", "/ICS_Holo_Light",
                "CountTapsFromLastUpdate", 9);
        assertEquals("400", get(prefs, "DoubleTapInterval"));
        assertEquals("?AUTO", get(prefs, "AppearenceIconssetSkinName"));
        assertEquals("1", get(prefs, "SurrogateLocation"));
        assertEquals("0", get(prefs, "CountTapsFromLastUpdate"));
        assertEquals(current, get(prefs, "AppBuild"));
        assertFalse(prefs.contains("APP_FirstInstallationTime"));

        // 44 to 168: the interval and an icon set of one's own stay; no surrogates without the optimization.
        prefs = migrate("AppBuild", 168, "DoubleTapInterval", 250, "AppearenceIconssetSkinName", "/2xStyle",
                "SurrogateOptimization", false);
        assertEquals("250", get(prefs, "DoubleTapInterval"));
        assertEquals("/2xStyle", get(prefs, "AppearenceIconssetSkinName"));
        assertEquals("0", get(prefs, "SurrogateLocation"));

        // 169 to 195: the icon set is no longer checked.
        prefs = migrate("AppBuild", 195, "AppearenceIconssetSkinName", "");
        assertEquals("", get(prefs, "AppearenceIconssetSkinName"));
        assertEquals("1", get(prefs, "SurrogateLocation"));

        // From 196: the chosen surrogate location stays; only the tap count restarts.
        prefs = migrate("AppBuild", 196, "SurrogateLocation", 2, "CountTapsFromLastUpdate", 9);
        assertEquals("2", get(prefs, "SurrogateLocation"));
        assertEquals("0", get(prefs, "CountTapsFromLastUpdate"));

        // The same build: nothing is written.
        prefs = migrate("AppBuild", current, "CountTapsFromLastUpdate", 9);
        assertEquals("9", get(prefs, "CountTapsFromLastUpdate"));
        assertFalse(prefs.contains("APP_SurrogateLocation"));
    }
}
