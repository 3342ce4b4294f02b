/*
 * Plain field holder for a display number, real name and two int status codes.
 */
package com.dravilia.express.model;

public class ExpressMan {

	public String userDisplayNo;
	public String realName;
	public int activeStatus;
	public int status;
	
	public ExpressMan() {
	}
}
