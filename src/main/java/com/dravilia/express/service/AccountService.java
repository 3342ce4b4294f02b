/*
 * Keeps the signed-in account on the device. The login result is stored as fastjson text, and the
 * password is stored encrypted with a key tied to the device UUID, both in AppConfigStore. Login
 * and password change go to ExpressApi with callbacks that call back into saveLoginResult and
 * savePassword on success. Every getter reloads and reparses the stored login result, so nothing
 * is cached in memory. The singleton keeps the first non-null Context it is given, so
 * getInstance(null) works only after some caller has passed a real one.
 */
package com.dravilia.express.service;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.dravilia.common.log.Logger;
import com.dravilia.express.app.AppConfigStore;
import com.dravilia.express.crypto.CryptoUtil;
import com.dravilia.express.model.UserLoginResult;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.order.ResultCallback;
import com.dravilia.state.device.DeviceInfo;

public class AccountService {
	private Context context = null;
	private static AccountService instance = null;

	public static AccountService getInstance(Context context) {
		if (instance == null) {
			instance = new AccountService();
			instance.context = context;
		}
		// A null context from the first call is replaced by the next non-null one; a later context
		// never replaces a non-null one already held.
		if (instance.context == null) {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Overwrites the whole stored login record; LoginResultCallback and setPhoneNumber both go
	 * through here.
	 */
	void saveLoginResult(UserLoginResult loginResult) {
		AppConfigStore appConfigStore = AppConfigStore.getInstance(context);
		appConfigStore.setProperty("com.dravilia.express.login.result", JSON.toJSONString(loginResult));
	}

	/**
	 * Encrypts the password bytes with the fixed key and the device UUID bytes, Base64-encodes the
	 * result and stores it. Returns false and stores nothing when encryption yields no bytes or
	 * throws, which covers a null password. getBytes here and new String in getPassword both use
	 * the platform charset, so they match on the same device.
	 */
	final boolean savePassword(String password) {
		AppConfigStore appConfigStore = AppConfigStore.getInstance(context);

		byte[] result = {};
		boolean succeed = false;
		try {
			result = CryptoUtil.encrypt(password.getBytes(), "YOUR_PASSWORD_KEY",
					DeviceInfo.getUuid(context).getBytes());
			if (result.length > 0) {
				appConfigStore.setProperty("com.dravilia.express.password.store",
						Base64.encodeToString(result, Base64.DEFAULT));
				succeed = true;
			}
		} catch (Exception ex) {
			Logger.error("AccountService", ex.toString());
		}
		return succeed;
	}

	/**
	 * Any failure while reading or parsing is logged and yields null; callers treat null as having
	 * no saved account.
	 */
	private UserLoginResult loadLoginResult() {
		UserLoginResult loginResult = null;
		try {
			AppConfigStore configStore = AppConfigStore.getInstance(context);
			String loginStr = configStore.getProperty("com.dravilia.express.login.result");
			loginResult = JSON.parseObject(loginStr, UserLoginResult.class);
		} catch (NullPointerException e) {
			Logger.error("AccountService", e.toString());
		} catch (Exception e) {
			Logger.error("AccountService", e.toString());
		}
		return loginResult;
	}

	/**
	 * Uses the context passed in for the request rather than the stored one. On success,
	 * LoginResultCallback stores the result and the password.
	 */
	public void login(Context context, String phone, String password, ResultCallback uiCallback) {
		ExpressApi.login(context, phone, password, new LoginResultCallback(this, context, uiCallback));
	}

	/**
	 * Replays the last login with the stored phone number and the decrypted password. When either
	 * is missing it reports onFailure(0) without any network call.
	 */
	public void autoLogin(ResultCallback uiCallback) {
		UserLoginResult loginResult = loadLoginResult();
		if (loginResult == null) {
			uiCallback.onFailure(0);
		} else {
			String password = getPassword();
			if (password == null) {
				uiCallback.onFailure(0);
			} else {
				LoginResultCallback loginResultCallback = new LoginResultCallback(this, context, uiCallback);
				loginResultCallback.setAutoLogin(true);
				ExpressApi.login(context, loginResult.phoneNumber, password, loginResultCallback);
			}
		}
	}

	/**
	 * Does nothing until a login result has been stored, because there is no record to update.
	 */
	public void setPhoneNumber(String phoneNumber) {
		UserLoginResult loginResult = loadLoginResult();
		if (loginResult != null) {
			loginResult.phoneNumber = phoneNumber;
			saveLoginResult(loginResult);
		}
	}

	/**
	 * getUserId gives 0 when no login is stored. On success, PasswordSaveCallback re-encrypts and
	 * stores the password taken from the request context.
	 */
	public void changePassword(String oldPassword, String newPassword, ResultCallback uiCallback) {
		ExpressApi.changePassword(context, getUserId(), oldPassword, newPassword,
				new PasswordSaveCallback(this, context, uiCallback));
	}

	// 设备是否曾经登陆过
	public boolean isLoggedIn() {
		// Needs both a parsed login record and a decryptable password, so clearPassword alone
		// makes this false while the login record stays.
		return (loadLoginResult() != null) && (getPassword() != null);
	}

	public Integer getUserId() {
		UserLoginResult loginResult = loadLoginResult();
		// 0 stands for "no stored user".
		return loginResult == null ? Integer.valueOf(0) : loginResult.userId;
	}

	/**
	 * A null token is ignored. Otherwise the token is stored and the last known address is
	 * re-sent, because LocationService.saveAddress includes the stored push token in its upload.
	 */
	public void setPushToken(String pushToken) {
		if (pushToken != null) {
			AppConfigStore appConfigStore = AppConfigStore.getInstance(context);
			appConfigStore.setProperty("com.mishi.user.push.token", pushToken);
			if (LocationService.getInstance(null).getLastAddress() != null) {
				LocationService.saveAddress(LocationService.getInstance(null).getLastAddress());
			}
		}
	}

	public String getPhoneNumber() {
		UserLoginResult loginResult = loadLoginResult();
		return loginResult == null ? null : loginResult.phoneNumber;
	}

	/**
	 * Reverses savePassword: Base64-decodes the stored text and decrypts it with the same key and
	 * device UUID. A missing or empty entry, empty decrypted bytes, or any exception gives null.
	 */
	public String getPassword() {
		String password = null;
		AppConfigStore appConfigStore = AppConfigStore.getInstance(context);
		try {
			String encryptedPassword = appConfigStore.getProperty("com.dravilia.express.password.store");
			if ((encryptedPassword != null) && (encryptedPassword.length() > 0)) {

				byte[] bytes = CryptoUtil.decrypt(Base64.decode(encryptedPassword, Base64.DEFAULT), "YOUR_PASSWORD_KEY", DeviceInfo
						.getUuid(context).getBytes());
				password = bytes.length > 0 ? new String(bytes) : null;
			}
		} catch (Exception ex) {
			Logger.error("AccountService", ex.toString());
		}
		return password;
	}

	/**
	 * Removes only the password entry, so the phone number and user id stay readable; it always
	 * returns true.
	 */
	public boolean clearPassword() {
		AppConfigStore appConfigStore = AppConfigStore.getInstance(context);
		String[] keys = { "com.dravilia.express.password.store" };
		appConfigStore.removeProperties(keys);
		return true;
	}

	public String getPhoto() {
		UserLoginResult loginResult = loadLoginResult();
		return loginResult == null ? null : loginResult.photo;
	}

	/**
	 * True only when the stored firstLogin field equals 0; with no stored login it is false.
	 */
	public boolean isFirstLogin() {
		UserLoginResult loginResult = loadLoginResult();
		return loginResult == null ? false : loginResult.firstLogin == 0;
	}

	/**
	 * Returns null when the token was never stored or reading it fails.
	 */
	public String getPushToken() {
		String pushToken = null;
		try {
			AppConfigStore appConfigStore = AppConfigStore.getInstance(context);
			pushToken = appConfigStore.getProperty("com.mishi.user.push.token");
		} catch (Exception ex) {
			Logger.error("AccountService", ex.toString());
		}
		return pushToken;
	}
}
