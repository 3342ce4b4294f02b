/*
 * Result envelope with boxed fields, so each one may be null.
 */
package com.dravilia.express.model;

public class ResultData {

	public Boolean data;
	
	public Integer errCode;

	public String errMsg;
	
	public Boolean success;
	
	public ResultData() {
	}
}
