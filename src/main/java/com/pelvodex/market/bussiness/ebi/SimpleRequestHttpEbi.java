package com.pelvodex.market.bussiness.ebi;

/**
 * httpClient请求，不需要callback直接返回
 */
public interface SimpleRequestHttpEbi {

    /**
     * 执行一次简单的http请求
     *
     * @param url       向服务器发送请求的URL
     * @param paramsKey 对应post参数的名字
     * @param params    post参数
     */
    String request(String url, String paramsKey[], String[] params);
}
