/*
 * Tracks the device's connectivity in static state. A broadcast receiver on CONNECTIVITY_CHANGE
 * calls checkNetworkStatus, which sorts the active network into a NetworkTypeEnum and, for mobile
 * networks, an APN subType. It then calls every registered listener synchronously. startListener
 * must run first: it registers the receiver, seeds the state and stores the context, and
 * getHttpsProxyInfo returns null until that context is set.
 */
package com.dravilia.net.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dravilia.common.log.Logger;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpHost;

/**
 * 网络状态帮助类
 * 
 */
public class NetworkStatusHelper {
	private static final String TAG = "mNet.NetworkStatusHelper";

	/**
	 * Stays NET_NONE until the first check runs; getNetType returns it as is.
	 */
	public static NetworkTypeEnum netType = NetworkTypeEnum.NET_NONE;
	/**
	 * Updated only on mobile networks that have non-empty extra info; otherwise the previous value
	 * stays, so switching from a WAP APN to Wi-Fi still reports "wap".
	 */
	private static String subType = "other";

	public static Context context = null;
	public static ArrayList<INetworkStatusChangeListener> listeners = new ArrayList<INetworkStatusChangeListener>();

    /**
     * A single shared instance, so stopListener unregisters the very object that
     * registerNetworkReceiver registered.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkStatus(context);
        }};
	
	public static void checkNetworkStatus(Context context) {
		if(context==null){
			Logger.warn(TAG, "[checkNetworkStatus] context is null.");
			return;
		}

		ConnectivityManager cm  = null;
		NetworkInfo info = null;
		
		// Locks on the same context object that registerNetworkReceiver and stopListener lock on,
		// so these calls do not overlap for one context.
		synchronized (context) {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				info = cm.getActiveNetworkInfo();
			}
		}

		// No active network (null info) and an unavailable one both map to NET_NO.
		if (info != null) {
			// 当前网络不可用
			if (!info.isAvailable()) {
				netType = NetworkTypeEnum.NET_NO;
				Logger.info(TAG,"NO NETWORK");
				
			} else {
				// 网络可用
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {

					netType = NetworkTypeEnum.NET_WIFI;
					
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

					// Each radio subtype falls into a generation bucket; for example,
					// NETWORK_TYPE_LTE gives NET_4G. Any subtype not listed, including newer ones,
					// falls to NET_UNKNOWN.
					switch(info.getSubtype()){
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP: // HSPA+
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B://EVDO_REVB
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						netType = NetworkTypeEnum.NET_3G;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE: // LTE
						netType = NetworkTypeEnum.NET_4G;
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:/* GPRS */
					case TelephonyManager.NETWORK_TYPE_EDGE: /* EDGE */
					case TelephonyManager.NETWORK_TYPE_CDMA://CDMA
					case TelephonyManager.NETWORK_TYPE_1xRTT:/* 1xRTT */
					case TelephonyManager.NETWORK_TYPE_IDEN:/* iDEN */
						netType = NetworkTypeEnum.NET_2G;
						break;
					default:
						netType = NetworkTypeEnum.NET_UNKNOWN;
						break;
					}
					
					// The extra info is matched as an upper-cased substring, and the WAP names are
					// checked first. For example, "cmwap" becomes "CMWAP" and gives "wap", and an
					// extra holding both kinds of name also counts as "wap".
					String extra = info.getExtraInfo();
					if(!TextUtils.isEmpty(extra)){
						String NET_WAP[] = new String[] { "CMWAP", "UNIWAP", "3GWAP", "CTWAP" };
						String NET_GENERAL[] = new String[]{"CMNET", "UNINET", "3GNET", "CTNET"};
						String upperExtra = extra.toUpperCase(Locale.CHINESE);
						
						if(upperExtra.contains(NET_WAP[0])
								|| upperExtra.contains(NET_WAP[1])
								|| upperExtra.contains(NET_WAP[2])
								|| upperExtra.contains(NET_WAP[3])){//wap类型
							subType = "wap";
						}else if(upperExtra.contains(NET_GENERAL[0])
								|| upperExtra.contains(NET_GENERAL[1])
								|| upperExtra.contains(NET_GENERAL[2])
								|| upperExtra.contains(NET_GENERAL[3])){//net非wap类型
							subType = "net";
						}else{
							subType = "other";
						}
					}
					
					
				}else{
					// Any other connection type, neither Wi-Fi nor mobile, is reported as
					// NET_UNKNOWN.
					netType = NetworkTypeEnum.NET_UNKNOWN;
					
				}
				
				Logger.info(TAG,"NETWORK_TYPE="+netType+"; subType="+subType);
			}
		}
		
		else {
			netType = NetworkTypeEnum.NET_NO;
			Logger.info(TAG,"NO NETWORK");
			
		}
		
		// Listeners are called on every check, even when the type has not changed.
		notifyNetworkStatusChange(netType);
	}

	private static void notifyNetworkStatusChange(NetworkTypeEnum netType) {
		// Callbacks run on the checking thread while the list lock is held. A listener must not
		// add or remove listeners from inside its callback, because the ArrayList is still being
		// iterated.
		synchronized (listeners) {
			for (INetworkStatusChangeListener listener : listeners) {
				listener.onNetworkStatusChanged(netType);
			}
		}
	}

	/**
	 * A registration failure is only logged, so startListener still goes on to run the initial
	 * check.
	 */
	private static void registerNetworkReceiver(Context context) {

		if(context != null){
			synchronized (context) {
                IntentFilter mFilter=new IntentFilter();
                mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                try{
                    context.registerReceiver(receiver, mFilter);
                } catch(Exception e){
                    Logger.logException(TAG,"[registerNetworkReceiver] Register connectivity receiver failed.",e);
                }

			}  
		}


	}


	public static void addListener(INetworkStatusChangeListener listener) {

		synchronized (listeners) {
			listeners.add(listener);
		}
		
	}

	public static void removeListener(INetworkStatusChangeListener listener) {

		synchronized (listeners) {
			listeners.remove(listener);
		}
		
	}
	
	/**
	 * Registers the receiver, checks at once so netType is set before the first broadcast arrives,
	 * and then publishes the context used by getHttpsProxyInfo.
	 */
	public static void startListener(Context context){
		
		registerNetworkReceiver(context);
		checkNetworkStatus(context);
		
		NetworkStatusHelper.context = context;
	}

	/**
	 * An instance method, unlike the rest of the class. Android's unregisterReceiver throws
	 * IllegalArgumentException if the receiver is not currently registered.
	 */
	public void stopListener(Context context) {
		if(context != null){
			synchronized (context) {
				context.unregisterReceiver(receiver);
			}
			
		}
	}


	/**
	 * Below API 11, it uses the system default proxy, and only while an available mobile network
	 * is active. From API 11 on, it reads the https.proxyHost and https.proxyPort system
	 * properties. It returns null when there is no context or no proxy is found.
	 */
	public static HttpHost getHttpsProxyInfo() {
		HttpHost proxyHost = null;
		
		if(context!=null){
		    if (android.os.Build.VERSION.SDK_INT < 11) {
		    	String host = null;
		    	int port = -1;
				
				NetworkInfo ni = null;
				ConnectivityManager cm  = null;
				try {
					cm = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					// A failure here, including a null ConnectivityManager, is logged and leaves
					// ni null, so no proxy is returned.
					ni = cm.getActiveNetworkInfo();
					
				}

				catch (Exception e) {
					Logger.logException(TAG, "[getHttpsProxyInfo] get ConnectivityManager failed.", e);
				}

				if (ni != null && ni.isAvailable()
						&& ni.getType() == ConnectivityManager.TYPE_MOBILE) {

					host = Proxy.getDefaultHost();
					port = Proxy.getDefaultPort();
					if (host != null) {
						proxyHost = new HttpHost(host, port);

					}
				}
			} 
		    
			else {// 3.x
			    String proxyHostString = System.getProperty("https.proxyHost");
				String proxyPortString = System.getProperty("https.proxyPort");
				
				if (!TextUtils.isEmpty(proxyHostString)) {
					// If a host is set but the port property is missing or not numeric, parseInt
					// throws NumberFormatException to the caller.
					int proxyPort = Integer.parseInt(proxyPortString);
					proxyHost = new HttpHost(proxyHostString, proxyPort);
				}

			}

		}
		
		return proxyHost;

	}
	
	/**
	 * 是否使用代理
	 */
	public static boolean IsProxy(){
		// Runs a fresh proxy lookup on every call; nothing is cached.
		return getHttpsProxyInfo() != null;
	}
	
	public static NetworkTypeEnum getNetType() {
		return netType;
	}

	public static String getSubType() {
		return subType;
	}


	//网络类型枚举
	public enum NetworkTypeEnum {

		NET_NONE("NONE"), // 未定义的号
		NET_NO("NO_NETWORK"), // 无网络
		NET_2G("2G"), // 2g网络
		NET_3G("3G"), // 3g网络
		NET_4G("4G"), // 4g网络
		NET_WIFI("WIFI"), // wifi网络
		NET_UNKNOWN("UNKNOWN");//未知网络
		
		private String value;

		NetworkTypeEnum(String value) {
			this.value = value;
		}
		
		/**
		 * This overloads equals(NetworkTypeEnum) rather than overriding equals(Object). Each
		 * constant has a distinct value string, so the result matches identity, for example
		 * NET_WIFI.equals(NET_4G) is false.
		 */
		public boolean equals(NetworkTypeEnum netType) {
			if (netType == null) {
				return false;
			}
			
			return this.value.equals(netType.getValue());
		}

		public String getValue() {
			return value;
		}
	}

	//网络变化监听器
	public interface INetworkStatusChangeListener {
		/**
		 * Called on the thread running checkNetworkStatus, which is often the receiver's broadcast
		 * thread, with the listener list locked.
		 */
		public void onNetworkStatusChanged(NetworkTypeEnum netType);
	}

}
