/*
 * Caches the auto-color values parsed from the model's subtitle string, and parses again only when
 * that string changes.
 */
package com.torlatra.awidget.shortcut;

import android.util.SparseIntArray;

import com.torlatra.awidget.settings.AutoColorUtils;

final class SparseArrayCache {
    private final SparseIntArray values;
    private String cachedKey;
    final ButtonListAdapter adapter;

    SparseArrayCache(ButtonListAdapter owner) {
        adapter = owner;
        values = new SparseIntArray();
    }

    public SparseIntArray getValues() {
        String current = adapter.itemSource.getSubtitle();
        // The subtitle must not be null; an unchanged string reuses the array.
        if (current.equals(cachedKey) == false) {
            cachedKey = current;
            AutoColorUtils.parseAutoColors(current, values);
        }
        return values;
    }
}
