/*
 * Generates a fresh 1024-bit RSA key pair and hands the public half to RSAEncryptUtil as PEM text.
 * It checks that the hex-encoded cipher text decrypts with the private key, first in the JDK's
 * SunJCE cipher and then in RSAEncryptUtil.decrypt for two blocks joined together. Since the key
 * is new on every run, only the round trip is checked, never fixed bytes.
 */
package com.dravilia.security.util.rsa;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dravilia.security.util.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.crypto.Cipher;

/** The password encryption ClientEncrypt does (PEM public key, 1024-bit RSA, hex out) and its reverse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RSAEncryptUtilTest {

    @Test
    public void encryptedHexDecryptsWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The public key's X.509 encoding, in Base64 lines of 64 characters between the BEGIN and
        // END lines, is the PEM form loadPublicKey reads.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(pair.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
        RSAPublicKey publicKey = RSAEncryptUtil.loadPublicKey(new ByteArrayInputStream(pem.getBytes("US-ASCII")));

        String hex = HexUtil.byte2HexStr(RSAEncryptUtil.encrypt(publicKey, "pass word 123".getBytes("UTF-8")));
        // A 1024-bit modulus gives a 128-byte block, and byte2HexStr writes two hex digits per
        // byte, so the result is 256 characters.
        assertEquals(256, hex.length());

        // what a JVM server does: its default "RSA" is PKCS#1 v1.5 padded
        Cipher server = Cipher.getInstance("RSA", "SunJCE");
        server.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("pass word 123", new String(server.doFinal(HexUtil.hexStr2Bytes(hex)), "UTF-8"));

        // a cipher text of two blocks is decrypted block by block
        RSAPrivateKey privateKey = RSAEncryptUtil.loadPrivateKey(Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
        byte[] first = RSAEncryptUtil.encrypt(publicKey, "first;".getBytes("UTF-8"));
        byte[] second = RSAEncryptUtil.encrypt(publicKey, "second".getBytes("UTF-8"));
        // Each short text encrypts to one 128-byte block, so both is 256 bytes. decrypt must split
        // it at 128 and join the two plain texts in order.
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        assertEquals("first;second", new String(RSAEncryptUtil.decrypt(privateKey, both), "UTF-8"));
    }
}
