/*
 * Two constants, IM_OPEN and IM_CALL, with no fields or behavior.
 */
package com.torlatra.awidget.utils;

public enum ImAction {IM_OPEN, IM_CALL}
