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
            JsonParser.fillTaskDetail(jObject, JobActivity.appBean);
        } catch (Exception e) {
            activity.logError(e);
        }
        // As in JobDataResponseHandler, arg1 1 is sent even if parsing failed, so the handler
        // runs on every success callback.
        Message message = activity.messageHandler.obtainMessage();
        message.arg1 = 1;
        activity.messageHandler.sendMessage(message);
    }
}
