/*
 * Describes each expected response format with three attributes per constant: a type string,
 * whether the format is JSON, and whether it is a list.
 */
package com.dravilia.api.constants;

/**
 * 设置API接口期望的返回数据格式。
 */
public enum ResponseTypeEnum {
	
	/**
	 * 返回原始的rtjsondata的内容，适用于返回非列表数据的API。
	 */
	JSON_ORIGINAL_DATA_BEAN("json_orig_data", true, false),
	
	/**
	 * 返回原始的rtjsondata的内容，适用于返回列表数据的API。
	 */
	JSON_ORIGINAL_DATA_ARRAY("json_orig_data", true, true),

	/**
	 * 返回从rtjsondata转换成的result字段的内容，适用于返回非列表数据的API。
	 */
	JSON_ORIGINAL_RESULT_BEAN("json_orig_result", true, false),
	
	/**
	 * 返回从rtjsondata转换成的result字段的内容，适用于返回列表数据的API。
	 */
	JSON_ORIGINAL_RESULT_ARRAY("json_orig_result", true, true),
	
	/**
	 * 返回String格式的rtjsondata的内容。
	 */
	STRING("string", false, false);
	
	/**
	 * This string is not unique, because each BEAN/ARRAY pair shares one value and so cannot be
	 * told apart by it, while isArray can.
	 */
	private String rtType;
	
	/**
	 * STRING is the only constant with this set to false.
	 */
	private boolean isJson;
	
	private boolean isArray;
	
	private ResponseTypeEnum(String rtType, boolean isJson, boolean isArray) {
	    this.rtType = rtType;
	    this.isJson = isJson;
	    this.isArray = isArray;
	}

	public String getRtType() {
		return rtType;
	}
	
	public boolean isArray() {
		return isArray;
	}

	public boolean isJson() {
		return isJson;
	}
}
