/*
 * Handles the server reply to the add-egg request sent by EggGetTask2.requestEggs, updating the
 * stored user and egg records and then scheduling a follow-up on the owner's main-looper handler.
 * A reply with status 1 saves the new egg counts, broadcasts UI refresh intents and schedules
 * ShowAddedEggDialogTask one second later. Any other status saves the egg with a different eggs
 * state and schedules ShowServerMessageTask. A parse failure or a request error saves the egg with
 * eggs state 4 and calls owner.requestAddEggs again, which counts toward that method's retry
 * limit.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;

import org.json.JSONObject;

/**
 * 加金蛋请求回调
 *
 */
class AddEggResultCallback extends EmptyResultCallback {

	final EggGetTask2 owner;

	private final UserInfo user;

	private final NewsItem bean;

	private final Context context;

	AddEggResultCallback(EggGetTask2 owner, UserInfo user, NewsItem bean,
			Context context) {
		super();
		this.owner = owner;
		this.user = user;
		this.bean = bean;
		this.context = context;
	}

	@Override
	public <T> void onSuccess(final T result) {
		String response = (String) result;
		FileLogger.info("i", "请求服务器加金蛋结束" + response);
		try {
			JSONObject json = new JSONObject(response);
			// getInt throws JSONException if "status" is absent, or on success if "useegg", "egg"
			// or "freezegg" is absent, which sends control to the catch and a retry.
			int status = json.getInt("status");
			if (status == 1) {
				EggDebugLog.log("state == 1 增加金蛋成功");
				int useegg = json.getInt("useegg");
				int egg = json.getInt("egg");
				int freezegg = json.getInt("freezegg");
				user.setEgg(useegg);
				user.setLoginCount(freezegg); // 这里先记录当前总共被冻结多少了
				bean.setEggsState(100);
				bean.setState(1);
				// saveEggResult writes the bean into the install store and, if a record for the
				// same package exists, copies its states into the download store.
				owner.saveEggResult(bean);
				UserInfo.saveToStore(context, user);

				// 刷新UI
				context.sendBroadcast(new Intent("mmy_eggs_update_data"));
				Intent setting_intent = new Intent("mmy_refresh_top_banner");
				setting_intent.putExtra("type", 2);
				setting_intent.putExtra("bean", user);
				context.sendBroadcast(setting_intent);

				// The pending-task preferences are cleared here only when
				// MainFrameActivity.isFirstLaunch is set; ShowAddedEggDialogTask later calls
				// resetTaskFlags, which applies the same condition.
				if(MainFrameActivity.isFirstLaunch) {
				    owner.prefs.putBoolean2("isHavaNotFinishEggRequestTask",false).commit2();
				    owner.prefs.putString("pkgNameOfNotFinishEggRequestTask",null).commit2();
				EggDebugLog.log("更改任务标识");
				}
				// The reply's "egg" value, not "useegg", is handed on to build the success
				// message.
				owner.handler.postDelayed(
						new ShowAddedEggDialogTask(this,
								bean,user,egg), 1 * 1000);
			} else {
				context.sendBroadcast(new Intent("mmy_eggs_update_data"));
				// Status 2 stores eggs state 100, as a success does, but leaves the user
				// untouched; every other non-1 status stores 4.
				if (status == 2) {
					bean.setEggsState(100);
				} else {
					bean.setEggsState(4);
				}
				owner.saveEggResult(bean);
				owner.handler.postDelayed(
						new ShowServerMessageTask(this, json), 1 * 1000);
			}
		} catch (Exception e) {
			EggDebugLog.logException("addEgg() onRequestEnd  Exception", e);
			FileLogger.errorMessage("MMYEggGetTask", e.getMessage());
			bean.setEggsState(4);
			owner.saveEggResult(bean);
			EggDebugLog.log("addEgg catch --- 》 requestAddEggs");
			// Goes through requestAddEggs, which increments the owner's retryCount, so repeated
			// bad replies end once that method's limit is passed.
			owner.requestAddEggs(context, bean);
		}
		super.onSuccess(result);
	}

	@Override
	public void onError(Throwable throwable) {
		FileLogger.error("MMYEggGetTask", throwable);
		bean.setEggsState(4);
		owner.saveEggResult(bean);
		throwable.getMessage();
		EggDebugLog.log("addEgg onRequestError ---> requestAddEggs");
		// Same retry path as a bad reply, bounded by the owner's retry count.
		owner.requestAddEggs(context, bean);
		super.onError(throwable);
	}

}
