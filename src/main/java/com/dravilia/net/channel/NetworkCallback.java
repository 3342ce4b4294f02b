/*
 * Groups the callback interfaces a caller can pass where a NetworkListener is expected: one for
 * completion, one for received data, and one for the response code with headers. Each extends the
 * empty NetworkListener marker, so an implementation is told apart only by which of these
 * interfaces it implements.
 */
package com.dravilia.net.channel;

import java.util.List;
import java.util.Map;

/**
 * The Class NetworkCallback.
 *
 */
public class NetworkCallback {

    /**
     * 请求完成回调，任何请求都应触发，如果请求有异常则通过事件对象传递.
     *
     */
    public interface FinishListener extends NetworkListener {
        public void onFinished(NetworkEvent.FinishEvent event, Object obj);
    }


    /**
     * 下载进度通告回调，返回成功数据时触发.
     *
     */
    public interface ProgressListener extends NetworkListener {
        public void onDataReceived(NetworkEvent.ProgressEvent event, Object reqContext);
    }

    /**
     * 应答码通告回调，返回头信息时触发.
     *
     */
    public interface ResponseCodeListener extends NetworkListener {
        public boolean onResponseCode(int code, Map<String, List<String>> headers, Object reqContext);
    }
}
