/*
 * Receives the result of an update check and passes a non-empty app list to
 * CheckUpdateReceiver.notifyUpdates with the fixed argument 3; a null or empty list posts nothing,
 * and isOk is not consulted.
 */
package com.pelvodex.market.ui.util.receiver;

import android.content.Context;

import com.pelvodex.market.bussiness.api.ListCallback;
import com.pelvodex.market.model.MyAppInfo;

import java.util.List;

class UpdateResultCallback implements ListCallback {
    private final Context context;
    final CheckUpdateReceiver receiver;

    UpdateResultCallback(CheckUpdateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onResult(List<MyAppInfo> result, boolean isOk) {
        if (result != null && result.size() > 0) {
            CheckUpdateReceiver.notifyUpdates(context, result, 3);
        }

    }
}
