/*
 * Backend replacement: stands in for the courier backend (the API host, the signed "/gw" gateway
 * and the file upload host), which can't be had. A small HTTP server on 127.0.0.1 with real
 * in-memory state, speaking the wire protocol the app's own SDK speaks:
 * - URL: base + apiName + "/" + "?_method=GET|POST|PUT|DELETE&p-pv=..&p-apiv=..&p-rtType=.."; signed
 *   calls come under base + "/gw" without _method; GET params in the query, every other call
 *   as an HTTP POST with a raw JSON body (or android-async-http's JSON body). x-sign is not checked.
 * - Reply: always HTTP 200, {"errCode":0,"errMsg":"","data":...}; business errors use codes
 *   10001..10500 (outside the SDK's 190000..199999 and not negative). When the call asks for
 *   p-rtType=json_orig_data (android-async-http mode sends it as a header), a success answers the
 *   bare data instead.
 * - Session: a cookie SESSION set at login (no Domain); every call but login, config, the
 *   find-password flow, the bank list and the device info reports needs it. Logout ends it.
 * - Passwords: hex RSA (1024-bit, 128-byte blocks) when needEncrypt is "true", made with the public
 *   key shipped as src/main/assets/Verisgin*.cer; decrypted here with the private key below.
 * Tests: new Backend(0).start(), point ApiSDK at getBaseUrl(), seed and read state with the
 * methods under "Test API". Alone: mvn -B -q compile exec:java -Dexec.mainClass=backend.Backend
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravilia.security.util.HexUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

public class Backend {

    /** PKCS#8 private key matching the public key in src/main/assets/VerisginOnline.cer and VerisginTest.cer. */
    private static final String PRIVATE_KEY =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMnnNfHNYefujepITMYfShxHr2AB"
            + "kWASgwhhIsgV6fFNHDwq7hzfYVP1vePJw6hNBU3e0KoKt9huGv5rEmKTb2ALBHFOUjJJFJdAEzE8"
            + "QGLVXe7k/Hr1dzS6UiHZp2v18b+bhB3tjy4RZFnEp+uJ1sCl73+Oa3kjUPQl2chU9YnHAgMBAAEC"
            + "gYBPTTYd9EppO4SYKa+l/bIxK2LRtavw7TR0PRrZNeo+MchORZpi0sY6oQHlj2D/IMldjY+tyint"
            + "o0mM9mcxOrF6eAL8snkrIqQtYYiMZ1nCZvJLGz/KfyAfTNjI3ykiTdRzk4wE4YwTJg1e9r3QlxGb"
            + "kZx8KPb2KKKZNm7ufhSmgQJBAOvFxHsn/xDy5d7P8wmkg9pPY1P5FwCCbVJxSPspm19MYudh53Xs"
            + "o4op/GMGf5FT++A0yjHnF5Au5Y1m4yNwfocCQQDbOZN617fhZ/m+h5jb/opAFGcDKmDVu2F8yEZ5"
            + "2IK3vHNtshYHwvSke06SYl2hgg5ifs+F1ptmeLD9oUzpfCrBAkEAuG990yWnl1eb0J/1rC5g4q9F"
            + "sVPi1YgyAtMR10BmBbeYiw6AZTRXfmZ3w/M6abI8D9jb7wuq2CSHeATrXDbNEwJBAKT0aN15LhqE"
            + "oy5TV5jJqftXnr+KBr0sNsmu5SDP4mQgf/ZdlygV8QFG6zNIos1hUDOa2coKVno/fGYMFhRl4sEC"
            + "QCSUTuF6VBbST6BPyRtcCioH9vUV038/NjOiRi9hDLOv21ONyn+9TvWQZ1Tpvad033/uDJMRKKrB"
            + "kmTfImQi47c=";

    public static final String MSG_WRONG_LOGIN = "手机号或密码错误";
    public static final String MSG_NOT_LOGGED_IN = "请先登录";

    /** Order states as the app reads them (TaskStatus): waiting to be accepted is WAITING. */
    public static final int WAITING = -1, ACCEPTED = 0, PICKED_UP = 1, DELIVERED = 2, CANCELLED = 4;

    private static final String[] BANKS = {"中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "招商银行"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final RSAPrivateKey privateKey;
    private final byte[] apk;

    private final Map<String, Courier> couriers = new LinkedHashMap<>();
    private final Map<String, Courier> sessions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** One-time tokens, each mapped to the phone it was issued for. */
    private final Map<String, String> codeTokens = new HashMap<>(), resetTokens = new HashMap<>(),
            bankTokens = new HashMap<>();
    private final List<JSONObject> deviceInfos = new ArrayList<>(), cityGps = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final Random random = new Random();
    private int lastUserId, lastOrderId = 10000, lastAccountId;
    private String latestVersion, upgradeDesc;
    private boolean forceUpgrade;
    /** Set: downloads ignore Range and send the whole file (200), as some servers do. */
    public volatile boolean ignoreRange;

    public static class Courier {
        public final int userId;
        public final String phone;
        public String password, name, displayNo;
        /** -1 offline, 0 online, 1 paused (DriverStatus). */
        public int status = -1;
        /** CompositionStatus shown while offline: 6 waiting to go online. */
        public int compositionStatus = 6;
        public boolean firstLogin;
        /** In cents. */
        public int balance, income;
        public Double lat, lng;
        public JSONObject bankAccount;

        Courier(int userId, String phone, String password, String name) {
            this.userId = userId;
            this.phone = phone;
            this.password = password;
            this.name = name;
            this.displayNo = "KD" + (1000 + userId);
        }
    }

    public static class Order {
        public final String id;
        public final int index;
        public final String comboName, dispatchNumber;
        /** Courier's fee in cents. */
        public final int fee;
        public int status = WAITING;
        /** Seconds the offer stays open. */
        public int acceptSeconds = 60;
        /** -1 none, 0 applied and not processed yet. */
        public int applyCancelStatus = -1;
        public String courierPhone, cancelReason;
        public boolean removed;
        public long offeredAt, acceptedAt, pickedUpAt, deliveredAt, cancelledAt;
        public final JSONObject shop, buyer;

        Order(String id, int index, String comboName, int fee, JSONObject shop, JSONObject buyer) {
            this.id = id;
            this.index = index;
            this.comboName = comboName;
            this.fee = fee;
            this.dispatchNumber = "P" + id;
            this.shop = shop;
            this.buyer = buyer;
            this.offeredAt = System.currentTimeMillis();
        }
    }

    public static class Upload {
        public final long id;
        public final String fileName, courierPhone;
        public final byte[] bytes;
        /** The upload params (bizType, fileType, bizId, isMain, description); form: the multipart text fields. */
        public final JSONObject params, form = new JSONObject();

        Upload(long id, String fileName, byte[] bytes, JSONObject params, String courierPhone) {
            this.id = id;
            this.fileName = fileName;
            this.bytes = bytes;
            this.params = params;
            this.courierPhone = courierPhone;
        }
    }

    private static class Fault extends RuntimeException {
        final int code;

        Fault(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Listens on 127.0.0.1 at the given port, or a free one for 0. */
    public Backend(int port) throws Exception {
        privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        apk = new byte[96 * 1024];
        new Random(7).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Backend.this.handle(exchange);
                } catch (Throwable t) {
                    t.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public Backend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What ApiSDK.setDefaultBaseUrl and setFileUploadBaseUrl take: host and port, no scheme. */
    public String getBaseUrl() {
        return "127.0.0.1:" + getPort();
    }

    // ---------------------------------------------------------------- Test API

    public synchronized Courier addCourier(String phone, String password, String name) {
        Courier c = new Courier(++lastUserId, phone, password, name);
        couriers.put(phone, c);
        return c;
    }

    public synchronized Courier getCourier(String phone) {
        return couriers.get(phone);
    }

    /** Whether the courier has a session: logged in and not logged out since. */
    public synchronized boolean hasSession(String phone) {
        return sessions.containsValue(couriers.get(phone));
    }

    /** A new order offered to every courier until accepted, cancelled or its acceptSeconds pass. */
    public synchronized Order addWaitAcceptOrder(String comboName, int fee) {
        String id = String.valueOf(++lastOrderId);
        int n = lastOrderId - 10000;
        JSONObject shop = address("文三路美食城" + n + "号店", "1楼", 30.2800 + n * 0.001, 120.1300, "0571-8800" + (1000 + n));
        shop.put("contactName", "店主" + n);
        JSONObject buyer = address("西溪花园" + n + "幢", (100 + n) + "室", 30.2700 - n * 0.001, 120.1200, "1390000" + (1000 + n));
        buyer.put("contactName", "顾客" + n);
        Order o = new Order(id, n, comboName, fee, shop, buyer);
        orders.put(id, o);
        return o;
    }

    public synchronized Order getOrder(String orderId) {
        return orders.get(orderId);
    }

    /** The buyer or shop cancels: a waiting offer is withdrawn, an assigned task shows as cancelled until removed. */
    public synchronized void cancelOrder(String orderId) {
        Order o = orders.get(orderId);
        o.status = CANCELLED;
        o.cancelledAt = System.currentTimeMillis();
    }

    public synchronized String getLastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The newest version: older app versions are offered it (forced when force) with the server's APK url. */
    public synchronized void setUpgrade(String version, boolean force, String desc) {
        latestVersion = version;
        forceUpgrade = force;
        upgradeDesc = desc;
    }

    public byte[] getApk() {
        return apk;
    }

    public synchronized List<Upload> getUploads() {
        return new ArrayList<>(uploads);
    }

    /** setDeviceInfo reports (pushToken, source, and phone when logged in). */
    public synchronized List<JSONObject> getDeviceInfos() {
        return new ArrayList<>(deviceInfos);
    }

    /** setCityGps reports (pushToken, source, city..., lat, lng, and phone when logged in). */
    public synchronized List<JSONObject> getCityGps() {
        return new ArrayList<>(cityGps);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith("/apk/")) {
            serveBytes(ex, apk, "application/vnd.android.package-archive");
            return;
        }
        if (path.startsWith("/files/")) {
            Upload u = findUpload(path.substring("/files/".length()));
            if (u == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                serveBytes(ex, u.bytes, "application/octet-stream");
            }
            return;
        }
        String api = path.startsWith("/gw/") ? path.substring(3) : path;
        if (api.length() > 1 && api.endsWith("/")) {
            api = api.substring(0, api.length() - 1);
        }
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readBody(ex);
        JSONObject params = new JSONObject();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!e.getKey().startsWith("p-") && !e.getKey().equals("_method")) {
                params.put(e.getKey(), e.getValue());
            }
        }
        String session = cookie(ex, "SESSION");

        int errCode = 0;
        String errMsg = "";
        Object data = null;
        try {
            if (body.length > 0 && !api.equals("/upload/attach")) {
                JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                if (json != null) {
                    params.putAll(json);
                }
            }
            synchronized (this) {
                data = call(api, params, session, ex, body);
            }
        } catch (Fault f) {
            errCode = f.code;
            errMsg = f.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            errCode = 10500;
            errMsg = "服务器内部错误";
        }
        String rtType = query.get("p-rtType");
        if (rtType == null) {
            rtType = ex.getRequestHeaders().getFirst("p-rtType");
        }
        String out;
        if (errCode == 0 && "json_orig_data".equals(rtType)) {
            out = JSON.toJSONString(data);
        } else {
            JSONObject reply = new JSONObject(true);
            reply.put("errCode", errCode);
            reply.put("errMsg", errMsg);
            reply.put("data", data);
            out = reply.toJSONString();
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private Object call(String api, JSONObject p, String session, HttpExchange ex, byte[] body) {
        Courier c;
        switch (api) {
            case "/mishi.user.expressman.login": {
                c = couriers.get(p.getString("phoneNumber"));
                if (c == null || !c.password.equals(password(p, "password"))) {
                    throw new Fault(10001, MSG_WRONG_LOGIN);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, c);
                ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
                JSONObject r = new JSONObject();
                r.put("userId", c.userId);
                r.put("phoneNumber", c.phone);
                r.put("nickname", c.name);
                r.put("type", 3);
                r.put("firstLogin", c.firstLogin ? 0 : 1);
                r.put("hasShop", false);
                return r;
            }
            case "/appConfig/configCenter/logistics":
                return config(p.getString("appVersion"));
            case "/user/findPassword/verificationCode": {
                String phone = required(p, "phoneNumber");
                if (!couriers.containsKey(phone)) {
                    throw new Fault(10004, "该手机号未注册");
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return token(codeTokens, phone);
            }
            case "/user/findPassword/validatePhone": {
                String phone = codeTokens.get(p.getString("token"));
                if (phone == null || !smsCodes.get(phone).equals(p.getString("captcha"))) {
                    throw new Fault(10005, "验证码错误");
                }
                codeTokens.remove(p.getString("token"));
                JSONObject r = token(resetTokens, phone);
                r.put("phoneNo", phone);
                r.put("captcha", p.getString("captcha"));
                return r;
            }
            case "/user/findPassword": {
                String phone = required(p, "phoneNumber");
                if (!phone.equals(resetTokens.remove(p.getString("token")))) {
                    throw new Fault(10005, "验证已失效，请重新获取验证码");
                }
                couriers.get(phone).password = required(p, "password", password(p, "password"));
                JSONObject r = new JSONObject();
                r.put("phoneNo", phone);
                return r;
            }
            case "/mishi.fund.bank.list/1.0": {
                JSONArray banks = new JSONArray();
                for (int i = 0; i < BANKS.length; i++) {
                    JSONObject b = new JSONObject();
                    b.put("id", i + 1);
                    b.put("name", BANKS[i]);
                    banks.add(b);
                }
                return banks;
            }
            case "/mishi.app.deviceInfo.set/1.0":
                deviceInfos.add(record(p, session));
                return true;
            case "/mishi.app.deviceInfo.cityGps.set/1.0":
                cityGps.add(record(p, session));
                return true;
            case "/user/validateLoginPwd":
                c = me(session);
                if (!c.password.equals(password(p, "password"))) {
                    throw new Fault(10003, "密码错误");
                }
                return token(bankTokens, c.phone);
            case "/user/password":
                c = me(session);
                if (!String.valueOf(c.userId).equals(p.getString("user"))) {
                    throw new Fault(10003, "用户不匹配");
                }
                if (!c.password.equals(password(p, "oldPassword"))) {
                    throw new Fault(10003, "原密码错误");
                }
                c.password = required(p, "password", password(p, "password"));
                c.firstLogin = false;
                return true;
            case "/user/logout":
                me(session);
                sessions.remove(session);
                return true;
            case "/logistics/expressman/updatestatus": {
                c = me(session);
                int status = p.getIntValue("status");
                if (status < -1 || status > 1) {
                    throw new Fault(10400, "状态不正确");
                }
                c.status = status;
                return true;
            }
            case "/logistics/expressman/updatelocation": {
                c = me(session);
                c.lat = p.getDouble("lat");
                c.lng = p.getDouble("lng");
                JSONObject r = new JSONObject();
                r.put("success", true);
                r.put("data", true);
                return r;
            }
            case "/logistics/expressman/item": {
                c = me(session);
                JSONObject r = new JSONObject();
                r.put("userDisplayNo", c.displayNo);
                r.put("realName", c.name);
                r.put("activeStatus", 1);
                r.put("status", c.status);
                return r;
            }
            case "/logistics/expressman/status": {
                c = me(session);
                JSONObject r = new JSONObject();
                r.put("compostionStatus", c.compositionStatus);
                r.put("orderBegin", today(9));
                r.put("orderEnd", today(21));
                r.put("openDate", today(24 + 9));
                return r;
            }
            case "/logistics/order/findwaitaccept": {
                me(session);
                JSONArray list = new JSONArray();
                long now = System.currentTimeMillis();
                for (Order o : orders.values()) {
                    long left = o.acceptSeconds - (now - o.offeredAt) / 1000;
                    if (o.status == WAITING && left > 0) {
                        JSONObject w = new JSONObject();
                        w.put("orderId", o.id);
                        w.put("acceptExpiredTimeInterval", left);
                        w.put("shopAddress", o.shop);
                        w.put("buyerAddress", o.buyer);
                        w.put("dispatchNumber", o.dispatchNumber);
                        w.put("orderIndex", o.index);
                        w.put("shopComboContent", o.comboName + " x1");
                        list.add(w);
                    }
                }
                return list;
            }
            case "/logistics/assignedorder/accept": {
                c = me(session);
                Order o = order(p);
                if (o.status != WAITING || (System.currentTimeMillis() - o.offeredAt) / 1000 >= o.acceptSeconds) {
                    throw new Fault(10006, "订单已被抢或已过期");
                }
                o.status = ACCEPTED;
                o.courierPhone = c.phone;
                o.acceptedAt = System.currentTimeMillis();
                return o.id;
            }
            case "/logistics/assignedorder/pickup": {
                Order o = expect(mine(me(session), p), ACCEPTED);
                o.status = PICKED_UP;
                o.pickedUpAt = System.currentTimeMillis();
                return o.id;
            }
            case "/logistics/assignedorder/delivery": {
                c = me(session);
                Order o = expect(mine(c, p), PICKED_UP);
                o.status = DELIVERED;
                o.deliveredAt = System.currentTimeMillis();
                c.income += o.fee;
                c.balance += o.fee;
                return o.id;
            }
            case "/logistics/assignedorder/remove": {
                Order o = expect(mine(me(session), p), CANCELLED);
                o.removed = true;
                return o.id;
            }
            case "/logistics/assignedorder/applycancel": {
                Order o = mine(me(session), p);
                expect(o, o.status == PICKED_UP ? PICKED_UP : ACCEPTED);
                o.applyCancelStatus = 0;
                o.cancelReason = p.getString("cancelReason");
                return o.id;
            }
            case "/logistics/assignedorder/checkapplycancel": {
                Order o = mine(me(session), p);
                if (o.applyCancelStatus != 0) {
                    throw new Fault(10006, "该订单未申请取消");
                }
                return o.id;
            }
            case "/logistics/order/findassignedlist": {
                c = me(session);
                JSONArray list = new JSONArray();
                for (Order o : orders.values()) {
                    if (c.phone.equals(o.courierPhone) && !o.removed && o.status != DELIVERED) {
                        list.add(acceptOrder(o));
                    }
                }
                return list;
            }
            case "/logistics/order/findfinishedorderlist": {
                c = me(session);
                List<Order> done = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (c.phone.equals(o.courierPhone) && (o.status == DELIVERED || o.status == CANCELLED)) {
                        done.add(0, o);
                    }
                }
                int page = Math.max(1, p.getIntValue("currentPage"));
                int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 10;
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(done.size(), page * size); i++) {
                    Order o = done.get(i);
                    JSONObject f = new JSONObject();
                    f.put("orderId", o.id);
                    f.put("acceptOrderTime", time(o.acceptedAt));
                    f.put("comboName", o.comboName);
                    f.put("buyerAddress", o.buyer);
                    f.put("status", o.status);
                    list.add(f);
                }
                JSONObject r = new JSONObject();
                r.put("currentPage", page);
                r.put("pageSize", size);
                r.put("totalItem", done.size());
                r.put("totalPage", (done.size() + size - 1) / size);
                r.put("resultList", list);
                return r;
            }
            case "/logistics/order/findorderdetail": {
                Order o = mine(me(session), p);
                JSONObject r = new JSONObject();
                r.put("status", o.status);
                r.put("orderId", o.id);
                r.put("comboName", o.comboName);
                r.put("shopComboContent", o.comboName + " x1");
                r.put("acceptOrderTime", time(o.acceptedAt));
                r.put("pickUpTime", time(o.pickedUpAt));
                r.put("deliveryTime", time(o.deliveredAt));
                r.put("cancelTime", time(o.cancelledAt));
                r.put("buyerAddress", o.buyer);
                r.put("shopAddress", o.shop);
                r.put("dispatchNumber", o.dispatchNumber);
                return r;
            }
            case "/mishi.fund.lunch.income/1.0": {
                c = me(session);
                int today = 0;
                for (Order o : orders.values()) {
                    if (c.phone.equals(o.courierPhone) && o.status == DELIVERED && o.deliveredAt >= today(0)) {
                        today += o.fee;
                    }
                }
                JSONObject r = new JSONObject();
                r.put("todayIncome", today);
                r.put("drawAmount", c.balance);
                return r;
            }
            case "/mishi.fund.bank.account.get/1.0":
                c = me(session);
                if (c.bankAccount != null) {
                    c.bankAccount.put("availableBalance", c.balance);
                }
                return c.bankAccount;
            case "/mishi.fund.account.add/1.0": {
                c = me(session);
                if (!c.phone.equals(bankTokens.remove(p.getString("token")))) {
                    throw new Fault(10007, "请先验证登录密码");
                }
                if (c.bankAccount != null) {
                    throw new Fault(10007, "已绑定银行卡");
                }
                String account = required(p, "account");
                int bankId = p.getIntValue("bankId");
                if (!account.matches("\\d{12,19}") || bankId < 1 || bankId > BANKS.length) {
                    throw new Fault(10007, "银行卡信息不正确");
                }
                JSONObject a = new JSONObject();
                a.put("accountId", ++lastAccountId);
                a.put("account", account);
                a.put("accountName", required(p, "accountName"));
                a.put("bankName", BANKS[bankId - 1]);
                a.put("isDefault", 1);
                a.put("isPersonal", 1);
                a.put("status", 1);
                a.put("userId", c.userId);
                c.bankAccount = a;
                return true;
            }
            case "/mishi.fund.draw.apply/1.0": {
                c = me(session);
                if (c.bankAccount == null || !c.bankAccount.getString("accountId").equals(p.getString("accountId"))) {
                    throw new Fault(10008, "提现账户不存在");
                }
                int amount = p.getIntValue("amount");
                if (amount <= 0 || amount > c.balance) {
                    throw new Fault(10008, "提现金额不正确或余额不足");
                }
                c.balance -= amount;
                return true;
            }
            case "/upload/attach":
                return upload(me(session), ex, body, p);
            default:
                throw new Fault(10404, "接口不存在: " + api);
        }
    }

    private Courier me(String session) {
        Courier c = session == null ? null : sessions.get(session);
        if (c == null) {
            throw new Fault(10002, MSG_NOT_LOGGED_IN);
        }
        return c;
    }

    private Order order(JSONObject p) {
        Order o = orders.get(p.getString("orderId"));
        if (o == null) {
            throw new Fault(10006, "订单不存在");
        }
        return o;
    }

    /** The courier's own order. */
    private Order mine(Courier c, JSONObject p) {
        Order o = order(p);
        if (!c.phone.equals(o.courierPhone)) {
            throw new Fault(10006, "订单不存在");
        }
        return o;
    }

    /** The order, when it is in the state the call needs. */
    private static Order expect(Order o, int status) {
        if (o.status != status) {
            throw new Fault(10006, o.status == CANCELLED ? "订单已取消" : "订单状态已变化");
        }
        return o;
    }

    private JSONObject acceptOrder(Order o) {
        JSONObject l = new JSONObject();
        l.put("orderId", o.id);
        l.put("buyerAddress", o.buyer);
        l.put("buyerName", o.buyer.getString("contactName"));
        l.put("buyerPhone", o.buyer.getString("contactPhone"));
        l.put("shopAddress", o.shop);
        l.put("shopContactPhone", o.shop.getString("contactPhone"));
        l.put("shopChefNickName", o.shop.getString("contactName"));
        l.put("status", o.status);
        l.put("dispatchNumber", o.dispatchNumber);
        l.put("arriveTime", o.acceptedAt + 45 * 60 * 1000L);
        l.put("removeFromClientListStatus", o.status == CANCELLED ? 0 : 1);
        l.put("applyCancelStatus", o.applyCancelStatus);
        l.put("orderDetail", o.comboName + " x1");
        JSONObject item = new JSONObject();
        item.put("key", o.comboName);
        item.put("value", 1);
        JSONObject a = new JSONObject();
        a.put("index", o.index);
        a.put("logisticsOrder", l);
        a.put("orderDetails", new JSONArray(Arrays.<Object>asList(item)));
        return a;
    }

    private JSONObject config(String appVersion) {
        boolean newer = latestVersion != null && compareVersions(appVersion, latestVersion) < 0;
        JSONObject u = new JSONObject();
        u.put("showNotice", true);
        u.put("upgrade", newer ? (forceUpgrade ? 2 : 1) : 0);
        u.put("desc", newer ? upgradeDesc : "当前已是最新版本");
        if (newer) {
            u.put("newVersion", latestVersion);
            u.put("url", "http://" + getBaseUrl() + "/apk/express-" + latestVersion + ".apk");
        }
        JSONObject r = new JSONObject();
        r.put("version", latestVersion != null ? latestVersion : appVersion);
        r.put("isNewest", !newer);
        r.put("upgradeInfo", u);
        return r;
    }

    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parseIntOr0(x[i]) : 0, i < y.length ? parseIntOr0(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parseIntOr0(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object upload(Courier c, HttpExchange ex, byte[] body, JSONObject p) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new Fault(10400, "缺少文件");
        }
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        JSONObject form = new JSONObject();
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attribute(head, "name"), fileName = attribute(head, "filename");
            if ("file".equals(name) && fileName != null) {
                byte[] bytes = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                JSONObject params = p.containsKey("data") ? JSON.parseObject(p.getString("data")) : new JSONObject();
                Upload u = new Upload(uploads.size() + 1, fileName, bytes, params, c.phone);
                u.form.putAll(form);
                uploads.add(u);
                int dot = fileName.lastIndexOf('.');
                String ext = dot < 0 ? "" : fileName.substring(dot + 1);
                JSONObject info = new JSONObject();
                info.put("id", u.id);
                info.put("url", "http://" + getBaseUrl() + "/files/" + u.id + (ext.isEmpty() ? "" : "." + ext));
                info.put("thumbUrl", info.getString("url"));
                info.put("desc", params.getString("description"));
                info.put("extName", ext);
                info.put("isMain", params.getBoolean("isMain"));
                return new JSONArray(Arrays.<Object>asList(info));
            } else if (name != null) {
                form.put(name, new String(body, headEnd + 4, next - 2 - headEnd - 4, StandardCharsets.UTF_8));
            }
            at = next;
        }
        throw new Fault(10400, "缺少文件");
    }

    private Upload findUpload(String name) {
        synchronized (this) {
            for (Upload u : uploads) {
                if (name.equals(String.valueOf(u.id)) || name.startsWith(u.id + ".")) {
                    return u;
                }
            }
        }
        return null;
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(key + "=\"");
        while (i > 0 && Character.isLetter(head.charAt(i - 1))) {
            i = head.indexOf(key + "=\"", i + 1);
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 2;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** GET with Range support ("bytes=N-", unless ignoreRange), as DownloadTask resumes a partial APK. */
    private void serveBytes(HttpExchange ex, byte[] bytes, String type) throws IOException {
        String range = ignoreRange ? null : ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from >= bytes.length && from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, bytes.length - from);
        ex.getResponseBody().write(bytes, from, bytes.length - from);
    }

    // ---------------------------------------------------------------- helpers

    /** The password field, RSA-decrypted when the request says needEncrypt=true. */
    private String password(JSONObject p, String key) {
        String value = p.getString(key);
        if (value == null || !"true".equals(p.getString("needEncrypt"))) {
            return value;
        }
        try {
            byte[] cipher = HexUtil.hexStr2Bytes(value);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int i = 0; i < cipher.length; i += 128) {
                BigInteger c = new BigInteger(1, Arrays.copyOfRange(cipher, i, Math.min(cipher.length, i + 128)));
                byte[] m = c.modPow(privateKey.getPrivateExponent(), privateKey.getModulus()).toByteArray();
                int start = 0;
                while (start < m.length && m[start] == 0) {
                    start++;
                }
                if (start < m.length && m[start] == 2) { // PKCS#1 v1.5: 00 02 <random non-zero> 00 <data>
                    while (start < m.length && m[start] != 0) {
                        start++;
                    }
                    start++;
                }
                plain.write(m, start, m.length - start);
            }
            return new String(plain.toByteArray(), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String required(JSONObject p, String key) {
        return required(p, key, p.getString(key));
    }

    private static String required(JSONObject p, String key, String value) {
        if (value == null || value.isEmpty()) {
            throw new Fault(10400, "缺少参数: " + key);
        }
        return value;
    }

    private static JSONObject token(Map<String, String> tokens, String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        JSONObject r = new JSONObject();
        r.put("authToken", token);
        return r;
    }

    private JSONObject record(JSONObject p, String session) {
        JSONObject r = new JSONObject(new LinkedHashMap<String, Object>(p));
        Courier c = session == null ? null : sessions.get(session);
        if (c != null) {
            r.put("phone", c.phone);
        }
        return r;
    }

    private static JSONObject address(String poiName, String desc, double lat, double lng, String phone) {
        JSONObject a = new JSONObject();
        a.put("province", "浙江省");
        a.put("city", "杭州市");
        a.put("cityCode", "0571");
        a.put("district", "西湖区");
        a.put("poiName", poiName);
        a.put("addressDesc", desc);
        a.put("lat", lat);
        a.put("lng", lng);
        a.put("contactPhone", phone);
        return a;
    }

    /** Today at the given hour (24 and more run into the next days), in local millis. */
    private static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() + hour * 3600 * 1000L;
    }

    /** Order times are sent as text holding the millis (TimeFormatUtils.format); null when the step hasn't happened. */
    private static String time(long millis) {
        return millis == 0 ? null : String.valueOf(millis);
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        }
        return query;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the replacement alone: optional first argument the port (default a free one). */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        backend.addCourier("13800000000", "123456", "张三");
        System.out.println("Courier backend replacement listening on http://" + backend.getBaseUrl());
        System.out.println("Demo courier: phone 13800000000, password 123456");
        System.out.println("Try: curl 'http://" + backend.getBaseUrl()
                + "/appConfig/configCenter/logistics/?_method=GET&appVersion=1.0'");
        Thread.currentThread().join();
    }
}
