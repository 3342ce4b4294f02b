/*
 * Plain bank account holder. Int flags default to 0, while availableBalance and userId are boxed
 * and start null.
 */
package com.dravilia.express.model;

public class UserBankAccount {

	public int isDefault;
	public int isPersonal;
	public int status;
	public long accountId;
	public Integer availableBalance;
	public Integer userId;
	public String accountName;
	public String account;
	public String bankName;
	public String iconUrl;

	public UserBankAccount() {
	}
}
