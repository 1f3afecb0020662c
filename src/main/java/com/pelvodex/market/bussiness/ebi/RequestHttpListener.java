package com.pelvodex.market.bussiness.ebi;

/**
 * 在发起请求前，请求结束及请求发生错误时的回调接口
 */
public interface RequestHttpListener {

	/**
	 * 请求开始前，回调主线程
	 */
	void onRequestStart();

	/**
	 * 请求到结束后，业务数据的回调
	 *
	 * @param responseString  返回字符串
	 */
	<T> void onRequestEnd(T responseString);

	/**
	 * 请求出错后，回调主线程
	 *
	 * @param ex
	 */
	void onRequestError(Throwable ex);
}
