package com.pelvodex.market.bussiness.api;

/**
 * 请求回调
 */
public interface ResultCallback {

    /**
     * 开始
     */
	abstract void onStart();

    /**
     * 完成
     */
	abstract public <T> void onSuccess(T result);

    /**
     * 错误
     */
	abstract void onError(Throwable error);

}
