package com.pelvodex.market.bussiness.api;

/**
 * 服务提供访问
 *
 */
public interface GenericRequester {

    /**
     * 服务提供接口
     *
     * @param url    url地址
     * @param action 操作
     * @param tries  尝试次数
     * @return 结果
     */
    <T> T request(String url, String action, int tries);

    /**
     * 服务提供接口
     *
     * @param url                url地址
     * @param keys               key
     * @param values             值
     * @param action             操作
     * @param shouldVerifyServer 是否验证服务器
     * @param maxTries           尝试次数
     * @return 结果
     */
    <T> T request(String url, String[] keys, Object[] values, String action, int shouldVerifyServer, int maxTries, boolean urlEncodeLine);

    /**
     * 服务提供接口
     *
     * @param url                url地址
     * @param keys               key
     * @param values             值
     * @param action             操作
     * @param trys               尝试次数
     * @return 结果
     */
    <T> T request(String url, String[] keys, Object[] values, String action, int trys, boolean urlEncodeLine);

    /** request(url, action, tries), under the name the QR screens call. */
    default <T> T load(String url, String action, int tries) {
        return request(url, action, tries);
    }
}
