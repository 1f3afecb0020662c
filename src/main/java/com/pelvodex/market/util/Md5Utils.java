/*
 * Computes the MD5 digest of a file, read in 1024-byte chunks, and returns it as uppercase hex, or
 * null if the file cannot be read.
 */
package com.pelvodex.market.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String md5OfFile(File file) {
		byte[] buffer = new byte[1024];
		try {
			InputStream in = new FileInputStream(file);
			MessageDigest msgDigest = MessageDigest.getInstance("MD5");
			int numRead = 0;
			while ((numRead = in.read(buffer)) > 0) {
				msgDigest.update(buffer, 0, numRead);
			}
			in.close();
			return toHexString(msgDigest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toHexString( byte[] bytes) {
		StringBuilder result = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking before the shift keeps the index in 0-15 for negative bytes: byte 0xFF gives
			// 0xF0 >>> 4 = 15, which is 'F', and then 0x0F gives 'F' again.
			result.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
			result.append(hexDigits[bytes[i] & 0x0f]);
		}
		return result.toString();
	}
}
