package com.pelvodex.market.bussiness.ebi;

/**
 * httpclient请求业务代码回调接口的适配器，实现了RequestHttpListener
 */
public class RequestHttpListenerAdapter implements RequestHttpListener {

	/**
	 * 请求开始前，回调主线程
	 */
	@Override
	public void onRequestStart() {

	}

	/**
	 * 请求到结束后，业务数据的回调
	 */
	@Override
	public <T> void onRequestEnd(T responseString) {

	}

	/**
	 * 请求出错后，回调主线程
	 */
	@Override
	public void onRequestError(Throwable ex) {

	}
}
