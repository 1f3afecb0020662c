/*
 * Handles the server's reply to the installed-apps submission. On "status" 1, each entry is
 * recorded as submitted by inserting a NewsItem with submit state "1", keyed by the entry's title
 * and carrying its cache path as data type. Any other status is only logged as a failure, and
 * parse or cast errors are logged through the activity.
 */
package com.pelvodex.market.ui;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvodex.market.bussiness.api.AppItemDao;
import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.FileLogger;

class SubmitInstalledAppsCallback extends EmptyResultCallback {

	final SubmitInstalledAppsTask owner;
	
	private final List<MyAppInfo> list;
	private final AppItemDao database;
	
	SubmitInstalledAppsCallback(SubmitInstalledAppsTask owner, final List<MyAppInfo> list,AppItemDao database){
		this.owner = owner;
		this.list = list;
		this.database = database;
	}
	
	@Override
	public <T> void onSuccess(T body) {
		try {
			String msg = (String) body;
			FileLogger.info("MainframeActivity", "提交安装数据  " + msg);
			JSONObject json = new JSONObject(msg);
			int status = json.getInt("status");
			if (status == 1) {
				// The list passed in is the one SubmitInstalledAppsTask queried for submit_state
				// "0". Each entry is written back marked "1".
				for (MyAppInfo bean : list) {
					NewsItem appBean = new NewsItem();
					appBean.setNewsId(bean.getTitle());
					appBean.setSubmitState("1");
					appBean.setDataType(bean.getCachePath());
					database.insert(appBean);
				}
			} else {
				FileLogger.errorMessage("MainframeActivity", "提交安装数据失败 ");
			}
		} catch (NullPointerException e) {
			owner.activity.logError(e);
		} catch (JSONException e) {
			owner.activity.logError(e);
		} catch (Exception e) {
			owner.activity.logError(e);
		}
	}
}
