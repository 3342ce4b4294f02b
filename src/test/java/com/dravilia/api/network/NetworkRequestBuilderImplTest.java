package com.dravilia.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.dravilia.api.ApiProxy;
import com.dravilia.api.constants.EnvModeEnum;
import com.dravilia.api.constants.MethodEnum;
import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.entity.BooleanSerializer;
import com.dravilia.api.global.ApiSDK;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.networkthreepart.NetworkThreepartRequestBuilderImpl;
import com.dravilia.api.protocol.builder.ProtocolParamBuilderImpl;
import com.dravilia.net.channel.Request;
import com.dravilia.net.constant.ConnTypeEnum;
import com.dravilia.net.mnet.RequestWrapper;
import com.dravilia.security.sign.MSSign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** URL, method, body and sign of a request as ApiProxy.asyncRequestByMish (and the async-http path) builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkRequestBuilderImplTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApiSDK.syncInit(app);
        SDKConfig.getInstance().setGlobalContext(app);
        ApiSDK.setGlobalEnvMode(EnvModeEnum.ONLINE);
        ApiSDK.setDefaultBaseUrl(EnvModeEnum.ONLINE, "127.0.0.1:8089");
    }

    /**
     * Builds the request only; nothing here opens a connection.
     */
    private Request build(ApiProxy proxy) {
        return new NetworkRequestBuilderImpl(new ProtocolParamBuilderImpl(proxy.request, proxy.requestProp)).buildRequest();
    }

    /**
     * Reads a single chunk of up to 4096 bytes and uses the count readBodyData returns. The bodies
     * here fit in one call.
     */
    private static String body(Request request) {
        byte[] buf = new byte[4096];
        return new String(buf, 0, request.getBodyHandler().readBodyData(buf));
    }

    @Test
    public void getCarriesMethodAndEncodedParamsInUrlAndLocationInHeaders() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The space and the ampersand test query encoding: "a b&c" must appear as "a+b%26c".
        params.put("token", "a b&c");
        params.put("captcha", 12);
        ApiProxy proxy = ApiProxy.build(app, new ApiInfo("/user/findPassword/validatePhone", "1.0"), params)
                .setLocation("30.25", "120.17");
        Request request = build(proxy);

        String url = new RequestWrapper(request, ConnTypeEnum.HTTP, null).getOrigUrl().toString();
        // The path gains a trailing slash. Then _method and the fixed p- parameters come before
        // the caller's own, whose order is not checked.
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/user/findPassword/validatePhone/"
                + "?_method=GET&p-pv=1.0&p-apiv=1.0&p-rtType=json_orig_result&"));
        assertTrue(url, url.contains("token=a+b%26c") && url.contains("captcha=12"));
        assertEquals("GET", request.getMethod());
        assertEquals("30.25", request.getHeaders().get("p-lat"));
        assertEquals("120.17", request.getHeaders().get("p-lng"));
    }

    @Test
    public void putIsSentAsPostWithJsonBody() {
        // This path has no leading slash, yet the URL below still reads /user/password/.
        ApiInfo info = new ApiInfo("user/password", "1.0");
        info.setRequestMethod(MethodEnum.PUT);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user", "7");
        params.put("password", "secret");
        Request request = build(ApiProxy.build(app, info, params));

        assertEquals("http://127.0.0.1:8089/user/password/?_method=PUT&p-pv=1.0&p-apiv=1.0&p-rtType=json_orig_result",
                request.getURL().toString());
        // A PUT goes out as a POST, with _method=PUT in the query and the params as a JSON body.
        assertEquals("POST", request.getMethod());
        assertEquals(params, JSON.parseObject(body(request), Map.class));
    }

    @Test
    public void asyncHttpPathKeepsDollarOfReplaceValueAndBooleansSerializeAsDigits() {
        // The ${} placeholder takes "US$5", and the dollar sign must appear literally in the path.
        ApiInfo info = new ApiInfo("/shop/${}/item", "1.0");
        info.setReplaceValues(new String[] {"US$5"});
        ApiProxy proxy = ApiProxy.build(app, info, null);
        Request request = new NetworkThreepartRequestBuilderImpl(new ProtocolParamBuilderImpl(proxy.request, proxy.requestProp)).buildRequest();
        assertTrue(request.getURL().toString(), request.getURL().toString().startsWith("http://127.0.0.1:8089/shop/US$5/item/?"));

        SerializeConfig config = new SerializeConfig();
        config.put(Boolean.class, new BooleanSerializer());
        // BooleanSerializer writes true as 1 and false as 0.
        assertEquals("[1,0]", JSON.toJSONString(new Object[] {true, false}, config));
    }

    @Test
    public void signedCallGoesToGatewayOfTheSetBaseWithHmacSign() throws Exception {
        ApiInfo info = new ApiInfo("/mishi.fund.draw.apply/1.0", "1.0");
        info.setRequestMethod(MethodEnum.POST);
        // needSign sends the call through the gateway and adds the x-sign header.
        info.setNeedSign(true);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", 3);
        params.put("amount", 1500);
        Request request = build(ApiProxy.build(app, info, params));

        // Signed calls get a /gw prefix and no _method, which leaves "?&" at the start of the
        // query.
        assertEquals("http://127.0.0.1:8089/gw/mishi.fund.draw.apply/1.0/?&p-pv=1.0&p-apiv=1.0&p-rtType=json_orig_result",
                request.getURL().toString());
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        // The sign and the two content headers are not part of the signed text, so they are
        // removed before that text is rebuilt.
        String sign = headers.remove("x-sign");
        headers.remove("content-type");
        headers.remove("charset");
        assertEquals(MSSign.getAppKey(EnvModeEnum.ONLINE), headers.get("p-appkey"));

        // apiName + "&k=v" over the sorted signed headers and query + "&" + body
        TreeMap<String, String> signed = new TreeMap<String, String>(headers);
        // p-rtType sits in the query, not in the headers, yet it belongs in the signed text.
        signed.put("p-rtType", "json_orig_result");
        StringBuilder text = new StringBuilder("/mishi.fund.draw.apply/1.0");
        // TreeMap sorts keys by character code, so p-appkey comes before p-rtType.
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        text.append('&').append(body(request));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(MSSign.getSecret(EnvModeEnum.ONLINE).getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes("UTF-8"))) {
            // %02x on a byte gives two lowercase digits even for negative bytes: byte -1 prints
            // "ff".
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), sign);
    }
}
