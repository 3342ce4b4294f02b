/*
 * Plain data holder for a boot screen entry: a URL, a key, and effectieTime and invalidTime, all
 * kept as unparsed strings.
 */
package com.dravilia.express.model.ConfigModel;

public class BootScreenInfo {
	/**
	 * @uml.property  name="url"
	 */
	public String url;
	/**
	 * @uml.property  name="key"
	 */
	public String key;
	/**
	 * @uml.property  name="effectieTime"
	 */
	public String effectieTime;
	/**
	 * @uml.property  name="invalidTime"
	 */
	public String invalidTime;
}
