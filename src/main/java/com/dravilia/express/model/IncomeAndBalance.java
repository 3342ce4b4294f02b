/*
 * Plain holder of two int amounts, both 0 by default.
 */
package com.dravilia.express.model;

public class IncomeAndBalance {

	public int drawAmount;
	public int todayIncome;
	
	public IncomeAndBalance() {
	}
}
