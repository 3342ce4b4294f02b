/*
 * Runs the SDK's request and upload paths against an in-process backend, and against a bare JDK
 * HttpServer for failure cases. Each test starts a fresh backend with one courier and points both
 * ONLINE base URLs at it; tearDown stops it. Calls are asynchronous. Result records the single
 * callback each call receives, and await() pumps the paused Robolectric main looper until that
 * callback arrives. Tests that need the session cookie log in first, since later calls reuse it.
 */
package com.dravilia.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dravilia.api.constants.EnvModeEnum;
import com.dravilia.api.constants.MethodEnum;
import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.global.ApiSDK;
import com.dravilia.api.listener.ApiCallback;
import com.dravilia.api.networkthreepart.BaseHttpClient;
import com.dravilia.api.upload.ApiUploadProxy;
import com.dravilia.api.upload.entity.ApiUploadParams;
import com.dravilia.api.upload.entity.RespFileInfo;
import com.dravilia.api.upload.entity.UploadResponse;
import com.dravilia.api.upload.listener.FileUploadListener;
import com.dravilia.express.TestEnvironment;
import com.dravilia.express.model.ExpressMan;
import com.dravilia.express.model.IncomeAndBalance;
import com.dravilia.express.model.UserLoginResult;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.order.ExpressApi;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;

import backend.Backend;

