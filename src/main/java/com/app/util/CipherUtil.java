/*
 * AES in CBC mode over raw key and IV strings, plus a hex helper for a message digest. encrypt
 * joins them: it digests the caller's key, keeps the latter half of the hex text as the AES key,
 * encrypts the text, and returns it as Base64 text.
 */
package com.app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {

    /**
     * AES加密算法
     * @param vector iv 注意此向量长度为 blocksize.
     * @param key 密
     * @param clearBytes 被加密的明文串
     */
    public static byte[] aesEncrypt(String vector, String key, byte[] clearBytes)
            throws Exception {
        // The key string's bytes in the default charset become the AES key directly, so their
        // count must be a valid AES key length. The vector's bytes are likewise used as the IV,
        // and CBC needs one block of 16 bytes.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(
                vector.getBytes()));
        return encryptCipher.doFinal(clearBytes);
    }

    /** Table of hex digits */
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Each digest byte becomes two uppercase hex digits, high nibble first, so 0x3C becomes "3C"
     * and the text is twice the digest length.
     */
    private static String digestHex(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("");
        digest.update(text.getBytes());
        final byte[] digestBits = digest.digest();

        StringBuilder builder = new StringBuilder(digestBits.length * 2);

        for (int i = 0; i < digestBits.length; ++i) {
            builder.append(HEX_DIGITS[(digestBits[i] & 0xF0) >>> 4]);
            builder.append(HEX_DIGITS[(digestBits[i] & 0x0F)]);
        }

        return builder.toString();
    }


    /**
     * AES解密算法
     * @param vector iv
     * @param key 密
     * @param encBytes 加密串
     */
    public static byte[] aesDecrypt(String vector, String key, byte[] encBytes) throws Exception {
        // Mirrors aesEncrypt with the same key and IV handling, and doFinal checks and strips the
        // padding.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher decryptCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(
                vector.getBytes()));
        return decryptCipher.doFinal(encBytes);
    }

    public static String encrypt(String key1, String text) throws Exception {
        String key2 = "" + key1;
        key2 = digestHex(key2);
        // A digest of N bytes gives 2N hex characters, so the latter half is N characters long and
        // serves as an N-byte AES key. The ciphertext is Base64 encoded with the default charset,
        // and separators are added after every 76 symbols.
        return Base64Codec.encode(aesEncrypt("", key2.substring(key2.length() / 2), text.getBytes()));
    }
}
