package com.pelvodex.down.codec;

import java.text.DecimalFormat;

/**
 * A file size as people read it: bytes, KB, MB or GB, with two decimals.
 */
public class FileSizeFormatter {

	public static String format(double size) {
		String[] units = {"B", "KB", "MB", "GB"};
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new DecimalFormat("0.00").format(size) + units[unit];
	}
}
