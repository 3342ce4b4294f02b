/*
 * Reads device identifiers, plus display, storage and memory facts, from Android system services.
 * The identifier methods (IMEI, IMSI, device ID, UUID, base info) share one pattern. A private
 * SharedPreferences file stores the value Base64-encoded, using the file's own name as the key. If
 * a value is present, it is decoded and returned; otherwise the value is computed, encoded, saved
 * through saveToPrefs and returned, so it stays fixed after the first call. Missing telephony
 * identifiers fall back to generateImei, and getDeviceId falls back from IMEI to Android ID to a
 * stored UUID.
 */
package com.dravilia.state.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;

import java.io.File;
import java.util.Random;
import java.util.UUID;

/**
 * 设备信息(imei,imsi,deviceId,basedinfo)
 *
 */
public class DeviceInfo {

    /**
     * 获取手机的IMEI
     */
    public static String getImei(Context context) {
        SharedPreferences sp = context.getSharedPreferences("apisdk_imei_new", Context.MODE_PRIVATE);
        String spValue = sp.getString("apisdk_imei_new", null);
        // On a cache hit the decoded value is returned as stored, with no further trimming or
        // padding.
        if (StringUtil.isNotEmpty(spValue)) {
            //若已存过base64编码的值，先解码
            spValue = new String(Base64.decode(spValue, Base64.DEFAULT));
            return spValue;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // Refused without the phone-state permission, and from Android 10 on: counts as missing.
        }
        if (StringUtil.isEmpty(imei)) {// 当imei为空时，生成一个随机数
            imei = generateImei();
        }

        // Spaces are removed and short values are left-padded with zeros to 15 characters, e.g.
        // "12345" becomes "000000000012345"; longer values are kept whole.
        imei = imei.replaceAll(" ", "").trim();
        while (imei.length() < 15) {
            imei = "0" + imei;
        }
        // The padded value is the one cached, so later calls return the same string without
        // touching TelephonyManager.
        String base64 = Base64.encodeToString(imei.getBytes(), Base64.DEFAULT);
        saveToPrefs(sp, "apisdk_imei_new", base64);
        return imei.trim();
    }

    /**
     * 将指定键值以字符串类型保存到本地
     */
    private static void saveToPrefs(SharedPreferences sharedPreferences,
                                    String key, String value) {
        if (sharedPreferences == null || key == null || value == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply writes asynchronously and needs API 9; older versions fall back to the synchronous
        // commit.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 获取外部存储的总大小和可用大小(字节)
     *
     * @return [0]为总大小，[1]为可用大小；未挂载时均为0
     */
    public static long[] getStorageSizes() {
        long[] vals = new long[2];
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // The block size and count are held as long before multiplying, so large volumes do
            // not overflow int.
            vals[0] = blockCount * blockSize;
            vals[1] = availCount * blockSize;
        }
        return vals;

    }


    /**
     * 生成IMEI
     */
    private static String generateImei() {
        // Builds a 15-character value from 5 time digits, 6 model characters and 4 hex digits,
        // e.g. a time ending in 12345 and model "Pixel 7" give "12345" + "Pixel7" + four hex
        // digits such as "3f2a", i.e. "12345Pixel73f2a".
        StringBuffer imei = new StringBuffer();
        try {
            // 时间(5位)
            long time = System.currentTimeMillis();
            String timeStr = String.valueOf(time);
            imei.append(timeStr.substring(timeStr.length() - 5));

            // 手机型号(6位)
            StringBuffer model = new StringBuffer();
            String modelStr = Build.MODEL;
            // Spaces are removed first; a short model such as "A1" is padded to "A10000", and a
            // long one is cut to six characters.
            modelStr = modelStr.replaceAll(" ", "");
            model.append(modelStr);
            while (model.length() < 6) {
                model.append('0');
            }
            imei.append(model.substring(0, 6));

            // 随机数
            long ramdom = 0;
            Random rd = new Random(time);
            // Negative and small draws are rejected: any value of at least 4096 has four or more
            // hex digits, so substring(0, 4) cannot fail. The generator is seeded with the same
            // time, so calls within one millisecond give the same digits.
            while (ramdom < 4096) {
                ramdom = rd.nextLong();
            }

            imei.append(Long.toHexString(ramdom).substring(0, 4));
        } catch (Exception e) {
            // On an exception the partial buffer is returned; callers pad it to 15, so an empty
            // result becomes fifteen zeros.
            Logger.logException("ApiSDK.PhoneInfo", "[generateImei] error.", e);
        }

        return imei.toString();
    }

    /**
     * 获取手机的imsi
     */
    public static String getImsi(Context context) {
        SharedPreferences sp = context.getSharedPreferences("apisdk_imsi_new", Context.MODE_PRIVATE);
        String spValue = sp.getString("apisdk_imsi_new", null);
        if (StringUtil.isNotEmpty(spValue)) {
            spValue = new String(Base64.decode(spValue, Base64.DEFAULT));
            return spValue;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imsi = null;
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // Refused like the IMEI: counts as missing.
        }
        if (StringUtil.isEmpty(imsi)) {
            // A missing IMSI reuses the IMEI generator, so it has the same shape but is stored
            // under its own key.
            imsi = generateImei();
        }

        imsi = imsi.replaceAll(" ", "").trim();
        while (imsi.length() < 15) {
            imsi = "0" + imsi;
        }
        String base64 = Base64.encodeToString(imsi.getBytes(), Base64.DEFAULT);
        saveToPrefs(sp, "apisdk_imsi_new", base64);
        return imsi;
    }


    /**
     * 获取简要设备信息
     */
    public static String getBaseInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("apisdk_baseinfo_new", Context.MODE_PRIVATE);
        String spValue = sp.getString("apisdk_baseinfo_new", null);
        if (StringUtil.isNotEmpty(spValue)) {
            spValue = new String(Base64.decode(spValue, Base64.DEFAULT));
            return spValue;
        }

        String version = Build.VERSION.RELEASE;// 系统
        String manufacturer = Build.MANUFACTURER;// 制造者信息
        String model = Build.MODEL;// 手机型号信息
        String DensityName = getDensityName(context);
        // 添加sdk版本号
        StringBuilder sb = new StringBuilder("APISDK/")
                .append("$$#sdk_version#$$");

        // The result has the form APISDK/ followed by the version literal above, then
        // (Android;release;phone;manufacturer;model;density). Because it is cached, it keeps the
        // first release and density seen, even after either changes.
        sb.append(" (");

        sb.append("Android").append(';');

        sb.append(version).append(';');

        sb.append("phone").append(';');

        sb.append(manufacturer).append(';');

        sb.append(model).append(';');

        sb.append(DensityName);

        sb.append(")");

        String base64 = Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT);
        saveToPrefs(sp, "apisdk_baseinfo_new", base64);

