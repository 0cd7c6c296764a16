/*
 * Timer task that relayouts the main activity's widget view when the visible top offset moved or
 * an ad height is present. After that it marks titles for refresh and restarts the update timer.
 * The activity is held only weakly, so a collected activity is skipped instead of kept alive.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.utils.WindowUtils;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

class MainRefreshTask extends TimerTask 
{
	private final WeakReference<ActivityMain> mainRef;

	public MainRefreshTask(ActivityMain main)
	{
		mainRef = new WeakReference<ActivityMain>(main);
	}
	
    private void refreshState()
    {
    	ActivityMain main = mainRef.get();
    	
    	if (main == null)
    		return;
    	
    	int newVisibleHeight = WindowUtils.getVisibleTopOffset(main);
    	
    	int newOneHandedMode = main.getAdHeight();
    	
        if (main.widgetView != null)
        {
            // A nonzero ad height forces a relayout on every run, even with an unchanged offset.
            boolean visibleHeightChanged = newVisibleHeight != main.widgetView.getScrollOffset();

            // Check if state has been changed
            if(visibleHeightChanged || newOneHandedMode != 0)
            {
            	// Save the new offset
            	if (visibleHeightChanged)
            		WindowUtils.setTitleBarHeight(main, newVisibleHeight);
            	
            	// Update fragment
                main.widgetView.relayoutWithOffset(main, newVisibleHeight, newOneHandedMode);
            }
        }
    }
    
	@Override
	public void run() 
	{
    	refreshState();
        
    	ActivityMain main = mainRef.get();
    	
    	if (main != null)
    	{
	        // Refresh widget titles
	    	main.pendingRefresh = true;
	    	main.restartUpdateTimer(true);
    	}
	}
}
