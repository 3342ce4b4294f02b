/*
 * AcceptOrderAdapter.updateTaskStatus sets mNewTaskStatus on the first order with mOrderId.
 */
package com.dravilia.express.model;

public class UpdateTaskStatusInfo {
	
	public String mOrderId;
	public int mNewTaskStatus;
	
	public UpdateTaskStatusInfo() {
	}
}
