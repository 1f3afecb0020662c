/*
 * Reads "result" and "prompt" from the reply and sends message 10 to the activity: state 1 with
 * the prompt when result is 1, state 2 with the prompt otherwise, and state 3 alone when the JSON
 * cannot be read. onStart and onError do nothing.
 */
package com.pelvodex.market.ui.eggsjob;

import com.pelvodex.market.bussiness.api.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class JobResultCallback implements ResultCallback {
    final JobActivity activity;

    JobResultCallback(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public <T> void onSuccess(T paramT) {
        String msg = (String) paramT;
        try {
            JSONObject res = new JSONObject(msg);
            int result = res.getInt("result");
            String prompt = res.getString("prompt");
            if (result == 1) {
                activity.sendPromptMessage(10, 1, prompt);
            } else {
                activity.sendPromptMessage(10, 2, prompt);
            }
        } catch (JSONException e) {
            activity.sendStateMessage(10, 3);
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable paramThrowable) {
    }
}
