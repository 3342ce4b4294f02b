/*
 * Carries one callback's data from the sending thread to ApiCallbackHandler through Message.obj.
 * Each constructor fills only what its callback needs: response and context for the error paths,
 * plus outDo for success, or an event and context for headers. Fields a constructor does not set
 * stay null or zero.
 */
package com.dravilia.api.handler;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.listener.ApiEvent;
import com.dravilia.api.listener.ApiListener;

import java.io.Serializable;

public class ApiHandlerMsg implements Serializable {
	
	private static final long serialVersionUID = 9196408638670689787L;
	
	public long reqStartTime; // 请求发起时间
	public long onBgFinishTime; // 异步回调发生时间
	public ApiListener listener;
	public ApiResponse response;
	public Object reqContext;
	/**
	 * Converted body object handed to onSuccess; null when no output class was given.
	 */
	public Object outDo;
	public ApiEvent event;
	
	public ApiHandlerMsg(){
		
	}
	
	public ApiHandlerMsg(ApiListener apiListener,
			ApiResponse apiResponse,Object context){
		this.listener = apiListener;
		this.response = apiResponse;
		this.reqContext = context;
	}

	public ApiHandlerMsg(ApiListener apiListener,
			ApiResponse apiResponse,Object context,Object outDo){
		this.listener = apiListener;
		this.response = apiResponse;
		this.reqContext = context;
		this.outDo = outDo;
	}
	
	public ApiHandlerMsg(ApiListener apiListener,
			ApiEvent event,Object context){
		this.listener = apiListener;
		this.event = event;
		this.reqContext = context;
	}
}
