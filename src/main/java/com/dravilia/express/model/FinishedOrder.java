/*
 * Plain field holder for one finished order. status is boxed and may be null.
 */
package com.dravilia.express.model;

public class FinishedOrder {

	public String orderId;
	public String acceptOrderTime;
	public String comboIcon;
	public String comboName;
	public Address buyerAddress;
	public Integer status;

	public FinishedOrder() {
	}
}
