/*
 * Reloads the fragment's tasks when run, unless refreshLocked is set, in which case this tick does
 * nothing.
 */
package com.dravilia.express.fragment;

class TaskRefreshTask implements Runnable {

	final TaskFragment fragment;

	TaskRefreshTask(TaskFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void run() {
		if (!fragment.refreshLocked) {
			fragment.loadTasks();
		}
	}
}
