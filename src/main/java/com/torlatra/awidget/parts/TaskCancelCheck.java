/*
 * Exposes a ContactLoadTask's cancelled flag as a CancelCheck, so repository scans stop once the
 * task is cancelled.
 */
package com.torlatra.awidget.parts;

class TaskCancelCheck implements CancelCheck {

	final ContactLoadTask task;

	TaskCancelCheck(ContactLoadTask task) {
		this.task = task;
	}

	@Override
	public boolean shouldStop() {
		return this.task.isCancelled();
	}
}
