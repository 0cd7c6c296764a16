/*
 * Selects between the two image families IconCache loads: skins and icon sets.
 */
package com.torlatra.awidget;

public enum ImageKind {
    SUBSTRATES,
    ICONSSET
}
