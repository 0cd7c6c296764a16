/*
 * Shows a group widget's swipe gestures one after another. It makes one SwipeIconFrames for the
 * widget's own type, if it has one, and one for each binding, and drawOverlay shows each for one
 * full animation before moving on. The widget must have a swipe config. All frames share
 * startTime, so each icon starts from its first step when it comes up.
 */
package com.torlatra.awidget.swipe;

import android.graphics.Canvas;

import com.torlatra.awidget.contracts.CanvasPainter;
import com.torlatra.awidget.group.GroupWidgetItem;

import java.util.ArrayList;

public class SwipeIconCycle implements CanvasPainter {

	private final ArrayList<SwipeIconFrames> frames;
	private final long startTime;
	
	public SwipeIconCycle(long startTime, GroupWidgetItem item) {
		frames = new ArrayList<SwipeIconFrames>();
		
		this.startTime = startTime;
		
		SwipeActionList actionList = item.getSwipeConfig();
		SwipeType defaultType = item.getSwipeItem();
		if (defaultType != null)
			frames.add(new SwipeIconFrames(this.startTime, defaultType));
		
		ArrayList<SwipeBinding> actions = actionList.getActions();
		for (int ndx = 0, cnt = actions.size(); ndx < cnt; ndx++) {
			SwipeBinding binding = actions.get(ndx);
			frames.add(new SwipeIconFrames(this.startTime, binding.type));
		}
	}
	
	@Override
	public void drawOverlay(Canvas canvas, int left, int top, int width, int height, double scale) { 
		int frCount = SwipeIconFrames.getFrameCount();
		// With 1600 ms per animation and three frames, 5000 ms elapsed gives 5000 % 4800 = 200 and
		// so frame 0. frames must not be empty, because its size is a divisor here.
		int index = (int)((System.currentTimeMillis() - startTime) % (frCount * frames.size())) / frCount % frames.size();
		SwipeIconFrames frame = frames.get(index);
		if (frame != null)
			frame.drawOverlay(canvas, left, top, width, height, scale);
	}
}
