/*
 * Holds fixed HTTP settings as static constants: a connect timeout, a read timeout and one further
 * integer.
 */
package com.pelvodex.http.util;

public class Constants {
    /**
     * 建立连接的最长时间
     */
    public static final int CONNECT_TIME_OUT = 5000;

    /**
     * 读取超时时间
     */
    public static final int READ_TIME_OUT = 5000;

    public static final int HTTP_CLIENT_REST_CONNECT_SUM = 7;
}
