/*
 * Wraps a Request with what a transport needs: the final URL with encoded parameters appended, the
 * host and port, an alternative URL from DnsMgr, headers carrying Host, User-Agent, MS-UA and
 * cookie, timeouts that grow with the retry count, retry and redirect counters, and optional TLS
 * hooks. The constructor builds origUrl and ipUrl once. setOrigUrl rebuilds only ipUrl. Most
 * getters fall back to defaults when the request or one of its values is absent: GET for the
 * method, UTF-8 for the charset, HTTP/1.1 for the protocol and the constant UA for the user agent.
 */
package com.dravilia.net.mnet;

import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.IBodyHandler;
import com.dravilia.net.channel.Request;
import com.dravilia.net.constant.ConnTypeEnum;
import com.dravilia.net.cookie.CookieMgr;
import com.dravilia.net.dns.DnsMgr;
import com.dravilia.net.util.NetConvert;
import com.dravilia.state.XState;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.ProtocolVersion;

public class RequestWrapper {
	
	private final static String TAG = "mNet.RequestWrapper";
	
	//请求配置
	public static final ProtocolVersion PROTOCOL_AUTO = new ProtocolVersion("HTTP", 1, 1);
	public static final ProtocolVersion PROTOCOL_HTTP_1_1 = PROTOCOL_AUTO;
	public static final ProtocolVersion PROTOCOL_SPDY_3 = new ProtocolVersion("SPDY", 3, 2);
	public static final ProtocolVersion PROTOCOL_QUIC_12 = new ProtocolVersion("QUIC", 12, 12);
	private static final String MS_UA = "UA";
	private static final String USER_AGENT = "UA";
	private static final String acceptEncoding = "gzip";
	private SSLSocketFactory sslSocketFactory;
	//timeout
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int MAX_CONNECT_TIMEOUT = 40000;
	private static final int READ_TIMEOUT = 20000;
	private static final int MAX_READ_TIMEOUT = 40000;
	//retry
	private int MaxRetryTimes = 3;
	
	/**
	 * Request
	 */
	private Request request = null;
	
	/**
	 * HTTP remains unless the constructor receives a non-null type.
	 */
	protected ConnTypeEnum connType = ConnTypeEnum.HTTP;
	
	private Map<String, String> heads = null;
	
	/** http 协议版本号 */
	private ProtocolVersion protocolVersion;
	
	/***********************请求属性*******************************/
	private String host;
	private String command;
	private int port;
	private String hostIp;
	
	//request url's
	private URL origUrl = null;
	private URL ipUrl = null;
	
	/**
	 * The retry count drives both timeout getters and isNeedRetry.
	 */
	private int mCurrentRetryTimes = 0;
	private int mCurrentRedirectTimes = 0;
	
	private HostnameVerifier verifier;
	
	
	private boolean isIpRequest = false;
	
	
	
	public RequestWrapper(Request request, ConnTypeEnum connType, ProtocolVersion protocolVersion) {
		this.request = request;
		if (null != connType) {
			this.connType = connType;	
		}
		this.protocolVersion = protocolVersion;

		initUrl();
	}
	
    private String getMsUa() {
        return MS_UA;
    }
	private String getQueryStr(Request request) {
		if (null == request) {
			return null;
		}
		return NetConvert.getParamString(request.getParams(), getCharset());
	}	
	/**
	 * Caps the request's retry count at MaxRetryTimes: a request asking for 5 gets 3, one asking
	 * for 2 gets 2, and a null request gets 0.
	 */
	private int getRetryTime() {
		if (null != request) {
			if (request.getRetryTime() < MaxRetryTimes) {
				return request.getRetryTime();
			}
			return MaxRetryTimes;
		}
		return 0;
	}
	
	private void initUrl() {
		
		URL url = null;
		if (null != request) {
			url = request.getURL();
		}
		
		if (null != url) { 
			String str = url.toString();
			String queryStr = getQueryStr(request);
			
			//拼参数
			try {
					if (str.indexOf("?") == -1 && StringUtil.isNotEmpty(queryStr)) {
						str += "?";
					}
					if (StringUtil.isNotEmpty(queryStr)) {
						if (str.endsWith("?")) {
							origUrl = new URL(str + queryStr);
						} else {
							origUrl = new URL(str + "&" + queryStr);
						}
					} else {
						origUrl = new URL(str);
					}
			} catch (Exception e) {
				Logger.logException(TAG, "initUrl - new URL error.", e);
			}
			
			
		}
		
		if (null != origUrl) {
			setHost(origUrl.getHost());
			// URL.getPort gives -1 when the URL has no explicit port.
			setPort(origUrl.getPort());
		}
		Logger.debug(TAG, "origUrl=" + origUrl);
		// This runs even when origUrl is null, so DnsMgr decides the ipUrl for that case.
		ipUrl = replaceIpUrl(origUrl);
	}
	
	private URL replaceIpUrl(URL url) {
        URL newUrl = DnsMgr.getDnsUrl(url);
        // Compares references, not contents: any different object from DnsMgr, null included,
        // marks this as an IP request. Nothing here sets the flag back, except setIpRequest.
        if (url != newUrl) {
        	//设置标志位，表示当前是IP请求！
    		isIpRequest = true;
    		if (newUrl != null) {
    			// The port from the DNS URL replaces the one taken from origUrl.
    			hostIp = newUrl.getHost();
    			setPort(newUrl.getPort());
    		}
        }
        return newUrl;
    }
	/**
	 * @return the host
	 */
	public String getHost() {
		return this.host;
	}

	/**
	 * @param host the host to set
	 */
	private void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the command
	 */
	public String getCommand() {
		return this.command;
	}

