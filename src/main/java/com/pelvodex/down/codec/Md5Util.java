package com.pelvodex.down.codec;

import java.io.FileInputStream;
import java.io.IOException;

public class Md5Util {
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
		'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	/**
	 * 
	 * @param fis
	 *            FileInputStream
	 * @return 返回文件的md5值
	 */
	public static String streamMd5(FileInputStream fis) {
		try {
			byte[] buffer = new byte[1024];
			java.security.MessageDigest md5 = java.security.MessageDigest
					.getInstance("MD5");

			while (true) {

				int ch = fis.read(buffer);
				if (ch <= 0) {
					break;
				}
				md5.update(buffer, 0, ch);

			}

			fis.close();
			byte[] digest = md5.digest();

			return toHex(digest);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * @param path
	 *            路径
	 * @return 返回文件的md5值
	 */
	public static String fileMd5(String path) {
		FileInputStream fis = null;
		try {
			byte[] buffer = new byte[1024];
			fis = new FileInputStream(path);
			java.security.MessageDigest md5 = java.security.MessageDigest
					.getInstance("MD5");

			while (true) {

				int ch = fis.read(buffer);
				if (ch <= 0) {
					break;
				}
				md5.update(buffer, 0, ch);

			}

			fis.close();
			byte[] digest = md5.digest();

			return toHex(digest);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @param b
	 *            字节数组
	 * @return 返回中转为字符串后的值
	 */
	public static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(hexDigits[(b[i] & 0xf0) >>> 4]);
			sb.append(hexDigits[b[i] & 0x0f]);
		}
		return sb.toString();
	}

}
