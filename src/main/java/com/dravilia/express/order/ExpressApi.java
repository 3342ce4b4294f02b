/*
 * Builds one request per server endpoint and sends it asynchronously. Each method creates an
 * ApiInfo from a path and version, sets the HTTP method and whether login or signing is required,
 * and fills a parameter map. It then hands everything to ApiProxy.build and chains the output
 * class, listener and optional request context, with asyncRequest last. Password fields go through
 * putEncrypted, which writes the field and a needEncrypt flag into the same map. Nothing is
 * returned; results and failures reach the caller only through the listener passed in.
 */
package com.dravilia.express.order;

import android.content.Context;

import com.dravilia.api.ApiProxy;
import com.dravilia.api.constants.MethodEnum;
import com.dravilia.api.constants.ResponseTypeEnum;
import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.listener.ApiCallback;
import com.dravilia.express.app.AppPaths;
import com.dravilia.express.status.UserType;
import com.dravilia.express.ui.TextFormatUtils;
import com.dravilia.express.model.AcceptOrder;
import com.dravilia.express.model.Address;
import com.dravilia.express.model.BankListItem;
import com.dravilia.express.model.CompostionInfo;
import com.dravilia.express.model.ConfigModel.ConfigCenterInfo;
import com.dravilia.express.model.ExpressMan;
import com.dravilia.express.model.FinishedOrderList;
import com.dravilia.express.model.IncomeAndBalance;
import com.dravilia.express.model.OrderDetail;
import com.dravilia.express.model.PhoneAuth;
import com.dravilia.express.model.ResultData;
import com.dravilia.express.model.UserBankAccount;
import com.dravilia.express.model.UserLoginResult;
import com.dravilia.express.model.WaitAcceptOrder;
import com.dravilia.security.util.EncryptHelper;
import com.dravilia.common.log.Logger;
import com.dravilia.state.XState;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so separate calls share nothing except what each builds
 * into its own map.
 */
public class ExpressApi {

    /**
     * 存放加密的数据，加密失败时存放原始数据
     */
    public static HashMap<String, Object> putEncrypted(Context context, HashMap<String, Object> data, String key, String value) {
        // Starts true and is cleared only when encryption throws, so the flag sent is the string
        // "true" or "false".
        boolean needEncrypt = true;
        String enc = null;
        try {
            // The helper is obtained for the application context rather than the passed one; an
            // exception from instance() as well as from encrypt() falls to the catch.
            enc = EncryptHelper.instance(context.getApplicationContext()).encrypt(value);
        } catch (Exception e) {
            Logger.logException("ApiClient", "加密数据失败。", e);
            needEncrypt = false;
            enc = value;
        } finally {
            // The puts sit in finally so the field and its flag are written on both paths. Because
            // needEncrypt is a single key, a map given two fields keeps the flag of the last call:
            // in changePassword, if the old password encrypts and the new one fails, the map holds
            // "false" for both.
            data.put(key, enc);
            data.put("needEncrypt", String.valueOf(needEncrypt));
        }
        // Logged at error level on every call, including successful encryption.
        Logger.error("ApiClient", "加密----"+ needEncrypt);
        // Returns the same map it was given, so callers ignore the return value and rely on the
        // mutation.
        return data;
    }


    public static void login(Context context, String phone, String password, ApiCallback.ApiBasicListener listener) {
        // The password is encrypted before the phone number is added; the password is also set as
        // reqContext, so the listener receives it back as the request context.
        ApiInfo api = new ApiInfo("/mishi.user.expressman.login","1.0");
        api.setRequestMethod(MethodEnum.POST);
        HashMap<String, Object> data = new HashMap<>();
        putEncrypted(context, data, "password", password);
        data.put("phoneNumber",phone);
        // The fixed distribution user type code is also sent by sendVerificationCode and
        // resetPassword, so all three identify the same kind of account.
        data.put("type", UserType.USER_TYPE_ENUM_DISTRIBUTION.getCode());
        // The response body is parsed into UserLoginResult and delivered to the listener's
        // onSuccess.
        ApiProxy.build(context, api, data).reqContext(password).setOutClass(UserLoginResult.class).addListener(listener).asyncRequest();
    }