	/**
	 * @param command the command to set
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * @return the port
	 */
	public String getPort() {
		// The -1 for "no explicit port" becomes an empty string.
		return (this.port == -1 ? "" : Integer.toString(this.port));
	}

	/**
	 * @return the port
	 */
	public int getIntPort() {
		return this.port;
	}
	
	/**
	 * @param port the port to set
	 */
	private void setPort(int port) {
		this.port = port;
	}
	
	
	public IBodyHandler getBodyHandler() {
		if (null != request) {
			return request.getBodyHandler();
		}
		return null;
	}
	
	public boolean getFollowRedirects() {
		if (null != request) {
			return request.getFollowRedirects();
		}
		return false;
	}
	
	public String getMethod() {
		String method = null;
		if (null != request) {
			method = request.getMethod();
		}
		if (null == method) {
			method = "GET";
		}
		// The result is upper-cased, so "post" gives "POST".
		return method.toUpperCase();
	}
	
    public String getCharset() {
    	String charset = null;
    	if (null != request) {
    		charset = request.getCharset();
    	}
        if (StringUtil.isEmpty(charset)) {
            charset = "UTF-8";
        }
        return charset;
    }
	
	public Map<String, String> getHeaders() {
		
		// The request's header map, when present, becomes heads. Otherwise a map from an earlier
		// call, or a new HashMap, is filled.
		if (null != request && null != request.getHeaders()) {
			heads = request.getHeaders();
		} 
		
		synchronized (this) {
			if (null == heads) {
				heads = new HashMap<String, String>();
			}
		}
		// origUrl must be non-null here. The cookie is looked up by the original host, not the IP.
		String cookie = CookieMgr.getCookie(origUrl.getHost());
		try {
			synchronized (heads) {
				
				// Host comes from the original URL, so a request sent to ipUrl still names the
				// domain.
				heads.put("Host",getOrigUrl().getHost());
				heads.put("User-Agent",getUserAgent());
				heads.put("MS-UA",	getMsUa());
				
				if (null != cookie) {
				    heads.put("Cookie", cookie);
				}
			}
        } catch (Throwable e) {
            Logger.logException(TAG, "get http headers error.", e);
        }
		
		return heads;
	}

	public URL getOrigUrl() {
		return origUrl;
	}
	
	public URL getIpUrl() {
		return ipUrl;
	}

    public int getConnectTimeout() {
        // The timeout grows with each retry up to a cap. At retry 0 it is 10000 connect and 20000
        // read; at retry 1, 20000 and 40000; from retry 3 on, both stay at 40000.
        return Math.min((mCurrentRetryTimes+1)*CONNECT_TIMEOUT,
                MAX_CONNECT_TIMEOUT);
    }

    public int getReadTimeout() {
		return Math.min((mCurrentRetryTimes + 1) * READ_TIMEOUT,
				MAX_READ_TIMEOUT);
    }

	public int getMaxRedirectTime() {
		return 3;
	}

	public int getMaxRetryTimes() {
		return MaxRetryTimes;
	}

	public ProtocolVersion getProtocolVersion() {
		// A missing version is replaced with HTTP/1.1 and stored for later calls.
		if (null == protocolVersion) {
			protocolVersion = PROTOCOL_AUTO;
		}
		return protocolVersion;
	}

	public String getUserAgent() {
		String ua = XState.getInfo("ua");
		// A null or empty value for "ua" from XState falls back to the constant.
		if (!StringUtil.isNotEmpty(ua)) {
			ua = USER_AGENT;
		}
		return ua;
	}

	/**
	 * 获取用户上下文对象
	 * 
	 * @return object
	 */
	public Object getReqContext() {
		// Unlike the other getters, this does not check for a null request.
		return request.getReqContext();
	}
	
	public void resetRetryTime() {
		mCurrentRetryTimes = 0;
	}

	/**
	 * @param mCurrentRetryTimes
	 *            the mCurrentRetryTimes to set
	 */
	public void setCurrentRetryTimes(int mCurrentRetryTimes) {
		this.mCurrentRetryTimes = mCurrentRetryTimes;
	}

	/**
	 * @return the mCurrentRetryTimes
	 */
	public int getCurrentRetryTimes() {
		return mCurrentRetryTimes;
	}
	
	public int getCurrentRedirectTimes() {
		return mCurrentRedirectTimes;
	}

	public void setCurrentRedirectTimes(int mCurrentRedirectTimes) {
		this.mCurrentRedirectTimes = mCurrentRedirectTimes;
	}

	/**
	 * 是否需要重试
	 * @return
	 */
	public boolean isNeedRetry() {
		// With 3 retries allowed, this is true at counts 0, 1 and 2, and false from 3 on.
		if (getCurrentRetryTimes() < getRetryTime()) {
			return true;
		}
		return false;
	}
	
	public String getAcceptencoding() {
		return acceptEncoding;
	}

	public boolean isIpRequest() {
		return isIpRequest;
	}
	public void setIpRequest(boolean isIpRequest) {
		this.isIpRequest = isIpRequest;
	}
	
	public String getHostIp() {
		return hostIp;
	}

	public Request getRequest() {
		return request;
	}
	
	public void setOrigUrl(URL origUrl) {
		// Host and port are not re-read from the new URL; only replaceIpUrl may change the port
		// and hostIp.
		this.origUrl = origUrl;
		ipUrl = replaceIpUrl(origUrl);
	}

	public HostnameVerifier getHostnameVerifier() {
		return verifier;
	}

	public void setHostnameVerifier(HostnameVerifier verifier) {
		this.verifier = verifier;
	}

	public SSLSocketFactory getSSLSocketFactory() {
		return sslSocketFactory;
	}

	public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	public ConnTypeEnum getConnType() {
		return connType;
	}
	
}
