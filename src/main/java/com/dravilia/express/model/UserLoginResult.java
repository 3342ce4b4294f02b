/*
 * Plain login reply holder. Primitive fields default to 0 or false, while boxed ones such as
 * userId start null and may stay so.
 */
package com.dravilia.express.model;

public class UserLoginResult {
	public int firstLogin;

	public Integer gender;

	public boolean hasShop;

	public boolean isTaskFinish;

	public String nickname;

	public String phoneNumber;

	public String photo;
	public Integer restNickNameModifyCount;
	public Integer shopId;
	public String shopName;
	public Integer type;
	public Integer userId;

	public UserLoginResult() {
	}
}
