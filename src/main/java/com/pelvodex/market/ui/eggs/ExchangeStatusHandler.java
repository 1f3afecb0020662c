/*
 * Handles the exchange history response. Status 1 parses the "data" string as type 15 into
 * ExchangeRecord items for onBuyListLoaded, and status 0 forwards the server message as message 4.
 * Empty results and failures send message 3 tagged with the current tab, with failures adding a
 * description built from the exception. Every path clears buyLoading.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.ui.eggs.exchange.ExchangeRecord;
import com.pelvodex.market.util.FileLogger;

import java.util.List;

import org.json.JSONObject;

class ExchangeStatusHandler extends EggRequestListenerAdapter {

	final EggExchagePriceActivity activity;

	ExchangeStatusHandler(EggExchagePriceActivity activity, int requestType) {
		super(requestType);
		this.activity = activity;
	}

	@Override
	public void onEmpty() {
		activity.buyLoading = false;
		activity.sendDataMessageWithWhat(3, null, activity.currentTab);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onSuccess2(T result) {
		try {
			String data = (String) result;
			FileLogger.debug("EggExchangePriceActivity", data);
			JSONObject json = new JSONObject(data);
			// Any status other than 0 or 1 only clears buyLoading.
			int status = json.getInt("status");
			// 成功读取
			if (status == 1) {
				List<ExchangeRecord> temp_list = (List<ExchangeRecord>) JsonParser
						.parseByType(json.getString("data").getBytes(), 15);
				activity.onBuyListLoaded(temp_list);
			} else if (status == 0) {
				// 处理错误代码
				String message = json.getString("message");
				activity.sendDataMessage(4, message);
			}
			activity.buyLoading = false;
		} catch (NullPointerException e) {
			FileLogger.debug("EggExchangePriceActivity", e.getMessage());
			String description = "出错啦! -> " + e.getMessage();
			activity.buyLoading = false;
			activity.sendDataMessageWithWhat(3, description,
					activity.currentTab);
		} catch (Exception e) {
			FileLogger.debug("EggExchangePriceActivity", e.getMessage());
			String description = "出错啦! -> " + e.getMessage();
			activity.buyLoading = false;
			activity.sendDataMessageWithWhat(3, description,
					activity.currentTab);
		}
	}
}
