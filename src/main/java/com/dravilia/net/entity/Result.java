/*
 * Mutable holder for the outcome of one request attempt: body bytes, response headers, HTTP status
 * code and flags telling whether the attempt should be retried or redirected. Each field stays at
 * false, null or 0 until its setter is called.
 */
package com.dravilia.net.entity;

import java.util.List;
import java.util.Map;

public class Result {

	boolean needRetry;
	
	boolean needRedirect;

	byte[] out;
		
	Map<String,List<String>> header;
	
	int httpCode;
		
	public Map<String, List<String>> getHeader() {
		return header;
	}

	public int getHttpCode() {
		return httpCode;
	}
	
	public boolean getNeedRetry() {
		
		return needRetry;
	}
	
	public byte[] getOut() {
		
		return out;
	}

	public boolean isNeedRedirect() {
		return needRedirect;
	}

	public void setHeader(Map<String, List<String>> header) {
		this.header = header;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public void setNeedRedirect(boolean needRedirect) {
		this.needRedirect = needRedirect;
	}

	public void setNeedRetry(boolean needRetry) {
		this.needRetry = needRetry;
	}
	
	public void setOut(byte[] out) {
		this.out = out;
	}

	
}
