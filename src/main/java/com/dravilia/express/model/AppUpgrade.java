/*
 * Plain field holder for an upgrade reply. upgrade is boxed and may be null.
 */
package com.dravilia.express.model;

public class AppUpgrade {

	public String desc;
	public String url;
	public Integer upgrade;
	public String newVersion;
	public boolean showNotice;
	public String evaUrl;

	public AppUpgrade() {
	}
}
