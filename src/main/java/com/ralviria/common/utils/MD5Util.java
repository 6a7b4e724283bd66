/*
 * Hashes a string or byte array with MessageDigest MD5 and returns the 16-byte digest as 32
 * uppercase hex characters. Empty or null byte input and a missing MD5 provider return null.
 */
package com.ralviria.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 字符串MD5加密.
     *
     * @param input 待加密字符串
     * @return 返回加密后的字符串
     */
    public static String encrypt2MD5String(String input) {
        // getBytes() uses the platform default charset, so the same text can hash differently on
        // platforms with different defaults.
        return encrypt2MD5String(input.getBytes());
    }

    /**
     * 字节数组MD5加密.
     *
     * @param str 待加密字节数组
     * @return 返回加密后的字符串
     */
    public static String encrypt2MD5String(byte[] str) {
        return bytes2HexString(encryptMD5Bytes(str));
    }

    private static String bytes2HexString(byte[] input) {
        if (input == null)
            return null;
        int j = input.length;
        if (j <= 0)
            return null;
        char str[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) {
            byte byte0 = input[i];
            // The byte is sign-extended to int before the shift, so the 0xf mask is what keeps
            // only the high nibble; for example, 0xA5 (-91) gives 'A' then '5'.
            str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            str[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        return new String(str);
    }

    private static byte[] encryptMD5Bytes(byte[] input) {
        if (input == null || input.length <= 0) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input);
            byte[] result = md5.digest();
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
