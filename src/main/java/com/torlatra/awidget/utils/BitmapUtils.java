/*
 * Bitmap helpers for the widget: turn drawables and resources into ARGB_8888 bitmaps, mask, scale
 * and overlay bitmaps, render two-pass outlined text, and compute centred bounds. Most methods
 * draw through a fresh Canvas onto a newly created bitmap and return it. drawableToBitmap reuses
 * the static tempBounds, and applyMask relies on the static paints set up in the static block, so
 * those fields must be initialised before either method runs.
 */
package com.torlatra.awidget.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.torlatra.awidget.Kernel;

public final class BitmapUtils {
	public static Bitmap createBitmapFromResource(Resources resources, int res) {
		Drawable drawable = resources.getDrawable(res);
		return drawableToBitmap(resources, drawable);
	}
	
	/**
	 * The bitmap takes the drawable's intrinsic size, so a drawable with no intrinsic size
	 * (reported as -1) cannot be converted, because createBitmap rejects non-positive sizes. The
	 * drawable is mutated before its bounds are set, so other users of the same drawable state are
	 * not resized.
	 */
	public static Bitmap drawableToBitmap(Resources resources, Drawable drawable) {
		final int srcWidth = drawable.getIntrinsicWidth();
		final int srcHeight = drawable.getIntrinsicHeight();
		Bitmap unmaskedBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		if (unmaskedBitmap != null) {
			Canvas canvas = new Canvas(unmaskedBitmap);
			// tempBounds is one shared static Rect, overwritten on every call here.
			tempBounds.left = 0;
			tempBounds.top = 0;
			tempBounds.right = srcWidth;
			tempBounds.bottom = srcHeight;
			drawable.mutate().setBounds(tempBounds);
			drawable.draw(canvas);
		}
		return unmaskedBitmap;
	}

	/**
	 * The result has the mask's size: the mask is drawn first, then the original is drawn over it
	 * with SRC_IN, so original pixels survive only where the mask has alpha. For example, a 96x96
	 * original under a 48x48 mask is first filtered down to 48x48.
	 */
	public static Bitmap applyMask(Bitmap originalBitmap, Bitmap maskBitmap) {
		final int maskWidth = maskBitmap.getWidth();
		final int maskHeight = maskBitmap.getHeight();
		Bitmap maskedBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
		if (maskedBitmap != null) {
			Canvas canvas = new Canvas(maskedBitmap);
			canvas.drawBitmap(maskBitmap, 0, 0, plainPaint);
			Bitmap stretchedOriginal = (maskWidth == originalBitmap.getWidth() && maskHeight == originalBitmap.getHeight()) ? originalBitmap
					: Bitmap.createScaledBitmap(originalBitmap, maskWidth, maskHeight, true);
			canvas.drawBitmap(stretchedOriginal, 0, 0, maskPaint);
		}
		return maskedBitmap;
	}
	
	/**
	 * Wrapping the bitmap in a BitmapDrawable lets renderDrawable stretch it to any size,
	 * including a different aspect ratio.
	 */
	public static Bitmap scaleBitmap(Kernel kernel, Bitmap originalBitmap, int newWidth, int newHeight) {
		return renderDrawable(new BitmapDrawable(kernel.getResources(), originalBitmap), newWidth, newHeight);
	}
	
	public static Bitmap renderDrawable(Drawable drawable, int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return result;
	}
	
	// text drawing constants
	private final static int[] outlineColors = new int[] { Color.DKGRAY, Color.LTGRAY };
	
	public static BitmapDrawable createTextDrawable(Kernel kernel, Paint paint, String text, int size) {
		return createOutlinedTextDrawable(kernel, paint, text, size, outlineColors);
	}

