/*
 * Opens HTTPS connections through an HTTP proxy. Every createSocket overload ends in the
 * four-argument form. That form dials the proxy and sends a CONNECT for the target host and port,
 * then reads the proxy's reply headers. On a 200 status it layers an SSL socket from the wrapped
 * factory over that same connection. Cipher suite queries go straight to the wrapped factory.
 */
package com.dravilia.net.https;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS经HTTP代理的隧道：先连代理并发送CONNECT，代理应答200后在该连接上建立SSL。
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory {

	private String tunnelHost;
	private int tunnelPort;
	private SSLSocketFactory sslFactory;
	private String userAgent;

	public SSLTunnelSocketFactory(String proxyHost, int proxyPort, SSLSocketFactory sf, String userAgent) {
		this.tunnelHost = proxyHost;
		this.tunnelPort = proxyPort;
		this.sslFactory = sf;
		this.userAgent = userAgent;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return createSocket(null, host, port, true);
	}

	/**
	 * The local client address and port are ignored; the tunnel socket is opened with no local
	 * binding given.
	 */
	@Override
	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException,
			UnknownHostException {
		return createSocket(null, host, port, true);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return createSocket(null, host.getHostName(), port, true);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress clientAddress, int clientPort)
			throws IOException {
		return createSocket(null, address.getHostName(), port, true);
	}

	/**
	 * The given socket is not used: the tunnel always opens its own connection to the proxy.
	 */
	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// A plain socket to the proxy, not to the target; the target appears only in the CONNECT
		// line.
		Socket tunnel = new Socket(tunnelHost, tunnelPort);
		doTunnelHandshake(tunnel, host, port);
		return sslFactory.createSocket(tunnel, host, port, autoClose);
	}

	private void doTunnelHandshake(Socket tunnel, String host, int port) throws IOException {
		OutputStream out = tunnel.getOutputStream();
		String msg = "CONNECT " + host + ":" + port + " HTTP/1.0\r\nUser-Agent: " + userAgent + "\r\n\r\n";
		out.write(msg.getBytes("ASCII"));
		out.flush();

		// 读取代理应答头，直到空行
		InputStream in = tunnel.getInputStream();
		StringBuilder reply = new StringBuilder();
		int newlines = 0;
		// Counts consecutive line feeds and skips carriage returns, so the loop stops at the blank
		// line. For "HTTP/1.1 200 OK\r\n\r\n" the count goes 1, then 2. Any other byte resets it
		// to 0.
		while (newlines < 2) {
			int b = in.read();
			if (b < 0) {
				throw new IOException("Unexpected EOF from proxy");
			}
			if (b == '\n') {
				newlines++;
			} else if (b != '\r') {
				newlines = 0;
			}
			reply.append((char) b);
		}
		// Only the first line is checked: "HTTP/1.1 200 Connection established" passes, and
		// "HTTP/1.1 407 Proxy Authentication Required" closes the socket and throws.
		String statusLine = reply.toString().split("\r?\n")[0];
		if (!statusLine.matches("HTTP/\\d\\.\\d 200.*")) {
			tunnel.close();
			throw new IOException("Unable to tunnel through " + tunnelHost + ":" + tunnelPort + ". Proxy returns \""
					+ statusLine + "\"");
		}
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return sslFactory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return sslFactory.getSupportedCipherSuites();
	}
}
