package com.torlatra.awidget.parts;

import android.database.Cursor;

/**
 * One batch for CursorLoadTask: up to count more rows from the cursor.
 */
class CursorRequest {

	public final int count;
	public final Cursor cursor;

	public CursorRequest(int count, Cursor cursor) {
		this.count = count;
		this.cursor = cursor;
	}
}
