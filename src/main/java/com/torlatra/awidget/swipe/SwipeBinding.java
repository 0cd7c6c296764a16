package com.torlatra.awidget.swipe;

/**
 * One swipe bound to an action of a group member: id is the action's index in the member's action
 * list, sortOrder its icon id, data its value and detail its extra data (either may be null or
 * empty).
 */
public final class SwipeBinding {
	public final int id;
	public final SwipeType type;
	public final int sortOrder;
	public final String data;
	public final String detail;

	public SwipeBinding(int id, SwipeType type, int sortOrder, String data, String detail) {
		this.id = id;
		this.type = type;
		this.sortOrder = sortOrder;
		this.data = data;
		this.detail = detail;
	}
}
