/*
 * Sizes and draws icon bitmaps: scaleDrawable renders a drawable at 70% of the button width, and
 * renderIcon draws an icon's name as wrapped text on a new square bitmap sized for large or small
 * mode.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.IconCache;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.render.StyleResolver;
import com.torlatra.awidget.render.TextWrapper;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.MiscUtils;

public class IconRenderer
{
    public static final int getIconSize(Kernel kernel, boolean largeIcon)
    {
        // Large icons use the link width, small ones the button width.
        return largeIcon ? kernel.getLinkWidth() : kernel.getButtonWidth();
    }

    public static Bitmap scaleDrawable(Kernel kernel, Drawable icon)
    {
        if (icon == null)
        {
            return null;
        }

        final int iconSize = getIconSize(kernel, false);
        final double iconFactor = 0.7;
        // Example: with button width 100 the drawable is rendered at 70x70.
        return BitmapUtils.renderDrawable(icon, (int) (iconSize * iconFactor), (int) (iconSize * iconFactor));
    }

    public static Bitmap renderIcon(Kernel kernel, String iconName, boolean placeholderMode, WidgetModel widget, PageItem summary)
    {
        final int fontSize = 12;
        final boolean largeIcon = placeholderMode;
        final int iconSize = getIconSize(kernel, largeIcon);
        final Bitmap image = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(image);
        // Gloss is decided from the summary text or widget name picked by MiscUtils.firstNonNull,
        // or from the widget name alone when there is no summary.
        final boolean isGlossEffectEnabled = !IconCache.isNotGloss(
                ((summary != null) ? MiscUtils.<String>firstNonNull(summary.getSummary(),widget.getName()) : widget.getName()));

        // The 12-unit font is multiplied by display density, giving 24 pixels at density 2.0, and
        // the text is laid out in the full square.
        TextWrapper.drawLines(
            canvas,
            new Rect(0,0,iconSize,iconSize),
            TextWrapper.wrapText(iconName),
            (int) (fontSize * kernel.getResources().getDisplayMetrics().density),
            iconSize,
            true,
            StyleResolver.resolveIntDefault(summary, widget),
            StyleResolver.resolveTextColorDefault(summary, widget),
            isGlossEffectEnabled);

        return image;
    }
}
