/*
 * Posted one second after a non-success add-egg reply; it clears the owner task's pending flags
 * and logs the server's "message" field.
 */
package com.pelvodex.market.util;

import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;

import org.json.JSONObject;

/**
 * 服务器返回非成功状态时
 */
class ShowServerMessageTask implements Runnable {

    final AddEggResultCallback owner;

    private final JSONObject json;

    ShowServerMessageTask(AddEggResultCallback owner, JSONObject json) {
		super();
		this.owner = owner;
		this.json = json;
	}

	@Override
	public void run() {
		try {
		// Flags are reset before "message" is read, so a reply without it still leaves them
		// cleared and only logs the exception.
		owner.owner.resetTaskFlags();
		EggDebugLog.log("服务器反回的提示信息：" + json.getString("message"));
		if(MainFrameActivity.isFirstLaunch) {
			owner.owner.prefs.putBoolean2("isHavaNotFinishEggRequestTask",false).commit2();
			owner.owner.prefs.putString("pkgNameOfNotFinishEggRequestTask",null).commit2();
			EggDebugLog.log("更改任务标识");
		} 
		} catch (Exception e) {
			EggDebugLog.logException("服务器反回的提示信息  Exception ", e);
		}
	}
}
