/*
 * Plain holder for an order awaiting acceptance, with its expiry interval, both addresses and its
 * index.
 */
package com.dravilia.express.model;

public class WaitAcceptOrder {
	
	public String orderId;
	public int acceptExpiredTimeInterval;
	public Address shopAddress;
	public Address buyerAddress;
	public String dispatchNumber;
	public int orderIndex;
	public String shopComboContent;
	
	public WaitAcceptOrder() {
	}
}