/** The SDK's own calls, as ExpressApi makes them, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SdkBackendTest {

    /**
     * The one courier's phone. Both login() and ExpressApi.login send it, and every upload is
     * checked against it.
     */
    private static final String PHONE = "13800000001";
    private Backend backend;
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(0).start();
        // The balance 1234 is what getIncome later reads back as drawAmount.
        backend.addCourier(PHONE, "secret1", "李四").balance = 1234;
        context = RuntimeEnvironment.getApplication();
        // URLs are chosen by the global mode, so both base URLs are set for ONLINE, the mode
        // selected here.
        ApiSDK.setGlobalEnvMode(EnvModeEnum.ONLINE);
        ApiSDK.setDefaultBaseUrl(EnvModeEnum.ONLINE, backend.getBaseUrl());
        ApiSDK.setFileUploadBaseUrl(EnvModeEnum.ONLINE, backend.getBaseUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
        // Only tests that called local() have a server to stop.
        if (server != null) {
            server.stop(0);
        }
    }

    /** ExpressApi.login's request (the password RSA-encrypted with the shipped public key), for the other paths. */
    private ApiProxy login(String password) {
        ApiInfo api = new ApiInfo("/mishi.user.expressman.login", "1.0");
        api.setRequestMethod(MethodEnum.POST);
        // The password goes through the same encryption ExpressApi.login applies, so the backend
        // accepts "secret1" and rejects anything else with its wrong-login message.
        HashMap<String, Object> data = ExpressApi.putEncrypted(context, new HashMap<String, Object>(), "password", password);
        data.put("phoneNumber", PHONE);
        data.put("type", 3);
        return ApiProxy.build(context, api, data).setOutClass(UserLoginResult.class);
    }

    @Test
    public void signedAndUnsignedCallsThroughOwnStack() throws Exception {
        Result login = new Result();
        ExpressApi.login(context, PHONE, "secret1", login);
        assertEquals("success", login.await().kind);
        assertEquals(PHONE, ((UserLoginResult) login.out).phoneNumber);

        // a signed GET under /gw, needing the session cookie from the login
        Result income = new Result();
        // getIncome takes an ApiUiCallback, so ui() adapts this Result and forwards the success
        // into it.
        ExpressApi.getIncome(context, income.ui());
        assertEquals("success", income.await().kind);
        assertEquals(1234, ((IncomeAndBalance) income.out).drawAmount);
    }

    @Test
    public void wrongPasswordGivesServerMessage() throws Exception {
        Result login = new Result();
        ExpressApi.login(context, PHONE, "wrong", login);
        assertEquals("error", login.await().kind);
        // The backend's wrong-login text arrives as the response's rtMsg.
        assertEquals(Backend.MSG_WRONG_LOGIN, login.response.getRtMsg());
    }

    @Test
    public void loginThroughAsyncHttpClient() throws Exception {
        Result wrong = new Result();
        // The same request that login() builds, sent through the async-http path instead of
        // ExpressApi's own stack.
        login("wrong").addListener(wrong).asyncRequestByAynscHttpClient();
        assertEquals("error", wrong.await().kind);
        assertEquals(Backend.MSG_WRONG_LOGIN, wrong.response.getRtMsg());

        Result login = new Result();
        login("secret1").addListener(login).asyncRequestByAynscHttpClient();
        assertEquals("success", login.await().kind);
        assertEquals(PHONE, ((UserLoginResult) login.out).phoneNumber);

        // the session cookie came back: a call that needs it succeeds on the same path
        ApiInfo api = new ApiInfo("/logistics/expressman/item", "1.0");
        Result me = new Result();
        // Null params are accepted here; ExpressMan is the class the reply data is bound to.
        ApiProxy.build(context, api, null).addListener(me).setOutClass(ExpressMan.class).asyncRequestByAynscHttpClient();
        assertEquals("success", me.await().kind);
        assertEquals("李四", ((ExpressMan) me.out).realName);
    }

    @Test
    public void fileUploadBothWays() throws Exception {
        Result login = new Result();
        ExpressApi.login(context, PHONE, "secret1", login);
        assertEquals("success", login.await().kind);
        File file = new File(context.getCacheDir(), "photo.jpg");
        // Arbitrary bytes under a .jpg name; the loop below checks that the backend received them
        // unchanged.
        Files.write(file.toPath(), "not really a jpeg".getBytes("UTF-8"));
        ApiUploadParams params = new ApiUploadParams();
        params.bizType = 1;
        params.description = "头像";

        Result ufan = new Result();
        // This is the first upload, so the backend numbers it 1; the second one below gets 2.
        ApiUploadProxy.build(context, params).addListener(ufan).uploadFileByUFan(file);
        assertEquals("success", ufan.await().kind);
        assertTrue(ufan.info.url.endsWith("/files/1.jpg"));
        assertEquals("头像", ufan.info.desc);

        Result async = new Result();
        ApiUploadProxy.build(context, params).addListener(async).uploadFileByAsyncHttpClient(file);
        assertEquals("success", async.await().kind);
        // On this path the raw response body is kept as well, and it carries the stored file's
        // URL.
        assertTrue(async.upload.getResponseBody().contains("/files/2.jpg"));
        assertTrue(async.info.url.endsWith("/files/2.jpg"));

        assertEquals(2, backend.getUploads().size());
        for (Backend.Upload upload : backend.getUploads()) {
            assertEquals("photo.jpg", upload.fileName);
            assertArrayEquals(Files.readAllBytes(file.toPath()), upload.bytes);
            assertEquals(PHONE, upload.courierPhone);
        }
        // the upload params also go with the file on the async path
        assertEquals("1", backend.getUploads().get(1).form.getString("bizType"));
    }

    /** A server of the test's own answering every request with status[0] and no body; got[0] the last body. */
    private String local(int[] status, String[] got) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The body is stored before the reply is sent, so once a client sees the answer,
            // got[0] is already set.
            got[0] = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(status[0], -1);
            ex.close();
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void asyncHttpFailuresAndEmptyRepliesReachTheListener() throws Exception {
        // An array, so the handler lambda sees each new status the loop sets.
        int[] status = new int[1];
        String host = local(status, new String[1]);
        ApiSDK.setDefaultBaseUrl(EnvModeEnum.ONLINE, host);
        ApiSDK.setFileUploadBaseUrl(EnvModeEnum.ONLINE, host);
        File file = new File(context.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), "not really a jpeg".getBytes("UTF-8"));
        ApiUploadParams params = new ApiUploadParams();
        params.bizType = 1;
        // Both a 500 and a bodiless 200 must count as failures: a system error for the API call
        // and a plain error for the upload.
        for (int code : new int[] {500, 200}) {
            status[0] = code;
            Result call = new Result();
            ApiProxy.build(context, new ApiInfo("/logistics/expressman/item", "1.0"), null).addListener(call)
                    .asyncRequestByAynscHttpClient();
            // The code, used as the message, tells which round failed.
            assertEquals(code + "", "systemError", call.await().kind);
            Result upload = new Result();
            ApiUploadProxy.build(context, params).addListener(upload).uploadFileByAsyncHttpClient(file);
            assertEquals(code + "", "error", upload.await().kind);
        }
        // a file that can't be opened is reported, not sent without it
        String[] outcome = new String[1];
        // gone.jpg never exists, so the upload must end in onFailure rather than send the request
        // without the file.
        BaseHttpClient.uploadFile(context, "http://" + host + "/", null, null, new File(file.getParent(), "gone.jpg"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] body) {
                        outcome[0] = "success";
                    }

                    @Override
                    public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
                        outcome[0] = "failure";
                    }
                });
        // Waits until either handler has written the outcome.
        TestEnvironment.waitFor(() -> outcome[0] != null);
        assertEquals("failure", outcome[0]);
    }

    @Test
    public void asyncHttpPutSendsChineseTextAsUtf8() throws Exception {
        String[] got = new String[1];
        String host = local(new int[] {200}, got);
        // The response is thrown away; only the body the server received matters.
        BaseHttpClient.putJson(context, null, "http://" + host + "/", "{\"realName\":\"李四\"}", new BlackholeHttpResponseHandler());
        TestEnvironment.waitFor(() -> got[0] != null);
        // The strings match after the server decodes the body as UTF-8, which shows the Chinese
        // name was sent as UTF-8.
        assertEquals("{\"realName\":\"李四\"}", got[0]);
    }

    /** Takes the one callback a call gets; await() idles the paused main looper until it came. */
    static class Result implements ApiCallback.ApiBasicListener, FileUploadListener {
        /**
         * Volatile because a callback may set it on another thread while await() polls it.
         */
        volatile String kind;
        Object out;
        ApiResponse response;
        UploadResponse upload;
        RespFileInfo info;

        @Override
        public void onSuccess(ApiResponse response, Object reqContext, Object outDO) {
            this.response = response;
            out = outDO;
            kind = "success";
        }

        @Override
        public void onError(ApiResponse response, Object reqContext) {
            this.response = response;
            kind = "error";
        }

        @Override
        public void onSystemError(ApiResponse response, Object reqContext) {
            this.response = response;
            kind = "systemError";
        }

        @Override
        public void onSuccess(UploadResponse response, RespFileInfo fileInfo, Object reqContext) {
            upload = response;
            info = fileInfo;
            kind = "success";
        }

        @Override
        public void onError(UploadResponse response, Object reqContext) {
            upload = response;
            kind = "error";
        }

        /** The same listener in the form ExpressApi's screen calls take. */
        ApiUiCallback ui() {
            return new ApiUiCallback() {
                @Override
                public void onSuccess(ApiResponse response, Object reqContext, Object outDO) {
                    Result.this.onSuccess(response, reqContext, outDO);
                }
            };
        }

        Result await() throws InterruptedException {
            // A twenty-second cap. On timeout it returns with kind still null, so the caller's
            // equality check fails instead of hanging.
            long end = System.currentTimeMillis() + 20000;
            while (kind == null && System.currentTimeMillis() < end) {
                // Runs whatever is posted to the paused main looper, so callbacks delivered there
                // can fire.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }
}