    public static void validateLoginPassword(Context context, String password, ApiCallback.ApiBasicListener listener) {
        // Sent with PUT and without setNeedLogin, unlike changePassword; the only parameter is the
        // encrypted password and its flag.
        ApiInfo api = new ApiInfo("/user/validateLoginPwd","1.0");
        api.setRequestMethod(MethodEnum.PUT);
        HashMap<String, Object> data = new HashMap<>();
        putEncrypted(context, data, "password", password);
        ApiProxy.build(context, api, data).addListener(listener).asyncRequest();
    }

    public static void changePassword(Context context, Integer userId, String currentPassword, String newPassword, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/user/password","1.0");
        api.setRequestMethod(MethodEnum.PUT);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        // userId.toString() throws NullPointerException for a null id before any request is built.
        data.put("user",userId.toString());
        // Both passwords share one needEncrypt key, so only the flag from the second putEncrypted
        // call reaches the server.
        putEncrypted(context, data, "oldPassword", currentPassword);
        putEncrypted(context, data, "password", newPassword);
        // The new password is the request context, so an ApiUiCallback forwards it to its
        // ResultCallback's onSuccess.
        ApiProxy.build(context, api, data).reqContext(newPassword).addListener(callback).asyncRequest();
    }


    public static void logout(Context context, ApiCallback.ApiBasicListener callback) {
        ApiInfo api = new ApiInfo("/user/logout","1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        // Builds with a null parameter map; the request carries no body fields.
        ApiProxy.build(context, api, null)
                .addListener(callback)
                .asyncRequest();
    }

    public static void sendVerificationCode(Context context,String phone, ApiCallback.ApiBasicListener listener) {
        ApiInfo API = new ApiInfo("/user/findPassword/verificationCode", "1.0");
        API.setRequestMethod(MethodEnum.POST);
        // The phone number is sent in plain form; no field here goes through putEncrypted.
        Map<String, Object> postData = new HashMap<>();
        postData.put("phoneNumber", phone);
        postData.put("type", UserType.USER_TYPE_ENUM_DISTRIBUTION.getCode());
        ApiProxy.build(context, API, postData).addListener(listener).asyncRequest();
    }

    public static void updateStatus(Context context, Integer status, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/expressman/updatestatus","1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        // The Integer is stored boxed and unchecked, so a null status is sent as a null entry; the
        // reply is parsed as Boolean.
        data.put("status",status);
        ApiProxy.build(context, api, data).setOutClass(Boolean.class).addListener(callback).asyncRequest();
    }

    public static void updateLocation(Context context, Double lat, Double lng, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/expressman/updatelocation","1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        // Coordinates are stored as Double objects with no rounding or range check.
        data.put("lat",lat);
        data.put("lng",lng);
        ApiProxy.build(context, api, data).setOutClass(ResultData.class).addListener(callback).asyncRequest();
    }

    public static void getIncome(Context context,  ApiUiCallback callback) {
        // The version appears both in the path and as the second argument; like the other
        // mishi.fund and mishi.app endpoints here, it also calls setNeedSign(true).
        ApiInfo API = new ApiInfo("/mishi.fund.lunch.income/1.0", "1.0");
        API.setRequestMethod(MethodEnum.GET);
        API.setNeedSign(true);
        API.setNeedLogin(true);
        ApiProxy.build(context, API, null).addListener(callback).setOutClass(IncomeAndBalance.class).asyncRequest();
    }

    public static void getExpressStatus(Context context,  ApiUiCallback callback) {
        ApiInfo API = new ApiInfo("/logistics/expressman/status", "1.0");
        API.setRequestMethod(MethodEnum.GET);
        API.setNeedLogin(true);
        // The response is parsed into CompostionInfo, used here as the courier's status.
        ApiProxy.build(context, API, null).addListener(callback).setOutClass(CompostionInfo.class).asyncRequest();
    }

    public static void resetPassword(Context context, String phone, String code, String password, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/user/findPassword", "1.0");
        api.setRequestMethod(MethodEnum.PUT);
        HashMap<String, Object> data = new HashMap<>();
        data.put("phoneNumber", phone);
        // The verification code goes under the key token; the password is encrypted last, after
        // the plain fields.
        data.put("token",code);
        data.put("type", UserType.USER_TYPE_ENUM_DISTRIBUTION.getCode());
        putEncrypted(context, data, "password", password);
        ApiProxy.build(context, api, data).setOutClass(PhoneAuth.class).addListener(callback).asyncRequest();
    }

    public static void setDeviceInfo(Context context, String pushToken) {
        // No listener is added, so neither success nor failure of this call is seen by the caller.
        ApiInfo api = new ApiInfo("/mishi.app.deviceInfo.set/1.0", "1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedSign(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("pushToken",pushToken);
        // The source value is read from AppPaths.overrideDir at call time.
        data.put("source", AppPaths.overrideDir);
        ApiProxy.build(context, api, data).asyncRequest();
    }

    public static void setCityGps(Context context, Address address, String pushToken) {
        ApiInfo api = new ApiInfo("/mishi.app.deviceInfo.cityGps.set/1.0", "1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedSign(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("pushToken", pushToken);
        data.put("source", AppPaths.overrideDir);
        // With a null address only pushToken and source are sent; otherwise all six location
        // fields are copied from it, and null fields stay null.
        if (address != null) {
            data.put("city", address.city);
            data.put("cityCode", address.cityCode);
            data.put("province", address.province);
            data.put("provinceCode", address.provinceCode);
            data.put("lng", address.lng);
            data.put("lat", address.lat);
        }
        ApiProxy.build(context, api, data).asyncRequest();
    }

    public static void validateFindPasswordPhone(Context context, String phone, String code, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/user/findPassword/validatePhone", "1.0");
        // Uses a String-valued map, so only strings fit; the phone number goes under token and the
        // code under captcha.
        Map<String, String> data = new HashMap<>();
        api.setRequestMethod(MethodEnum.GET);
        data.put("token",phone);
        data.put("captcha",code);
        ApiProxy.build(context, api, data).setOutClass(PhoneAuth.class).addListener(callback).asyncRequest();
    }

    public static void getBankAccount(Context context, ApiCallback.ApiBasicListener callback) {
        ApiInfo api = new ApiInfo("/mishi.fund.bank.account.get/1.0", "1.0");
        api.setRequestMethod(MethodEnum.GET);
        api.setNeedLogin(true);
        api.setNeedSign(true);
        // Requires both login and a signature; the body is parsed into UserBankAccount.
        ApiProxy.build(context, api, null).addListener(callback).setOutClass(UserBankAccount.class).asyncRequest();
    }

    public static void addBankAccount(Context context, String bankId, String token, String name,int accountType, ApiCallback.ApiBasicListener listener) {
        ApiInfo api = new ApiInfo("/mishi.fund.account.add/1.0", "1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        api.setNeedSign(true);
        HashMap<String, Object> map = new HashMap<>();
        // Fixed values are sent as Integer objects, not strings.
        map.put("platformType", 3);
        // Keys differ from parameter names: bankId is sent as account, token as token, name as
        // accountName, and the int accountType as bankId.
        map.put("account", bankId);
        map.put("token", token);
        map.put("accountName", name);
        map.put("bankId", accountType);
        ApiProxy.build(context, api,map).addListener(listener).asyncRequest();
    }

    public static void applyWithdraw(Context context,String accountId,Integer amount,ApiCallback.ApiBasicListener listener){
        ApiInfo api = new ApiInfo("/mishi.fund.draw.apply/1.0", "1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        api.setNeedSign(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("accountId", accountId);
        // Concatenating with "" turns the Integer into text, e.g. 500 becomes "500"; a null amount
        // becomes the string "null" rather than throwing.
        map.put("amount", amount + "");
        // No output class is set, so the listener receives the result unparsed into any model.
        map.put("productBiz", 2);
        ApiProxy.build(context,api,map).addListener(listener).asyncRequest();
    }

    public static void getBankList(Context context, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/mishi.fund.bank.list/1.0", "1.0");
        // The reply is read as a top-level JSON array, each element parsed as BankListItem; no
        // setRequestMethod call is made, so ApiInfo's default method applies, and no login is
        // required.
        api.setResponseType(ResponseTypeEnum.JSON_ORIGINAL_DATA_ARRAY);
        api.setNeedSign(true);
        ApiProxy.build(context, api, null).addListener(callback).setOutClass(BankListItem.class).asyncRequest();
    }

    public static void getAppConfig(Context context, boolean isAutoUpgrade, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/appConfig/configCenter/logistics", "1.0");
        api.setRequestMethod(MethodEnum.GET);

        Map<String, Object> data = new HashMap<>();
        // The version name is read from the installed app at call time, and osType is sent as the
        // string "11", not a number.
        data.put("appVersion", TextFormatUtils.getVersionName(context));
        data.put("osType",  "11");
        data.put("isAutoUpgrade",isAutoUpgrade);
        // 设备信息
        data.put("deviceId",XState.getInfo("deviceId"));
        // The response is parsed into ConfigCenterInfo; no login or signature is required, so this
        // can run before sign-in.
        ApiProxy.build(context, api, data).addListener(callback).setOutClass(ConfigCenterInfo.class).asyncRequest();
    }

    public static void getExpressMan(Context context, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/expressman/item","1.0");
        api.setRequestMethod(MethodEnum.GET);
        // Needs a logged-in session; the reply is parsed into a single ExpressMan.
        api.setNeedLogin(true);
        ApiProxy.build(context, api, null)
                .addListener(callback)
                .setOutClass(ExpressMan.class).asyncRequest();

    }

    public static void getWaitAcceptOrders(Context context, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/order/findwaitaccept","1.0");
        api.setRequestMethod(MethodEnum.GET);
        api.setNeedLogin(true);
        // Array response: each element becomes a WaitAcceptOrder; getAssignedOrders uses the same
        // shape with AcceptOrder.
        api.setResponseType(ResponseTypeEnum.JSON_ORIGINAL_DATA_ARRAY);
        ApiProxy.build(context, api, null)
                .setOutClass(WaitAcceptOrder.class)
                .addListener(callback)
                .asyncRequest();
    }

    public static void getAssignedOrders(Context context, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/order/findassignedlist","1.0");
        api.setRequestMethod(MethodEnum.GET);
        api.setNeedLogin(true);
        api.setResponseType(ResponseTypeEnum.JSON_ORIGINAL_DATA_ARRAY);
        ApiProxy.build(context, api, null)
                .setOutClass(AcceptOrder.class)
                .addListener(callback)
                .asyncRequest();
    }

    /**
     * The order actions that follow (cancel request, cancel check, accept, remove, pickup,
     * delivery) all POST an orderId with login required and parse the reply as String; only
     * applyCancelOrder adds a second field.
     */
    public static void applyCancelOrder(Context context, String orderId, String cancelReason, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/assignedorder/applycancel","1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderId",orderId);
        data.put("cancelReason",cancelReason);
        ApiProxy.build(context, api, data).setOutClass(String.class).addListener(callback).asyncRequest();
    }
    public static void checkApplyCancel(Context context, String orderId, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/assignedorder/checkapplycancel","1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderId",orderId);
        // Only the order id is sent; the String result reaches the listener's onSuccess.
        ApiProxy.build(context, api, data).setOutClass(String.class).addListener(callback).asyncRequest();
    }

    public static void acceptOrder(Context context, String orderId, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/assignedorder/accept","1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderId",orderId);
        // As with the other order actions, an ApiUiCallback passes only the null reqContext to its
        // ResultCallback, not this String.
        ApiProxy.build(context, api, data).setOutClass(String.class).addListener(callback).asyncRequest();
    }

    public static void removeOrder(Context context, String orderId, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/assignedorder/remove","1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderId",orderId);
        ApiProxy.build(context, api, data).setOutClass(String.class).addListener(callback).asyncRequest();
    }

    public static void pickupOrder(Context context, String orderId, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/assignedorder/pickup","1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderId",orderId);
        ApiProxy.build(context, api, data).setOutClass(String.class).addListener(callback).asyncRequest();
    }

    public static void deliverOrder(Context context, String orderId, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/assignedorder/delivery","1.0");
        api.setRequestMethod(MethodEnum.POST);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderId",orderId);
        ApiProxy.build(context, api, data).setOutClass(String.class).addListener(callback).asyncRequest();
    }

    public static void getFinishedOrderList(Context context, Integer currentPage, Integer pageSize, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/order/findfinishedorderlist","1.0");
        api.setRequestMethod(MethodEnum.GET);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        // Paging values are passed through unvalidated as Integer objects; the reply is parsed
        // into FinishedOrderList.
        data.put("currentPage",currentPage);
        data.put("pageSize",pageSize);
        ApiProxy.build(context, api, data).setOutClass(FinishedOrderList.class).addListener(callback).asyncRequest();
    }

    public static void getOrderDetail(Context context, String orderId, ApiUiCallback callback) {
        ApiInfo api = new ApiInfo("/logistics/order/findorderdetail","1.0");
        api.setRequestMethod(MethodEnum.GET);
        api.setNeedLogin(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderId",orderId);
        // One order is fetched by id and parsed into OrderDetail.
        ApiProxy.build(context, api, data).setOutClass(OrderDetail.class).addListener(callback).asyncRequest();

    }

}
