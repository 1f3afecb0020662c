/*
 * Handles the reply to an egg count request: on success it parses the JSON, stores "useegg" and
 * "freezegg" in the saved UserInfo, posts message 4 to the activity's handler and stops the
 * refresh spinner. Each of the three outcomes (success, parse failure, request error) clears
 * isLoading and stops the spinner on refreshRewardsView.
 */
package com.pelvodex.market.ui.eggsjob;

import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

class EggCountRefreshCallback implements ResultCallback {
    final JobActivity activity;

    EggCountRefreshCallback(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        FileLogger.debug("EggUserCenterFragment", "开始刷新金蛋");
    }

    @Override
    public <T> void onSuccess(T result) {
        String _res = (String) result;
        EggDebugLog.log("请求金蛋数结果 result : " + _res);
        try {
            UserInfo ui = UserInfo.getInstance(activity);
            JSONObject jo = new JSONObject(_res);
            // getInt throws when either key is missing, which jumps to the catch before anything
            // is stored or saved.
            int payEgg = jo.getInt("useegg");
            int freezegg = jo.getInt("freezegg");
            ui.setEgg(payEgg);
            // The frozen egg count is stored through setLoginCount.
            ui.setLoginCount(freezegg);
            UserInfo.saveToStore(activity, ui);
            activity.isLoading = false;
            activity.sendMessage(activity.messageHandler, 4);
            SpinAnimator.getInstance().stopSpinning(activity, activity.refreshRewardsView);
        } catch (Exception e) {
            FileLogger.error("EggUserCenterFragment", e);
            activity.isLoading = false;
            SpinAnimator.getInstance().stopSpinning(activity, activity.refreshRewardsView);
        }
    }

    @Override
    public void onError(Throwable arg0) {
        activity.isLoading = false;
        SpinAnimator.getInstance().stopSpinning(activity, activity.refreshRewardsView);
        FileLogger.debug("EggUserCenterFragment", "刷新金蛋失败" + arg0.getMessage());
    }
}
