/*
 * A null mView makes AcceptOrderAdapter remove the order at once instead of animating it out.
 */
package com.dravilia.express.model;

import android.view.View;

public class RemoveTaskInfo {
	
	public View mView;
	public String mOrderId;

	public RemoveTaskInfo() {
	}
}
