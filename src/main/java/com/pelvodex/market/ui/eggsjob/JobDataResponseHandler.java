/*
 * Parses the reply as JSON and fills the shared app item's detail through
 * JsonParser.fillSoftDetail. A message with arg1 0 goes to the activity's handler even when
 * parsing fails, so the handler is told of every successful reply.
 */
package com.pelvodex.market.ui.eggsjob;

import android.os.Message;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;

import org.json.JSONObject;

class JobDataResponseHandler extends EmptyResultCallback {
    final JobActivity activity;

    JobDataResponseHandler(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onSuccess(T result) {
        String _res = (String) result;
        try {
            JSONObject jObject = new JSONObject(_res);
            JsonParser.fillSoftDetail(jObject, JobActivity.appBean);
        } catch (NullPointerException e) {
            activity.logError(e);
        } catch (Exception e) {
            activity.logError(e);
        }
        Message message = activity.messageHandler.obtainMessage();
        message.arg1 = 0;
        activity.messageHandler.sendMessage(message);
    }
}
