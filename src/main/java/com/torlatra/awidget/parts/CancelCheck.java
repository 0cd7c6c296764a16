/*
 * Polled inside long scans to ask whether they should stop early.
 */
package com.torlatra.awidget.parts;

public interface CancelCheck {

	boolean shouldStop();
}
