/*
 * Runnable started on its own thread by SquareAppAdapter. It asks the device-info factory whether
 * the device is rooted and stores the answer under isOpenRoot. If rooted, it also sets
 * isAutoInstall; if not, it posts a toast to the main looper.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.os.Handler;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;

class RootCheckTask implements Runnable {
    final SquareAppAdapter owner;
    private Handler handler;

    RootCheckTask(SquareAppAdapter squareAppAdapter) {
        owner = squareAppAdapter;
        handler = new Handler(owner.context3.getMainLooper());
    }

    @Override
    public void run() {
        boolean hasRoot = DeviceInfoFactory.create(owner.context3).isRooted();
        owner.prefs.putBoolean2("isOpenRoot", hasRoot).commit2();
        if (hasRoot) {
            owner.prefs.putBoolean2("isAutoInstall", true).commit2();
        } else {
            handler.post(new RootDeniedToast(this));
        }
    }
}
