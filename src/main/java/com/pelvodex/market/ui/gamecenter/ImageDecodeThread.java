/*
 * Background thread that resizes the owner's cropped bitmap to a given size. It tells the owner's
 * loadHandler when work starts with message 2014, and sends 2015 when it ends.
 */
package com.pelvodex.market.ui.gamecenter;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * 在后台线程处理图片
 */
class ImageDecodeThread extends Thread {
    final PageItemGameCenterView owner;
    private final int size;

    ImageDecodeThread(PageItemGameCenterView view, int size) {
        this.owner = view;
        this.size = size;
    }

    @Override
    public void run() {
        // The start message goes out before the slow processing so the handler can show progress;
        // the finished bitmap travels in obj of the 2015 message.
        owner.loadHandler.sendEmptyMessage(2014);
        Bitmap bitmap = owner.bitmapUtil.processBitmap(owner.croppedBitmap, size);
        Message m = new Message();
        m.obj = bitmap;
        m.what = 2015;
        owner.loadHandler.sendMessage(m);
    }
}//end of thread
