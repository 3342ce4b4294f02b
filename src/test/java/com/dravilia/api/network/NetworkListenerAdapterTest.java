/*
 * Feeds replies straight into a NetworkListenerAdapter and an ApiListenerWrapper without any
 * network, and records which listener method ran. deliver() replays the adapter's call order: the
 * response code, two data slices, then the finish event. It then idles the main looper so the
 * posted callback runs. The other tests cover a missing response, the p-rtmsg header, the degrade
 * strategy for 420 and 412 statuses, and ApiTaskFuture.isDone.
 */
package com.dravilia.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dravilia.api.ApiProxy;
import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.listener.ApiCallback;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.listener.ApiFinishEvent;
import com.dravilia.api.listener.ApiListenerWrapper;
import com.dravilia.api.task.ApiTaskFuture;
import com.dravilia.api.util.ApiLockHelper;
import com.dravilia.api.util.ResponseHelper;
import com.dravilia.net.channel.Response;
import com.dravilia.net.entity.DefaultFinishEvent;
import com.dravilia.net.entity.DefaultProgressEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** How a reply (its body's errCode, header message, HTTP status) reaches the caller's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkListenerAdapterTest {

    private final StringBuilder seen = new StringBuilder();
    /**
     * Each callback appends one line to seen, which deliver() clears beforehand and returns
     * afterwards.
     */
    private final ApiCallback.ApiBasicListener listener = new ApiCallback.ApiBasicListener() {
        @Override
        public void onSuccess(ApiResponse response, Object reqContext, Object outDO) {
            // The cast holds because deliver() binds outDO to JSONObject.
            seen.append("success " + ((JSONObject) outDO).getString("name"));
        }

        @Override
        public void onError(ApiResponse response, Object reqContext) {
            seen.append("error " + response.getRtMsg());
        }

        @Override
        public void onSystemError(ApiResponse response, Object reqContext) {
            seen.append("system " + response.getRtCode());
        }
    };

    private String deliver(String body) {
        Application app = RuntimeEnvironment.getApplication();
        ApiInfo info = new ApiInfo("/logistics/expressman/item", "1.0");
        seen.setLength(0);
        NetworkListenerAdapter adapter = new NetworkListenerAdapter(ApiProxy.build(app, info, null));
        adapter.setApiListener(new ApiListenerWrapper(listener, info.getResponseType(), JSONObject.class));

        byte[] bytes = body.getBytes();
        // The status comes before any data.
        adapter.onResponseCode(200, Collections.<String, List<String>>emptyMap(), null);
        // two slices, as ConnectionHelper reads them
        for (int i = 0; i < 2; i++) {
            DefaultProgressEvent event = new DefaultProgressEvent();
            // A 10-byte body splits into [0,5) and [5,10). An 11-byte body splits into [0,5) and
            // [5,11), so the second slice takes the remainder.
            int from = i * (bytes.length / 2);
            int to = i == 0 ? bytes.length / 2 : bytes.length;
            // Indexes start at 1, as ProgressEvent numbers its slices.
            event.setIndex(i + 1);
            event.setSize(to - from);
            event.setBytedata(Arrays.copyOfRange(bytes, from, to));
            adapter.onDataReceived(event, null);
        }
        adapter.onFinished(new DefaultFinishEvent(200), null);
        // Without idling, the paused main looper would hold the callback back and seen would stay
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        return seen.toString();
    }

    @Test
    public void errCodeDecidesSuccessBusinessErrorOrSystemError() {
        // errCode 0 is a success with the data bound, and 1001 is a business error carrying
        // errMsg. -100009 and 190207 become system errors with that code, and a body that is not
        // JSON gives system 190100.
        assertEquals("success Li", deliver("{\"errCode\":0,\"errMsg\":\"\",\"data\":{\"name\":\"Li\"}}"));
        assertEquals("error wrong password", deliver("{\"errCode\":1001,\"errMsg\":\"wrong password\",\"data\":null}"));
        assertEquals("system -100009", deliver("{\"errCode\":-100009,\"errMsg\":\"session expired\"}"));
        assertEquals("system 190207", deliver("{\"errCode\":190207,\"errMsg\":\"locked\"}"));
        assertEquals("system 190100", deliver("<html>bad gateway</html>"));
    }

    @Test
    public void missingResponseIsOneSystemErrorAndHeaderMessageKeepsBarePercent() {
        // A finish event without a response still yields exactly one system error, with code
        // 190100.
        new ApiListenerWrapper(listener, null, null).onFinish(new ApiFinishEvent(null), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("system 190100", seen.toString());

        ApiResponse response = new ApiResponse(1001);
        // The message is read from the p-rtmsg header, and the bare percent sign comes back
        // unchanged.
        response.setHeaderFields(Collections.singletonMap("p-rtmsg", Collections.singletonList("余额不足 50%")));
        assertEquals("余额不足 50%", response.getRtMsg());
    }

    @Test
    public void throttlingLocksTenSecondsAndAntiAttackRedirectOpens() {
        Application app = RuntimeEnvironment.getApplication();
        SDKConfig.getInstance().setGlobalContext(app);
        ApiInfo info = new ApiInfo("/logistics/order/findwaitaccept", "1.0");
        // Status 420 maps to 190207 and locks this API.
        assertEquals(190207, ResponseHelper.handleDegradeStrategy(420, null, info));
        // The lock still holds when asked about a time 5 s ahead.
        assertTrue(ApiLockHelper.iSApiLocked(ApiLockHelper.getApiLockKey(info), System.currentTimeMillis() + 5000));

        String location = "http://127.0.0.1/verify";
        // A 412 carrying a Location header must start an activity whose data is that URL.
        ResponseHelper.handleDegradeStrategy(412, Collections.singletonMap("Location", Collections.singletonList(location)), info);
        Intent redirect = shadowOf(app).getNextStartedActivity();
        assertEquals(location, redirect == null ? null : redirect.getDataString());
    }

    @Test
    public void futureOfTaskNotYetRunIsNotDoneWithoutWaiting() throws Exception {
        // The FutureTask is never run, so isDone must answer false at once. Asking on another
        // thread with a 5 s bound fails the test if the call blocks.
        ApiTaskFuture future = new ApiTaskFuture(new FutureTask<Future<Response>>(() -> null), null);
        assertFalse(Executors.newSingleThreadExecutor().submit(future::isDone).get(5, TimeUnit.SECONDS));
    }
}
