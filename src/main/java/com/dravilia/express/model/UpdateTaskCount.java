/*
 * AcceptOrderAdapter posts this on EventBus with the unfinished order total.
 */
package com.dravilia.express.model;

public class UpdateTaskCount {

	public int mUnfinishedTaskCount;

	public UpdateTaskCount() {
	}
}
