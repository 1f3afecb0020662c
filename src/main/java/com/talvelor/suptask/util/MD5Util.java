package com.talvelor.suptask.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The task SDK's MD5: the market's file MD5, plus the MD5 of a string (the request signature).
 */
public class MD5Util extends com.pelvodex.market.util.MD5Util {

    public static String getMD5(String text) throws NoSuchAlgorithmException {
        return ByteToHex(MessageDigest.getInstance("MD5").digest(text.getBytes()));
    }
}
