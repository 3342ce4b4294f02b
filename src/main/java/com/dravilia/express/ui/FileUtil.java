/*
 * Builds the app's cache directory path by appending /ufan/ to the external storage root; the
 * directory is not created here.
 */
package com.dravilia.express.ui;

import android.os.Environment;

/**
 * 文件操作工具类<br>
 */
public class FileUtil {

    /**
     * 获取App文件缓存目录
     * 
     * @return App文件缓存目录，如：/mnt/sdcard/ufan/
     */
    public static String getAppDirectory() {
        return Environment.getExternalStorageDirectory() + "/ufan/";
    }
}
