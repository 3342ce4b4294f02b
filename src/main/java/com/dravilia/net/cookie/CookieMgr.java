/*
 * Wraps the platform WebView CookieManager as a process-wide store for cookies taken from network
 * responses and for reading them back. Cookies are filed under the last two labels of a host, read
 * back through getCookie, and copied onto a full URL by synCookiesByUrl. The manager and sync
 * manager are static singletons, created either eagerly by init or lazily by their getters, and
 * each write path ends with a sync call.
 */
package com.dravilia.net.cookie;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dravilia.common.log.Logger;
import com.dravilia.net.util.NetworkSdkSettings;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class CookieMgr {
    private static final String TAG = "mNet.CookieMgr";
    private static final String HEADER_KEY_COOKIE_V_0 = "Set-cookie";
    private static final String HEADER_KEY_COOKIE_V_1 = "Set-cookie2";
    /**
     * Set only by init; the lazy getters leave it false, so init still runs its setup after those
     * getters have been used.
     */
    private static boolean isInit = false;
    private static CookieSyncManager cookieSyncManager = null;
    private static CookieManager cookieManager = null;

    /**
     * Reads cookies for the host's two-label domain, e.g. m.shop.example.com reads example.com.
     * Any failure is logged and null is returned.
     */
    public static String getCookie(String host) {
        String cookies = null;
        try {
            String url = getDomainByHost(host);
            cookies = getCookieManager().getCookie(url);
        } catch (Throwable t) {
            Logger.logException(TAG, "get cookie error.", t);
        }

        return cookies;
    }

    /**
     * Synchronized so concurrent first callers share one instance; expired cookies are purged only
     * when this getter creates the instance.
     */
    public static synchronized CookieManager getCookieManager() {
        if (cookieManager == null) {
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeExpiredCookie();
        }

        return cookieManager;
    }

    /**
     * Lazily created from the context held by NetworkSdkSettings, for callers that never ran init.
     */
    private static synchronized CookieSyncManager getCookieSyncManager() {

        if (cookieSyncManager == null) {
            cookieSyncManager = CookieSyncManager.createInstance(NetworkSdkSettings.getContext());
        }
        return cookieSyncManager;
    }

    /**
     * 从host中取二级域名做为cookie缓存domain
     *
     * @param host
     * @return
     */
    private static String getDomainByHost(String host) {
        // Trace: a.b.example.com splits into four labels and gives example.com; example.com or
        // localhost, with fewer than three labels, is returned unchanged.
        String value = host;
        String[] names = host.split("\\.");
        if (names.length >= 3) {
            value = names[names.length - 2] + "." + names[names.length - 1];
        }
        return value;
    }

    /**
     * Idempotent and synchronized. A null context leaves isInit false, so a later call with a
     * context can still initialise.
     */
    public static synchronized void init(Context context){

        if(isInit){
            return;
        }

        if(context == null){
            Logger.warn(TAG, "[onCreate] context is null.");
            return;
        }

        // Unlike the lazy getter, this builds the sync manager from the caller's context.
        cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeExpiredCookie();
        isInit = true;
        Logger.error(TAG, "init CookieManager success.");
    }

    public static void storeCookie(String host, String cookie) {
        // A null host or cookie is ignored; errors from the platform manager are logged, not
        // thrown.
        if (host != null && cookie != null) {
            try {
                Logger.error(TAG, "try to store cookie for : " + host);
                getCookieManager().setCookie(host, cookie);
            } catch (Throwable t) {
                Logger.logException(TAG, "store cookie error", t);
            }
        }
    }

    public static void storeCookies(String url, List<Cookie> cookies) {
        if (url != null && cookies != null) {
            try {
                String host = getDomainByHost(url);
                // Each cookie is stored as a bare name=value string, so attributes such as path or
                // expiry are not passed on.
                for (int i = 0; i < cookies.size(); i++) {
                    String values = cookies.get(i).getValue();
                    String names = cookies.get(i).getName();
                    Logger.info(TAG, "11---------------- " + names);
                    CookieMgr.storeCookie(host, names + "=" + values);
                }
                // Syncs once, after all cookies in the list are set.
                getCookieSyncManager().sync();
            } catch (Throwable t) {
                Logger.logException(TAG, "storeCookies error.", t);
            }
        }
    }

    public static void storeCookies(String url, Map<String, List<String>> headers) {
        if (url == null || headers == null) {
            return;
        }
        try {
            String host = getDomainByHost(url);
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String hk = entry.getKey();
                // Header maps can carry a null key for the status line; skipping it keeps the
                // comparison below from failing on null.
                if(hk == null){
                    continue;
                }
                // Header names are compared case-insensitively, so Set-Cookie and set-cookie both
                // match.
                if (HEADER_KEY_COOKIE_V_0.equalsIgnoreCase(hk) || HEADER_KEY_COOKIE_V_1.equalsIgnoreCase(hk)) {
                    Logger.info(TAG, "11---------------- " + hk);
                    List<String> cookieList = entry.getValue();
                    for (String val : cookieList) {
                        Logger.info(TAG, "11---- " + entry.getKey());
                        CookieMgr.storeCookie(host, val);
                    }
                    // Syncs once per matching header, after all of its values are stored.
                    getCookieSyncManager().sync();
                }
            }
        } catch (Throwable t) {
            Logger.logException(TAG, "storeCookies error.", t);
        }
    }

    public static void synCookiesByUrl(String url) {
        if(url == null){
            return;
        }

        try {
            // A malformed URL, like any other exception here, is caught and logged.
            String host = new URI(url).getHost();
            String cookieStr = getCookie(host);
            if (null != cookieStr) {
                // The stored string is a semicolon-separated list of pairs; each pair is set back
                // onto the exact URL, copying domain-level cookies to it.
                String[] cookies = cookieStr.split(";");
                CookieManager cookieManager = getCookieManager();
                for (int i = 0; i < cookies.length; i++) {
                    cookieManager.setCookie(url, cookies[i]);
                }
                getCookieSyncManager().sync();
            }
        } catch (Exception ex) {
            Logger.logException(TAG, "============ex = ", ex);
        }
    }
}
