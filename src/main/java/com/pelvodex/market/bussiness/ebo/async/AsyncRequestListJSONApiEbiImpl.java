/*
 * Runs list JSON requests off the caller's thread. Every request overload fills in defaults and
 * ends in the eight-argument request, which starts a new AsycnRequester task. The task first calls
 * the listener's onRequestStart. It then runs the synchronous request through the
 * RequestListJSONApiEbi built once in the constructor, which all requests share. Finally it
 * reports either onRequestEnd with the result or onRequestError.
 */
package com.pelvodex.market.bussiness.ebo.async;

import com.pelvodex.market.bussiness.ebi.AsyncRequestListJSONApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebi.RequestListJSONApiEbi;
import com.pelvodex.market.bussiness.ebo.RequestJSONApiEbiImpl;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;

public class AsyncRequestListJSONApiEbiImpl implements
        AsyncRequestListJSONApiEbi {

    /**
     * Built from paramDestroyCycle by the factory. doInBackground casts it to
     * RequestJSONApiEbiImpl to read its error text.
     */
    private RequestListJSONApiEbi mRequestListJSONApiEbi = null;

    public AsyncRequestListJSONApiEbiImpl(int paramDestroyCycle) {
        mRequestListJSONApiEbi = HttpApiFactry.createRequestJSONApiEbi(paramDestroyCycle);
    }

    public void request(String url, String savePath, int type,
                        RequestHttpListenerAdapter adapter) {
        LogUtil.d("装机必备3" + url);
        request(url, savePath, type, false, adapter);
    }

    public void request(String url, String[] keys, Object[] values,
                        String savePath, int type, RequestHttpListenerAdapter adapter) {
        LogUtil.d("装机必备5" + url);
        request(url, keys, values, savePath, type, false, adapter);
    }

    /**
     * Defaults keys and values to null. The next overload then sets the expiration to 5.
     */
    public void request(String url, String savePath, int type,
                        boolean isIgnoreCache, RequestHttpListenerAdapter adapter) {
        LogUtil.d("装机必备6" + url);
        request(url, null, null, savePath, type, isIgnoreCache, adapter);
    }

    /**
     * Passes the given expiration with isIgnoreCache set to false.
     */
    @Override
    public void request(String url, String savePath, int type,
                        int expirationTime, RequestHttpListenerAdapter adapter) {
        LogUtil.d("装机必备7" + url);
        request(url, null, null, savePath, type, expirationTime, false,
                adapter);

    }

    @Override
    public void request(String url, String[] keys, Object[] values,
                        String savePath, int type, boolean isIgnoreCache,
                        RequestHttpListenerAdapter adapter) {
        LogUtil.d("装机必备8" + url);
        request(url, keys, values, savePath, type, 5, isIgnoreCache,
                adapter);
    }

    public void request(String url, String[] keys,
                        Object[] values, String savePath, int type,
                        int expirationTime, boolean isIgnoreCache, RequestHttpListenerAdapter adapter) {
        LogUtil.d("装机必备9" + url);

        // Each call builds and starts a new task. doInBackground never reads the "go!" argument.
        new AsycnRequester(url, keys, values,
                savePath, type, expirationTime, isIgnoreCache, adapter)
                .execute(new String[]{"go!"});
    }

    private void L(final String msg) {

        LogCat.i(getClass().toString(), msg);
    }

    private void L(final Throwable e) {

        LogCat.e(getClass().toString(), e);
    }

    private final class AsycnRequester extends AsyncTask<String, Void, Void> {
        private RequestHttpListener requestHttpListener = null;
        private String url;
        private String[] key;
        private Object[] value;
        private String savePath;
        private int type;
        private boolean isIgnoreCache;
        private int expiration_time;

        public AsycnRequester(String url, String[] key, Object[] value,
                              String savePath, int type, int expiration_time,
                              boolean isIgnoreCache, RequestHttpListener requestHttpListener) {

            this.url = url;
            this.key = key;
            this.value = value;
            this.savePath = savePath;
            this.type = type;
            this.isIgnoreCache = isIgnoreCache;
            this.expiration_time = expiration_time;
            this.requestHttpListener = requestHttpListener;
            LogUtil.d("装机必备 10" + url);
        }

        /**
         * onRequestStart runs before the superclass hook and before the background work begins.
         */
        protected void onPreExecute() {
            requestHttpListener.onRequestStart();
            super.onPreExecute();
        }

        /**
         * onRequestEnd is called from here, not from onPostExecute, so it runs wherever
         * doInBackground runs. If onRequestEnd throws, the catch below also reports that exception
         * through onRequestError.
         */
        protected Void doInBackground(String... params) {

            try {
                LogUtil.e("请求网络数据：" + url);
                Object list = mRequestListJSONApiEbi.request(url, key, value, savePath, type, expiration_time, isIgnoreCache);
                LogUtil.e("当前的ur 13  " + list);
                // A null result is turned into an exception carrying the url and the getExp text
                // (null when there is none). This sends it to the listener through the same
                // onRequestError path as a thrown error.
                if (list == null) {
                    LogUtil.e("当前的ur 17  " + list);
                    // If the factory returned anything other than a RequestJSONApiEbiImpl, this
                    // cast throws ClassCastException. The catch then passes that exception to
                    // onRequestError in place of the null-result message.
                    RequestJSONApiEbiImpl requestJSONApiEbiImpl = ((RequestJSONApiEbiImpl) mRequestListJSONApiEbi);
                    String error = null;
                    if (null != requestJSONApiEbiImpl && null != requestJSONApiEbiImpl.getExp()) {
                        error = requestJSONApiEbiImpl.getExp();
                    }
                    throw new Exception("url " + url + " - 获取到的数据为 " + list
                            + " - error " + error);
                } else {
                    requestHttpListener.onRequestEnd(list);
                    LogUtil.e("当前的ur 16  " + list);
                }

            } catch (Exception e) {
                LogUtil.e("当前的ur 14  " + e);
                requestHttpListener.onRequestError(e);
            }
            return null;
        }

    }
}
