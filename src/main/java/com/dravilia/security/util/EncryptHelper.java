/*
 * Encrypts text into hex ciphertext with an RSA public key chosen by the global environment mode,
 * mirroring DecryptHelper but with its own singleton and its own cached ClientEncrypt. The Context
 * comes from the first instance call, and the key asset is read on the first non-empty encrypt
 * call.
 */
package com.dravilia.security.util;

import android.content.Context;

import com.dravilia.api.constants.EnvModeEnum;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.common.util.StringUtil;
import com.dravilia.security.ClientEncrypt;
import com.dravilia.security.exception.SecurityEncryptException;

/**
 * RSA公钥加密辅助类。
 */
public class EncryptHelper {
    /**
     * 测试环境公钥文件路径
     */
    private static final String PUBLIC_KEY_FILE_PATH = "VerisginTest.cer";
    private static EncryptHelper instance;

    // SDK上下文
    private Context context;
    /**
     * Held statically and never reset, so a later change of environment mode does not switch the
     * key.
     */
    private static ClientEncrypt clientEncrypt;

    /**
     * 构造方法
     *
     * @param context
     *            上下文对象
     */
    private EncryptHelper(Context context) {
        this.context = context;
    }

    /**
     * 获取证书文件名称
     *
     * @return 证书文件名称
     */
    private String cerFilePath() {
        String pubKeyFilePath;
        EnvModeEnum envMode = SDKConfig.getInstance().getGlobalEnvMode();
        // ONLINE and PREPARE use the online key file; anything else, including a null mode, uses
        // PUBLIC_KEY_FILE_PATH.
        if (envMode != EnvModeEnum.ONLINE && envMode != EnvModeEnum.PREPARE) {// 对于除线上模式之外的环境，使用测试公钥。
            pubKeyFilePath = PUBLIC_KEY_FILE_PATH;
        } else {
            pubKeyFilePath = "VerisginOnline.cer";// 其余使用正式公钥。
        }
        return pubKeyFilePath;
    }

    /**
     * 获取公钥文件工具类
     *
     * @return ClientEncrypt
     * @throws SecurityEncryptException
     *             客户端加解密异常
     */
    private synchronized ClientEncrypt getClientEncrypt() throws SecurityEncryptException {
        if (clientEncrypt == null) {
            // Failures propagate and leave the field null, so the next call retries loading.
            clientEncrypt = new ClientEncrypt(context, cerFilePath());
        }
        return clientEncrypt;
    }

    /**
     * 构建一个加密解密辅助类。
     *
     * @param context
     *            android上下文
     * @return 加密解密辅助类
     */
    public static synchronized EncryptHelper instance(Context context) {
        if (instance == null) {
            instance = new EncryptHelper(context);
        }
        return instance;
    }

    /**
     * 加密
     *
     * @param sourceStr
     *            原始字符串
     * @return 密文
     * @throws SecurityEncryptException
     *             客户端加解密异常
     */
    public String encrypt(String sourceStr) throws SecurityEncryptException {
        // Input that StringUtil.isEmpty reports as empty returns null without loading the key or
        // encrypting.
        if (StringUtil.isEmpty(sourceStr)) {
            return null;
        }

        return getClientEncrypt().encrypt(sourceStr);
    }

}
