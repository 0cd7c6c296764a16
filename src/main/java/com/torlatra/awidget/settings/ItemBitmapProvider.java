/*
 * Makes bitmaps for item keys by delegating to BitmapComposer with the item list, a BitmapSource
 * and a label resolver. The WidgetModel's getCount() value decides compact mode. It also selects
 * the class that itemText casts items to: 0 ButtonItem, 1 GroupWidgetItem, 2 AppInfo, 3 Bookmark.
 */
package com.torlatra.awidget.settings;

import android.graphics.Bitmap;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.parts.BitmapComposer;
import com.torlatra.awidget.parts.BitmapSource;
import com.torlatra.awidget.shortcut.ButtonItem;

import java.util.ArrayList;

public class ItemBitmapProvider<T> implements BitmapProvider {

    private final ArrayList<T> items;
    private final Kernel kernel;
    private final BitmapSource<T> loader;
    /**
     * Package-visible so that ItemTextResolver can read it.
     */
    final WidgetModel itemType;

    public ItemBitmapProvider(Kernel kernel, ArrayList<T> gl_items, BitmapSource<T> loader, WidgetModel itemType) {
        this.kernel = kernel;
        this.items = gl_items;
        this.loader = loader;
        this.itemType = itemType;
    }

    @Override
    public Bitmap loadBitmap(String key) {
        // A new ItemTextResolver is made on each call, and it routes labels back through itemText
        // for the same itemType.
        return BitmapComposer.composeBitmap(kernel, items, key, loader, new ItemTextResolver(this), BitmapComposer.isCompactMode(kernel, itemType.getCount()), true, itemType);
    }

    /**
     * The item must be of the class matching the kind, or the cast throws ClassCastException. Any
     * other kind gives an empty string.
     */
    public static <T> String itemText(WidgetModel itemType, T item) {
        int kind = itemType.getCount();
        switch (kind) {
            case 0:
                return ((ButtonItem) item).getSummaryText();
            case 1:
                return ((GroupWidgetItem) item).getSummaryText();
            case 2:
                return ((AppInfo) item).getLabel();
            case 3:
                return ((Bookmark) item).getDisplayName();
            default:
                return "";
        }
    }
}
