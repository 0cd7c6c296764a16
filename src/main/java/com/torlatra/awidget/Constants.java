/*
 * An empty, final class that declares no members.
 */
package com.torlatra.awidget;

public final class Constants {
}
