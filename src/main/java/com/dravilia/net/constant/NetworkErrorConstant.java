/*
 * Defines integer result codes for the network layer: 200 for success and negative values for
 * local failures. A static table maps each registered code to a readable description.
 */
package com.dravilia.net.constant;

import android.util.SparseArray;

public class NetworkErrorConstant {

    public static final int HTTP_SC_OK = 200;

    public static final int NETWORK_ERROR = -1;

    public static final int CONNECT_CANCEL = -2;

    public static final int REQUEST_URL_ERROR = -5;

    public static final int READ_RESPONSE_ERROR = -6;

    public static final int API_SPDY_RETRY_ERROR = -7;

    public static final int API_SPDY_PROTOCOL_ERROR = -8;

    public static final int API_SPDY_STREAM_CLOASE_ERROR = -9;

    public static final int API_SPDY_TIMEOUT_ERROR = -10;

    public static final int API_SPDY_SERRION_FAILED = -11;

    public static final int API_REMOTE_CALL_FAILED = -11;

    /**
     * Filled once by the static initializer when the class loads; no shown code changes it
     * afterwards.
     */
    static SparseArray<String> errDesc = new SparseArray<String>();

    static {
        errDesc.put(NetworkErrorConstant.HTTP_SC_OK, "调用成功");
        errDesc.put(NetworkErrorConstant.NETWORK_ERROR, "网络错误");
        errDesc.put(NetworkErrorConstant.CONNECT_CANCEL, "请求被取消");
        errDesc.put(NetworkErrorConstant.REQUEST_URL_ERROR, "REQUEST URL错误");
        errDesc.put(NetworkErrorConstant.READ_RESPONSE_ERROR, "请求读取内容失败");
        errDesc.put(NetworkErrorConstant.API_SPDY_RETRY_ERROR, "尝试多次失败,降级");
        errDesc.put(NetworkErrorConstant.API_SPDY_PROTOCOL_ERROR, "SPDY请求失败,降级");
        errDesc.put(NetworkErrorConstant.API_SPDY_STREAM_CLOASE_ERROR, "SPDY请求失败");
        errDesc.put(NetworkErrorConstant.API_SPDY_TIMEOUT_ERROR, "SPDY 请求超时");
        errDesc.put(NetworkErrorConstant.API_SPDY_SERRION_FAILED, "SPDY SESSION请求失败");
        errDesc.put(NetworkErrorConstant.API_REMOTE_CALL_FAILED, "远程方法调用错误");
    }

    /**
     * Looks the code up in errDesc. A code with no entry, such as -3, returns null, so callers
     * need their own fallback text.
     */
    public static String getErrMsg(int errCode) {
        return errDesc.get(errCode);
    }
}
