/*
 * Start, end and error callbacks; onRequestEnd accepts a result of any type.
 */
package com.pelvodex.market.bussiness.ebi;

/**
 * 搜索已经安装的程序
 */
public interface LocalLoadCallback {

	<T> void onRequestEnd(T result);

	void  onRequestStart();

	void onRequestError(Throwable ex);
}
