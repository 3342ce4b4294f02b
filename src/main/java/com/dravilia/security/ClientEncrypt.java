/*
 * Wraps one RSA public key read from an app asset and uses it both to encrypt UTF-8 text into a
 * hex string and to decrypt hex ciphertext back into UTF-8 text. The constructor loads the key, so
 * every instance is ready once built and its key never changes afterwards; Sign, EncryptHelper and
 * DecryptHelper each cache one instance. Failures surface as SecurityEncryptException, except a
 * null argument to encrypt.
 */
package com.dravilia.security;

import android.content.Context;

import com.dravilia.security.exception.SecurityEncryptException;
import com.dravilia.security.util.HexUtil;
import com.dravilia.security.util.rsa.RSAEncryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.interfaces.RSAPublicKey;

public class ClientEncrypt {

    /**
     * Set only by loadPublicKey during construction; if loading fails the constructor throws, so
     * no instance exists with a null key.
     */
    private RSAPublicKey publicKey;

    /**
     * 构造客户端加解密工具。
     * 
     * @param context
     *            上下文对象
     * @param pubKeyFileName
     *            公钥证书文件名
     * @throws SecurityEncryptException
     *             客户端加解密工具初始化异常，包括公钥文件内容读取失败以及公钥实例获取失败
     */
    public ClientEncrypt(Context context, String pubKeyFileName) throws SecurityEncryptException {
        loadPublicKey(context, pubKeyFileName);
    }

    /**
     * 加载公钥文件内容，并完成公钥实例的获取。
     */
    private void loadPublicKey(Context context, String pubKeyFilePath) throws SecurityEncryptException {
        if (context == null) {
            throw new SecurityEncryptException("Loading public key failed. Context is null.");
        }
        InputStream inPut = null;
        try {
            inPut = context.getAssets().open(pubKeyFilePath);
            if (inPut == null) {
                throw new SecurityEncryptException("Loading public key failed." + pubKeyFilePath);
            }
            publicKey = RSAEncryptUtil.loadPublicKey(inPut);
        } catch (IOException e) {
            throw new SecurityEncryptException("Loading public key failed.", e);
        } catch (NullPointerException e) {
            throw new SecurityEncryptException("Loading public key failed.", e);
        } finally {
            // Runs on success and on every failure path, including when inPut is still null
            // because open threw.
            RSAEncryptUtil.closeStreamQuietly(inPut);
        }
    }

    /**
     * 公钥解密，密文为十六进制字符串，解密结果为UTF-8编码。
     * 
     * @param cipth
     *            密文
     * @throws SecurityEncryptException
     *             客户端解密异常
     */
    public String decrypt(String cipth) throws SecurityEncryptException {
        if (cipth == null) {
            throw new SecurityEncryptException("输入参数：十六进制字符串密文为空");
        }
        // HexUtil turns the hex string into bytes, which are decrypted with the public key; a null
        // result from RSAEncryptUtil is the failure signal checked next.
        byte[] plainData = RSAEncryptUtil.decrypt(publicKey, HexUtil.hexStr2Bytes(cipth));
        if (plainData == null) {
            throw new SecurityEncryptException("解密失败！");
        }
        try {
            return new String(plainData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SecurityEncryptException("解密失败！", e);
        }

    }

    /**
     * 公钥加密。明文按UTF-8编码。 返回值为加密后密文的十六进制字符串值。
     * 
     * @throws SecurityEncryptException
     *             客户端加密异常
     */
    public String encrypt(String plain) throws SecurityEncryptException {
        byte[] plainData;
        try {
            // A null plain is not checked, so getBytes throws NullPointerException here rather
            // than SecurityEncryptException.
            plainData = plain.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SecurityEncryptException("加密失败！", e);
        }
        byte[] cipthData = RSAEncryptUtil.encrypt(publicKey, plainData);
        if (cipthData == null) {
            throw new SecurityEncryptException("加密失败！");
        }
        return HexUtil.byte2HexStr(cipthData);
    }
}
