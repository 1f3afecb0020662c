package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

class ExchangeXpHandler extends EggRequestListenerAdapter {

	final EggExchagePriceActivity activity;

	ExchangeXpHandler(EggExchagePriceActivity activity, int requestType) {
		super(requestType);
		this.activity = activity;
	}

	@Override
	public void onEmpty() {
		// An empty response shows a connection error toast through the activity handler.
		activity.handler.post(new ConnectionErrorToast(this));
	}

	@Override
	public <T> void onSuccess2(T result) {
		try {
			String data = (String) result;
			FileLogger.debug("EggExchangePriceActivity", data);
			JSONObject json = new JSONObject(data);
			// Any xpsta other than -1 replaces the static oldPassword with xoldpass. A missing
			// key falls to the catch and is only logged.
			if (json.getInt("xpsta") != -1) {
				EggExchagePriceActivity.oldPassword = json.getString("xoldpass");
			}
		} catch (Exception e) {
			FileLogger.error("EggExchangePriceActivity", e);
		}
	}
}
