package com.pelvodex.down.codec;

import android.util.Log;

public class Logger {

	public static void debug(String tag, String message) {
	}

	public static void verbose(String tag, String message) {
	}

	public static void info(String tag, String message) {
	}

	public static void trace(String tag, String message) {
	}

	public static void warning(String tag, String message) {
	}

	public static void error(String tag, String message) {
		Log.e("market_down", tag + "\n" + " -> " + message);
	}

	public static void logError(String tag, Throwable e) {

		String message = tag + "\n" + " -> " + e.getMessage();
		Log.e("market_down", message, e);

	}
}
