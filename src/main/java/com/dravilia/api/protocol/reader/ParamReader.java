package com.dravilia.api.protocol.reader;

/**
 * 协议参数读取器
 *
 */
public interface ParamReader {
	
	/**
	 * 获取协议参数的key
	 */
	public String getKey();
	
	/**
	 * 获取协议参数的值
	 */
	public String getValue();
	
	/**
	 * 设置协议参数的值
	 */
	public void setValue(String value);
	
}
