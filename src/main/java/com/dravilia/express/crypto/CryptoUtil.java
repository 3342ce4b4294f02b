/*
 * Encrypts and decrypts byte arrays with password-based encryption using the JCE algorithm
 * PBEWithMD5AndDES. Both public methods derive a key from the password, build parameters from the
 * caller's salt with an iteration count of 100, and run one doFinal over the whole input. Data
 * encrypted with a given password and salt therefore only decrypts with that same pair.
 */
package com.dravilia.express.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 加密工具类
 */
public class CryptoUtil {

    /**
     * The factory turns the password characters into a secret key; the salt and iteration count
     * are not part of this spec and are supplied later, when the cipher is initialised.
     */
    private static Key deriveKey(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWITHMD5andDES");
        return keyFac.generateSecret(pbeKeySpec);
    }

    public static byte[] encrypt(byte[] secret, String password, byte[] salt) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Key key = deriveKey(password);

        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, 100);

        Cipher pbeCipher = Cipher.getInstance("PBEWITHMD5andDES");

        pbeCipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);

        return pbeCipher.doFinal(secret);
    }

    public static byte[] decrypt(byte[] secret, String password, byte[] salt) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Key key = deriveKey(password);

        // The salt and the count of 100 must match those used in encrypt, or decryption fails,
        // typically with BadPaddingException.
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, 100);

        Cipher pbeCipher = Cipher.getInstance("PBEWITHMD5andDES");

        pbeCipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);

        return pbeCipher.doFinal(secret);
    }
}
