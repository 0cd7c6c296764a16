/*
 * Contract for anything that reports an integer badge count.
 */
package com.torlatra.awidget.contracts;

public interface Badged {
    int getBadgeCount();
}
