/*
 * AcceptOrderAdapter.updateRemindStatus applies this to the first order with mOrderId.
 */
package com.dravilia.express.model;

public class UpdateRemindStatusInfo {
	public int mNewRemindStatus;
	public String mOrderId;

	public UpdateRemindStatusInfo() {
	}
}
