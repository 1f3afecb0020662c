package com.pelvodex.market.ui.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Catches uncaught exceptions: writes the stack trace to files/crash/ and hands the exception on
 * to the handler that was set before.
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final AppCrashHandler INSTANCE = new AppCrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private AppCrashHandler() {
	}

	public static AppCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			Log.e("AppCrashHandler", "crash log not written", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
