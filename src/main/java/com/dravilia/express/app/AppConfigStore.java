/*
 * Keeps app settings as a Properties file in a private app directory, read and written through one
 * shared instance. Every read loads the whole file again. Every write loads it, changes it in
 * memory and writes the whole file back, so no values are cached between calls.
 */
package com.dravilia.express.app;

import android.content.Context;

import com.dravilia.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

//定义一个实体类与应用属性相关联
public class AppConfigStore {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppConfigStore instance;

    private Context context;

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static AppConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfigStore();
            instance.context = context;
        }
        return instance;
    }

    /**
     * 保存属性设定
     */
    private void saveProperties(Properties p) {
        FileOutputStream fos = null;
        try {
            // The directory and the file inside it have the same name, matching the path used by
            // loadProperties.
            File dirConf = context.getDir("ufan_express_app_config", Context.MODE_PRIVATE);
            File conf = new File(dirConf, "ufan_express_app_config");
            // Opening the file for output replaces its old contents with the full set in p.
            fos = new FileOutputStream(conf);
            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Close errors are ignored, which also covers fos still being null when the open
                // failed.
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    //取得属性设定
    public String getProperty(String key) {
        // Returns null when the key is absent or the file cannot be read.
        Properties p = loadProperties();
        return p.getProperty(key);
    }

    /**
     * 若配置文件不存在或读取失败，返回空的Properties
     */
    public Properties loadProperties() {
        FileInputStream fis = null;
        Properties properties = new Properties();
        try {
            File dirConf = context.getDir("ufan_express_app_config", Context.MODE_PRIVATE);
            // A missing file throws here and is only logged at info level.
            fis = new FileInputStream(dirConf.getPath() + File.separator + "ufan_express_app_config");
            properties.load(fis);
        } catch (Exception e) {
            Logger.info("AppConfig", e.toString());
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        // On any read failure, this is the empty or partly loaded set.
        return properties;
    }

    /**
     * 保存单个属性
     */
    public void setProperty(String key, String value) {
        // When no file exists yet, the set starts empty, so the first call creates the file with
        // just this key.
        Properties p = loadProperties();
        p.setProperty(key, value);
        this.saveProperties(p);
    }

    /**
     * 移除多个属性
     */
    public void removeProperties(String... keys) {
        // Each change is one load and one save, so removing several keys at once writes the file
        // only once.
        Properties p = loadProperties();
        for (String key : keys) {
            // Keys that are not present are skipped without error.
            p.remove(key);
        }
        this.saveProperties(p);
    }

}
