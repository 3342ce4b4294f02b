/*
 * Wraps the platform's RSA cipher and key factory for one-shot use. Key text, given as a string or
 * read from a stream with dash-led header lines dropped, is Base64-decoded into X.509 public or
 * PKCS#8 private keys. Each of the four encrypt/decrypt overloads builds and initialises a Cipher
 * and hands it to doFinal, which cuts input longer than 128 bytes into 128-byte pieces and joins
 * the outputs. Checked crypto failures and runtime errors come back as SecurityEncryptException
 * with a message naming the cause. All methods are static and share no mutable state.
 */
package com.dravilia.security.util.rsa;

import android.util.Base64;

import com.dravilia.security.exception.SecurityEncryptException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAEncryptUtil {
    /**
     * Piece size in bytes for doFinal, used for plaintext and ciphertext alike; 128 bytes is the
     * block length of a 1024-bit RSA modulus.
     */
    private static final int RSA_KEY_MAX_CHAR_SIZE = 128;

    /**
     * A null string makes the decoder throw NullPointerException, which loadPrivateKey reports as
     * empty key data.
     */
    private static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.NO_PADDING);
    }

    /**
     * Ignores null and swallows an IOException from close, so cleanup in a finally block never
     * replaces the result or the exception already in flight.
     */
    public static void closeStreamQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Undoes encrypt(RSAPublicKey, ...), since both use RSA/ECB/PKCS1Padding. A null key fails
     * before any Cipher is created.
     */
    public static byte[] decrypt(RSAPrivateKey privateKey, byte[] encrypedData) throws SecurityEncryptException {
        if (privateKey == null) {
            throw new SecurityEncryptException("解密私钥为空, 请设置");
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return doFinal(cipher, encrypedData);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityEncryptException("无此解密算法", e);
        } catch (NoSuchPaddingException e) {
            throw new SecurityEncryptException("密文数据已损坏", e);
        } catch (InvalidKeyException e) {
            throw new SecurityEncryptException("解密私钥非法,请检查", e);
        } catch (IllegalBlockSizeException e) {
            throw new SecurityEncryptException("密文长度非法", e);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new SecurityEncryptException("密文长度非法", e);
        } catch (BadPaddingException e) {
            throw new SecurityEncryptException("密文数据已损坏", e);
        } catch (Exception e) {
            // This catch-all comes last so that runtime failures are wrapped too, such as a null
            // array making doFinal throw NullPointerException.
            throw new SecurityEncryptException("密文加密数据异常", e);
        }
    }

    /**
     * Pairs with encrypt(RSAPrivateKey, ...), since both use the provider's bare "RSA"
     * transformation. Here the null check wraps the try, so a null key falls through to the throw
     * at the end.
     */
    public static byte[] decrypt(RSAPublicKey publicKey, byte[] encrypedData) throws SecurityEncryptException {
        if (publicKey != null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.DECRYPT_MODE, publicKey);
                return doFinal(cipher, encrypedData);
            } catch (NoSuchAlgorithmException e) {
                throw new SecurityEncryptException("无此解密算法", e);
            } catch (NoSuchPaddingException e) {
                throw new SecurityEncryptException("密文数据已损坏", e);
            } catch (InvalidKeyException e) {
                throw new SecurityEncryptException("解密公钥非法,请检查", e);
            } catch (IllegalBlockSizeException e) {
                throw new SecurityEncryptException("密文长度非法", e);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new SecurityEncryptException("密文长度非法", e);
            } catch (BadPaddingException e) {
                throw new SecurityEncryptException("密文数据已损坏", e);
            } catch (Exception e) {
                throw new SecurityEncryptException("密文加密数据异常", e);
            }
        }
        throw new SecurityEncryptException("解密公钥为空, 请设置");
    }

    /**
     * Sends input of at most 128 bytes through one doFinal call. Longer input is split into
     * 128-byte pieces plus a shorter last piece, each sent through its own doFinal, which returns
     * the cipher to its initialised state so the same instance serves every piece.
     */
    private static byte[] doFinal(Cipher cipher, byte[] srcBytes) throws BadPaddingException, IllegalBlockSizeException {
        if (srcBytes.length <= RSA_KEY_MAX_CHAR_SIZE) {
            return cipher.doFinal(srcBytes);
        }
        // Example: 300 bytes gives remainder 44 and 2 full pieces, so blockCount becomes 3 and the
        // pieces are 128, 128 and 44 bytes.
        int remainder = srcBytes.length % RSA_KEY_MAX_CHAR_SIZE;
        int blockCount = srcBytes.length / RSA_KEY_MAX_CHAR_SIZE;
        if (remainder > 0) {
            blockCount++;
        }
        // Sized as if each piece's output were at most 128 bytes. A longer output makes the copy
        // below throw ArrayIndexOutOfBoundsException, which every caller catches as an illegal
        // length.
        byte[] resultBytes = new byte[(blockCount * RSA_KEY_MAX_CHAR_SIZE)];
        int resultLength = 0;
        int index = 0;
        int i = 0;
        int blockLength = RSA_KEY_MAX_CHAR_SIZE;
        while (i < blockCount) {
            // Only the last piece may be short. With remainder 0, such as 256 bytes of input, it
            // stays a full 128.
            if (i + 1 == blockCount) {
                blockLength = remainder == 0 ? RSA_KEY_MAX_CHAR_SIZE : remainder;
            }
            byte[] buf = new byte[blockLength];
            System.arraycopy(srcBytes, index, buf, 0, blockLength);
            index += blockLength;
            byte[] blockOutput = cipher.doFinal(buf);
            System.arraycopy(blockOutput, 0, resultBytes, resultLength, blockOutput.length);
            resultLength += blockOutput.length;
            i++;
        }
        // Output can be shorter than the buffer, for example when decryption strips padding, so
        // the buffer is trimmed to the bytes written. It is returned as is only when the outputs
        // fill it exactly.
        if (resultLength == resultBytes.length) {
            return resultBytes;
        }
        return Arrays.copyOfRange(resultBytes, 0, resultLength);
    }

    /**
     * Uses the bare "RSA" transformation with a private key, producing data meant to be opened by
     * decrypt(RSAPublicKey, ...).
     */
    public static byte[] encrypt(RSAPrivateKey privateKey, byte[] data) throws SecurityEncryptException {
        if (privateKey == null) {
            throw new SecurityEncryptException("加密私钥为空, 请设置");
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            return doFinal(cipher, data);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityEncryptException("无此加密算法", e);
        } catch (NoSuchPaddingException e) {
            throw new SecurityEncryptException("加密填补异常", e);
        } catch (InvalidKeyException e) {
            throw new SecurityEncryptException("加密私钥非法，请检查", e);
        } catch (IllegalBlockSizeException e) {
            throw new SecurityEncryptException("明文长度非法", e);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new SecurityEncryptException("明文长度非法", e);
        } catch (BadPaddingException e) {
            throw new SecurityEncryptException("明文数据已损坏", e);
        } catch (Exception e) {
            throw new SecurityEncryptException("明文加密数据异常", e);
        }
    }

    /**
     * Data longer than 128 bytes is encrypted piece by piece in doFinal, and the ciphertext pieces
     * are concatenated in order.
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] data) throws SecurityEncryptException {
        if (publicKey == null) {
            throw new SecurityEncryptException("加密公钥为空, 请设置");
        }
        try {
            // Padded as a JVM server's default "RSA" expects; Android's bare "RSA" would pad nothing.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return doFinal(cipher, data);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityEncryptException("无此加密算法", e);
        } catch (NoSuchPaddingException e) {
            throw new SecurityEncryptException("加密填补异常", e);
        } catch (InvalidKeyException e) {
            throw new SecurityEncryptException("加密公钥非法，请检查", e);
        } catch (IllegalBlockSizeException e) {
            throw new SecurityEncryptException("明文长度非法", e);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new SecurityEncryptException("明文长度非法", e);
        } catch (BadPaddingException e) {
            throw new SecurityEncryptException("明文数据已损坏", e);
        } catch (Exception e) {
            throw new SecurityEncryptException("明文加密数据异常", e);
        }
    }

    /**
     * Reads the whole stream through readStreamToString, which closes it, then parses the text. A
     * null stream makes the reader constructor throw NullPointerException, reported as a missing
     * input stream.
     */
    public static RSAPrivateKey loadPrivateKey(InputStream privateKeyStream) throws SecurityEncryptException {
        try {
            return loadPrivateKey(readStreamToString(privateKeyStream));
        } catch (NullPointerException e) {
            throw new SecurityEncryptException("私钥输入流为空", e);
        } catch (IOException e) {
            throw new SecurityEncryptException("私钥数据读取错误", e);
        }
    }

    /**
     * Expects the Base64 body of a PKCS#8 key without header lines. There is no explicit empty
     * check here, so null text reaches the decoder and is caught as NullPointerException.
     */
    public static RSAPrivateKey loadPrivateKey(String privateKeyStr) throws SecurityEncryptException {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(base64Decode(privateKeyStr));
            return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityEncryptException("无此算法", e);
        } catch (InvalidKeySpecException e) {
            throw new SecurityEncryptException("私钥非法", e);
        } catch (NullPointerException e) {
            throw new SecurityEncryptException("私钥数据为空", e);
        }
    }

    public static RSAPublicKey loadPublicKey(InputStream publicKeyStream) throws SecurityEncryptException {
        try {
            return loadPublicKey(readStreamToString(publicKeyStream));
        } catch (NullPointerException e) {
            throw new SecurityEncryptException("公钥输入流为空", e);
        } catch (IOException e) {
            throw new SecurityEncryptException("公钥数据流读取错误", e);
        }
    }

    /**
     * Expects the Base64 body of an X.509 SubjectPublicKeyInfo key. Null or empty text is rejected
     * before decoding, with the same message as a null decoder result.
     */
    public static RSAPublicKey loadPublicKey(String publicKeyStr) throws SecurityEncryptException {
        if (publicKeyStr == null || publicKeyStr.length() == 0) {
            throw new SecurityEncryptException("公钥信息为空");
        }
        try {
            byte[] buf = base64Decode(publicKeyStr);
            if (buf != null) {
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buf);
                return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
            }
            throw new SecurityEncryptException("公钥信息为空");
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityEncryptException("无此算法", e);
        } catch (InvalidKeySpecException e) {
            throw new SecurityEncryptException("公钥非法", e);
        } catch (NullPointerException e) {
            throw new SecurityEncryptException("公钥数据为空", e);
        }
    }

    /**
     * Keeps every non-empty line that does not begin with '-', which drops PEM BEGIN/END lines,
     * and joins the body lines with '\r'. Bytes are read with the platform default charset.
     */
    private static String readStreamToString(InputStream publicKeyStream) throws IOException {
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(publicKeyStream);
            reader = new BufferedReader(inputStreamReader);
            StringBuilder buff = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                } else if (line.length() > 0 && line.charAt(0) != '-') {
                    // skip PEM header/footer lines such as "-----BEGIN ..."
                    buff.append(line);
                    buff.append('\r');
                }
            }
            return buff.toString();
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and the caller's stream,
            // so the stream cannot be reused afterwards. The second close matters only when the
            // BufferedReader was never created.
            closeStreamQuietly(reader);
            closeStreamQuietly(inputStreamReader);
        }
    }
}
