/*
 * Gives a ResultCallback whose start, success and error methods all do nothing, for callers that
 * want no result.
 */
package com.pelvodex.market.bussiness.api;

/**
 * 回调接口，空实现
 *
 */
public class EmptyResultCallback implements ResultCallback {

    @Override
    public void onStart() {
    }

    @Override
    public <T> void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable error) {
    }
}
