/*
 * Handles the gold egg list reply for the my gold egg screen. On status 1 it parses the data into
 * the shared static egg list and posts message 5. Each path here clears the activity's
 * exchangeRequested flag.
 */
package com.pelvodex.market.ui.eggs;

import java.util.List;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.util.FileLogger;

/**
 * 我的金蛋页面的金蛋列表请求回调
 */
class EggMyGoldEggListCallback extends EggRequestListenerAdapter {
	EggMyGoldEggListCallback(EggMyGoldEggActivity activity, int type) {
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
				// Type code 14 selects the parser for this list, and the result goes into a static
				// field of EggUserCenterFragment, so it is shared across instances.
				EggUserCenterFragment.eggList = (List) JsonParser
						.parseByType(json.getString("data")
								.getBytes(), 14);
				activity.postMessage(5, 0);
			}

			activity.exchangeRequested = false;
		} catch (Exception e) {
			FileLogger.errorMessage("EggMyGoldEggActivity", e.getMessage());
			activity.exchangeRequested = false;
		}
	}

	@Override
	public void onEmpty() {
		activity.exchangeRequested = false;
	}

	/**
	 * 承载的Activity
	 */
	final EggMyGoldEggActivity activity;

}
