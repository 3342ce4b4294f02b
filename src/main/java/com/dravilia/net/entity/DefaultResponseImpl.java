/*
 * Holds the outcome of one HTTP exchange: status code, body bytes, response headers, an error and
 * the caller's request context. The description text is looked up from the code through
 * NetworkErrorConstant.getErrMsg whenever the code is set by the three-argument constructor or
 * setResponseCode, keeping the two in step.
 */
package com.dravilia.net.entity;

import com.dravilia.net.channel.Response;
import com.dravilia.net.constant.NetworkErrorConstant;

import java.util.List;
import java.util.Map;

/**
 * @description 内置的响应对象实现。
 */
public class DefaultResponseImpl implements Response {
	
	int statusCode;
	
	byte[] bytedata;
	
	private Throwable error;
	
	private String codeDesc;
	
	private Map<String, List<String>> connHeadFields;
	
	private Object reqContext = null;
	
	
	/**
	 * Leaves the code at 0 and the description null until setResponseCode is called.
	 */
	public DefaultResponseImpl(){
		
	}
	
	/**
	 * Delegates with no body and no headers, so the description is still looked up for the code.
	 */
	public DefaultResponseImpl(int statusCode){
		this(statusCode, null, null);
	}
	
	
	/**
	 * 
	 * @param bytedata 数据的引用
	 * @param connHeadFields header的引用
	 */
	public DefaultResponseImpl(int statusCode, byte[] bytedata, Map<String, List<String>> connHeadFields){
		this.statusCode = statusCode;
		this.codeDesc = NetworkErrorConstant.getErrMsg(this.statusCode);
		this.bytedata = bytedata;
		this.connHeadFields = connHeadFields;
	}

	@Override
	public byte[] getBytedata() {
		return this.bytedata;
	}

	@Override
	public String getCodeDesc() {
		return this.codeDesc;
	}

	@Override
	public Throwable getError() {
		return this.error;
	}

	@Override
	public Object getReqContext() {
		return this.reqContext;
	}

	@Override
	public int getResponseCode() {
		return this.statusCode;
	}

	@Override
	public Map<String, List<String>> getResponseHeads() {
		return this.connHeadFields;
	}

	public void setBytedata(byte[] bytedata) {
		this.bytedata = bytedata;
	}

	public void setError(Throwable error) {
		this.error = error;
	}

	public void setReqContext(Object reqContext) {
		this.reqContext = reqContext;
	}

	/**
	 * Refreshes the description together with the code so getCodeDesc matches getResponseCode.
	 */
	public void setResponseCode(int statusCode) {
		this.statusCode = statusCode;
		this.codeDesc = NetworkErrorConstant.getErrMsg(this.statusCode);
	}

	public void setResponseHeads(Map<String, List<String>> connHeadFields) {
		this.connHeadFields = connHeadFields;
	}

}
