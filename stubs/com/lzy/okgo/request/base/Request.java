// Replacement for OkGo 3's Request (com.lzy.okgo): the URL, parameters and tag of one request, and execute(),
// which sends it over OkGo's OkHttp client (retrying failed connections up to the retry count) and hands the
// outcome to the callback on the main thread: onStart, then onSuccess or onError, then onFinish.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> implements Serializable {

    protected String url;
    protected Object tag;
    protected int retryCount;
    protected HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
        OkGo go = OkGo.getInstance();
        retryCount = go.getRetryCount();
        if (go.getCommonParams() != null) {
            params.put(go.getCommonParams());
        }
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R removeAllParams() {
        params.clear();
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public HttpParams getParams() {
        return params;
    }

    /** The URL with the text parameters added to its query. */
    protected HttpUrl urlWithParams() {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder builder = base.newBuilder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) {
                builder.addQueryParameter(e.getKey(), value);
            }
        }
        return builder.build();
    }

    protected abstract okhttp3.Request generateRequest();

    /** Sends the request; the callback's type is the one the caller gives it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <C> void execute(final AbsCallback<C> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        runOnMain(delivery, new Runnable() {
            @Override
            public void run() {
                callback.onStart((Request) Request.this);
            }
        });
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (final RuntimeException e) {
            deliverError(delivery, callback, e, null);
            return;
        }
        enqueue(OkGo.getInstance().getOkHttpClient().newCall(request), 0, callback, delivery);
    }

    private <C> void enqueue(Call call, final int attempt, final AbsCallback<C> callback, final Handler delivery) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && attempt < retryCount) {
                    enqueue(call.clone(), attempt + 1, callback, delivery);
                } else {
                    deliverError(delivery, callback, e, null);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(delivery, callback,
                            new IOException("HTTP " + response.code() + " " + response.message()), response);
                    return;
                }
                final C body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    deliverError(delivery, callback, t, response);
                    return;
                }
                final com.lzy.okgo.model.Response<C> result =
                        com.lzy.okgo.model.Response.success(body, response);
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private static <C> void deliverError(Handler delivery, final AbsCallback<C> callback, Throwable t,
                                         okhttp3.Response raw) {
        final com.lzy.okgo.model.Response<C> result = com.lzy.okgo.model.Response.error(t, raw);
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(result);
                callback.onFinish();
            }
        });
    }

    private static void runOnMain(Handler delivery, Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            delivery.post(r);
        }
    }
}