        return sb.toString();
    }


    /**
     * 获取设备唯一标识
     * 优先级:imei,androidId,uuid
     */
    public static String getDeviceId(Context context) {

        SharedPreferences sp = context.getSharedPreferences("apisdk_divice_id_new", Context.MODE_PRIVATE);
        String spValue = sp.getString("apisdk_divice_id_new", null);
        if (StringUtil.isNotEmpty(spValue)) {
            spValue = new String(Base64.decode(spValue, Base64.DEFAULT));
            return spValue;
        }

        // Reached only on a cache miss; whichever source wins is stored, so the device ID stays
        // the same while the stored entry exists.
        spValue = getDeviceIdWithFallback(context);

        String base64 = Base64.encodeToString(spValue.getBytes(), Base64.DEFAULT);
        saveToPrefs(sp, "apisdk_divice_id_new", base64);
        return spValue;
    }

    /**
     * Creates a random UUID once and stores it; getDeviceId uses it as the last fallback.
     */
    public static String getUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("apisdk_uuid_new", Context.MODE_PRIVATE);
        String spValue = sp.getString("apisdk_uuid_new", null);
        if (StringUtil.isNotEmpty(spValue)) {
            spValue = new String(Base64.decode(spValue, Base64.DEFAULT));
            return spValue;
        } else {
            spValue = UUID.randomUUID().toString();
            String base64 = Base64.encodeToString(spValue.getBytes(), Base64.DEFAULT);
            saveToPrefs(sp, "apisdk_uuid_new", base64);
        }
        return spValue;
    }

    /**
     * 获取Android的AndroidId
     */
    public static String getAndroidId(Context context) {

        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getScreenWidth(Context context) {

        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);

        // Width of the default display in pixels, returned as a decimal string for the state
        // table.
        return outSize.x + "";
    }

    public static String getScreenHeight(Context context) {

        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        Point outSize = new Point();

        windowManager.getDefaultDisplay().getSize(outSize);

        return outSize.y + "";

    }

    /**
     * 获取可用内存
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi =
                new ActivityManager.MemoryInfo();
        // Fills mi in place; availMem is the number of bytes the system currently reports as
        // available.
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return mi.availMem;
    }

    /**
     * 解析mdpi、hdpi、xhdpi、xxhdpi
     */
    private static String getDensityName(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        // Densities not listed fall back to hdpi; low maps to mdpi and xxxhigh to xxhdpi, so only
        // mdpi, hdpi, xhdpi and xxhdpi are ever returned.
        String dpi = "hdpi";
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW: // ldpi
                dpi = "mdpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM: // mdpi
                dpi = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH: // hdpi
                dpi = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH: // xhdpi
                dpi = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH: // xxhdpi
                dpi = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH: // xxxhdpi
                dpi = "xxhdpi";
                break;
            default:
                break;
        }

        return dpi;
    }

    private static String getDeviceIdWithFallback(Context context) {
        // 1. imei
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // Refused like in getImei: the Android ID or UUID below stands in.
        }
        // An all-zero IMEI is treated as missing, just like an empty one.
        if (StringUtil.isNotEmpty(imei) && !"000000000000000".equalsIgnoreCase(imei)) {
            return imei;
        } else {
            // 2. androidId
            String androidId = DeviceInfo.getAndroidId(context);
            // A null or empty Android ID, or the listed constant, is passed over in favour of the
            // UUID.
            if (StringUtil.isNotEmpty(androidId) && !"9774d56d682e549c".equalsIgnoreCase(androidId)) {
                return androidId;
            } else {
                // 3. uuid
                return DeviceInfo.getUuid(context);
            }
        }
    }
}
