package com.torlatra.awidget.swipe;

/**
 * MultiTouchHandler ignores the value returned from onSwipe.
 */
public interface SwipeListener
{
	/**
	 * Callback method to be invoked when a swipe is recognized.
	 *
	 * @param swipeType - the recognized gesture
	 * @param touchDuration - milliseconds from the last pointer down to the recognition
	 */
	boolean onSwipe(SwipeType swipeType, long touchDuration);
}
