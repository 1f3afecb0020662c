package com.pelvodex.market.util;

/**
 * The market's log: FileLogger's levels under the short names the screens call (e, d, i ...).
 * Nothing is logged until enabled (or setShow(true)) is set; then each line also goes to the
 * hourly file under StoragePaths.logDir.
 */
public class LogUtil extends FileLogger {

	public static void setShow(boolean show) {
		enabled = show;
	}

	public static void e(Object msg) {
		error("LogUtil", msg);
	}

	public static void e(String tag, Object msg) {
		error(tag, msg);
	}

	public static void d(Object msg) {
		debug("LogUtil", String.valueOf(msg));
	}

	public static void d(String tag, Object msg) {
		debug(tag, String.valueOf(msg));
	}

	public static void i(Object msg) {
		info("LogUtil", String.valueOf(msg));
	}

	public static void i(String tag, Object msg) {
		info(tag, String.valueOf(msg));
	}

	public static void error(String tag, Object msg) {
		if (msg instanceof Throwable) {
			error(tag, (Throwable) msg);
		} else {
			errorMessage(tag, String.valueOf(msg));
		}
	}

	public static void trace(String tag, String msg) {
		verbose(tag, msg);
	}

	public static void exception(String tag, Throwable e) {
		error(tag, e);
	}
}
