/*
 * Turns request data into the forms the HTTP layer sends. Header maps become Apache Header lists,
 * and parameter maps become form-urlencoded strings and then bytes for a POST body.
 * getParamByteDataByMap chains getParamString and getParamByteDataByString with one charset, and
 * an empty or null charset falls back to UTF-8 in both byte methods.
 */
package com.dravilia.net.util;

import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class NetConvert {
	private static final String TAG = "mNet.Convert";
	
	public final static String CHARSET_ISO_8859_1 = "ISO-8859-1";
	public final static String CHARSET_UTF8 = "UTF-8";
	
	private NetConvert(){}
	
	public static List<Header> createRequestHeaders(Map<String,String> headerMap){
		
		List<Header> headerList = null;
		// Returns null, not an empty list, when the map is null or empty, so callers must check
		// for null.
		if(headerMap != null && !headerMap.isEmpty()){
			headerList = new ArrayList<Header>();
			
			for(Map.Entry<String,String> e : headerMap.entrySet()){
				// Entries with an empty or null key are dropped; the value, even a null one, is
				// passed into BasicHeader as given.
				if(e != null && StringUtil.isNotEmpty(e.getKey())){
					
					headerList.add(new BasicHeader(e.getKey(),e.getValue()));
					
				}
			}
		}
		
		return headerList;
	}
	
	
	/**
	 * 把请求添加的参数转为byte数组（用于post）
	 * @param params
	 * @param charset
	 */
	public static byte[] getParamByteDataByMap(Map<String,String> params,String charset){
		if(StringUtil.isEmpty(charset)){
			charset = CHARSET_UTF8;
		}
		String paramString = getParamString(params, charset);
		
		return getParamByteDataByString(paramString, charset);
	}
	
	public static byte[] getParamByteDataByString(String param,String charset){
		if(StringUtil.isEmpty(charset)){
			charset = CHARSET_UTF8;
		}
		byte[] data = null;
		// A null param gives null, and an encoding failure is logged and also gives null.
		if(param != null){
			try {
				data = param.getBytes(charset);
			} 
            catch (UnsupportedEncodingException e) {
				Logger.logException(TAG, "Get byte data error.", e);
			} 
            catch (Exception e) {
            	Logger.logException(TAG, "Get byte data error.", e);
            }
		}
		
		return data;
	}

	
	public static String getParamString(Map<String,String> params,String charset){
		
		// A null or empty map yields "", so getParamByteDataByMap then returns an empty array
		// rather than null.
		String paramString ="";
		
		if(params != null && !params.isEmpty()){
			StringBuilder sb = new StringBuilder();
			
			Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> entry = iterator.next();
				if(entry == null){
					continue;
				}
				String paramName = entry.getKey();
				// Pairs follow the map's iteration order, and a null or empty value is encoded as
				// an empty string. For example, {"a": "1 2", "b": null} becomes "a=1+2&b=",
				// because URLEncoder writes a space as '+'.
				if(!StringUtil.isEmpty(paramName)){
					
					String paramValue;
					if(!StringUtil.isEmpty(entry.getValue())) {
						paramValue = entry.getValue();
					} else {
						paramValue = "";
					}

					try {

						// "&" goes only before pairs after the first, so the string neither starts
						// nor ends with a separator.
						if (sb.length() > 0) {
							sb.append("&");
						}
						sb.append(URLEncoder.encode(paramName,charset));
						sb.append("=");
						sb.append(URLEncoder.encode(paramValue,charset));

					} 
                    catch (UnsupportedEncodingException e) {
                    	Logger.logException(TAG, "Get parameters string error.", e);
                    }
                    catch (Exception e) {
                    	Logger.logException(TAG, "Get parameters string error.", e);
                    }
				}
			}
			
			paramString = sb.toString();
		}
		
		return paramString;
	}
	

}
