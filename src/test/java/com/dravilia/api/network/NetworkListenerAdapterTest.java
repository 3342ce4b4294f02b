package com.dravilia.api.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dravilia.api.ApiProxy;
import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.listener.ApiCallback;
import com.dravilia.api.listener.ApiListenerWrapper;
import com.dravilia.net.entity.DefaultFinishEvent;
import com.dravilia.net.entity.DefaultProgressEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** How a reply body's errCode reaches the caller's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkListenerAdapterTest {

    private String deliver(String body) {
        Application app = RuntimeEnvironment.getApplication();
        ApiInfo info = new ApiInfo("/logistics/expressman/item", "1.0");
        final String[] outcome = new String[1];
        ApiCallback.ApiBasicListener listener = new ApiCallback.ApiBasicListener() {
            @Override
            public void onSuccess(ApiResponse response, Object reqContext, Object outDO) {
                outcome[0] = "success " + ((JSONObject) outDO).getString("name");
            }

            @Override
            public void onError(ApiResponse response, Object reqContext) {
                outcome[0] = "error " + response.getRtMsg();
            }

            @Override
            public void onSystemError(ApiResponse response, Object reqContext) {
                outcome[0] = "system " + response.getRtCode();
            }
        };
        NetworkListenerAdapter adapter = new NetworkListenerAdapter(ApiProxy.build(app, info, null));
        adapter.setApiListener(new ApiListenerWrapper(listener, info.getResponseType(), JSONObject.class));

        byte[] bytes = body.getBytes();
        Map<String, List<String>> headers = Collections.singletonMap("Content-Length",
                Collections.singletonList(String.valueOf(bytes.length)));
        adapter.onResponseCode(200, headers, null);
        // two slices, as ConnectionHelper reads them
        for (int i = 0; i < 2; i++) {
            DefaultProgressEvent event = new DefaultProgressEvent();
            int from = i * (bytes.length / 2);
            int to = i == 0 ? bytes.length / 2 : bytes.length;
            event.setIndex(i + 1);
            event.setSize(to - from);
            event.setBytedata(java.util.Arrays.copyOfRange(bytes, from, to));
            adapter.onDataReceived(event, null);
        }
        adapter.onFinished(new DefaultFinishEvent(200), null);
        shadowOf(Looper.getMainLooper()).idle();
        return outcome[0];
    }

    @Test
    public void errCodeDecidesSuccessBusinessErrorOrSystemError() {
        assertEquals("success Li", deliver("{\"errCode\":0,\"errMsg\":\"\",\"data\":{\"name\":\"Li\"}}"));
        assertEquals("error wrong password", deliver("{\"errCode\":1001,\"errMsg\":\"wrong password\",\"data\":null}"));
        assertEquals("system -100009", deliver("{\"errCode\":-100009,\"errMsg\":\"session expired\"}"));
        assertEquals("system 190207", deliver("{\"errCode\":190207,\"errMsg\":\"locked\"}"));
        assertEquals("system 190100", deliver("<html>bad gateway</html>"));
    }
}
