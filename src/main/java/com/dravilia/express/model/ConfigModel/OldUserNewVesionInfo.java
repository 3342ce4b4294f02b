package com.dravilia.express.model.ConfigModel;

/**
 * 老用户第一次加载新版本时，需要标记下
 * 
 */
public class OldUserNewVesionInfo {
	/**
	 * @uml.property  name="version"
	 */
	public String version;
	/**
	 * @uml.property  name="hasLogin"
	 */
	public boolean hasLogin; // 是否已登陆过新版
}
