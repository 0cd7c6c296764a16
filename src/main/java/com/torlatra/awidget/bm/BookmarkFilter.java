/*
 * Decides for each bookmark whether it passes a caller-defined test.
 */
package com.torlatra.awidget.bm;

public interface BookmarkFilter
{

    boolean accept(Bookmark bookmark);
}
