/*
 * Handles the gift details response by parsing the JSON string, filling the activity's gift bean,
 * and posting UI work to the activity's handler so views are updated on that handler's thread.
 * Status 1 leads to GiftDetailsUiUpdater, and status 0 leads to a toast of the message. Any other
 * status, a parse failure or null data goes to onError, which posts LoadFailedTask. The superclass
 * onSuccess is called afterwards.
 */
package com.pelvodex.market.ui.qrcode;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

class GiftDetailsCallback extends EmptyResultCallback {
    final QrGiftDetailsActivity activity;

    GiftDetailsCallback(QrGiftDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onSuccess(T data) {
        if (data != null) {
            try {
                String json = (String) data;
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.getInt("status");
                if (status == 1) {

                    JSONArray detail = jsonObject.getJSONArray("data");
                    // Only the first element of the data array is used; an empty array throws
                    // here, and the exception ends in onError.
                    JSONObject obj_detail = detail.getJSONObject(0);
                    /** Json解析数据 */
                    JsonParser.fillQrCodeDetail(obj_detail,
                            activity.giftBean);

                    /** 主ui线程更新 */
                    activity.handler.post(new GiftDetailsUiUpdater(this));
                } else if (status == 0) {
                    final String message = jsonObject.getString("message");
                    activity.handler.post(new ErrorToastTask(this, message));
                } else {
                    final String message = jsonObject.getString("message");
                    onError(new Exception(message));
                }
            } catch (Exception e) {
                onError(e);
            }
        } else {
            onError(new Exception("数据返回为空"));
        }
        super.onSuccess(data);
    }

    @Override
    public void onError(final Throwable throwable) {
        activity.handler.post(new LoadFailedTask(this, throwable));
        super.onError(throwable);
    }
}
