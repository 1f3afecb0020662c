package com.pelvodex.market.bussiness.api;

/**
 * keys and values are parallel arrays: entry i of each belongs together.
 */
public interface SignatureBuilder {

	/**
	* 请求签名
	*
	* @param url url
	* @param keys key
	* @param values 值
	* @return 返回签名信息
	*/
	public String buildSign(String url, String[] keys, String[] values);
}
