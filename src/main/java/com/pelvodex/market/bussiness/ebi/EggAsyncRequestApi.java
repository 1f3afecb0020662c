package com.pelvodex.market.bussiness.ebi;

import android.content.Context;

/**
 * 专供彩蛋使用，带上传信息的异步请求
 */
public interface EggAsyncRequestApi {

	/**
	 * 执行一次带上传信息的异步请求
	 *
	 * @param paramsToUpload 要上传的信息
	 * @param paramsKey 对应post参数的名字
	 * @param params post参数
	 * @param listener 监听器
	 */
	void request(Context context, String paramsToUpload, String[] paramsKey, String[] params, int responseFlag, RequestHttpListener listener);
}
