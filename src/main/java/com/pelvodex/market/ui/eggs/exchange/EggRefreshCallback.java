/*
 * Handles the reply to a golden-egg balance refresh. The useegg and freezegg values are copied
 * from the JSON text into the shared UserInfo, which is then saved. Two broadcasts follow so that
 * listening views can redraw.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Intent;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.api.RequestListener;
import com.pelvodex.market.util.LogUtil;

import org.json.JSONObject;

class EggRefreshCallback implements RequestListener{

    /**
     * Supplies the context and the debug and exception logging; the callback keeps no other state.
     */
    final ExchangeAdapter fragment;

    EggRefreshCallback(ExchangeAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        LogUtil.info("EggUserCenterFragment", "开始刷新金蛋");
    }

    @Override
    public <T> void onSuccess(T t) {
        String info = (String) t;
        fragment.logDebug(info);
        try {
            UserInfo userInfo = UserInfo.getInstance(fragment.context);
            // Both keys are read before any setter runs, so a reply missing either one leaves
            // UserInfo untouched and only the exception is logged.
            JSONObject json = new JSONObject(info);
            String totalString = json.getString("useegg");
            String consumption = json.getString("freezegg");
            userInfo.setUseEgg(totalString);
            userInfo.setFreezeEgg(consumption);
            UserInfo.save(fragment.context, userInfo);
            fragment.context.sendBroadcast(new Intent("reset_exchange_top_view"));
            // Unlike the reset broadcast, this one carries type 2 and the updated UserInfo object
            // as extras, so receivers get the new counts without reloading them.
            Intent refreshTopBannerIntent = new Intent("mmy_refresh_top_banner");
            refreshTopBannerIntent.putExtra("type", 2);
            refreshTopBannerIntent.putExtra("bean", userInfo);
            fragment.context.sendBroadcast(refreshTopBannerIntent);
        } catch (Exception e) {
            LogUtil.exception("EggUserCenterFragment", e);//输出异常
        }
    }

    @Override
    public void onFailure(Throwable cause) {
        LogUtil.info("EggUserCenterFragment", "刷新金蛋失败" + cause.getMessage());
        fragment.logException(cause);
    }
}
