/*
 * Reads a report response and posts the outcome to the activity through sendReportPrompt or
 * sendReportState, always with first code 10.
 */
package com.pelvodex.market.ui.showapp;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvodex.market.bussiness.api.ResultCallback;

/**
 * 更新举报后回调处理
 *
 */
class ShowAppResultCallback implements ResultCallback {
	final ShowAppActivity activity;

	ShowAppResultCallback(ShowAppActivity activity) {
		this.activity = activity;
	}


	/**
	 * Errors and start events are ignored, so a failed request sends nothing to the activity.
	 */
	@Override
	public void onError(Throwable t) {
		
	}
	
	
	@Override
	public void onStart() {
		
	}

	@Override
	public <T> void onSuccess(T arg0) {
		String reqJson = (String) arg0;
		try {
			JSONObject jsonObject = new JSONObject(reqJson);
			int result = jsonObject.getInt("result");
			String prompt = jsonObject.getString("prompt");
			// e.g. {"result":1,"prompt":"ok"} sends state 1 with the prompt, and any other result
			// value sends state 2. A missing key or malformed JSON raises JSONException, which
			// sends state 3 with no prompt.
			if (result == 1) {
				ShowAppActivity.sendReportPrompt(activity, 10, 1, prompt);
			} else {
				ShowAppActivity.sendReportPrompt(activity, 10, 2, prompt);
			}
		} catch (JSONException e) {
			ShowAppActivity.sendReportState(activity, 10, 3);
			e.printStackTrace();
		}
	}

}
