/*
 * Fetches the content for a scanned id inside a ParseTask's background work. A usable result is
 * handed to QrCodeHandler on the main looper through ContentPostRunnable.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.util.CommonUtil;

import java.util.List;

class ContentLoadRunnable implements Runnable {
    final QrCodeHandler owner;
    private final String contentId;
    private final Context context;

    ContentLoadRunnable(QrCodeHandler owner, String contentId, Context context) {
        this.owner = owner;
        this.contentId = contentId;
        this.context = context;
    }

    @Override
    public void run() {
        String url = "http://xml.appmarket.example/v18/content.php?id=" + contentId;
        List<?> obj = (List<?>) RequestFactory.createQueue(3).load(url, "pelvodex/cache/xml/qr/", 3);
        // Nothing is posted when settings are unset or the list is null or empty, so such a scan
        // ends without any visible result.
        if (CommonUtil.appSettings != null && obj != null && obj.size() > 0) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new ContentPostRunnable(this, context, obj));
        }
    }
}
