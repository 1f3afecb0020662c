/*
 * OkHttp interceptor that appends request and response details to a daily log file under
 * Constants.LOCALPATH. Request bodies are written only for plaintext content types. Plaintext
 * response bodies are read fully, logged, and replaced with a fresh body holding the same bytes,
 * so the caller can still read them. Failures while logging are caught so they do not fail the
 * call.
 */
package com.talvelor.suptask.util;

import com.lzy.okgo.utils.IOUtils;
import com.lzy.okgo.utils.OkLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;

public class LockHttpLogIntercepter implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logForRequest(request, chain.connection());
        long t1 = System.nanoTime();
        Response originalResponse;
        try {
             // Network failures are rethrown unchanged. Only the logging helpers swallow
             // exceptions.
             originalResponse = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }
        long t2 = System.nanoTime();
        return logForResponse(originalResponse, TimeUnit.NANOSECONDS.toMillis(t2 - t1));
    }

    /**
     * Writes a first entry using the body object's string form, then logs the real content for
     * plaintext bodies. Any response that is not rebuilt is returned as received.
     */
    private Response logForResponse(Response response, long tookMs) {
        Response.Builder builder = response.newBuilder();
        Response clone = builder.build();
        ResponseBody responseBody = clone.body();
        try {
            String responseDateTime = SdkDateUtil.getChangeTimeFormat(new Date());
            String logEntry = responseDateTime +
                    "  Response返回数据： " +
                    "链接-->" + clone.request().url() + "\r\n" +
                    "数据-->" + clone.body().toString() + "\r\n";
            DevFileUtil.getInstance().writeFileAppend(new File(Constants.LOCALPATH + "log-" + SdkDateUtil.getTodayData() + ".log"), logEntry.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // hasBody uses the method, status and headers, so responses such as HEAD or 204 skip
            // the content logging.
            if (HttpHeaders.hasBody(clone)) {
                if (responseBody == null) return response;

                if (isPlaintext(responseBody.contentType())) {
                    // Reading the stream consumes the body. Without the rebuild below, the caller
                    // would get an exhausted body.
                    byte[] bytes = IOUtils.toByteArray(responseBody.byteStream());
                    MediaType contentType = responseBody.contentType();
                    String body = new String(bytes, getCharset(contentType));
                    String resTime = SdkDateUtil.getChangeTimeFormat(new Date());
                    String logEntry = resTime +
                            "  Response返回数据： " +
                            "链接-->" + clone.request().url() + "\r\n" +
                            "数据-->" + body + "\r\n";
                    DevFileUtil.getInstance().writeFileAppend(new File(Constants.LOCALPATH + "log-" + SdkDateUtil.getTodayData() + ".log"), logEntry.getBytes());
                    responseBody = ResponseBody.create(responseBody.contentType(), bytes);
                    return response.newBuilder().body(responseBody).build();

                } else {
                    String responseTime = SdkDateUtil.getChangeTimeFormat(new Date());
                    String logEntry = responseTime +
                            "  Response返回数据： " +
                            "链接-->" + clone.request().url() + "\r\n" +
                            "数据-->" + response.body().toString() + "\r\n";
                    DevFileUtil.getInstance().writeFileAppend(new File(Constants.LOCALPATH + "log-" + SdkDateUtil.getTodayData() + ".log"), logEntry.getBytes());
                }
            }
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        }
        return response;
    }

    /**
     * Writes nothing itself. Only a plaintext request body reaches the log, through bodyToString.
     */
    private void logForRequest(Request request, Connection connection) throws IOException {
        boolean hasRequestBody = (request.body() != null);
        // Chain.connection() can be null, so HTTP/1.1 is assumed in that case.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        try {
            String requestStartMessage = "--> "
                    + request.method()
                    + ' ' + request.url()
                    + ' ' + protocol;
            if (hasRequestBody && isPlaintext(request.body().contentType())) {
                bodyToString(request);
            }
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        }
    }

    /**
     * Writes the body into an okio Buffer and reads it back in the content type's charset. The
     * request that is sent on is left unchanged.
     */
    private void bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            RequestBody requestBody = copy.body();
            if (requestBody == null) return;
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = getCharset(requestBody.contentType());
            String requestTime = SdkDateUtil.getChangeTimeFormat(new Date());
            String logEntry = "\r\n" + requestTime +
                    "   Request请求链接-->" + request.url() + "\r\n" +
                    "参数-->" + buffer.readString(charset) + "\r\n";
            DevFileUtil.getInstance().writeFileAppend(new File(Constants.LOCALPATH + "log-" + SdkDateUtil.getTodayData() + ".log"), logEntry.getBytes());
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        }
    }

    private static boolean isPlaintext(MediaType mediaType) {
        if (mediaType == null) return false;
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html"))
                return true;
        }
        return false;
    }

    /**
     * Uses the content type's charset parameter and falls back to UTF-8 when there is no content
     * type or no charset.
     */
    private static Charset getCharset(MediaType contentType) {
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        if (charset == null) charset = UTF8;
        return charset;
    }
}
