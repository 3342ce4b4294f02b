/*
 * Result of the app config request: a version, a newest flag, and the upgrade info that
 * ConfigCallback hands to AppUpgradeService for its dialog.
 */
package com.dravilia.express.model.ConfigModel;

import com.dravilia.express.model.AppUpgrade;

public class ConfigCenterInfo {
	/**
	 * @uml.property  name="version"
	 */
	public String version;
	/**
	 * @uml.property  name="isNewest"
	 */
	public boolean isNewest;
	/**
	 * @uml.property  name="upgradeInfo"
	 * @uml.associationEnd  
	 */
	public AppUpgrade upgradeInfo;


}
