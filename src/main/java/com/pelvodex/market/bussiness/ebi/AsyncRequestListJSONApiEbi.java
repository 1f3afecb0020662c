package com.pelvodex.market.bussiness.ebi;

/**
 * 异步请求
 */
public interface AsyncRequestListJSONApiEbi {

    /**
     * @param url      访问的URL
     * @param param    需要转换的参数
     * @param page     页码
     * @param listener 监听器
     */
    void request(String url, String param, int page, RequestHttpListenerAdapter listener);

    /**
     * @param url      访问的URL
     * @param param    需要转换的参数
     * @param page     页码
     * @param unKnow   未知参数，保留，通常设置为false
     * @param listener 监听器
     */
    void request(String url, String param, int page, boolean unKnow, RequestHttpListenerAdapter listener);

    /**
     * @param url        访问的URL
     * @param param      需要转换的参数
     * @param page       页码
     * @param maxPageNum 最大页数
     * @param listener   监听器
     */
    void request(String url, String param, int page, int maxPageNum, RequestHttpListenerAdapter listener);

    /**
     * @param url       访问的URL
     * @param params    packageName
     * @param apkCode   apkCode
     * @param appSystem appSystem
     * @param page      页码
     * @param listener  监听器
     */
    void request(String url, String params[], Object[] apkCode, String appSystem,
                 int page, RequestHttpListenerAdapter listener);

    /**
     * @param url       访问的URL
     * @param params    packageName
     * @param apkCode   apkCode
     * @param appSystem appSystem
     * @param page      页码
     * @param unKnow    未知参数，保留，通常设置为false
     * @param listener  监听器
     */
    void request(String url, String params[], Object[] apkCode, String appSystem,
                 int page, boolean unKnow, RequestHttpListenerAdapter listener);

    /**
     * @param url        访问的URL
     * @param params     packageName
     * @param apkCode    apkCode
     * @param appSystem  appSystem
     * @param page       页码
     * @param maxPageNum 最大页数
     * @param unKnow     未知参数，保留，通常设置为false
     * @param listener   监听器
     */
    void request(String url, String params[], Object[] apkCode, String appSystem,
                 int page, int maxPageNum, boolean unKnow, RequestHttpListenerAdapter listener);
}
