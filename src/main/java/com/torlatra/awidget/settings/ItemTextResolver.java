/*
 * Adapts ItemBitmapProvider.itemText to LabelProvider, using the owner's WidgetModel to choose how
 * each item is labelled.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.parts.LabelProvider;

class ItemTextResolver implements LabelProvider {

    final ItemBitmapProvider owner;

    ItemTextResolver(ItemBitmapProvider owner) {
        this.owner = owner;
    }

    @Override
    public String toLabel(Object item) {
        return ItemBitmapProvider.itemText(owner.itemType, item);
    }
}
