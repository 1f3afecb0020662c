/*
 * Formats raw counts into short display strings: a per-second download rate with an M, K or bit
 * unit, and a file size in K or M. Both methods are static and keep no state.
 */
package com.market.down.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ComputationalUtil {
	/**
	 * 计算当前下载的速度
	 * @param downSpeed
	 * @return
	 */
	public static String getDownloadSpeed(long downSpeed) {
		String speed;
		// Example: 3145728 gives 3145728/1024/1024 = 3.00, so "3.00 M/S"; 1048576 itself is not
		// above the limit and falls to the K branch as "1024 K/S".
		if (downSpeed > 1048576) {
			/*
			 * 如果大于1M
			 */
			DecimalFormat fileLAngFormat = new DecimalFormat("#####0.00");
			speed = fileLAngFormat.format(downSpeed * 1.0 / 1024 / 1024) + " M/S";
		} else {
			if (downSpeed > 1024) {
				// Integer division truncates, so 1536 shows as "1 K/S".
				speed = downSpeed / 1024 + " K/S";
			} else {
				if (downSpeed > 0) {
					speed = downSpeed + " bit/S";
				} else {
					speed = "<1 bit/s";
				}
			}
		}
		return speed;
	}
	
	
	/**
	 * 计算文件大小,输入字节数;可能转的是M,也可能转的是K
	 * 
	 * @param fileSize
	 * @return
	 */
	public static String compuKOrM(double fileSize) {
		String size = "";
		// Zero or negative sizes return the empty string.
		if (fileSize > 0) {
			/*
			 * 判断是否大于1024K
			 */
			DecimalFormat fileLAngFormat = new DecimalFormat("#.0");
			// Example: 2097152 bytes is 2048 K, above 1024, so it shows as "2.00M"; 512000 bytes
			// is 500 K and shows as "500.0K".
			if (fileSize / 1024 > 1024) {
				fileLAngFormat = new DecimalFormat("#.00");
				/*
				 * 如果大于1024K,转为M
				 */
				double fSize_m = fileSize / 1024;
				BigDecimal bdAll_m = new BigDecimal(fSize_m / 1024);
				size = fileLAngFormat.format(bdAll_m) + "M";
			} else {
				/*
				 * 否则返回KB
				 */
				double fSize_k = fileSize / 1024;
				BigDecimal bdAll_k = new BigDecimal(fSize_k);
				size = fileLAngFormat.format(bdAll_k) + "K";
			}
		}
		return size;
	}
	
	
}
