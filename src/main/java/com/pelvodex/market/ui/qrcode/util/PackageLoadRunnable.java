/*
 * Looks up a package name inside a ParseTask's background work. When the lookup finds entries, it
 * posts the first match to the main looper; otherwise it falls back to the result page with the
 * raw scanned text.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.util.CommonUtil;

import java.util.List;

class PackageLoadRunnable implements Runnable {
    final QrCodeHandler owner;
    private final String packageName;
    private final Context context;
    private final String qrText;

    PackageLoadRunnable(QrCodeHandler owner, String packageName, Context context, String qrText) {
        this.owner = owner;
        this.packageName = packageName;
        this.context = context;
        this.qrText = qrText;
    }

    @Override
    public void run() {
        String url = "http://xmlso.appmarket.example/v18/protocol.php?packagename=" + packageName;
        List<?> obj = (List<?>) RequestFactory.createQueue(3).load(url, "pelvodex/cache/xml/qr/", 3);
        if (CommonUtil.appSettings != null && obj != null && obj.size() > 0) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new PackagePostRunnable(this, context, obj));
        } else {
            // This runs on the background thread. Type 5 shows the original scanned text, which is
            // kept in qrText only for this fallback.
            owner.openResultPage(context, qrText, 5);
        }
    }
}
