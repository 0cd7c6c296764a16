/*
 * Callback that receives a chosen path string once a choice is made.
 */
package com.torlatra.awidget.settings;

public interface PathCallback {
    void onPathChosen(String str);
}
