/*
 * Wraps Android's Log so that every message is written under one fixed tag, with the caller's name
 * and the message joined by a line break. Each method checks the isLoggable constant first, so
 * setting it false silences all output.
 */
package com.market.down.util;

import android.util.Log;

public class MMYLog {

	public static final String tag = "appstore_down";

	public static final  boolean isLoggable = true;

	/**
	 * Info 普通消息
	 * 
	 * @param classSimpleName
	 * @param msg
	 */
	public static void i(String classSimpleName, String msg) {
		if (isLoggable) {
			Log.i(tag, classSimpleName + "\n - > " + msg);
		}
	}

	public static void e(String classSimpleName, String msg) {
		if (isLoggable) {
			Log.e(tag, classSimpleName + "\n - > " + msg);
		}
	}
	/**
	 * Error 异常信息
	 * @param classSimpleName
	 * @param e
	 */
	public static void e(String classSimpleName, Throwable e) {
		if (isLoggable) {
			// The throwable is passed on as well, so its stack trace is logged along with its
			// message.
			Log.e(tag, classSimpleName + "\n -> " + e.getMessage(), e);
		}
	}
	/**
	 * Warning 警告消息
	 * 
	 * @param classSimpleName
	 * @param msg
	 */
	public static void w(String classSimpleName, String msg) {
		if (isLoggable) {
			Log.w(tag, classSimpleName + "\n - > " + msg);
		}
	}

	public static void v(String classSimpleName, String msg) {
		if (isLoggable) {
			Log.v(tag, classSimpleName + "\n - > " + msg);
		}
	}

	public static void d(String classSimpleName, String msg) {
		if (isLoggable) {
			Log.d(tag, classSimpleName + "\n - > " + msg);
		}
	}

}
