/*
 * Runs network requests in the background: each call builds a RequestTask, which calls the
 * callback's onStart in onPreExecute, then performs the request through the GenericRequester from
 * RequestFactory and reports onSuccess or onError. The public entry points all narrow down to
 * executeRequest. executeRequestDefault fixes the timeout at 5, and requestSimple also drops
 * parameters and caching. The single client is shared by every task this instance launches.
 */
package com.pelvodex.market.bussiness.ebo.image;

import com.pelvodex.market.bussiness.api.Downloader;
import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.api.GenericRequester;
import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.FileLogger;

/**
 * 数据下载器
 */
public class DataRequester implements Downloader {
    /**
     * Created once in the constructor from the queue number and shared by every RequestTask this
     * instance starts.
     */
    private GenericRequester client = null;

    /**
     * 构造方法
     */
    public DataRequester(int queue) {
        client = RequestFactory.createQueue(queue);
    }

    /**
     * 后台数据请求执行类
     */
    private final class RequestTask extends BackgroundTask<String, Void, Void> {
        /**
         * Request settings are copied from the caller and passed unchanged to client.request.
         * callback receives the start, success and error notices.
         */
        private ResultCallback callback = null;
        private String url;
        private String[] params;
        private Object[] values;
        private String method;
        private int retries;
        private boolean useCache;
        private int timeout;

        public RequestTask(String url, String[] params, Object[] values, String method, int retries, int timeout, boolean useCache, ResultCallback callback) {
            this.url = url;
            this.params = params;
            this.values = values;
            this.method = method;
            this.retries = retries;
            this.useCache = useCache;
            this.timeout = timeout;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                logRequest("请求网络数据：" + url);

                // The varargs param ("go!" from executeRequest) is never read, so every setting
                // comes from the fields.
                Object result = client.request(url, params, values, method, retries, timeout, useCache);

                // A null result is turned into an exception so it reaches onError the same way a
                // network failure does. Because onSuccess runs inside the try, an exception thrown
                // by the callback itself also ends up in onError.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    throw new Exception("url → " + url + " \n 获取到的数据为:" + result);
                }
            } catch (Exception e) {
                callback.onError(e);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // onStart is called ahead of the superclass hook.
            callback.onStart();
            super.onPreExecute();
        }
    }


    /**
     * 记录日志
     */
    private void logRequest(String msg) {
        FileLogger.info(getClass().toString(), msg);
    }


    @Override
    public void download(String url, String type, int timeoutDelay,
                         int responseDelay, final EmptyResultCallback callback) {
        // timeoutDelay is passed as the retries count and responseDelay as the timeout. Names and
        // values are null, and caching is off.
        this.executeRequest(url, null, null, type, timeoutDelay, responseDelay, false, callback);
    }

    @Override
    public void download(final String url, String type, int timeoutDelay, final EmptyResultCallback callback) {
        // timeoutDelay becomes the retries count, and the request ends up with the default timeout
        // of 5.
        this.requestSimple(url, type, timeoutDelay, false, callback);
    }

    public void requestSimple(final String url, String method, int retries, boolean useCache,
                              final EmptyResultCallback callback) {
        // The useCache argument is not forwarded and false is passed instead, so every
        // requestSimple call goes out uncached, with no parameters and a timeout of 5.
        this.executeRequestDefault(url, null, null, method, retries, false, callback);
    }


    /**
     * 后台模式
     *
     * @param url      Url地址
     * @param callback 回调接口
     */
    public void executeRequest(String url, String[] names, Object[] values, String method, int retries, int timeout, boolean useCache, EmptyResultCallback callback) {
        new RequestTask(url, names, values, method, retries, timeout, useCache, callback).execute2("go!");
    }


    //执行请求
    public void executeRequestDefault(String url, String[] names, Object[] values, String method, int retries, boolean useCache, EmptyResultCallback callback) {
        // Same as executeRequest with the timeout fixed at 5.
        this.executeRequest(url, names, values, method, retries, 5, useCache, callback);
    }
}
