/*
 * Computes MD5 digests of files, from a path or from an open stream, and renders digest bytes as
 * uppercase hexadecimal. Both file methods read 1024 bytes at a time, feed them to MessageDigest,
 * close the stream and return the hex string. On any exception they print the stack trace and
 * return null.
 */
package com.market.down.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
	private static final char[] HEXDIGITS = { '0', '1', '2', '3', '4', '5', '6',
		'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	* 
	* 获取文件的MD5 方法
	* 
	* @param filePath
	* 
	* **/
	public static String GetFileMD5(String filePath) {
		InputStream fis = null;
		byte[] buffer = new byte[1024];
		int length = -1;
		try {
			fis = new FileInputStream(filePath);
			MessageDigest md = MessageDigest.getInstance("MD5");
			while ((length = fis.read(buffer)) > 0) {
				md.update(buffer, 0, length);
			}
			fis.close();
			return ByteToHex(md.digest());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * Closes the given stream on success; if an exception occurs before that, the stream stays
	 * open for the caller to close.
	 */
	public static String GetFileMD5(FileInputStream fis) {
		byte[] buffer = new byte[1024];
		int length = -1;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			while ((length = fis.read(buffer)) > 0) {
				md.update(buffer, 0, length);
			}
			fis.close();
			return ByteToHex(md.digest());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	* 
	* 将二进制转成十六进制字符串 ByteToHex
	* 
	* @return 返回的十六进制字符串
	* 
	* 
	* **/
	public static String ByteToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Each byte yields two characters, high nibble first, so 0x3C becomes "3C"; masking
			// with 0xf0 keeps negative bytes from sign-extending into the index.
			sb.append(HEXDIGITS[(bytes[i] & 0xf0) >>> 4]);
			sb.append(HEXDIGITS[bytes[i] & 0xf]);
		}
		return sb.toString();
	}

}
