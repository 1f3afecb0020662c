package com.pelvodex.market.ui.showapp;

import com.pelvodex.market.bussiness.api.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the add-comment reply into UI message 10. The arg is 1 for result 1, 2 for any other
 * result, and 3 when the JSON can't be read or the request fails.
 */
class CopyCommentCallback implements ResultCallback {

	final CopyOfShowAppActivity activity;

	CopyCommentCallback(CopyOfShowAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public <T> void onSuccess(T result) {
		final String info = (String) result;

		try {
			JSONObject jsonObject = new JSONObject(info);
			int recode = jsonObject.getInt("result");// 0：失败；1：成功.
			String prompt = jsonObject.getString("prompt");// 评论添加结果提示语
			if (recode == 1) {
				activity.sendUiMessageWithData(10, 1, prompt);
			} else {
				activity.sendUiMessageWithData(10, 2, prompt);
			}
		} catch (JSONException e) {
			activity.sendUiMessage(10, 3);
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Throwable ex) {
		activity.sendUiMessage(10, 3);
		ex.printStackTrace();
	}
}
