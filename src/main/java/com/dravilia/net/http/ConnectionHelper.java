/*
 * Runs one HTTP or HTTPS exchange for a RequestWrapper over HttpURLConnection. connect gets a
 * connection from getConnection, which sets up TLS and the request properties, then writes the
 * body for POST, PUT and DELETE, reads the status and headers (storing cookies), and either
 * records a redirect target on the request or reads the body while passing each chunk to the
 * callback. Failures are not thrown to the caller; they become a status code and a retry flag in
 * the returned Result. The connection never follows redirects itself, so the caller calls connect
 * again after the URL on the request has been replaced.
 */
package com.dravilia.net.http;

import android.os.Build;

import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;
import com.dravilia.net.constant.NetworkErrorConstant;
import com.dravilia.net.cookie.CookieMgr;
import com.dravilia.net.dns.DnsMgr;
import com.dravilia.net.entity.Result;
import com.dravilia.net.https.SSLTunnelSocketFactory;
import com.dravilia.net.mnet.BodyHandleHelper;
import com.dravilia.net.mnet.NetCallbackForward;
import com.dravilia.net.mnet.RequestWrapper;
import com.dravilia.net.util.NetworkStatusHelper;
import com.dravilia.net.util.NetworkStatusHelper.NetworkTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * http对象的处理帮助类
 */
public class ConnectionHelper {
	private static final String TAG = "mNet.ConnectionHelper";
	private static final String POST = "POST";
	/**
	 * Each read takes at most 2048 bytes, so this also caps the size of every chunk handed to the
	 * callback.
	 */
	private static final int READ_BUFFER_SIZE = 1024 * 2;

	private ConnectionHelper() {}

	/**
	 * True for 3xx codes except 304, e.g. 302 gives true, 304 false and 400 false.
	 */
	private static boolean checkNeedRedirect(int httpStatusCode) {
		return (httpStatusCode >= HttpURLConnection.HTTP_MULT_CHOICE
				&& httpStatusCode < HttpURLConnection.HTTP_BAD_REQUEST && httpStatusCode != HttpURLConnection.HTTP_NOT_MODIFIED);
	}

	/**
	 * Returns early without opening a connection when the URL is null (REQUEST_URL_ERROR) or no
	 * network is available (NETWORK_ERROR); otherwise the Result carries the status, the body, the
	 * headers and the retry flag.
	 */
	public static Result connect(RequestWrapper request, NetCallbackForward handler) {
		byte[] inData = null;
		Result result = new Result();
		boolean needRetry = false;
		URL url = request.getOrigUrl();
		Logger.info(TAG, "REQUEST_URL=" + (url == null ? "" : url.toString()));
		if (null == url) {
			result.setHttpCode(NetworkErrorConstant.REQUEST_URL_ERROR);
			return result;
		} else if (NetworkTypeEnum.NET_NO.equals(NetworkStatusHelper.getNetType())) {
			result.setHttpCode(NetworkErrorConstant.NETWORK_ERROR);
			return result;
		}
		HttpURLConnection conn = null;
		int httpStatusCode = 0;
		Map<String, List<String>> header = null;
		try {
			conn = (HttpURLConnection) getConnection(request, url);
			if (null != conn) {
				conn.connect();
				postData(conn, request);
				httpStatusCode = conn.getResponseCode();
				// A 500 on a request sent to a resolved IP marks that IP as bad for the host and
				// switches the request to host-name mode, so a retry goes through the host
				// instead; the body is still read below.
				if (httpStatusCode == 500 && request.isIpRequest()) {
					request.setIpRequest(false);
					// 返回服务器异常，更新error map
					DnsMgr.setErrorHostIp(request.getHost(), request.getHostIp());
					needRetry = true;
				}
				header = readResponseHeads(conn);
				// The callback gets the code and headers before any body bytes arrive.
				handler.onResponseCode(httpStatusCode, header);
				new Logger(TAG).append("url:").append(url).append("; \n response code:")
						.append(httpStatusCode).append("; response header:").append(header == null ? "" : header.toString()).flushDebug();
				if (checkNeedRedirect(httpStatusCode) && request.getFollowRedirects()) {
					String location = conn.getHeaderField("Location");
					Logger.info(TAG, "location: " + location);
					if (null != location) {
						request.setOrigUrl(location.startsWith("http") ? new URL(location) : new URL(url, location));
						result.setNeedRedirect(true);
					}
				} else {
					inData = readResponseContent(conn, handler);
				}
			}
		} catch (SocketTimeoutException e) {
			// The error code replaces only a status still at 0, so a code already received (e.g. a
			// read timeout after a 200) is kept; timeouts ask for a retry, while the generic catch
			// below does not.
			if (httpStatusCode == 0) httpStatusCode = NetworkErrorConstant.NETWORK_ERROR;
			Logger.logException(TAG, "SocketTimeout url=" + url, e);
			needRetry = true;
		} catch (ConnectTimeoutException e) {
			if (httpStatusCode == 0) httpStatusCode = NetworkErrorConstant.NETWORK_ERROR;
			Logger.logException(TAG, "ConnectTimeout url=" + url, e);
			needRetry = true;
		} catch (Exception e) {
			if (httpStatusCode == 0) httpStatusCode = NetworkErrorConstant.NETWORK_ERROR;
			Logger.logException(TAG, "Exception occur url=" + url, e);
		} finally {
			disconnect(conn);
		}
		// The Result is filled on both success and failure paths, so callers always get one back.
		result.setHttpCode(httpStatusCode);
		result.setOut(inData);
		result.setNeedRetry(needRetry);
		result.setHeader(header);
		return result;
	}

