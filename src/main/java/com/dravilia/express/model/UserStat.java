/*
 * Order counts, boxed so each may be null, plus a read flag.
 */
package com.dravilia.express.model;

public class UserStat {
	public Integer deliveryOrder;

	public Integer newOrder;

	public Integer underwayOrder;
	public boolean underwayOrderRead;
	
	public UserStat() {
	}
}
