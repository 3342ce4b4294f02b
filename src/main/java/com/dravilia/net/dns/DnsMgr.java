/*
 * Keeps a static cache from host name to resolved IP, filled in the background by DNSOptimize. It
 * also holds a list of preset hosts to resolve and a per-host list of override IPs. init registers
 * the default hosts once and starts resolution; setErrorHostIp drops a cached entry and resolves
 * that host again.
 */
package com.dravilia.net.dns;

import android.content.Context;

import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class DnsMgr
{
	
	private static final String TAG = "mNet.DnsMgr";
	
	// host与IP列表
	private static ConcurrentHashMap<String, String> hostDnsIp = new ConcurrentHashMap<String, String>();
	/**
	 * Hosts resolved by reloadDns; addHost adds a host only if it is not already present.
	 */
	private static ArrayList<String> hostList =  new ArrayList<String>();
	
	// host与hack IP列表 
	private static Hashtable<String, ArrayList<String>> hackHosts = new Hashtable<String, ArrayList<String>>();
	
	private static boolean isInit = false;

	public static void addHost(String host)
	{
		if(!hostList.contains(host))
		{
			hostList.add(host);
		}
	}
	
	/**
	 * Returns null until DNSOptimize has stored an address for the host.
	 */
	public static String getDnsHostIp(String host)
	{
		return hostDnsIp.get(host);
	}
	
	public static DnsMgr.DnsInfo getDnsInfo(String host) {
		if (StringUtil.isEmpty(host)) {
			return null;
		}

		return getHttpDnsInfo(host);
	}
	public static URL getDnsUrl(URL url)
	{
		return url;
	}
	
	private static URL getHackUrl(URL url, String host)
	{
		String hackIp = null;
		
		ArrayList<String> ips = hackHosts.get(host);
		if(ips != null && !ips.isEmpty())
		{
			int size = ips.size();
			Random rd = new Random();
			int randnum = Math.abs(rd.nextInt()) % size;
			hackIp = ips.get(randnum);
			Logger.debug(TAG, "hackIp:" + hackIp);
		}
		
		URL retUrl = url;
		if (hackIp != null)
		{

			try 
			{
				retUrl = new URL(url.getProtocol(), hackIp, url.getPort(), url.getFile());
			} catch (MalformedURLException e) 
			{
				Logger.logException(TAG, "gen retUrl error.", e);
			}
		}
		return retUrl;
	}

	private static DnsInfo getHttpDnsInfo(String host) {
		return null;
	}

	/**
	 * True only when override IPs were registered for the host and the list is not empty.
	 */
	public static boolean isDomainHack(String host)
	{
		ArrayList<String> ips = hackHosts.get(host);
		if(ips != null && !ips.isEmpty())
		{
			return true;
		}
		
		return false;
	}

	public static synchronized void init(Context context)
	{
		if (isInit) {
			return;
		}
		
		// Set before the context check, so init runs its body at most once, even when the first
		// call passes a null context.
		isInit = true;
		if (context == null) {
			Logger.warn(TAG, "DnsMgr init failed. Context is null.");
		}

		initHost();
		reloadDns();

	}
	private static void initHost()
	{
		hostList.add("www.baidu.com");
		hostList.add("gw.alicdn.com");
		hostList.add("g.tbcdn.cn");
		hostList.add("api.m.vendor.example");
	}

	/**
	 * Replaces any earlier override list for the host; the list object is stored as passed in.
	 */
	public static void onHackHost(String host, ArrayList<String> ips)
	{
		hackHosts.put(host, ips);
	}

	/**
	 * Submits the current host list as one background task; its results arrive later through
	 * setDnsHostIp.
	 */
	public static void reloadDns() {
		DNSOptimize.loadDomainDNS(hostList);
	}
	
	public static void setDnsHostIp(String host, String ip)
	{
		// An empty host or IP is ignored, so an existing mapping is never replaced by an empty
		// value.
		if(!StringUtil.isEmpty(host) && !StringUtil.isEmpty(ip))
		{
			hostDnsIp.put(host, ip);
		}
	}
	
	public static void setErrorHostIp(String host, String ip)
	{
		hostDnsIp.remove(host);
		
		DNSOptimize.loadDomainDNS(host);
	}


	public static class DnsInfo
	{
		public String host;

		public String ip;

		public boolean supportSpdy;

		/**
		 * Defaults to 80; the other port fields start at 0.
		 */
		public int httpPort = 80;

		public int spdyPort;

		public int spdySslPort;
	}
}
