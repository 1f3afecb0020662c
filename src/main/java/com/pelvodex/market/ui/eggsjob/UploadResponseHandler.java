/*
 * Receives the upload's HTTP callbacks. Progress becomes a percentage that is stored on the
 * activity and broadcast, while success or failure shows a toast and resets progress to 0. Both
 * outcomes end by notifying the callback object, which releases a thread blocked in wait on it, as
 * UploadRunnable is.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvodex.market.util.FileLogger;

import org.apache.http.Header;
import org.json.JSONObject;

class UploadResponseHandler extends AsyncHttpResponseHandler {

    final EggImgSubmitActivity activity;
    private final Runnable callback;
    private final String[] imagePaths;

    UploadResponseHandler(EggImgSubmitActivity activity, Runnable runnable, String[] imagePaths) {
        this.activity = activity;
        callback = runnable;
        this.imagePaths = imagePaths;
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Example: 512 of 2048 bytes gives 25.0, and the clamp holds any overshoot at 100.
        activity.progress = (double) bytesWritten / totalSize * 100;
        activity.progress = activity.progress > 100 ? 100 : activity.progress;

        activity.logDebug(imagePaths + "\n图片上传ing bytesWritten = " + bytesWritten + "   totalSize " + totalSize);
        activity.sendProgressBroadcast(activity.progress);

    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] json) {
        activity.progress = 0;
        if (json != null) {
            String result = new String(json);
            activity.logDebug("服务器输出的结果：" + result);
            try {
                JSONObject obj = new JSONObject(result);
                // Status 1 shows a success toast and sends the submit-success broadcast; any other
                // status shows the server's message field as a toast.
                if (obj.getInt("status") == 1) {
                    activity.toast("提交成功");
                    Intent refreshIntent = new Intent("mmy_egg_sd_submit_success");
                    activity.sendBroadcast(refreshIntent);
                } else {
                    activity.toast(obj.getString("message"));
                }
            } catch (Exception e) {
                activity.logError(e);
            }

        }

        // This runs even when json is null or parsing failed, so a successful callback always
        // releases the waiter.
        synchronized (callback) {
            callback.notify();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.toast("信息上传失败，请重新提交");
        // The error detail is shown only when FileLogger logging is enabled.
        if (FileLogger.enabled && error != null) {
            activity.toast("信息上传失败，error " + error.getMessage());
        }
        activity.progress = 0;
        activity.dismissDelayed(true, 200);

        synchronized (callback) {
            callback.notify();
        }
    }
}
