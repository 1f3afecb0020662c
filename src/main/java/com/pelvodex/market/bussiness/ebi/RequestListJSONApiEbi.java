package com.pelvodex.market.bussiness.ebi;

/**
 * 请求实现
 */
public interface RequestListJSONApiEbi {

    /**
     * 普通解析列表作品请求
     *
     * @param url 请求URL
     * @param param 需要解析的参数
     * @param page      页码
     */
    <T> T request(String url, String param, int page);

    /**
     * 普通解析列表作品请求
     *
     * @param url 请求URL
     * @param param 需要解析的参数
     * @param page      页码
     * @param unKnow    不知名参数，一直是false
     */
    <T> T request(String url, String param, int page, boolean unKnow);

    /**
     * 普通解析列表作品请求,专供更新列表使用
     *
     * @param url       请求URL
     * @param params    需要解析的参数
     * @param apkCode   apk号
     * @param appSystem 不知名参数
     * @param page      页码
     */
    <T> T request(String url, String params[], Object[] apkCode, String appSystem,
                  int page);

    /**
     * 普通解析列表作品请求,专供更新列表使用
     *
     * @param url       请求URL
     * @param params    需要解析的参数
     * @param apkCode   apk号
     * @param appSystem 不知名参数
     * @param page      页码
     * @param unKnow    不知名参数,一直为false
     */
    <T> T request(String url, String params[], Object[] apkCode, String appSystem,
                  int page, boolean unKnow);

    /**
     * 普通解析列表作品请求,专供更新列表使用
     *
     * @param url        请求URL
     * @param params     需要解析的参数
     * @param apkCode    apk号
     * @param appSystem  不知名参数
     * @param page       页码
     * @param maxPageNum 最大页数
     * @param unKnow     不知名参数,一直为false
     */
    <T> T request(String url, String params[], Object[] apkCode, String appSystem,
                  int page, int maxPageNum, boolean unKnow);

    /**
     * 普通解析列表作品请求,专供热词搜索列表使用
     *
     * @param url        请求URL
     * @param params     需要解析的参数
     * @param apkCode    apk号
     * @param appSystem  不知名参数
     * @param page       页码
     * @param maxPageNum 最大页数
     * @param unKnow     不知名参数,一直为false
     */
    <T> T searchRequest(String url, String[] params, Object[] apkCode, String appSystem,
                        int page, int maxPageNum, boolean unKnow);
}
