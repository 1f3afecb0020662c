/*
 * Refreshes the user's usable and frozen egg counts and ends the refresh state in
 * EggUserCenterFragment. On success the two counts are saved into UserInfo, the fragment is sent
 * refreshMessageId with 4, and a "reset_exchange_top_view" broadcast goes out. Every outcome
 * clears refreshing and then either cancels the icon animation or clears iconPending.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Intent;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.callback.RequestCallback;
import com.pelvodex.market.util.LogUtil;

import org.json.JSONObject;

class EggUserCenterRefreshCallback implements RequestCallback {

	final EggUserCenterFragment fragment;

	EggUserCenterRefreshCallback(EggUserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		LogUtil.info("EggUserCenterFragment", "开始刷新金蛋");
	}

	@Override
	public <T> void onSuccess(T result) {
		String response = (String) result;
		try {
			UserInfo user = UserInfo.getInstance(fragment.getMyActivity());
			JSONObject jo = new JSONObject(response);
			String total = jo.getString("useegg");
			String fee = jo.getString("freezegg");
			user.setEgg(total);
			user.setFreezeEgg(fee);
			UserInfo.save(fragment.getMyActivity(), user);
			fragment.refreshing = false;
			fragment.sendMessage(fragment.refreshMessageId, 4);
			// The animation is cancelled only once rotateCount reaches 8 and the icon has an
			// animation attached; otherwise iconPending is cleared instead.
			if (fragment.rotateCount >= 8 && fragment.iconView != null
					&& fragment.iconView.getAnimation() != null) {
				fragment.iconView.getAnimation().cancel();
			} else {
				fragment.iconPending = false;
			}

			// The broadcast is sent only on success, after the save.
			fragment.getMyActivity().sendBroadcast(
					new Intent("reset_exchange_top_view"));
		} catch (Exception e) {
			LogUtil.error("EggUserCenterFragment", e);
			fragment.refreshing = false;
			if (fragment.rotateCount >= 8 && fragment.iconView != null
					&& fragment.iconView.getAnimation() != null) {
				fragment.iconView.getAnimation().cancel();
			} else {
				fragment.iconPending = false;
			}
		}
	}

	@Override
	public void onError(Throwable t) {
		fragment.refreshing = false;
		if (fragment.rotateCount >= 8 && fragment.iconView != null
				&& fragment.iconView.getAnimation() != null) {
			fragment.iconView.getAnimation().cancel();
		} else {
			fragment.iconPending = false;
		}
		// Errors leave the stored egg counts unchanged.
		LogUtil.info("EggUserCenterFragment", "刷新金蛋失败" + t.getMessage());
	}
}
