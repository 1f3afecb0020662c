/*
 * Handler for image processing messages. 2014 turns the activity's indeterminate progress on. 2015
 * turns it off, stores the bitmap from msg.obj in the view and posts the fade-in transition to
 * uiHandler.
 */
package com.pelvodex.market.ui.gamecenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 图片加载  过渡 消息处理
 */
class LoadHandler extends Handler {
    final PageItemGameCenterView view;

    LoadHandler(PageItemGameCenterView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 开始处理图片
            case 2014:
                ((Activity) PageItemGameCenterView.activityContext)
                        .setProgressBarIndeterminateVisibility(true);
                break;
            // 图片处理完成
            case 2015:
                ((Activity) PageItemGameCenterView.activityContext)
                        .setProgressBarIndeterminateVisibility(false);
                view.processedBitmap = (Bitmap) msg.obj;
                view.uiHandler.post(new TransitionRunnable(this));
                break;

            default:
                break;
        }
    }
}
