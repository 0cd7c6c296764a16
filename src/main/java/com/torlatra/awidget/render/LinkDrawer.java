/*
 * Paints a link button onto a canvas. The normal and pressed substrate drawables are cross-faded
 * by `viewportScale` and tinted by the model's level colour. When the bundle carries a bitmap, a
 * masked copy of it is drawn with an optional single-label text bitmap; otherwise the bundle's
 * text labels are drawn. An overlay drawable goes on top. The constructor loads the drawables and
 * builds the label bitmap once, and `draw` reuses them plus a two-entry cache of masked bitmaps on
 * every call.
 */
package com.torlatra.awidget.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.torlatra.awidget.IconBundle;
import com.torlatra.awidget.IconCache;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.utils.BitmapUtils;

public class LinkDrawer {
	private final NinePatchDrawable mask;
	private final WidgetModel link;
	private final Kernel kernel;
	private final Drawable pressedDrawable;
	private final Drawable normalDrawable;
	private final Drawable overlayDrawable;
	private final IconBundle content;
	private final TextBitmap labelBitmap;
	private final boolean hasBorder;
	/**
	 * Entry 0 holds the masked bitmap for `viewportScale` 0, and entry 1 holds it for any non-zero
	 * scale. Each entry is computed on first use and then kept.
	 */
	private Bitmap[] cache = { null, null };
	/**
	 * A scratch rectangle reused across draws, filled only when padding is applied.
	 */
	private final Rect bounds = new Rect();

	public LinkDrawer(Kernel kernel, WidgetModel link, IconBundle content, boolean isEmpty) {
		this.link = link;
		this.kernel = kernel;
		this.content = content;
		this.hasBorder = isEmpty;
		boolean isHidden = link.isHidden();
		this.mask = isHidden ? kernel.getIconCache().getNinePatch() : null;

		String linkName = this.link.getName();

		// The name "?NONE" suppresses all three substrate drawables. Each is otherwise loaded and
		// mutated so that alpha and colour-filter changes stay local to this drawer.
		boolean isNoneMode = linkName != null && linkName.equals("?NONE");
		this.pressedDrawable = isNoneMode ? null : IconCache.loadSubstrateDrawable(kernel, linkName, R.drawable.link_pressed)
				.mutate();
		this.normalDrawable = isNoneMode ? null : IconCache.loadSubstrateDrawable(kernel, linkName, R.drawable.link)
				.mutate();
		this.overlayDrawable = isNoneMode ? null : IconCache.loadSubstrateDrawable(kernel, linkName, R.drawable.link_overlay)
				.mutate();

		int allowedWidth = TextWrapper.iconSizeFor(true);
		String wrappedText = (this.content.labels == null || this.content.labels.length < 1) ? null
				: this.content.labels[0];
		// Without a normal drawable, the kernel's button width stands in as the label bitmap's box
		// width.
		final int spriteWidth = this.normalDrawable == null ? kernel.getButtonWidth()
				: this.normalDrawable.getIntrinsicWidth();
		// A label bitmap exists only when the bundle's flag is set and it has at least one label;
		// only the first label is used.
		this.labelBitmap = !this.content.flag || wrappedText == null ? null : new TextBitmap(kernel, link, allowedWidth,
				spriteWidth, wrappedText, isHidden, this.link.getEndIndex());
	}

