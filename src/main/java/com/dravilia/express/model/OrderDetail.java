/*
 * Plain field holder for one order's details. status is boxed, and times are kept as strings.
 */
package com.dravilia.express.model;

public class OrderDetail {

	public Integer status;
	public String orderId;
	public String comboName;
	public String acceptOrderTime;
	public String shopComboContent;
	public Address buyerAddress;
	public Address shopAddress;
	public String pickUpTime;
	public String deliveryTime;
	public String cancelTime;
	public String dispatchNumber;
	public OrderDetail() {
	}
}
