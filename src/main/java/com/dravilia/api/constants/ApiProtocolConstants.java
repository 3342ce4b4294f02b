/*
 * Defines the key strings of the API protocol, where each key names one field such as a version,
 * an identity, device data, location, the signature or returned data. Most keys start with p-, and
 * a few use x- or other forms. Only the SDK version and the protocol version come with fixed
 * values here, and every other constant is a key name only.
 */
package com.dravilia.api.constants;

public class ApiProtocolConstants {

	/**
	 * The key and its value are paired: SDK_VERSION is the field name and SDK_VERSION_VALUE is its
	 * value.
	 */
	public static final String SDK_VERSION = "p-sdkv";
	public static final String SDK_VERSION_VALUE = "1.0.0";

	public static final String API_PROTOCOL_VERSION = "p-pv";
	public static final String API_PROTOCOL_VERSION_VALUE = "1.0";

	public static final String API_VERSION = "p-apiv";

	public static final String APP_VERSION = "p-appv";

	public static final String USER_ID = "p-uid";

	public static final String APP_KEY = "p-appkey";

	public static final String TIMESTAMP = "p-t";

	public static final String SESSION_ID = "p-sid";

	public static final String DEVICE_ID = "p-devid";

	public static final String IMEI = "p-e";

	public static final String IMSI = "p-s";

	/**
	 * The signature and info keys use the x- prefix instead of p-.
	 */
	public static final String SIGN = "x-sign";

	public static final String NET_QUALITY = "p-nq";

	public static final String LOCATION_LNG = "p-lng";

	public static final String LOCATION_LAT = "p-lat";

	public static final String DISPLAY_WIDTH = "p-dw";

	public static final String DISPLAY_HEIGHT = "p-dh";

	public static final String NET_TYPE = "p-ntype";

	public static final String RESPONSE_TYPE = "p-rtType";

	public static final String SYSTEM_TIME = "p-systime";

	public static final String REQUEST_IS_DEBUG = "p-debug";

	/**
	 * _method and Mres-length lack the p- prefix, and Mres-length and p-X-Command contain
	 * capitals, so they must be spelled with their exact case.
	 */
	public static final String REQUEST_METHOD = "_method";

	public static final String MRES_LENGTH = "Mres-length";

	public static final String BIN_LENGTH = "p-bin-length";

	public static final String X_COMMAND = "p-X-Command";

	public static final String X_INFO = "x-info";

	public static final String CONTENT_MD5 = "p-content-md5";
	
	/**
	 * This key names the rtcode that ErrorConstant's checks take as input.
	 */
	public static final String RETURN_CODE = "p-rtcode";
	
	public static final String RETURN_MESSAGE = "p-rtmsg";
	
	public static final String RETURN_DEBUG_MESSAGE = "p-debugmsg";

}
