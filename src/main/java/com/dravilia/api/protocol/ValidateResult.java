/*
 * Carries a validation outcome as a return code and message; the no-argument constructor leaves
 * the code 0 and the message null until the setters fill them.
 */
package com.dravilia.api.protocol;

public class ValidateResult {

	private int rtCode;
	
	private String rtMsg;

	public ValidateResult(){
		
	}
	
	public ValidateResult(int rtCode, String rtMsg){
		this.rtCode = rtCode;
		this.rtMsg = rtMsg;
	}
	
	public int getRtCode() {
		return rtCode;
	}

	public String getRtMsg() {
		return rtMsg;
	}

	public void setRtCode(int rtCode) {
		this.rtCode = rtCode;
	}

	public void setRtMsg(String rtMsg) {
		this.rtMsg = rtMsg;
	}
	
	
}
