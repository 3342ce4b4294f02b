/*
 * Holds two web page URLs, one for coupons and one for income.
 */
package com.dravilia.express.model.ConfigModel;

public class H5Urls {
	/**
	 * @uml.property  name="couponUrl"
	 */
    public String couponUrl;
	/**
	 * @uml.property  name="incomeUrl"
	 */
    public String incomeUrl;
}
