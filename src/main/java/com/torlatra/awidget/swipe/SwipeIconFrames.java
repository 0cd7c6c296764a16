/*
 * Draws an animated dot icon for a swipe gesture. Four positions step along the gesture's
 * direction, and each is lit at the alpha that FRAME_PATTERN gives it. The color and the number of
 * parallel dots come from the type's ordinal range. drawOverlay chooses the pattern row from
 * elapsed time, while createBitmap draws one fixed, fully lit row; both go through drawFrame.
 */
package com.torlatra.awidget.swipe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torlatra.awidget.contracts.CanvasPainter;

public final class SwipeIconFrames implements CanvasPainter {

	private final SwipeType type;
	private final long startTime;
	/**
	 * Every instance and every call shares this one Paint, and drawFrame sets its color before
	 * each position is drawn.
	 */
	private static final Paint paint = new Paint();
	
	// Alpha level (0..2) of each of the four dots, one row per animation step
	private static final int[] FRAME_PATTERN = {
		0, 0, 0, 0,
		1, 0, 0, 0,
		2, 1, 0, 0,
		2, 2, 1, 0,
		2, 2, 2, 1,
		2, 2, 2, 2,
		1, 2, 2, 2, 
		0, 1, 2, 2, 
		0, 0, 1, 2, 
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0, 
		0, 0, 0, 0, 
	};
	
	public SwipeIconFrames(long startTime, SwipeType type) {
		this.type = type;
		this.startTime = startTime;
	}
	
	/**
	 * Gives one full animation in ms: 16 rows at 100 ms each is 1600. Rows 0 to 9 send a lit wave
	 * across the dots, and rows 10 to 15 stay dark as a pause.
	 */
	public static int getFrameCount() {
		return 100 * FRAME_PATTERN.length / 4;
	}
	
	public static Bitmap createBitmap(SwipeType type) {
		if (type == null)
			return null;
		int width = 48;
		int height = 48;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Start index 20 is row 5, where all four dots have full alpha. Scale 0.5 keeps the
		// drawing in the top-left 24x24 part of the bitmap.
		drawFrame(canvas, 20, 0, 0, width, height, 0.5, type);
		return bitmap;
	}
	
	/**
	 * Returns RGB with no alpha byte, and drawFrame adds the alpha. The result depends on
	 * SwipeType's declaration order, since the ranges end at the ordinals of SCALE_ZOOM,
	 * SWIPE_2_UP, SWIPE_3_UP and SWIPE_4_UP.
	 */
	private static int getColor(SwipeType type) {
		int ndx = type.ordinal();
		return ndx < SwipeType.SCALE_ZOOM.ordinal() ? 0x33B5E5 : 
			(ndx < SwipeType.SWIPE_2_UP.ordinal() ? 0xFF4444 : 
				(ndx < SwipeType.SWIPE_3_UP.ordinal() ? 0xAA66CC : 
					(ndx < SwipeType.SWIPE_4_UP.ordinal() ? 0x99CC00 : 0xFFBB33)));
	}
	
	/**
	 * Uses the same ranges as getColor. The range starting at SCALE_ZOOM gets 0, and the zoom and
	 * pinch cases draw their own pair of circles without using the count.
	 */
	private static int getDotCount(SwipeType type) {
		int ndx = type.ordinal();
		return ndx < SwipeType.SCALE_ZOOM.ordinal() ? 1 : 
			(ndx < SwipeType.SWIPE_2_UP.ordinal() ? 0 : 
				(ndx < SwipeType.SWIPE_3_UP.ordinal() ? 2 : 
					(ndx < SwipeType.SWIPE_4_UP.ordinal() ? 3 : 4)));
	}
	
