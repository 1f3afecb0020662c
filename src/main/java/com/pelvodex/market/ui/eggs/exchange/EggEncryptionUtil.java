/*
 * Converts strings to and from a text form of two characters per byte using a fixed 16-character
 * table. Null or empty input gives an empty string either way, and decode reverses encode when
 * both use the same default charset.
 */
package com.pelvodex.market.ui.eggs.exchange;

import com.pelvodex.market.util.FileLogger;

import java.io.ByteArrayOutputStream;

public class EggEncryptionUtil {

    private static String hexChars = "ABC7412589630DEF";

    public static String encode(String original) {
        String result = "";
        if (original != null && !original.equals("") && original.length() > 0) {
            byte buffer[] = original.getBytes();
            StringBuilder sb = new StringBuilder(buffer.length * 2);
            for (int i = 0; i < buffer.length; i++) {
                // The high four bits of each byte index the first character and the low four bits
                // the second, so byte 0x41 yields the table characters at positions 4 and 1.
                sb.append(hexChars.charAt((buffer[i] & 0xf0) >> 4));
                sb.append(hexChars.charAt((buffer[i] & 0x0f) >> 0));
            }
            result = sb.toString();
        }
        return result;
    }

    public static String decode(String encrypted) {
        FileLogger.debugAlias("EXAMPLE_DEV", "解密:" + encrypted);
        String result = "";
        try {
            if (encrypted != null && !encrypted.equals("") && encrypted.length() > 0) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(encrypted.length() / 2);
                // An odd-length input makes charAt(i + 1) throw; the catch logs it and the method
                // returns an empty string.
                for (int i = 0; i < encrypted.length(); i += 2) {
                    bos.write(
                            (hexChars.indexOf(encrypted.charAt(i)) << 4) | hexChars.indexOf(encrypted.charAt(i + 1)));
                }
                result = new String(bos.toByteArray());
            }
        } catch (Exception e) {
            FileLogger.debug("EggEncryptionUtil", "解密报错" + e.getMessage());
        }
        return result;
    }
}
