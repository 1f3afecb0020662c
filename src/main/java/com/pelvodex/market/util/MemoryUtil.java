/*
 * Reports device memory in megabytes: the total comes from parsing the first line of
 * /proc/meminfo, and the currently available amount comes from the ActivityManager's MemoryInfo.
 */
package com.pelvodex.market.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtil {
	/**
	 * 获取系统总内存,单位是MB
	 * 
	 * @return 系统总内存
	 */
	public static long getTotalMemory() {
		String str = null;
		BufferedReader br = null;

		// 系统内存大小文件
		try {
			br = new BufferedReader(new FileReader("/proc/meminfo"), 8);
			str = br.readLine();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The first meminfo line has the form "MemTotal:  3882456 kB"; the text between ':' and
		// the first 'k' is trimmed to "3882456" and divided by 1024, giving 3791 MB.
		int begin = str.indexOf(':') + 1;
		int end = str.indexOf('k');
		return Integer.parseInt(str.substring(begin, end).trim()) / 1024L;
	}

	/**
	 * 获取当前可用内存,单位是m
	 * 
	 * @param context
	 * @return
	 */
	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, so two divisions by 1024 give MB; for example, 2147483648 bytes
		// becomes 2048.
		return mi.availMem / 1024 / 1024;
	}

}
