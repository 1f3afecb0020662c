/*
 * Handles the server reply to an egg exchange request by reading its integer status. Status 0
 * shows the server message, marks the user locked, saves the user and shows the frozen message.
 * Status 1 and any other value change nothing. Unparsable replies or missing keys are only logged.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.ebo.StatusCallback;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MessageUtil;

import org.json.JSONObject;

/**
 * 金蛋兑换回调
 */
class EggExchangePriceCallback extends StatusCallback {
	
	final EggExchagePriceActivity activity;

	EggExchangePriceCallback(
			EggExchagePriceActivity activity,
			int requestCode) {
		super(requestCode);
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public <T> void onSuccess(T result) {
		try {
			String response = (String) result;
			JSONObject jObject = new JSONObject(response);
			int status = jObject.getInt("status");
			// 状态为1时不需处理
			if (status == 1) {
			}
			// 状态为0时提示消息并冻结用户
			else if (status == 0) {
				// message is read before anything changes, so a reply without it leaves the user
				// unlocked.
				String message = jObject.getString("message");
				MessageUtil.showMessage(activity, message);
				UserInfo.getInstance(activity).setLocked(true, "server,用户被冻结");
				UserInfo.save(activity, UserInfo.getInstance(activity));
				activity.showFrozenMessage(
						activity
						, message);
			}
		} catch (Exception e) {
			LogUtil.error("ExchangePriceActivity", e.getMessage());
		}
	}
}
