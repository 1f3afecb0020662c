package com.pelvodex.market.bussiness.ebi;

import android.content.Context;

/**
 * 通过http请求，获取相应数据
 */
public interface RequestApi {

	/**
	 * 执行一次http请求
	 *
	 * @param url 向服务器发送请求的URL
	 * @param paramsKey 对应post参数的名字
	 * @param params post参数
	 */
	String request(Context context, String url, String[] paramsKey, String[] params, int responseFlag);
}
