/*
 * Handles the global config reply. When the status is 1 it stores data.opentime as
 * request_eggs_times in preferences, and InstallTipRunnable reads that value into its install
 * toast.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.util.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局配置请求的回调，保存请求金蛋的时间
 * 
 */
class GlobalConfigCallback extends EmptyResultCallback {
	private final Context context;
	final EggRequestManager manager;

	GlobalConfigCallback(EggRequestManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> void onSuccess(T result) {
		try {
			String data = (String) result;
			JSONObject ob = new JSONObject(data);
			int status = ob.getInt("status");
			if (status == 1) {
				JSONObject dataOb = ob.getJSONObject("data");
				int openTime = dataOb.getInt("opentime");
				// Any status other than 1 leaves the stored value as it was.
				PreferenceStore.getInstance(context).putInt2("request_eggs_times",
						openTime).commit2();
			}
		} catch (NullPointerException e) {
			// Every failure, from a null or non-String result to a missing key, is logged to both
			// the debug log and manager.logError and then swallowed, so nothing is saved.
			EggDebugLog.logException("xx", e);
			manager.logError(e);
		} catch (JSONException e) {
			EggDebugLog.logException("xxx", e);
			manager.logError(e);
		} catch (Exception e) {
			EggDebugLog.logException("xxxx", e);
			manager.logError(e);
		}
	}
}