	/**
	 * startNdx must be a multiple of 4 and no more than 60, so that the four reads stay inside one
	 * row.
	 */
	public static void drawFrame(Canvas canvas, int startNdx, int left, int top, int width, int height, double scale, SwipeType type) {
		int newHeight = (int)((double)height * scale);
		int newWidth = (int)((double)width * scale);
		int color = getColor(type);
		
		// Positions sit at one to four fifths of the scaled width, which leaves a fifth as margin.
		int countCell = newWidth / 5;
		float radius = (float)(1.0 / 36.0 * width);
		int dotCount = getDotCount(type);
		
		// Gives the gap between parallel dots. Width 48 at scale 0.5 gives radius 1.33 and
		// (int)(5.33 * 0.5 * 2) + 1 = 6.
		float dotSpace = (int)((radius + 4.0f) * scale * 2.0) + 1;
		// offset equals (dotCount - 1) / 2, which centers the dots on the gesture line: with three
		// dots, i - offset is -1, 0 and 1.
		float offset = -0.5f + 
			(dotCount == 0 ? 0.0f : (dotCount == 1 ? 0.5f : (dotCount == 2 ? 1.0f : (dotCount == 3 ? 1.5f : 2.0f))));
		
		for (int ndx = 0; ndx < 4; ndx++) {
			int frame = FRAME_PATTERN[startNdx + ndx];
			paint.setColor(Color.argb((int)(255.0 * ((double)frame / 2.0)), Color.red(color), Color.green(color), Color.blue(color)));
			// Dots grow toward the end of the gesture: at radius 1.33 and scale 0.5 the size goes
			// from about 0.67 to 2.17. Pattern levels 0, 1 and 2 give alpha 0, 127 and 255.
			float iconSize = (float)((ndx + radius) * scale);
			switch(type) {
			case SWIPE_1_RIGHT:
			case SWIPE_2_RIGHT:
			case SWIPE_3_RIGHT:
			case SWIPE_4_RIGHT:
				for (int i = 0; i < dotCount; i++)
					canvas.drawCircle(left + (ndx + 1) * countCell, top + (float)newHeight / 2.0f - (i - offset) * dotSpace, 
							iconSize, paint);
				break;
			case SWIPE_1_LEFT:
			case SWIPE_2_LEFT:
			case SWIPE_3_LEFT:
			case SWIPE_4_LEFT:
				for (int i = 0; i < dotCount; i++)
					canvas.drawCircle(left + newWidth - (ndx + 1) * countCell, top + (float)newHeight / 2.0f - (i - offset) * dotSpace, 
							iconSize, paint);
				break;
			case SWIPE_1_UP:
			case SWIPE_2_UP:
			case SWIPE_3_UP:
			case SWIPE_4_UP:
				for (int i = 0; i < dotCount; i++)
					canvas.drawCircle(left + (float)newWidth / 2.0f + (i - offset) * dotSpace, top + newHeight - (ndx + 1) * countCell, 
							iconSize, paint);
				break;
			case SWIPE_1_DOWN:
			case SWIPE_2_DOWN:
			case SWIPE_3_DOWN:
			case SWIPE_4_DOWN:
				for (int i = 0; i < dotCount; i++)
					canvas.drawCircle(left + (float)newWidth / 2.0f + (i - offset) * dotSpace, top + (ndx + 1) * countCell, 
							iconSize, paint);
				break;
				
			case SWIPE_1_TO_RIGHT_DOWN:
			case SWIPE_2_TO_RIGHT_DOWN:
			case SWIPE_3_TO_RIGHT_DOWN:
			case SWIPE_4_TO_RIGHT_DOWN:
				// The diagonal cases split the spread across both axes, so parallel dots line up
				// at right angles to the diagonal.
				for (int i = 0; i < dotCount; i++)
					canvas.drawCircle(left + (ndx + 1) * countCell - (i - offset) * dotSpace / 2, top + (ndx + 1) * countCell + (i - offset) * dotSpace / 2,
							iconSize, paint);
				break;
			case SWIPE_1_TO_LEFT_DOWN:
			case SWIPE_2_TO_LEFT_DOWN:
			case SWIPE_3_TO_LEFT_DOWN:
			case SWIPE_4_TO_LEFT_DOWN:
				for (int i = 0; i < dotCount; i++)
					canvas.drawCircle(left + newWidth - (ndx + 1) * countCell + (i - offset) * dotSpace / 2, top + (ndx + 1) * countCell + (i - offset) * dotSpace / 2,
							iconSize, paint);
				break;
			case SWIPE_1_TO_RIGHT_UP:
			case SWIPE_2_TO_RIGHT_UP:
			case SWIPE_3_TO_RIGHT_UP:
			case SWIPE_4_TO_RIGHT_UP:
				for (int i = 0; i < dotCount; i++)
					canvas.drawCircle(left + (ndx + 1) * countCell + (i - offset) * dotSpace / 2, top + newHeight - (ndx + 1) * countCell + (i - offset) * dotSpace / 2, 
							iconSize, paint);
				break;
			case SWIPE_1_TO_LEFT_UP:
			case SWIPE_2_TO_LEFT_UP:
			case SWIPE_3_TO_LEFT_UP:
			case SWIPE_4_TO_LEFT_UP:
				for (int i = 0; i < dotCount; i++)
					canvas.drawCircle(left + newWidth - (ndx + 1) * countCell - (i - offset) * dotSpace / 2, top + newHeight - (ndx + 1) * countCell + (i - offset) * dotSpace / 2, 
							iconSize, paint);
				break;
			// Zoom draws two circles moving apart from the center, and pinch draws two moving in
			// from the edges.
			case SCALE_ZOOM:
				canvas.drawCircle(left + newWidth / 2 - (ndx + 1) * countCell / 2, top + newHeight / 2, iconSize, paint);
				canvas.drawCircle(left + newWidth / 2 + (ndx + 1) * countCell / 2, top + newHeight / 2, iconSize, paint);
				break;
			case SCALE_PINCH:
				canvas.drawCircle(left + newWidth - (ndx + 1) * countCell / 2, top + newHeight / 2, iconSize, paint);
				canvas.drawCircle(left + (ndx + 1) * countCell / 2, top + newHeight / 2, iconSize, paint);
				break;
			}
		}
	}

	/**
	 * 2350 ms elapsed is step 23 % 16 = 7, which is start index 28, whose row is 0, 1, 2, 2.
	 */
	@Override
	public void drawOverlay(Canvas canvas, int left, int top, int width, int height, double scale) {
		// one animation step every 100 ms
		drawFrame(canvas, (int)((System.currentTimeMillis() - startTime) / 100
						% (FRAME_PATTERN.length / 4)) * 4, 
				left, top, width, height, scale, type);
	}
}
