/*
 * Handles a response in which status 0 marks the account as frozen. In that case it toasts the
 * server message, resets the UserInfo singleton with a frozen reason, saves it and shows an error
 * dialog. Other statuses and empty results do nothing, and failures are only logged.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.ToastUtil;

import org.json.JSONObject;

class ExchangeRequestHandler extends EggRequestListenerAdapter {

	final EggExchagePriceActivity activity;

	ExchangeRequestHandler(EggExchagePriceActivity activity, int requestType) {
		super(requestType);
		this.activity = activity;
	}

	@Override
	public void onEmpty() {

	}

	@Override
	public <T> void onSuccess2(T result) {
		try {
			String data = (String) result;
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			if (status == 0) {
				// A missing "message" key throws here, so the reset and save are skipped.
				String message = json.getString("message");
				// 显示错误信息
				ToastUtil.showShortToast(activity, message);
				// 设置用户的账户被冻结
				UserInfo.getInstance(activity).reset(false,
						"server,用户被冻结");
				// The save follows the reset so the stored user record holds the frozen state.
				UserInfo.saveToStore(activity, UserInfo
						.getInstance(activity));
				activity.showErrorDialog(activity, message);
			}
		} catch (Exception e) {
			FileLogger.errorMessage("ExchangePriceActivity", e.getMessage());
		}
	}
}
