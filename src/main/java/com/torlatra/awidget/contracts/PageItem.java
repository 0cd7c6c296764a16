/*
 * A pageable item with a title, summary, description and swipe type, placed by page and column
 * index. Only the title, description, indices and swipe type are settable.
 */
package com.torlatra.awidget.contracts;

import com.torlatra.awidget.swipe.SwipeType;

public interface PageItem {
    Integer getLastIndex();

    String getSummary();

    SwipeType getSwipeItem();

    String getTitle();

    Integer getPageIndex();

    Integer getColumnIndex();

    String getDescription();

    void setDescription(String value);

    void setTitle(String value);

    void setColumnIndex(Integer value);

    void setPageIndex(Integer value);

    void setSwipeItem(SwipeType value);

}
