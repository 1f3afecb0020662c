/*
 * Decides whether Apache HttpClient should resend a request after an I/O failure. It never retries
 * once the attempt count reaches the configured limit or after an SSL handshake failure. It always
 * retries when the server dropped the connection without a response. Otherwise it retries only
 * requests that carry no body.
 */
package com.pelvodex.http.impl;

import com.pelvodex.http.util.Constants;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class MyHttpRequestRetryHandler implements HttpRequestRetryHandler {

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // executionCount counts the attempts made so far, so a limit of N allows at most N
        // executions.
        if (executionCount >= Constants.HTTP_CLIENT_REST_CONNECT_SUM) {
            // 如果超过最大重连次数,那么就不要继续了
            return false;
        }
        if (exception instanceof NoHttpResponseException) {
            // 如果服务器丢掉了连接，那么就重连
            return true;
        }
        if (exception instanceof SSLHandshakeException) {
            // 不要重试SSL握手异常
            return false;
        }

        // Requests with a body, such as POST, are not resent here, because only body-less requests
        // are treated as idempotent.
        HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        //带请求体的请求（如POST）不进行重连
        boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
        if (idempotent) {
            // 如果请根据客户端的请求是幂等的，那么就设置为可以重连
            return true;
        }
        return false;
    }
}
