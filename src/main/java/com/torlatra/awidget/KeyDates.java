/*
 * Holds a start and an end calendar constant, each created once at class load.
 */
package com.torlatra.awidget;

import java.util.GregorianCalendar;

public class KeyDates {
    public static final GregorianCalendar startDate = new GregorianCalendar(2014, 4, 30);
    public static final GregorianCalendar endDate = new GregorianCalendar(2014, 5, 8);
}
