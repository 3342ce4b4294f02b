/*
 * Wraps a logistics order with its position and item breakdown, and derives display states from
 * the wrapped order's integer codes. Every method reads logisticsOrder, so each one throws if it
 * is null.
 */
package com.dravilia.express.model;

import com.dravilia.express.status.TaskStatus;

import java.util.List;

public class AcceptOrder {

	public int index;
	public LogisticsOrder logisticsOrder;
	public List<NameAndAmount> orderDetails;

	public AcceptOrder() {
	}

	public boolean canRemind() {
		// -1 means a remind is possible; isRemindNotProcessed checks for 0 instead.
		return logisticsOrder.applyCancelStatus == -1;
	}

	public TaskStatus fetchTaskStatus() {
		// A removeFromClientListStatus of 0 overrides status, so that order reports CANCELLED
		// whatever its status code.
		return logisticsOrder.removeFromClientListStatus == 0 ? TaskStatus.CANCELLED
				: TaskStatus.fromCode(logisticsOrder.status);
	}

	public boolean isRemindNotProcessed() {
		return logisticsOrder.applyCancelStatus == 0;
	}
	
	public static class LogisticsOrder {

		public String orderId;
		public Address buyerAddress;
		public String buyerName;
		public String buyerPhone;
		public Address shopAddress;
		public String shopContactPhone;
		public String shopChefNickName;
		public int status;
		public String dispatchNumber;
		public long arriveTime;
		public int removeFromClientListStatus;
		public int applyCancelStatus;
		public String orderDetail;

		public LogisticsOrder() {
		}
	}


	public static class NameAndAmount {

		public String key;
		public int value;

		public NameAndAmount() {
		}
	}

}
