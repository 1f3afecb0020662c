/*
 * Gives subclasses info and error logging through FileLogger, tagged with the runtime class name.
 */
package com.pelvodex.market.base;

import com.pelvodex.market.util.FileLogger;

/**
 * 提供日志输出的公共基类
 */
public abstract class LoggingBase {
	public void logDebug(String message) {
		FileLogger.info(this.getClass().toString(), message);
	}
	
	public void logError(Throwable e) {
		FileLogger.error(this.getClass().toString(), e);
	}
}
