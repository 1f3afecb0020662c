/*
 * Shows the message the server returned for an add-egg request. It stops MMYEggGetService, stores
 * the message, state 3, result code 2 and the egg in GoldenEggTask's static fields, and opens the
 * result dialog on the owner's activity context.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;

import org.json.JSONObject;

/**
 * 服务器返回提示信息时
 */
class EggMessageTask implements Runnable{

    final EggAddCallback owner;

	private final JSONObject json;

	private final NewsItem bean;

	private final Context context;

	EggMessageTask(EggAddCallback owner, Context context, JSONObject json,
			NewsItem bean) {
		super();
		this.owner = owner;
		this.context = context;
		this.json = json;
		this.bean = bean;
	}

	@Override
	public void run() {
		try {
			context.stopService(new Intent(MainFrameActivity.appContext,
					MMYEggGetService.class));
			// getString throws if "message" is missing; the catch only logs it, so the service is
			// already stopped but no dialog is shown.
			EggDebugLog.log("服务器返回的提示信息：" + json.getString("message"));
			GoldenEggTask.statusMessage = json.getString("message");
			GoldenEggTask.state = 3;
			GoldenEggTask.currentEgg = bean;
			GoldenEggTask.resultCode = 2;
			GoldenEggTask.showResultDialog(owner.task.getActivityContext(), bean,
					GoldenEggTask.statusMessage, 2, null, false);
		}

		catch (Exception e) {
			EggDebugLog.logException("服务器返回的提示信息  Exception ", e);
		}
	}
}
