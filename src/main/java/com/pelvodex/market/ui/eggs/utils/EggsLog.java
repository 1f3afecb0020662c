/*
 * Collects golden-egg diagnostics in memory. Each sys or thro call prints to standard output when
 * LogCat.isLoggable is set, and appends one line to a static buffer while flag is true. The buffer
 * starts with a fixed header, is handed out live by getEggsLog and is emptied entirely by clear.
 */
package com.pelvodex.market.ui.eggs.utils;

import android.util.Log;

import com.pelvodex.market.util.LogCat;

public class EggsLog {

	public static boolean flag = true;  //为true时收集日志
	private static StringBuilder eggLog = new StringBuilder(" * * * * * 示例电子市场金蛋日志  * * * * * \n"
			+ "获取金蛋遇到问题，可查看金蛋日志, 本功能记录获取金蛋的相关信息，主要解决不能成功获取金蛋的问题。如果您获取金蛋还有问题的话，"
			+ "就截个异常信息图片告诉我们吧(*^__^*) ，  " + "世界因你精彩，示例点亮移动生活!\n" + "主站: http://www.market.example  \n"
			+ "论坛 : http://bbs.market.example  \n" + "技术QQ: 12345678 \n" + "(注：金蛋日志是用来让我们帮助您解决问题的，不提倡经常查看.不然会卡死(*^__^*) 嘻嘻……)\n");
	private static String crashLog = null;


	/**
	 * Deletes the header too, so later appends start from an empty buffer.
	 */
	public static void clear() {
		eggLog.delete(0, eggLog.length());
	}
	public static void sys(String msg) {
		if (LogCat.isLoggable) {
			System.out.println(msg);
		}
		if (flag) {
			eggLog.append(msg + "\n");
		}
	}

	public static void sys(String tag, String msg) {
		if (LogCat.isLoggable) {
			System.out.println(tag + "  " + msg);
		}
		if (flag) {
			eggLog.append(tag + "  " + msg + "\n");
		}
	}

	public static void sys(String tag, String function_tag, String msg) {
		if (LogCat.isLoggable) {
			System.out.println(tag + "  " + function_tag + "  " + msg);
		}
		if (flag) {
			eggLog.append(tag + "  " + function_tag + "  " + msg + "\n");
		}
	}

	/**
	 * Only the message is kept in the buffer, so a throwable without a message appends "null"; the
	 * stack trace goes only to Log.e when logging is on.
	 */
	public static void thro(String tag, Throwable e) {
		if (LogCat.isLoggable) {
			Log.e(tag, e.getMessage(), e);
			System.out.println(tag + "  " + e);
		}
		if (flag) {
			eggLog.append(tag + "  " + e.getMessage() + "\n");
		}
	}

	/**
	 * Returns the live builder, not a copy, so changes the caller makes alter the stored log.
	 */
	public static StringBuilder getEggsLog() {
		return eggLog;
	}

	public static String getCrashLog() {
		return crashLog;
	}

}
