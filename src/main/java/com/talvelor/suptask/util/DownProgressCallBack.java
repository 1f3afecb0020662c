/*
 * Keeps one process-wide instance that holds two download-progress listeners, one for list screens
 * and one for detail screens. Code that reports downloads gets the listener through a getter and
 * calls it, and each setter replaces the listener stored before.
 */
package com.talvelor.suptask.util;

import com.talvelor.suptask.bean.SupDownBean;

/**
 * 下载进度回调
 */
public class DownProgressCallBack {
    private static DownProgressCallBack callBack;
    private ListDownProgressListener listDownProgressListener;
    private DetailDownProgressListener progressListener;

    /**
     * Created on the first call; every later call returns the same instance and its listeners.
     */
    public static DownProgressCallBack getCallBack() {
        if (callBack == null) {
            callBack = new DownProgressCallBack();
        }
        return callBack;
    }

    /**
     * 列表展示页下载进度监听
     */
    public interface ListDownProgressListener {
        void onDownStart();

        void onDownProgress(int progress);

        void onDownSuccess(SupDownBean mUserApp);
    }

    /**
     * Overloaded by listener type; a literal null argument does not compile because both overloads
     * match, and a null typed variable is rejected at runtime.
     */
    public void setProgressListener(ListDownProgressListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("AdLoadCallBack can not be null");
        }
        listDownProgressListener = listener;
    }

    /**
     * Returns null until a list listener has been set, so callers must check before calling it.
     */
    public ListDownProgressListener getListProgressListener(){
        if (listDownProgressListener != null) {
            return listDownProgressListener;
        }
        return null;
    }

    /**
     * 详情展示页下载进度监听
     */
    public interface DetailDownProgressListener {
        void onDownStart(String msg);

        void onDownProgress(int progress);

        void onDownSuccess(SupDownBean mUserApp);
    }

    public void setProgressListener(DetailDownProgressListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("AdLoadCallBack can not be null");
        }
        progressListener = listener;
    }

    /**
     * Returns null until a detail listener has been set.
     */
    public DetailDownProgressListener getProgressListener(){
        if (progressListener != null) {
            return progressListener;
        }
        return null;
    }
}
