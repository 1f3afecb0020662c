package com.pelvodex.market.ui.eggsjob;

import android.os.Message;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;

import org.json.JSONObject;

class JobDataSaveHandler extends EmptyResultCallback {
    final JobActivity activity;

    JobDataSaveHandler(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onSuccess(T result) {
        String _res = (String) result;
        try {
            JSONObject jObject = new JSONObject(_res);
            // Unlike JobDataResponseHandler, arg1 1 is sent only when parsing succeeds. A failure
            // is only logged.
            JsonParser.fillTaskDetail(jObject, JobActivity.appBean);
            Message message = activity.messageHandler.obtainMessage();
            message.arg1 = 1;
            activity.messageHandler.sendMessage(message);
        } catch (Exception e) {
            activity.logError(e);
        }
    }
}
