/*
 * Receives the largest single-axis acceleration change that passed the shake threshold.
 */
package com.torlatra.awidget.external;

public interface ShakeListener {
    void onShake(float level);
}
