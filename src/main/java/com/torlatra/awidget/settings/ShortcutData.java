/*
 * Holds the values collected by the edit-shortcut dialog and exposes them through PageItem. The
 * title is the text, the column index is the skin color, the last index is the text color and the
 * summary is the substrate key. Description and page index are always null, and every setter
 * ignores its argument, so the fields never change after construction.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.swipe.SwipeType;

class ShortcutData implements PageItem {
    private final String text;
    private final String substrate;
    private final Integer skinColor;
    private final Integer textColor;

    private final SwipeType swipeLayer;

    /**
     * SaveClickListener passes null for text, colors or substrate to mean default, and always
     * passes a null swipe layer.
     */
    public ShortcutData(String text, Integer skinColor, Integer textColor, String substrate, SwipeType swipeLayer) {
        this.text = text;
        this.skinColor = skinColor;
        this.textColor = textColor;
        this.substrate = substrate;
        this.swipeLayer = swipeLayer;
    }

    @Override
    public String getTitle() {
        return text;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Integer getPageIndex() {
        return null;
    }

    @Override
    public Integer getColumnIndex() {
        return skinColor;
    }

    @Override
    public Integer getLastIndex() {
        return textColor;
    }

    @Override
    public String getSummary() {
        return substrate;
    }

    @Override
    public SwipeType getSwipeItem() {
        return swipeLayer;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setDescription(String description) {

    }

    @Override
    public void setPageIndex(Integer pageIndex) {

    }

    @Override
    public void setColumnIndex(Integer columnIndex) {

    }

    @Override
    public void setSwipeItem(SwipeType swipeType) {

    }
}
