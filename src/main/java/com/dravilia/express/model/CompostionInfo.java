/*
 * All four fields start at -1 rather than 0, so an unset value can be told apart from a real 0.
 */
package com.dravilia.express.model;

public class CompostionInfo {

	public long openDate;
	public long orderBegin;
	public long orderEnd;
	public int compostionStatus;
	
	public CompostionInfo() {
		compostionStatus = -1;
		orderBegin = -1L;
		orderEnd = -1L;
		openDate = -1L;
	}
	
	
}
