/*
 * Handles the reply to a submit request for EggMsgSubmitActivity. Each reply or error is written
 * with postDebugLog, then a runnable is posted to the activity's handler so the toast runs there
 * rather than on the callback's thread.
 */
package com.pelvodex.market.ui.eggsjob;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.api.ResultCallback;

class SubmitResponseCallback implements ResultCallback {

    final EggMsgSubmitActivity activity;


    SubmitResponseCallback(EggMsgSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public <T> void onSuccess(T response) {
        // The response must be a String; the cast is outside the try block.
        String resp = (String) response;
        activity.postDebugLog(resp);
        try {
            JSONObject jsonObject = new JSONObject(resp);
            int status = jsonObject.getInt("status");
            // Status 1 posts the success runnable; any other status posts the server's message; a
            // missing status or unparsable JSON is only logged, with no toast.
            if (status == 1) {
                activity.handler.post(new SubmitSuccessRunnable(this));
            } else {
                activity.handler.post(new SubmitMessageRunnable(this, jsonObject));
            }
        } catch (Exception e) {
            activity.logError(e);
        }

    }

    @Override
    public void onError(Throwable throwable) {
        activity.postDebugLog(throwable.getMessage());
        // Errors always end in the failure toast, after the throwable's message is logged.
        activity.handler.post(new SubmitFailedRunnable(this));
    }
}
