/*
 * Handles the record list reply for the my gold egg screen. Status 1 hands the parsed list to the
 * activity, status 0 posts the server message as message 4, and failures post message 3.
 */
package com.pelvodex.market.ui.eggs;

import java.util.List;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.util.FileLogger;

/**
 * 我的金蛋页面的记录列表请求回调
 */
class EggMyGoldEggResultCallback extends EggRequestListenerAdapter {
	EggMyGoldEggResultCallback(EggMyGoldEggActivity activity, int type) {
		super(type);
		this.activity = activity;
	}

	@Override
	public <T> void onSuccess2(T response) {
		String r = (String) response;
		try {
			
			JSONObject json = new JSONObject(r);
			int status = json.getInt("status");
			if (status == 1) {
				String data = json.getString("data");
				List list = (List) JsonParser
						.parseByType(data.getBytes(), 16);
				activity.onLogListLoaded(list);
			} else if (status == 0) {
				String msg = json.getString("message");
				activity.postMessageWithObject(4,
						msg);
			}
			// Any other status only resets the flags. logLoaded is set only after a parsed reply,
			// not on failure or on an empty reply.
			activity.logRequesting = false;
			activity.logLoaded = true;
		} catch (Exception e) {
			String msg = e.getMessage();
			FileLogger.errorMessage("EggMyGoldEggActivity", msg);
			activity.logRequesting = false;
			activity.postMessageWithObject(3, msg);
		}
	}

	@Override
	public void onEmpty() {
		activity.logRequesting = false;
		// A null object marks an empty reply, while the exception path passes its message text.
		activity.postMessageWithObject(3, null);
	}

	/**
	 * 承载的Activity
	 */
	final EggMyGoldEggActivity activity;

}
