/*
 * Handles the reply to a gift-list load. Status 1 parses the data array into GiftBean items and
 * posts ShowListRunnable. Status 0 posts NoDataRunnable. Any other status, a null reply or a parse
 * error goes through onError, which posts LoadFailRunnable. All UI work goes through the view's
 * handler.
 */
package com.pelvodex.market.ui.qrcode.util;

import java.util.List;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;

import org.json.JSONObject;

class GiftListLoadCallback extends EmptyResultCallback {

	GiftListLoadCallback(QrGiftListView view) {
		this.view = view;
	}

	final QrGiftListView view;

	@Override
	public <T> void onSuccess(T data) {
		if (data != null) {
			try {
				String jsonText = (String) data;
				JSONObject json = new JSONObject(jsonText);
				final int status = json.getInt("status");
				if (status == 1) {
					final List<GiftBean> giftList = JsonParser.parseQrCodes(json
							.getJSONArray("data"));
					view.handler.post(new ShowListRunnable(this, giftList));
				} else if (status == 0) {
					view.handler.post(new NoDataRunnable(this));
				} else {
					String msg = json.getString("message");
					// Any status other than 0 or 1 uses the server's message as the error.
					onError(new Exception(msg));
				}
			} catch (Exception e) {
				onError(e);
			}
		} else {
			onError(new Exception("数据返回为空"));
		}
		// Runs after every branch, so the base class sees the raw data even when an error was
		// already posted.
		super.onSuccess(data);
	}

	@Override
	public void onError(Throwable t) {
		view.handler.post(new LoadFailRunnable(this, t));
		super.onError(t);
	}

}
