package com.dravilia.api.protocol.builder;

import com.dravilia.api.entity.ApiRequest;
import com.dravilia.api.entity.ApiRequestProp;
import com.dravilia.api.protocol.ValidateResult;
import com.dravilia.api.protocol.reader.ParamReader;

import java.util.List;

/**
 * 
 * 协议参数的建造者，用于生成通讯接口所需的参数，实现类中应该要包括需要的参数集合。<br/>
 * 
 * 
 */
public interface ProtocolParamBuilder {

	/**
	 * 构造协议参数
	 * 
	 */
	List<ParamReader> buildProtocolParams();
	
	/**
	 * 获取ApiRequest
	 */
	ApiRequest getApiRequest();
	
	/**
	 * 获取ApiRequestProp
	 */
	ApiRequestProp getApiRequestProp();
	
	/**
	 * 校验
	 */
	ValidateResult validate();

}
