/*
 * Static HTTP helpers over the loopj async-http library: JSON-style POST and PUT, DELETE, GET and
 * multipart file upload, plus array and map merging and URL building. Every request goes through
 * getClient. It picks a shared SyncHttpClient when the calling thread has no Looper and a shared
 * AsyncHttpClient otherwise, so one call works both on plain background threads and on Looper
 * threads. Both clients are static and shared by all callers. Per-client settings such as the
 * cookie store therefore reach only the client chosen on the thread that sets them.
 */
package com.dravilia.api.networkthreepart;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.dravilia.common.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpClient {
    private static final char SLASH = '/';

    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    public static SyncHttpClient syncHttpClient = new SyncHttpClient();

    public static void cancelRequests() {
    }

    /**
     * Returns the other array unchanged when one is null. Otherwise it builds a new array typed
     * like a's component type, with a's items first: [1,2] and [3] give [1,2,3].
     */
    public static <T> T[] concatArr(T[] a,T[] b)
    {
        if(a==null)
        {
            return b;
        }
        if(b==null)
        {
            return a;
        }
        int aLen = a.length;
        int bLen = b.length;
        @SuppressWarnings("unchecked")
        T[] c = (T[]) Array.newInstance(a.getClass()
                .getComponentType(), aLen + bLen);
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    /**
     * When one map is null the other is returned itself, not a copy. Otherwise a new HashMap is
     * built, and b wins on duplicate keys: {x:1} and {x:2,y:3} give {x:2,y:3}.
     */
    public static <K, V> Map<K, V> concatMap(Map<K, V> a, Map<K, V> b) {
        //参数为空的情况下的处理
        if(a==null){
            return b;
        }
        if(b==null){
            return a;
        }

        Map<K, V> c = new HashMap<>(a);
        //直接合并
        c.putAll(b);

        return c;
    }
    /**
     * Each value is tried as a JSON object, then as a JSON array, then kept as a plain string:
     * "{\"a\":1}" becomes an object, "[1]" an array and "abc" a string. The JSON streamer sends
     * the params as a JSON body. A null map sends null params.
     */
    public static RequestHandle postJson(Context context, Header[] headers, String url, Map<String, String> jsonData, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = null;
        if(jsonData!=null){
            requestParams=new RequestParams();
            for(Map.Entry<String, String> jsonMap : jsonData.entrySet()){
                String key = jsonMap.getKey();
                String value = jsonMap.getValue();
                boolean isAddedValue = false;
                // A parse failure only moves on to the next form; no error reaches the caller.
                try {
                    requestParams.put(key,new JSONObject(value));
                    isAddedValue = true;
                } catch (JSONException e) {

                }
                if(!isAddedValue){
                    try{
                        requestParams.put(key,new JSONArray(value));
                        isAddedValue = true;
                    } catch (JSONException e) {

                    }
                }
                if(!isAddedValue){
                    requestParams.put(key,value);
                }
            }
            requestParams.setUseJsonStreamer(true);
        }
        return getClient().post(context, url, headers, requestParams, null, responseHandler);
    }

    /**
     * The body is sent as UTF-8 application/json. A null jsonData sends no entity, and an encoding
     * failure returns null without calling the handler.
     */
    public static RequestHandle putJson(Context context, Header[] headers, String url, String jsonData, AsyncHttpResponseHandler responseHandler){
        Logger.debug("test", "=======================++headers = " + JSON.toJSONString(headers));
        Logger.debug("test", "=======================++absoluteUrl = " + url);
        Logger.debug("test", "=======================++jsonParams = " + jsonData);

        StringEntity entity = null;
        if(jsonData!=null) {
            try {
                entity = new StringEntity(jsonData, "application/json", "UTF-8");
            }catch (UnsupportedEncodingException e){
                return null;
            }
        }
        return getClient().put(context, url, headers, entity, "application/json", responseHandler);
    }
    public static RequestHandle deteleJson(Context context, Header[] headers, String url, AsyncHttpResponseHandler responseHandler){
        return getClient().delete(context, url, headers, responseHandler);
    }

    public static RequestHandle getJson(Context context, Header[] headers, String url, AsyncHttpResponseHandler responseHandler){
        return getClient().get(context, url, headers, null, responseHandler);
    }
    /**
     * The given params are sent with the file as a multipart part named "file".
     */
    public static RequestHandle uploadFile(Context context, String url, Header[] headers, Map<String, String> params, File file, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams(params);
        try {
            requestParams.put("file",file);
        } catch (FileNotFoundException e) {
            // If the file is not found, nothing is sent and the handler is told of the failure.
            responseHandler.sendFailureMessage(0, null, null, e);
            return null;
        }
        return getClient().post(context, url, headers, requestParams, null, responseHandler);
    }

    private static AsyncHttpClient getClient() {
        // Return the synchronous HTTP client when the thread is not prepared
        if (Looper.myLooper() == null)
            return syncHttpClient;
        return asyncHttpClient;
    }

    public static void setCookieStore(PersistentCookieStore cookieStore) {
        getClient().setCookieStore(cookieStore);
    }

    public static String getAbsoluteUrl(String baseUrl, String relativeUrl, Map<String,String> params) {
        StringBuilder url = new StringBuilder(baseUrl);

        if(url.charAt(url.length()-1) != SLASH){
            url.append(SLASH);
        }

        if(!TextUtils.isEmpty(relativeUrl)) {
            if (relativeUrl.charAt(0) == SLASH) {
                url.append(relativeUrl.substring(1));
            } else {
                url.append(relativeUrl);
            }
            int len = url.length();
            if(url.charAt(len-1) == SLASH){
                url.deleteCharAt(len-1);
            }
        }

        String queryStr = urlQueryBuilder(params);
        if(!TextUtils.isEmpty(queryStr)){
            url.append('?').append(queryStr);
        }

        return url.toString();
    }
    /**
     * Keys and values are appended as they are, without URL encoding, in the map's iteration
     * order. A null or empty map gives an empty string, and then no "?" is added.
     */
    private static String  urlQueryBuilder(Map<String, String> data){
        StringBuilder queryStr = new StringBuilder();
        if(data != null){
            Iterator<Map.Entry<String,String>> entryItr = data.entrySet().iterator();
            if(entryItr.hasNext()){
                while(true){
                    Map.Entry<String,String> entry = entryItr.next();
                    queryStr.append(entry.getKey()).append('=').append(entry.getValue());
                    if(entryItr.hasNext()){
                        queryStr.append('&');
                    }else{
                        break;
                    }
                }
            }
        }


        return queryStr.toString();
    }



}
