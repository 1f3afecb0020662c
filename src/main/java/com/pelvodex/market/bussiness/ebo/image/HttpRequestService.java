/*
 * Runs HTTP requests off the calling thread and reports through a ResultCallback. Each send
 * creates a RequestTask: onStart fires in onPreExecute, then doInBackground calls the shared
 * client and passes the response text to onSuccess. For one URL prefix the response is also
 * written to the debug log, along with its message field when the body parses as JSON.
 */
package com.pelvodex.market.bussiness.ebo.image;

import com.pelvodex.http.client.HttpClient;
import com.pelvodex.http.factory.HttpClientFactory;
import com.pelvodex.market.bussiness.api.RequestSender;
import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;
import com.pelvodex.market.util.BackgroundTask;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * 请求执行器  Desc:主要执行请求
 */
public class HttpRequestService implements RequestSender {

    private HttpClient client = null;

    public HttpRequestService(int output) {
        client = HttpClientFactory.create(output);
    }

    @Override
    public void send(String url, ResultCallback cb) {
        sendWithArgs(url, null, null, cb);
    }

    /**
     * 发送接口
     */
    @Override
    public void sendWithArgs(String url, String[] params, Object[] values, ResultCallback cb) {

        // doInBackground ignores the string passed to execute2; it only fills the task's String
        // parameter type.
        new RequestTask(url, params, values, cb).execute2("go!");
    }

    /**
     * 请求任务处理
     */
    private final class RequestTask extends BackgroundTask<String, Void, Void> {

        private ResultCallback callback = null;
        private String url;
        private String[] params;
        private Object[] args;

        public RequestTask(String url, String[] params, Object[] args, ResultCallback cb) {
            this.url = url;
            this.params = params;
            this.args = args;
            this.callback = cb;
        }

        @Override
        protected void onPreExecute() {
            // callback must be non-null; onStart runs before the request is sent.
            callback.onStart();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... p) {
            String res = null;
            SoftReference<String> refResult = null;
            boolean map = false;
            // The prefix only decides whether the response is logged; callbacks receive the same
            // text either way.
            if (url.startsWith("http://eggserver.appstore.example/v19/")) {
                map = true;
            }
            try {
                res = client.request(url, params, args);
                if (map) {
                    refResult = new SoftReference<String>(res);
                    try {
                        JSONObject jsonObject = new JSONObject(refResult.get());
                        if (jsonObject.has("message")) {
                            EggDebugLog.log("请求网络返回data：" + jsonObject.getString("message") + "  " + refResult.get());
                        } else {
                            EggDebugLog.log("请求网络返回data：" + refResult.get());
                        }
                    } catch (Exception logEx) {
                        EggDebugLog.log("请求网络返回data：" + refResult.get());
                    }
                }
            } catch (Exception ex) {
                EggDebugLog.log("请求网络异常：" + ex.toString());
                // After onError, control still reaches the onSuccess call below, with res null if
                // the request itself threw, so callers can receive both callbacks for one request.
                callback.onError(ex);
            }

            // refResult wraps the same string as res, so both branches pass the response text. A
            // cleared soft reference would make get() return null.
            if (refResult != null) {
                callback.onSuccess(refResult.get());
            } else {
                callback.onSuccess(res);
            }
            return null;
        }
    }
}
