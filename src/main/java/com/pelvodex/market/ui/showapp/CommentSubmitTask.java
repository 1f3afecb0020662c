/*
 * Runnable that submits a comment on the current app to the comment endpoint and reports the
 * result to the activity's handler. It builds the body through buildCommentJson, posts it with
 * postComment, then parses the JSON reply. Each outcome is one handler message with arg1 3: arg2
 * is 1 for success, 0 for failure, and 4 when no body could be built.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Message;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class CommentSubmitTask implements Runnable {

	final ShowAppActivity activity;
	private final String comment;

	CommentSubmitTask(ShowAppActivity activity, String comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	public void run() {
		try {
			Log.i("market", "开始提交评论数据到服务器");
			JSONObject postData = activity.buildCommentJson(comment, "0", activity.newsItem.getAppId(), activity.newsItem.getAppName());
			// A null body stops here, before any network call.
			if (postData == null) {
				Message message = activity.handler.obtainMessage();
				message.arg1 = 3;
				message.arg2 = 4;
				activity.handler.sendMessage(message);
				return;
			}
			HttpResponse response = activity.postComment(activity, "http://api.market.example/v18/comment_score.php", postData);
			String serverResponse = EntityUtils.toString(response.getEntity());
			Log.i("market", "提交评论数据 :服务器返回的内容 ->" + serverResponse);
			// A null or empty reply counts as failure and is not parsed.
			if (serverResponse != null && serverResponse.length() > 0) {
				JSONObject jsonObject = new JSONObject(serverResponse);
				int result = jsonObject.getInt("result");
				// Only result 1 is success, and it stores data.address as defaultUserName. Any
				// other value stores data.message in submitErrorMessage before the failure message
				// is sent.
				if (result == 1) {
					activity.defaultUserName = jsonObject.getJSONObject("data").getString("address");
					Log.i("market", result + "   " + jsonObject.getJSONObject("data").getString("address"));
					Message message = activity.handler.obtainMessage();
					message.arg1 = 3;
					message.arg2 = 1;
					activity.handler.sendMessage(message);
				} else {
					activity.submitErrorMessage = jsonObject.getJSONObject("data").getString("message");
					Message message = activity.handler.obtainMessage();
					message.arg1 = 3;
					message.arg2 = 0;
					activity.handler.sendMessage(message);
				}
			} else {
				Message message = activity.handler.obtainMessage();
				message.arg1 = 3;
				message.arg2 = 0;
				activity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			// Network errors and missing JSON keys also end here, as failure 0.
			Log.e("market", "提交评论的数据出现异常: -> " + e.getMessage());
			Message message = activity.handler.obtainMessage();
			message.arg1 = 3;
			message.arg2 = 0;
			activity.handler.sendMessage(message);
		}
	}
}
