/*
 * Timer task that submits the installed-app list when any install record is still unsubmitted. It
 * queries records with submit_state "0". Only if that returns at least one row does it send the
 * user's uid and the JSON of the cached app list to the server. SubmitInstalledAppsCallback then
 * writes the queried rows back as submitted.
 */
package com.pelvodex.market.ui;

import java.util.List;
import java.util.TimerTask;

import com.pelvodex.market.bussiness.api.AppItemDao;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.bussiness.factory.InstallRecordFactory;
import com.pelvodex.market.bussiness.factory.JsonUtilFactory;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.util.FileLogger;

class SubmitInstalledAppsTask extends TimerTask{
	
	final MainFrameActivity activity;
	
	SubmitInstalledAppsTask(MainFrameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			final String selection = "submit_state=?";
			String[] selectionArgs = new String[] { "0" };
			AppItemDao dao = InstallRecordFactory.create(MainFrameActivity.appContext);
			final List list = dao.queryItems(selection, selectionArgs);
			// A null or empty result skips the request and is only logged. The request body comes
			// from the cached app list, not from the queried rows, which are used only for the
			// write-back.
			if (list != null && list.size() > 0) {
				String key = "uid";
				String applist = "jsonapplist";
				String[] paramKeys = new String[] { key, applist };
				UserInfo bean = UserInfo.getInstance(MainFrameActivity.appContext);
				String uid = bean.getUid();
				String json = JsonUtilFactory.create()
						.toJson(CacheProviderFactory.create(MainFrameActivity.appContext).getAppList(MainFrameActivity.appContext))
						.toString();
				String[] paramValues = new String[] { uid, json };
				EggRequestFactory.create().send(MainFrameActivity.appContext, "https://eggserver.example/v16/memberapp.php", paramKeys,
						paramValues, 2, new SubmitInstalledAppsCallback(this, list, dao));
			} else {
				FileLogger.debug("MainframeActivity", "需要提交安装数据为空不提交  " + list);
			}
		} catch (Exception e) {
			activity.logError(e);
		}
	}
}
