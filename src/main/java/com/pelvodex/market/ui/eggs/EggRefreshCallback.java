/*
 * Callback that refreshes the user's egg balance. On success it stores useegg and freezegg in the
 * UserInfo singleton, saves it, sends message 4 to the fragment's handler and broadcasts
 * "reset_exchange_top_view". Every outcome clears fragment.refreshing and stops the refresh spin.
 * It does this by cancelling the icon's animation when userLevel is at least 8 and an animation
 * exists, or otherwise by clearing refreshAnimating so SpinAnimationListener stops restarting it.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Intent;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

// 刷新金蛋回调类
class EggRefreshCallback implements ResultCallback {

	final EggUserCenterFragment fragment;

	EggRefreshCallback(EggUserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(Throwable e) {
		fragment.refreshing = false;

		// Example: userLevel 7 only clears refreshAnimating, while level 8 with an attached
		// animation cancels that animation.
		if (fragment.userLevel >= 8 && fragment.refreshImage != null
				&& fragment.refreshImage.getAnimation() != null) {
			fragment.refreshImage.getAnimation().cancel();
		} else {
			fragment.refreshAnimating = false;
		}
		FileLogger.info("EggUserCenterFragment", "刷新金蛋失败" + e.getMessage());
	}

	@Override
	public void onStart() {
		FileLogger.info("EggUserCenterFragment", "开始刷新金蛋");
	}

	@Override
	public <T> void onSuccess(T result) {
		try {
			String data = (String) result;
			UserInfo userBean = UserInfo.getInstance(fragment
					.getMyActivity());
			JSONObject json = new JSONObject(data);
			int useegg = json.getInt("useegg");
			int freezegg = json.getInt("freezegg");
			userBean.setEgg(useegg);
			// freezegg is stored through setLoginCount.
			userBean.setLoginCount(freezegg);
			UserInfo.saveToStore(fragment.getMyActivity(), userBean);
			// 已有结果，通知主线程更新UI
			fragment.refreshing = false;
			fragment.sendMessage(fragment.messageHandler, 4);
			if (fragment.userLevel >= 8 && fragment.refreshImage != null
					&& fragment.refreshImage.getAnimation() != null) {
				fragment.refreshImage.getAnimation().cancel();
			} else {
				fragment.refreshAnimating = false;
			}
			Intent intent = new Intent(
					"reset_exchange_top_view");
			fragment.getMyActivity().sendBroadcast(intent);
		} catch (Exception e) {
			FileLogger.error("EggUserCenterFragment", e);
			fragment.refreshing = false;
			if (fragment.userLevel >= 8 && fragment.refreshImage != null
					&& fragment.refreshImage.getAnimation() != null) {
				fragment.refreshImage.getAnimation().cancel();
			} else {
				fragment.refreshAnimating = false;
			}
		}
	}
}
