/*
 * Renders up to two wrapped text lines into one ARGB bitmap that is `boxWidth` wide and as tall as
 * both lines' measured heights. It records a measured width used to size the backing shadow. Mode
 * 1 draws shadowed text, and every other mode draws filled text with an outline paint.
 * `drawWithShadow` later places this bitmap relative to an icon centre.
 */
package com.torlatra.awidget.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.torlatra.awidget.IconCache;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.settings.TextPaintHelper;

public class TextBitmap {
	public final BitmapDrawable drawable;
	/**
	 * The height of the first line's bounds only, or 0 when there are no lines; `drawWithShadow`
	 * uses a third of it as the shadow's vertical margin.
	 */
	public final int height;
	/**
	 * The widest measured line plus 1 pixel, capped at `boxWidth` plus 1; this is not the bitmap's
	 * width.
	 */
	public final int width;
	public final int lineCount;

	public TextBitmap(Kernel kernel, WidgetModel link, int allowWidth, int boxWidth, String text, boolean isHidden, int level) {
		final String[] lines = TextWrapper.wrapLines(text, allowWidth);
		int mode = link.getColumnCount();
		final DisplayMetrics metrics = kernel.getResources().getDisplayMetrics();
		final int textSize = (int)(12 * metrics.density);
		final Paint fillPaint = TextPaintHelper.createTextPaint(mode, textSize, level);
		// Gloss styling is used when the label is hidden or when the model's name is not flagged
		// as non-gloss.
		final boolean usedGloss = isHidden || !IconCache.isNotGloss(link.getName());		
		this.lineCount = countLines(lines);
		float widthAcc = 0;
		final Rect[] bounds = new Rect[lineCount];
		
		Bitmap target = null;
		// Both branches share the layout steps. They differ only in which paint sizes the bitmap
		// and in whether the text is drawn with an outline or with a shadow.
		if (mode != 1) {
			final Paint shadePaint = TextPaintHelper.createOutlinePaint(usedGloss, textSize);
			target = renderTextBitmap(lines, shadePaint, bounds, boxWidth);
			if (target != null) {
				Canvas canvas = new Canvas(target);
				for (int k = 0; k < lineCount; k++) {
					boolean contains = setAlignment(lines[k], fillPaint);
					int x = contains ? (int)(boxWidth / 2.0) : 0;
					int y = computeLineY(bounds, k);
					TextPaintHelper.drawTextWithOutline(canvas, lines[k], x, y, fillPaint, shadePaint);
					widthAcc = measureLineWidth(contains, boxWidth, lines[k], fillPaint, widthAcc);
				}
			}
		}
		else {
			target = renderTextBitmap(lines, fillPaint, bounds, boxWidth);
			if (target != null) {
				Canvas canvas = new Canvas(target);
				for (int k = 0; k < lineCount; k++) {
					boolean contains = setAlignment(lines[k], fillPaint);
					int x = contains ? (int)(boxWidth / 2.0) : 0;
					int y = computeLineY(bounds, k);
					TextPaintHelper.drawShadowedText(canvas, lines[k], x, y, usedGloss, fillPaint);
					widthAcc = measureLineWidth(contains, boxWidth, lines[k], fillPaint, widthAcc);
				}
			}
		}
		
		// With no visible text the drawable is null, and `drawWithShadow` then draws nothing.
		this.drawable = target == null ? null : new BitmapDrawable(kernel.getResources(), target);
		this.width = (int)widthAcc + 1;
		this.height = bounds.length == 0 ? 0 : bounds[0].height();
	}

	private float measureLineWidth(boolean isCentered, int boxWidth, String line, Paint paint, float widthAcc) {
		// Centred lines are measured with an "A" added on each side as padding. Left-aligned lines
		// count as the full box width. The result is the running maximum.
		float width = isCentered ? paint.measureText("A" + line + "A") : boxWidth;
		if (width > boxWidth) width = boxWidth;
		if (widthAcc < width)
			widthAcc = width;
		return widthAcc;
	}

	private int computeLineY(final Rect[] bounds, int k) {
		return k == 0 ? -bounds[0].top : bounds[0].height() - bounds[1].top;
	}

	/**
	 * Counts the non-empty strings among the first two segments; any later segments are ignored.
	 */
	private int countLines(String[] segments) {
		switch (segments.length) {
		case 0:
			return 0;
		case 1:
			return segments[0].length() == 0 ? 0 : 1;
		default:
			return (segments[0].length() != 0 ? 1 : 0) + (segments[1].length() == 0 ? 0 : 1);
		}
	}

	private Bitmap renderTextBitmap(String[] segments, Paint paint, Rect[] bounds, int boxWidth) {
		int totalHeight = 0;
		for (int k = 0; k < bounds.length; ++k) {
			if (segments[k].length() == 0)
				bounds[k] = new Rect();
			else
				bounds[k] = TextPaintHelper.measureText(segments[k], paint);
		}

		if (bounds.length == 0)
			totalHeight = 0;
		else if (bounds.length == 1)
			totalHeight = bounds[0].height();
		else
			totalHeight = bounds[0].height() + bounds[1].height();
		// A total height of 0 means no text, so no bitmap is allocated.
		return totalHeight == 0 ? null : Bitmap.createBitmap(boxWidth, totalHeight, Bitmap.Config.ARGB_8888);
	}

	public static void drawWithShadow(Canvas canvas, int cx, int cy, double scale, int height, TextBitmap image,
			NinePatchDrawable shadow) {
		if (image.drawable != null) {
			int factor;
			// Example with `height` 96 and a bitmap 20 tall: factor = 48*0.75 - 10 = 26, so the
			// text's top sits 26*scale below cy.
			if (image.lineCount == 1) { // center single line of text
				factor = (int) (height / 2 * 0.75 - image.drawable.getIntrinsicHeight() / 2);
				
			} else {
				// Places the bitmap's bottom `height/2` below cy. With `height` 96 and a 40-tall
				// bitmap, the factor is 8.
				factor = (height / 2) - image.drawable.getIntrinsicHeight(); // bottom
																				// alignment
			}

			if (shadow != null) {
				// The shadow is `image.width` wide and extends a third of the first line's height
				// above and below the text, drawn at half opacity.
				int gap = (image.height / 3);
				shadow.setBounds((int) (cx - scale * image.width / 2), (int) (cy + scale * (factor - gap)),
						(int) (cx + scale * image.width / 2),
						(int) (cy + scale * (gap + factor + image.drawable.getIntrinsicHeight())));
				shadow.setAlpha(127);
				shadow.draw(canvas);
			}

			int scaledWidth = (int) (scale * image.drawable.getIntrinsicWidth() / 2);

			image.drawable.setBounds(cx - scaledWidth, (int) (cy + scale * factor), cx + scaledWidth,
					(int) (cy + scale * (factor + image.drawable.getIntrinsicHeight())));
			image.drawable.draw(canvas);
		}
	}
	
	private boolean setAlignment(String segment, Paint paint) {
		// Lines under 11 characters are centred in the box, and longer ones start at the left
		// edge.
		boolean isCentered = segment.length() < 11;
		paint.setTextAlign(isCentered ? Paint.Align.CENTER : Paint.Align.LEFT);
		return isCentered;
	}
}
