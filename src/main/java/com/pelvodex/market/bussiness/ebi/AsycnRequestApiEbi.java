package com.pelvodex.market.bussiness.ebi;

/**
 * 外部可以直接用的http请求AsycnRequest接口
 */
public interface AsycnRequestApiEbi {

	/**
	 * 执行一次无参http请求
	 * @param url URL
	 * @param listener 监听器
	 */
	void request(String url, RequestHttpListener listener);

	/**
	 * 执行一次带参http请求
	 * @param url URL
	 * @param paramsKey 对应post参数的名字
	 * @param params post参数
	 * @param listener 监听器
	 */
	void request(String url, String paramsKey[], Object[] params, RequestHttpListener listener);
}
