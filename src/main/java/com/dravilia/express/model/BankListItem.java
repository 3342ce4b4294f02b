/*
 * Plain mutable holder; the empty constructor leaves id at 0 and name null.
 */
package com.dravilia.express.model;

/**
 * One bank of the bank list: its id is sent as bankId when a card is bound.
 */
public class BankListItem {

	public int id;
	public String name;

	public BankListItem() {
	}
}
