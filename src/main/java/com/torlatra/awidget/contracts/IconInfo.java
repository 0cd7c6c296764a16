/*
 * Describes an icon by name, resource, summary, detail and sort order.
 */
package com.torlatra.awidget.contracts;

public interface IconInfo {
    String getIconName();
    int getIconRes();
    String getSummaryText();
    String getDetail();
    int getSortOrder();
}
