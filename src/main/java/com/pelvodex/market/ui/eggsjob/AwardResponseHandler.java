/*
 * Parses the award request's JSON reply and, when status is 1, posts an AwardRunnable with the
 * total and new egg counts to the given Handler, so the award screen and broadcast run on that
 * handler's thread. Any parse failure goes to onError, which logs through EggJobManager before the
 * base callback's own handling.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.model.UserInfo;

import org.json.JSONObject;

class AwardResponseHandler extends EmptyResultCallback {
    final EggJobManager manager;
    private final Handler handler;
    private final Context context;
    private final UserInfo userInfo;

    AwardResponseHandler(EggJobManager manager, Handler handler, Context context, UserInfo info) {
        this.manager = manager;
        this.handler = handler;
        this.context = context;
        userInfo = info;
    }

    @Override
    public <T> void onSuccess(T response) {
        if (response != null) {
            try {
                // The response is cast to String, so a reply of another type throws
                // ClassCastException, which the catch sends to onError.
                JSONObject object = new JSONObject((String) response);
                if (object.getInt("status") == 1) {
                    int allEggs = object.getInt("allegg");
                    int eggs = object.getInt("egg");
                    handler.post(new AwardRunnable(this, context, allEggs, eggs, userInfo));
                }
            } catch (Exception e) {
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        manager.logError(error);
        super.onError(error);
    }
}
