/*
 * Runs three startup jobs on a background task: seeding the database, checking coupons, and
 * setting up the Umeng push agent. Each job has its own try block, so a failure is only logged and
 * the later jobs still run.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.PreferenceStore;
import com.umeng.message.PushAgent;

class BackgroundInitTask extends BackgroundTask<String, String, String> {
	final MainFrameActivity activity;

	BackgroundInitTask( MainFrameActivity activity){
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			activity.insertDataToDb();
		} catch (Exception e) {
			activity.logError(e);
		}

        try {
            activity.checkCoupon();
        } catch (Exception e) {
            activity.logError(e);
        }

		try {
			PushAgent mPushAgent = PushAgent.getInstance(MainFrameActivity.appContext);
			// Push stays enabled unless the stored isPushEnable flag is false. A missing key
			// defaults to true and enables push.
			if (PreferenceStore.getInstance(MainFrameActivity.appContext)
					.getBoolean("isPushEnable", true)) {
				mPushAgent.enable();
			} else {
				mPushAgent.disable();
			}
			com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
		}catch (Exception e){
			activity.logError(e);
		}
		return null;
	}
}
