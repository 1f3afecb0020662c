/*
 * Runnable that submits the text in the comment box for the current app to the comment endpoint
 * and reports the result to the activity's uiHandler. It builds the body through buildCommentJson,
 * posts it with postComment, then parses the JSON reply. Each outcome is one handler message with
 * arg1 3: arg2 is 1 for success, 0 for failure, and 4 when no body could be built.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Message;
import android.util.Log;
import android.widget.EditText;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class CopyCommentSubmitTask implements Runnable {

	final CopyOfShowAppActivity activity;
	private final EditText commentInput;

	CopyCommentSubmitTask(CopyOfShowAppActivity activity, EditText commentInput) {
		this.activity = activity;
		this.commentInput = commentInput;
	}

	@Override
	public void run() {
		try {
			Log.i("market", "开始提交评论数据到服务器");
			// The text is read from the input view when run executes, not when the task was
			// created.
			JSONObject commentJson = activity.buildCommentJson(commentInput.getText().toString(), "0", activity.app.getAppId(), activity.app.getAppName());
			// A null body stops here, before any network call.
			if (commentJson == null) {
				Message message = activity.uiHandler.obtainMessage();
				message.arg1 = 3;
				message.arg2 = 4;
				activity.uiHandler.sendMessage(message);
				return;
			}
			HttpResponse response = activity.postComment(activity, "http://api.market.example/v18/comment_score.php", commentJson);
			String serverResponse = EntityUtils.toString(response.getEntity());
			Log.i("market", "提交评论数据 :服务器返回的内容 ->" + serverResponse);
			// A null or empty reply counts as failure and is not parsed.
			if (serverResponse != null && serverResponse.length() > 0) {
				JSONObject jsonObject = new JSONObject(serverResponse);
				int result = jsonObject.getInt("result");
				// Only result 1 is success, and it stores data.address as defaultUserName. Any
				// other value stores data.message in submitErrorText before the failure message is
				// sent.
				if (result == 1) {
					activity.defaultUserName = jsonObject.getJSONObject("data").getString("address");
					Log.i("market", result + "   " + jsonObject.getJSONObject("data").getString("address"));
					Message message = activity.uiHandler.obtainMessage();
					message.arg1 = 3;
					message.arg2 = 1;
					activity.uiHandler.sendMessage(message);
				} else {
					activity.submitErrorText = jsonObject.getJSONObject("data").getString("message");
					Message message = activity.uiHandler.obtainMessage();
					message.arg1 = 3;
					message.arg2 = 0;
					activity.uiHandler.sendMessage(message);
				}
			} else {
				Message message = activity.uiHandler.obtainMessage();
				message.arg1 = 3;
				message.arg2 = 0;
				activity.uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			// Network errors and missing JSON keys also end here, as failure 0.
			Log.e("market", "提交评论的数据出现异常: -> " + e.getMessage());
			Message message = activity.uiHandler.obtainMessage();
			message.arg1 = 3;
			message.arg2 = 0;
			activity.uiHandler.sendMessage(message);
		}
	}
}
