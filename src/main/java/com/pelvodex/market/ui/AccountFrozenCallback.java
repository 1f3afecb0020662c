/*
 * Handles the server's reply about whether the account is frozen. The body is parsed as JSON. When
 * "status" is 0, the server's message is shown as a long toast, the shared user info is reset and
 * saved, and an error dialog repeats the message. A status of 1, or any other value, changes
 * nothing.
 */
package com.pelvodex.market.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.util.ToastUtil;

class AccountFrozenCallback extends EmptyResultCallback {

	final MainFrameActivity activity;
	
	AccountFrozenCallback(MainFrameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public <T> void onSuccess(T body) {
		try {
			String msg = (String) body;
			JSONObject json = new JSONObject(msg);
			int status = json.getInt("status");
			if (status == 1) {

			} else if (status == 0) {
				String message = json.getString("message");
				ToastUtil.showLongToast(MainFrameActivity.appContext, message);
				UserInfo bean = UserInfo.getInstance(MainFrameActivity.appContext);
				// Reset comes before saveToStore so the cleared user info is what gets persisted.
				// Cast or JSON failures are only logged.
				bean.reset(false,"server,用户被冻结");
				UserInfo.saveToStore(MainFrameActivity.appContext, bean);
				activity.showErrorDialog(MainFrameActivity.appContext, message);
			}
		} catch (JSONException e) {
			activity.logError(e);
		} catch (NullPointerException e) {
			activity.logError(e);
		} catch (Exception e) {
			activity.logError(e);
		}
	}
}