	private Rect drawBackground(Canvas canvas, Rect area, double viewportScale, boolean usePadding) {
		int level = this.link.getLevel();
		// The tint keeps the RGB of the level value at full opacity. A level of 0 clears any
		// filter instead of tinting.
		int filter = Color.argb(255, Color.red(level), Color.green(level), Color.blue(level));
		Drawable pressed = this.pressedDrawable;
		Drawable normal = this.normalDrawable;
		Drawable overlay = this.overlayDrawable;
		// Passes the area's centre, a square of the kernel's link width and `paddingTop` as a
		// fraction (for example 80 becomes 0.8) to `BitmapUtils.setCenteredBounds`, which fills
		// `this.bounds`.
		if (usePadding) {
			int percent = this.link.getPaddingTop();
			BitmapUtils.setCenteredBounds(this.bounds, (float) (percent / 100.0), (int) (0.5 * (area.left + area.right)),
				(int) (0.5 * (area.bottom + area.top)), this.kernel.linkWidth, this.kernel.linkWidth);
		}
		if (normal != null) {
			// Normal and pressed alphas are complementary: at `viewportScale` 0.25 the normal
			// drawable gets 191 and the pressed one 63. At 0 the pressed drawable is skipped
			// entirely.
			normal.setAlpha((int) (255 * (1.0 - viewportScale)));

			if (level != 0)
				normal.setColorFilter(filter, PorterDuff.Mode.MULTIPLY);
			else
				normal.clearColorFilter();
			normal.setBounds(usePadding ? this.bounds : area);
			normal.draw(canvas);
		}

		if (pressed != null && viewportScale != 0) {
			pressed.setAlpha((int) (255 * viewportScale));

			if (level != 0)
				pressed.setColorFilter(filter, PorterDuff.Mode.MULTIPLY);
			else
				pressed.clearColorFilter();

			pressed.setBounds(usePadding ? this.bounds : area);
			pressed.draw(canvas);
		}

		Rect contentBounds = usePadding ? this.bounds : area;

		if (this.content.bitmap != null) {
			// `maskContactPhoto` does not use its `scale` argument, so both cache entries hold the
			// same masked image.
			int index = viewportScale == 0 ? 0 : 1;
			Bitmap bitmap = this.cache[index];
			if (bitmap == null) {
				bitmap = this.maskContactPhoto(this.kernel, this.content.bitmap, viewportScale);
				this.cache[index] = bitmap;
			}
			if (bitmap != null) {
				// Scales the bitmap by the ratio of the content width to the link width. Example:
				// content width 96, bitmap width 64 and link width 128 give 48. The destination is
				// a 48-by-48 square centred horizontally, and it is centred vertically on
				// `width/2` below the top, so its height ignores the bitmap's aspect ratio.
				int targetWidth = contentBounds.width() * bitmap.getWidth() / this.kernel.getLinkWidth();
				Rect sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				Rect destRect = new Rect(contentBounds.left + contentBounds.width() / 2 - targetWidth / 2,
					contentBounds.top + contentBounds.width() / 2 - targetWidth / 2, contentBounds.left
							+ contentBounds.width() / 2 + targetWidth / 2, contentBounds.top + contentBounds.width()
							/ 2 + targetWidth / 2);
				canvas.drawBitmap(bitmap, sourceRect, destRect, null);
			}

			TextBitmap labelImage = this.labelBitmap;
			if (labelImage != null) {
				int labelHeight = this.normalDrawable == null ? this.kernel.getButtonWidth()
						: this.normalDrawable.getIntrinsicHeight();
				// The label is drawn only on the bitmap path and always at scale 1.0, with the
				// hidden-mode nine-patch as its backing when one was loaded.
				TextBitmap.drawWithShadow(canvas, contentBounds.centerX(), contentBounds.centerY(), 1.0, labelHeight,
					labelImage, this.mask);
			}
		}
		if (overlay != null) {
			overlay.setBounds(contentBounds);
			overlay.draw(canvas);
		}
		return contentBounds;
	}
	
	public final Bitmap maskContactPhoto(Context context, Bitmap bitmap, double scale) {
		Bitmap lookup = IconCache.loadBitmap(context, this.link, R.drawable.link_contact_mask);
		return BitmapUtils.applyMask(bitmap, lookup);
	}

	public void draw(Canvas canvas, Rect area, double viewportScale) {
		// Padding applies only when the model reports empty and the drawer was built with
		// `isEmpty` true.
		boolean usePadding = this.link.isEmpty() && this.hasBorder;
		Rect contentBounds = drawBackground(canvas, area, viewportScale, usePadding);
		if (this.content.bitmap == null) {
			// The scale is content width over area width: 1.0 without padding, and smaller when
			// padded bounds are used.
			drawText(canvas, contentBounds, this.content.labels, ((double) contentBounds.width()) / area.width());
		}
	}

	public final void drawText(Canvas canvas, Rect area, String[] labels, double scale) {
		try {
			if (labels == null || labels.length == 0) {
				return;
			}
			final DisplayMetrics m = kernel.getResources().getDisplayMetrics();
			// Text size is 12 density-independent units times `scale`, and lines are truncated to
			// the content width.
			TextWrapper.drawLines(canvas, area, labels, (int) (12 * m.density * scale), area.width(), true,
				this.link.getEndIndex(), this.link.getColumnCount(), IconCache.isNotGloss(this.link.getName()) ? false : true);

		} catch (Exception e) {
			// Any failure while drawing text is reported with code 22 and swallowed, leaving the
			// background already painted.
			Kernel.reportException(e, 22);
		}
	}
}
