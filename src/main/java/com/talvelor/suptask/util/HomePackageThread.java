/*
 * Polls BackgroundUtil.isHome on its own thread until it reports true, then sends one broadcast
 * and ends; closeThread lets another thread stop the polling early.
 */
package com.talvelor.suptask.util;

import android.content.Context;
import android.content.Intent;

/**
 * 监听桌面应用是否运行在栈顶, 是则发送广播
 */
public class HomePackageThread extends Thread {

    /**
     * volatile so that a write from closeThread on another thread is seen by the loop in run.
     */
    private volatile boolean looper = true;
    private Context mContext;

    public HomePackageThread(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void run() {
        while(looper) {
            if (BackgroundUtil.isHome(mContext)) {
                // Cleared before the broadcast so the loop ends and the broadcast goes out only
                // once.
                looper = false;
                mContext.sendBroadcast(new Intent("com.talvelor.taskad.util.list.get.IS.HOME"));
            }
        }
    }

    public void closeThread(){
        looper = false;
    }
}
