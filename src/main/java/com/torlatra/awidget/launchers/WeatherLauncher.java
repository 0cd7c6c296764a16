/*
 * Opens the companion weather app by package name through IntentLauncher.openApp.
 */
package com.torlatra.awidget.launchers;

import android.app.Activity;

import com.torlatra.awidget.helpers.IntentLauncher;

public class WeatherLauncher {
    public static void openWeatherApp(Activity activity) {
        IntentLauncher.openApp(activity, "com.torlatra.weather3d");
    }

}
