package com.torlatra.awidget;

import com.torlatra.awidget.contracts.Consumer;

import java.lang.ref.WeakReference;

/**
 * Consumer that ignores its value and clears the main activity's group selection. The activity is
 * held weakly, so a collected one is skipped.
 */
final class WeakMainCallback implements Consumer<Object>
{
	private final WeakReference<ActivityMain> mainRef;
	
	public WeakMainCallback(ActivityMain main)
	{
		mainRef = new WeakReference<ActivityMain>(main);
	}
	
	@Override
	public void accept(Object value)
	{
		ActivityMain main = mainRef.get();
		
		if (main != null)
		{
			main.setGroupSelection(null);
		}
	}	
}
