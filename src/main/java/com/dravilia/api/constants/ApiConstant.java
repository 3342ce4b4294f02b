/*
 * Holds shared constants: host names for the online, pre-release and test environments of the main
 * API, upload and /gw gateway endpoints, the pieces used to join URLs, a charset name, the fixed
 * network mode, and the key names prefixed P_KEY_.
 */
package com.dravilia.api.constants;

public class ApiConstant {
	
	/**
	 * These six host fields are static but not final, so they can be reassigned at runtime; none
	 * of the hosts carries a scheme prefix.
	 */
	public static String BASE_URL_ENV_ONLINE = "api.app.example";	//正式环境
	public static String BASE_URL_ENV_PREPARE = "pre-api.app.example";	//预发布环境
	public static String BASE_URL_ENV_TEST = "test-api.app.example";	//测试环境
	

	public static String BASE_UPLOAD_URL_ENV_ONLINE = "upload.app.example";	//正式环境
	public static String BASE_UPLOAD_URL_ENV_PREPARE = "pre-upload.app.example";	//预发布环境
	public static String BASE_UPLOAD_URL_ENV_TEST = "test-upload.app.example";	//测试环境

	/**
	 * Each value is the matching API host with /gw appended, and unlike the fields above these are
	 * final.
	 */
	public static final String BASE_URL_ENV_ONLINE_FOR_NEW = "api.app.example/gw";	//正式环境
	public static final String BASE_URL_ENV_PREPARE_FOR_NEW = "pre-api.app.example/gw";	//预发布环境
	public static final String BASE_URL_ENV_TEST_FOR_NEW = "test-api.app.example/gw";	//测试环境

	public static final String CHARSET_UTF8 = "UTF-8";
    
    public static final String URL_PATH_SEPARATOR = "/";
    
    public static final String URL_PARAM_SEPARATOR = "?";
    
    public static final String URL_PARAM_CONNECTOR = "&";
    
    
    /**
     * Set to UFAN_NETWORK at compile time, so the other NetworkModeEnum values are not chosen
     * here.
     */
    public static final NetworkModeEnum NETWORK_MODE = NetworkModeEnum.UFAN_NETWORK;
	

    public static final String P_KEY_API_NAME = "API_NAME";

    public static final String P_KEY_ORIGINALJSON = "ORIGINALJSON";
    
    public static final String P_KEY_API_VERSION = "API_VERSION";

    public static final String P_KEY_BIZ_MODULE = "BIZ_MODULE";

    public static final String P_KEY_BIZ_NAME = "BIZ_NAME";

    public static final String P_KEY_NEED_LOGIN = "NEED_LOGIN";

    public static final String P_KEY_NEED_SESSION = "NEED_SESSION";

    /**
     * Spelled exactly like the field that Java serialization looks up.
     */
    public static final String P_KEY_SERIAL_VERSION_UID = "serialVersionUID";
    

    
    /**
     * Holds the same value as CHARSET_UTF8.
     */
    public static final String DEFUALT_CHARSET = "UTF-8";
}