	/**
	 * Only outlineColors[0] and [1] are read, so the array needs at least two entries. The
	 * caller's paint is left with the doubled text size and the second colour. Example: linkWidth
	 * 144 and size 12 give textSize 24, paint size 48, bitmap height 44 and baselines 35 and 34.
	 */
	public static BitmapDrawable createOutlinedTextDrawable(Kernel kernel, Paint paint, String text, int size, int[] outlineColors) {
		final int textSize = (int) (kernel.getLinkWidth() / 72.0 * size); 
		paint.setTextSize(textSize * 2);
		// The measured width is scaled by screen density before adding 4 pixels of padding.
		final int textWidth = (int)(paint.measureText(text) * kernel.getResources().getDisplayMetrics().density);
		final Bitmap b = Bitmap.createBitmap(textWidth + 4, textSize + 20, Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(b);
		for (int i = 0; i < 2; i++) {
			paint.setColor(outlineColors[i]);
			// The first pass draws one pixel right and down in the first colour, and the second
			// pass draws on top at the origin, so the first colour shows as a shadow edge.
			final int outlineOffset = i == 0 ? 1 : 0;
			final int textX = outlineOffset;
			final int textY = textSize + 10 + outlineOffset;
			c.drawText(text, textX, textY, paint);
		}
		return new BitmapDrawable(kernel.getResources(), b);
	}
	
	/**
	 * The half extents are truncated separately. Width 100 with displacement 1.5 gives w2 75, so
	 * the bounds span centerX-75 to centerX+75. Width 101 with displacement 1 gives w2 50, so the
	 * bounds are only 100 wide.
	 */
	public static void setCenteredBounds(Rect bounds, double displacement, int centerX, int centerY, int width, int height) {
		int w2 = (int) (width * displacement/ 2); 
		int h2 = (int) (height * displacement/ 2);
		setRect(bounds, centerX - w2, centerY - h2, centerX + w2, centerY + h2);
	}
	
	public static void setCenteredBoundsForBitmap(Rect bounds, double displacement, int centerX, int centerY, Bitmap bitmap) {
		setCenteredBounds(bounds, displacement, centerX, centerY, bitmap.getWidth(), bitmap.getHeight());
	}

	public static void setRect(Rect bounds, int left, int top, int right, int bottom) {
		bounds.left = left; bounds.right = right; bounds.top = top; bounds.bottom = bottom;
	}

	/**
	 * Draws a square icon onto the given bitmap, which must be mutable for the Canvas. Its side is
	 * heightOverride, or the icon's intrinsic width when heightOverride is null. A 100x80 bitmap
	 * with side 40 gives bounds 30,20,70,60.
	 */
	public static void drawCentered(Drawable icon, Bitmap bitmap, Integer heightOverride) {
		final int iconSz = heightOverride == null ? icon.getIntrinsicWidth() : heightOverride;
		Canvas c = new Canvas(bitmap);
		final int iconX = (bitmap.getWidth() - iconSz) / 2;
		final int iconY = (bitmap.getHeight() - iconSz) / 2;
		icon.mutate().setBounds(iconX, iconY, (bitmap.getWidth()+iconSz)/2, (bitmap.getHeight()+iconSz)/2);
		icon.draw(c);
	}

	// Overlays small second bitmap over top right corner of the first one
	public static Bitmap overlayRightCorner(Bitmap bitmap1, Bitmap bitmap2) {
		int rez = bitmap1.getWidth();
		// The corner square's side is three fifths of bitmap1's width. A width of 100 gives
		// destination 40,0,100,60, and bitmap2 is stretched into it whatever its own size.
		int emWidth = (int)(bitmap1.getWidth() * 3.0 / 5);
		Bitmap result = Bitmap.createBitmap(rez, bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap1, 0, 0, null);
		Rect srcRect = new Rect(0,0,bitmap2.getWidth(),bitmap2.getHeight());
		Rect destRect = new Rect(rez - emWidth, 0, rez, emWidth);
		canvas.drawBitmap(bitmap2, srcRect, destRect, null);
		return result;
	}

	private static Paint plainPaint = new Paint();
	/**
	 * SRC_IN keeps source pixels only where the destination already has alpha, which is what
	 * applyMask needs.
	 */
	private static Paint maskPaint = new Paint();

	static {
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}


	private static Rect tempBounds = new Rect();

    public static NinePatchDrawable loadNinePatch(Resources resources, int drawableID) {
        Bitmap bmp = decodeBitmap(resources, drawableID);
        if (bmp != null) {
            // The chunk comes from the decoded bitmap itself. A null return means decoding failed.
            NinePatch patch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
            return new NinePatchDrawable(resources, patch);
        }
        return null;
    }

    public static Bitmap decodeBitmap(Resources resources, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Setting the source and target densities to the device density stops BitmapFactory from
        // rescaling, so the nine-patch keeps the pixel size of the file.
        opt.inDensity = opt.inTargetDensity = resources.getDisplayMetrics().densityDpi;
        return BitmapFactory.decodeResource(resources, resId, opt);
    }
}
