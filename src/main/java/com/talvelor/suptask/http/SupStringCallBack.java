/*
 * Sorts successful HTTP string responses by the integer "status" field in the JSON body. A status
 * of 1 goes to the abstract onSuccess(String) and any other value goes to onCodeFail, which does
 * nothing unless overridden. A body that is not JSON, or that has no integer status, is passed to
 * onError.
 */
package com.talvelor.suptask.http;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SupStringCallBack extends StringCallback {

    @Override
    public void onSuccess(Response<String> response) {
        try {
            JSONObject obj = new JSONObject(response.body());
            if (1 == obj.getInt("status")) {
                onSuccess(response.body());
            }else{
                onCodeFail(response.body());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError(response);
        }
    }

    public abstract void onSuccess(String body);

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
    }


    public void onCodeFail(String body){

    }
}
