/*
 * Handles the gift details response. The body is read as a JSON string, and its status field picks
 * the outcome. That outcome is posted to the activity's handler as a runnable, which closes the
 * shared progress dialog and then shows a code, a message or an error. The runnables reach the
 * activity through the package-visible activity field.
 */
package com.pelvodex.market.ui.qrcode;

import android.app.ProgressDialog;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

import org.json.JSONObject;

/**
 *  礼包详情请求回调
 */
class GiftDetailsCallback2 extends EmptyResultCallback {
    private final ProgressDialog dialog;
    final QrGiftDetailsActivity activity;

    GiftDetailsCallback2(QrGiftDetailsActivity pActivity, ProgressDialog proDialog) {
        this.activity = pActivity;
        this.dialog = proDialog;
    }

    @Override
    public <T> void onSuccess(T t) {
        if (t != null) {
            try {
                // A result that is not a String makes this cast throw; the catch then sends it to
                // onError, the same as malformed JSON or a missing field.
                JSONObject jobj = new JSONObject((String) t);
                int status = jobj.getInt("status");
                if (status == 1) {
                    String cdKey = jobj.getString("data");
                    activity.handler.post(new GiftDataRunnable(this, dialog,
                                                               cdKey));
                } else if (status == 0) {
                    String messsage = jobj.getString("message");
                    activity.handler.post(new GiftMessageRunnable(this,
                                                                  dialog,
                                                                  messsage));
                } else {
                    String messsage = jobj.getString("message");
                    Exception e = new Exception(messsage);
                    onError(e);
                }
            } catch (Exception e) {
                onError(e);
            }
        } else {
            onError(new Exception("数据返回为空"));
        }
        // This runs after every branch, including the ones already routed to onError.
        super.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // The dialog and the toast are handled later on the activity's handler, not on the thread
        // that called back.
        activity.handler.post(new GiftErrorRunnable(this, dialog, e));
        super.onError(e);
    }
}
