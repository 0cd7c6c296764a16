/*
 * Tracks linear animation progress from 0 to 1 over 2500 ms.
 */
package com.torlatra.awidget.helpers;

import com.torlatra.awidget.Kernel;

public final class ScaleHelper {

	private static int duration = 2500;
	
	private long startTime = 0;
		
	/**
	 * Progress is elapsed time over duration, so 1250 ms gives 0.5. Once past duration, startTime
	 * resets to 0, so isStarted turns false and later calls return 1.
	 */
	public final float getProgress(Kernel widget, boolean start) {
			
		long currTime = System.currentTimeMillis();
		if (start) {
			startTime = currTime;
		}
		float progress = 0;
		if (currTime - startTime > duration) {
			startTime = 0;
			progress = 1;
		} else {
			progress = (float)(((double)(currTime - startTime) / (double)duration) * 1.0d + 0.0d);
		}
		
		return progress;
	}
	
	public final boolean isStarted()
	{
		return startTime != 0;
	}
}
