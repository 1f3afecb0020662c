package com.pelvodex.market.util;

import java.io.File;

/**
 * The MD5 of a file as upper-case hex, through the download library's MD5Util.
 */
public class MD5Util {

	/** null when the file can't be read. */
	public static String GetFileMD5(File file) {
		return com.market.down.util.MD5Util.GetFileMD5(file.getPath());
	}

	public static String ByteToHex(byte[] bytes) {
		return com.market.down.util.MD5Util.ByteToHex(bytes);
	}
}
