/*
 * Carries the settings of one HTTP request for the network channel to read back through the
 * Request interface. Defaults are GET, utf-8, no retries, no redirect following and the HTTP 1.1
 * constant from RequestWrapper. Maps and objects passed in are stored by reference, not copied, so
 * later changes by either side are visible to both.
 */
package com.dravilia.net.entity;

import com.dravilia.common.util.StringUtil;
import com.dravilia.net.channel.IBodyHandler;
import com.dravilia.net.channel.Request;
import com.dravilia.net.mnet.RequestWrapper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ProtocolVersion;

/**
 * 内置的Request实现
 */
public class DefaultRequestImpl implements Request {
	private URL url = null;
	private Map<String, String> headers = null;
	private Map<String, String> paramMap = null;
	private Map<String, String> dataMap = null;
	private String method = "GET";
	private String charset = "utf-8";
	/**
	 * Supplies the request body; null unless setBodyHandler is called.
	 */
	private IBodyHandler bodyHandler = null;
	/**
	 * Number of retries asked for; zero by default.
	 */
	private int retryTime = 0;
	private boolean isRedirect = false;
	/**
	 * Opaque value the caller attaches to the request; this class only stores it and returns it.
	 */
	private Object reqContext = null;

	private ProtocolVersion version = RequestWrapper.PROTOCOL_HTTP_1_1;

	public DefaultRequestImpl() {
		super();
	}

	public DefaultRequestImpl(URL url) {
		this.url = url;
	}

	public DefaultRequestImpl(URL url, Map<String, String> headers,
			Map<String, String> params) {
		this.url = url;
		this.headers = headers;
		this.paramMap = params;
	}

	/**
	 * Ignores the call when the name or value is empty by StringUtil.isEmpty, and creates the
	 * header map on first use.
	 */
	public void addHeader(String name, String value) {
		if (StringUtil.isEmpty(name) || StringUtil.isEmpty(value)) {
			return;
		}

		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		// Locks on the map object itself, so this put and the remove in removeHeader are
		// serialized on the same map; a map given through the constructor or setHeaders is changed
		// in place.
		synchronized (headers) {
			headers.put(name, value);
		}
	}

	/**
	 * @return the bodyHandler
	 */
	@Override
	public IBodyHandler getBodyHandler() {
		return bodyHandler;
	}

	/**
	 * @return the charset
	 */
	@Override
	public String getCharset() {
		return charset;
	}

	@Override
	public String getData() {
		return null;
	}

	@Override
	public Map<String, String> getDataMap() {
		return null;
	}

	@Override
	public boolean getFollowRedirects() {
		return isRedirect;
	}

	/**
	 * @return the headers
	 */
	@Override
	public Map<String, String> getHeaders() {
		// Returns the live map, or null when no header was ever set or added.
		return headers;
	}

	/**
	 * @return the method
	 */
	@Override
	public String getMethod() {
		return method;
	}

	@Override
	public Map<String, String> getParams() {
		// May be null when no parameters were supplied.
		return paramMap;
	}

	public ProtocolVersion getProtocolVersion() {
		return version;
	}

	@Override
	public Object getReqContext() {
		return reqContext;
	}

	@Override
	public int getRetryTime() {
		return retryTime;
	}

	/**
	 * @return the url
	 */
	@Override
	public URL getURL() {
		return url;
	}

	/**
	 * Does nothing when no header map exists yet; removing an absent name leaves the map
	 * unchanged.
	 */
	public void removeHeader(String name) {
		if (headers != null) {
			synchronized (headers) {
				headers.remove(name);
			}
		}
	}

	/**
	 * @param bodyHandler
	 *            the bodyHandler to set
	 */
	@Override
	public void setBodyHandler(IBodyHandler bodyHandler) {
		this.bodyHandler = bodyHandler;
	}

	/**
	 * @param charset
	 *            the charset to set
	 */
	@Override
	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public void setData(String data) {

	}

	@Override
	public void setDataMap(Map<String, String> dataMap) {

	}

	@Override
	public void setFollowRedirects(boolean isRedirect) {
		this.isRedirect = isRedirect;
	}

	/**
	 * @param headers
	 *            the headers to set
	 */
	@Override
	public void setHeaders(Map<String, String> headers) {
		// Replaces the map by reference, so later addHeader and removeHeader calls modify the
		// caller's map.
		this.headers = headers;
	}

	/**
	 * @param method
	 *            the method to set
	 */
	@Override
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @param params
	 *            the params to set
	 */
	@Override
	public void setParams(Map<String, String> params) {
		this.paramMap = params;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setProtocolVersion(ProtocolVersion version) {
		this.version = version;
	}

	@Override
	public void setReqContext(Object reqContext) {
		this.reqContext = reqContext;
	}

	/**
	 * @param retryTime
	 *            the retryTime to set
	 */
	@Override
	public void setRetryTime(int retryTime) {
		this.retryTime = retryTime;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(URL url) {
		this.url = url;
	}
}
