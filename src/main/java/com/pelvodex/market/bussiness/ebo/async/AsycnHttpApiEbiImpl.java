/*
 * Runs HTTP requests through an AsyncTask and reports each one to a RequestHttpListener. Every
 * request call builds a new AsycnRequester, and all of them share the one HttpApi chosen in the
 * constructor. The listener gets onRequestStart in onPreExecute. If the fetch throws, it then gets
 * onRequestError, and it always ends with onRequestEnd carrying the response text or null.
 */
package com.pelvodex.market.bussiness.ebo.async;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.market.bussiness.ebi.AsycnRequestApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.pelvodex.market.util.AsyncTask;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * HTTP请求接口服务创建
 */
public class AsycnHttpApiEbiImpl implements AsycnRequestApiEbi {
    private HttpApi httpApi = null;// http连接

    /**
     * HttpApiFactory picks the HttpApi from this type, and every request made by this instance
     * reuses it.
     */
    public AsycnHttpApiEbiImpl(int type) {

        // 创建http请求对象
        httpApi = HttpApiFactory.getHttpApi(type);
    }

    @Override
    public void request(String url, RequestHttpListener requestHttpListener) {
        // Null keys and values are passed on to getUrlContentString unchanged.
        request(url, null, null, requestHttpListener);
    }

    @Override
    public void request(String url, String[] key, Object[] value, RequestHttpListener requestHttpListener) {
        // The "go!" argument only fills the params slot; doInBackground reads url, key and value
        // from the task's fields.
        new AsycnRequester(url, key, value, requestHttpListener).execute("go!");

    }

    /**
     * 异步请求网络
     */
    private final class AsycnRequester extends AsyncTask<String, Void, Void> {
        private String url;
        private String[] key;
        private Object[] value;
        private RequestHttpListener requestHttpListener = null;

        public AsycnRequester(String url, String[] key, Object[] value, RequestHttpListener requestHttpListener) {
            this.url = url;
            this.key = key;
            this.value = value;
            this.requestHttpListener = requestHttpListener;

        }

        @Override
        protected void onPreExecute() {
            // The listener is called here and below without a null check, so a null listener fails
            // at the first callback.
            requestHttpListener.onRequestStart();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            // eggserver 接口的返回数据写入日志
            boolean isEggServer = url.startsWith("http://eggserver.market.example/v19/");

            String ret = null;
            SoftReference<String> soft = null;
            try {
                // 数据访问请求
                ret = httpApi.getUrlContentString(url, key, value);
                // Only responses from URLs with the prefix checked above are logged. When the body
                // parses as a JSON object with a message field, that field is logged ahead of the
                // full text.
                if (isEggServer) {
                    soft = new SoftReference<String>(ret);

                    try {
                        JSONObject jsonObject = new JSONObject(soft.get());
                        if (jsonObject.has("message")) {
                            EggsLog.sys("请求网络返回data：" + jsonObject.getString("message") + "  " + soft.get());
                        } else {
                            EggsLog.sys("请求网络返回data：" + soft.get());
                        }
                    } catch (Exception logEx) {
                        // A body that is not a JSON object is still logged, and its parse error
                        // stays inside this inner catch.
                        EggsLog.sys("请求网络返回data：" + soft.get());
                    }
                }
            } catch (Exception e) {
                EggsLog.sys("请求网络异常：" + e.toString());
                // When the fetch throws, ret is still null, so onRequestEnd(null) runs right after
                // onRequestError.
                requestHttpListener.onRequestError(e);

            }
            // ret still holds a strong reference to the same string, so soft.get() returns ret's
            // value and both branches pass the same text.
            if (soft != null) {
                requestHttpListener.onRequestEnd(soft.get());
            } else {
                requestHttpListener.onRequestEnd(ret);
            }

            return null;
        }
    }
}
