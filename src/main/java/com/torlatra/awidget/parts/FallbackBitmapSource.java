/*
 * Wraps another BitmapSource. When the wrapped source returns null for an item, it renders an icon
 * from the LabelProvider's text for that item, styled by the stored WidgetModel options. Types are
 * raw, so items pass through as Object.
 */
package com.torlatra.awidget.parts;

import android.graphics.Bitmap;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.cache.IconRenderer;
import com.torlatra.awidget.contracts.WidgetModel;

final class FallbackBitmapSource implements BitmapSource {
    final BitmapSource source;
    final Kernel kernel;
    final LabelProvider labels;
    final WidgetModel options;

    FallbackBitmapSource(final BitmapSource source, final Kernel kernel, final LabelProvider labels, final WidgetModel options) {
        this.source = source;
        this.kernel = kernel;
        this.labels = labels;
        this.options = options;
    }

    @Override
    public Bitmap toBitmap(final Object item) {
        final Bitmap nativeBitmap = source.toBitmap(item);
        return (nativeBitmap == null) ? IconRenderer.renderIcon(kernel, labels.toLabel(item), false, options, null) : nativeBitmap;
    }
}
