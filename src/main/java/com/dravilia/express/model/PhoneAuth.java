/*
 * Plain holder for a phone number, its captcha and an auth token.
 */
package com.dravilia.express.model;

public class PhoneAuth {
	
	public String phoneNo;
	public String captcha;
	public String authToken;
	
	public PhoneAuth() {
	}
}
