/*
 * Applies the server's login flag to the shared UserInfo. When "xlogin" is 1, the user is marked
 * logged in and a top-banner refresh is posted on the main looper five seconds later. Any other
 * value marks the user logged out and resets the info. Parse or cast failures are only logged.
 */
package com.pelvodex.market.ui;

import android.os.Handler;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.util.FileLogger;

class LoginStateCallback extends EggRequestListenerAdapter {

	final MainFrameActivity activity;
	
	LoginStateCallback(MainFrameActivity activity, int flag){
		super(flag);
		this.activity = activity;
	}
	
	@Override
	public void onEmpty() {

	}

	@Override
	public <T> void onSuccess2(T body) {
		try {
			String msg = (String) body;
			JSONObject json = new JSONObject(msg);
			int xlogin = json.getInt("xlogin");
			final UserInfo bean = UserInfo.getInstance(activity);
			FileLogger.debugAlias("DEVLOG", "state : " + xlogin);
			if (xlogin == 1) {
				bean.setState("1");
				Handler handler = new Handler(MainFrameActivity.appContext.getMainLooper());
				handler.postDelayed(
					new RefreshTopBannerRunnable(this, bean),
					5000
				);
			} else {
				bean.setState("0");
				bean.reset(false,"server,未登录");
			}
		} catch (Exception e) {
			activity.logError(e);
		}
	}
	
}