	/**
	 * 断开连接
	 */
	protected static void disconnect(HttpURLConnection conn) {
		// Catches Throwable because this runs in connect's finally block, where an escaping error
		// would replace the Result.
		try {
			if (null != conn) {
				conn.disconnect();
			}
		} catch (Throwable e) {
			Logger.logException(TAG, "http disconnect Exception.", e);
		}
	}

	/**
	 * 获得URLConnection
	 */
	public static URLConnection getConnection(RequestWrapper request, URL url) throws IOException {
		// The cast assumes an http or https URL; any other scheme throws ClassCastException to the
		// caller.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if ("https".equalsIgnoreCase(url.getProtocol())) {
			supportHttps(conn, request);
		}
		setConnectionProp(conn, request);
		return conn;
	}

	private static boolean needPostData(RequestWrapper request) {
		boolean result = false;
		String method = request.getMethod();
		// Only these three methods send a body; GET and any other method skip the output stream
		// entirely.
		if (POST.equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)
				|| "DELETE".equalsIgnoreCase(method)) {
			result = true;
		}
		return result;
	}

	private static void postData(HttpURLConnection conn, RequestWrapper request) {
		if (needPostData(request)) {
			Logger.info(TAG, "[postData]");
			OutputStream out = null;
			try {
				// Runs after connect(); a failed write is logged and swallowed, so connect still
				// goes on to read the response code.
				out = conn.getOutputStream();
				BodyHandleHelper bodyHandler = new BodyHandleHelper(request.getBodyHandler());
				bodyHandler.postData(out);
				Logger.debug(TAG, "isCompleted=true");
			} catch (Exception e) {
				Logger.logException(TAG, "postData failed.", e);
			} finally {
				if (null != out) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						Logger.logException(TAG, "Close stream failed while posting data.", e);
					}
				}
			}
		}
	}

	/**
	 * Returns null when there is no stream. A read that fails partway throws to connect.
	 */
	private static byte[] readResponseContent(HttpURLConnection conn, NetCallbackForward mForward) throws IOException {
		byte[] out = null;
		InputStream in = null;
		ByteArrayOutputStream bout = null;
		DataInputStream dataIn = null;
		GZIPInputStream gzipIn = null;
		Logger.debug(TAG, "[readResponseContent] ");
		try {
			// HttpURLConnection throws FileNotFoundException from getInputStream for error
			// statuses such as 404, so the error stream is read instead and the error body still
			// reaches the caller.
			try {
				in = conn.getInputStream();
			} catch (FileNotFoundException e) {
				try {
					in = conn.getErrorStream();
				} catch (Exception e1) {
					Logger.logException(TAG, "getErrorStream error", e);
				}
				Logger.logException(TAG, "getInputStream error", e);
			}
			if (in == null) {
				Logger.warn(TAG, "[readResponseContent] InputStream is null.");
				// No stream at all yields a null body instead of an empty array.
				return out;
			}
			String contentEncoding = conn.getContentEncoding();
			// Only gzip is decoded here; any other encoding is passed on as raw bytes.
			if (null != contentEncoding && "gzip".equalsIgnoreCase(contentEncoding)) {
				gzipIn = new GZIPInputStream(in);
				dataIn = new DataInputStream(gzipIn);
			} else {
				dataIn = new DataInputStream(in);
			}
			bout = new ByteArrayOutputStream();
			// This is -1 when the server sends no length, and it is passed to the callback
			// unchanged as the total.
			int totalLen = conn.getContentLength();
			Logger.debug(TAG, "[readResponseContent] ContentLength total=" + totalLen);
			ByteArrayOutputStream chunkOut = null;
			byte[] buffer = new byte[READ_BUFFER_SIZE];
			try {
				int readLen = 0;
				int count = 0;
				while ((readLen = dataIn.read(buffer, 0, buffer.length)) != -1) {
					chunkOut = new ByteArrayOutputStream();
					bout.write(buffer, 0, readLen);
					chunkOut.write(buffer, 0, readLen);
					++count;
					// count is a 1-based chunk index, and each chunk is a fresh copy of just
					// readLen bytes, e.g. a 5000-byte body may arrive as 2048, 2048 and 904.
					mForward.onDataReceiveSize(count, readLen, totalLen, chunkOut.toByteArray());
					chunkOut.close();
				}
				out = bout.toByteArray();

			} catch (Exception e) {
				Logger.logException("TAG", "readResponseContent error", e);
				// Rethrown so connect sees the failure and records an error code instead of a
				// partial body.
				throw e;
			} finally {
				if (chunkOut != null) chunkOut.close();
			}
			if (Logger.isEnabled()) {
				// Decodes the whole body with the platform charset for logging only; the returned
				// bytes are untouched.
				Logger.debug(TAG, "[readResponseContent] out=" + (out == null ? "null" : new String(out)));
			}
		} finally {
			// Wrapper streams are closed first, then the underlying connection stream.
			if (null != bout) {
				bout.close();
			}
			if (null != dataIn) {
				dataIn.close();
			}
			if (null != gzipIn) {
				gzipIn.close();
			}
			if (null != in) {
				in.close();
			}
		}
		return out;
	}

	public static Map<String, List<String>> readResponseHeads(HttpURLConnection connection) {
		Map<String, List<String>> header = connection.getHeaderFields();
		// Cookies are stored under the host of the connection's current URL, which after a
		// redirect is the new host.
		CookieMgr.storeCookies(connection.getURL().getHost(), header);
		return header;
	}

	private static void setConnectionProp(HttpURLConnection conn, RequestWrapper request) {
		if (null != conn) {
			int connTimeout = request.getConnectTimeout();
			conn.setConnectTimeout(connTimeout);
			Logger.debug(TAG, "set setConnectTimeout=" + connTimeout);
			int readTimeout = request.getReadTimeout();
			conn.setReadTimeout(readTimeout);
			Logger.debug(TAG, "set setReadTimeout=" + readTimeout);
			URL url = conn.getURL();
			if (url != null) {
				String host = url.getHost();
				int port = url.getPort();
				conn.setRequestProperty("Host", (port == -1 ? host : host + ":" + port));
			}
			conn.setRequestProperty("Accept-Encoding", request.getAcceptencoding());
			conn.setRequestProperty("Connection", "keep-alive");
			Map<String, String> headers = request.getHeaders();
			// Custom headers are applied after the defaults, so since setRequestProperty replaces
			// values, they can override Host, Accept-Encoding and Connection.
			setHttpHeaders(conn, headers);
			new Logger(TAG).append("REQUEST_HEADER=").append(headers == null ? "" : headers.toString())
					.append(";  \n url=").append(url).flushInfo();
			conn.setInstanceFollowRedirects(false);// false: 需要自行实现 302 跳转的请求
			try {
				// If the method is rejected, the exception is logged and the connection keeps its
				// default method, GET.
				conn.setRequestMethod(request.getMethod());
				Logger.debug(TAG, "REQUEST_METHOD=" + request.getMethod());
			} catch (ProtocolException e) {
				Logger.logException(TAG, "conn.setRequestMethod error.", e);
			}
			if (needPostData(request)) { // POST/PUT/DELETE 请求
				conn.setDoOutput(true);
				conn.setDoInput(true);
			}
			// Before Froyo, keep-alive is turned off for the whole process through a system
			// property.
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
				System.setProperty("http.keepAlive", "false");
			}
		}
	}

	private static void setHttpHeaders(HttpURLConnection conn, Map<String, String> headers) {
		if (null != headers) {
			if (!headers.isEmpty()) {
				// Iterates while holding the map's own lock; entries with a blank or null name are
				// skipped, while a null value is still passed on.
				synchronized (headers) {
					for (Map.Entry<String, String> ent : headers.entrySet()) {
						if (null != ent) {
							String name = ent.getKey();
							if (!StringUtil.isBlank(name)) {
								conn.setRequestProperty(name, ent.getValue());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 兼容 HTTPS
	 */
	private static void supportHttps(HttpURLConnection conn, RequestWrapper request) {
		// On these versions the connection keeps its default socket factory.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			// 低于froyo版本不支持https
			Logger.info(TAG, "Froyo 以下版本不支持https");
			return;
		}
		HttpsURLConnection connTmp = (HttpsURLConnection) conn;
		// step 1
		SSLSocketFactory factory = request.getSSLSocketFactory();
		// A factory supplied on the request takes priority and also bypasses the proxy tunnel
		// below.
		if (null != factory) {
			connTmp.setSSLSocketFactory(factory);
			return;
		}
		// step 2: 使用系统默认的证书校验
		SSLSocketFactory sf = null;
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform defaults; if setup
			// throws, sf stays null.
			sslContext.init(null, null, new SecureRandom());
			sf = sslContext.getSocketFactory();
		} catch (Exception e) {
			Logger.logException(TAG, "[https]: supportHttps - https certificate error.", e);
		}
		HttpHost httpProxy = NetworkStatusHelper.getHttpsProxyInfo();
		// With an HTTPS proxy configured, sf is wrapped in a tunnel factory that goes through the
		// proxy host and port, sending the request's user agent.
		if (null != httpProxy) {
			factory = new SSLTunnelSocketFactory(httpProxy.getHostName(), httpProxy.getPort(), sf,
					request.getUserAgent());
		}
		if (factory != null) {
			connTmp.setSSLSocketFactory(factory);
		} else {
			connTmp.setSSLSocketFactory(sf);
		}
	}
}
