/*
 * Final class with no members, state or behavior.
 */
package com.torlatra.awidget;

public final class ReservedPlaceholder 
{

}
