/*
 * Hashes with MD5 and renders the 16-byte digest as lowercase hex; the String form encodes to
 * UTF-8 and hands the bytes to the byte-array form.
 */
package com.android.cybcarprice.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** Lowercase hex MD5 of the string's UTF-8 bytes; null for null. */
    public static String md5(String str) {
        if (str == null) {
            return null;
        }
        try {
            return md5(str.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            return md5(str.getBytes());
        }
    }

    /** Lowercase hex MD5 of the bytes (32 chars). */
    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // b & 0xff makes the byte unsigned and %02x pads it to two digits, so -1 gives
                // "ff", 10 gives "0a", and 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
