/*
 * Handles the egg server's reply to the request sent by GoldenEggTask.addEggRequest. Status 1
 * updates and stores the user's egg counts and the item, broadcasts refreshes, records the result
 * in GoldenEggTask's static fields and schedules EggStopRunnable. Other statuses mark the item and
 * rebroadcast, unless the item carries a TaskInfo tag. Parse errors and transport failures both go
 * through onError, which marks the item, retries through requestEggs with one fewer attempt and
 * schedules RequestErrorTask. Every deferred step uses GoldenEggTask.handler, so a GoldenEggTask
 * must already have been constructed.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.TaskInfo;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;

import org.json.JSONObject;

/**
 * 加金蛋请求回调
 * EggAddCallback
 */
class EggAddCallback extends  EmptyResultCallback {
	final GoldenEggTask task;
	private final Context context;
	private final NewsItem egg;
    private final UserInfo user;
	/**
	 * Attempts left: onError passes retryCount - 1, so a value of 0 ends retrying because
	 * requestEggsAt stops at -1.
	 */
	private final int retryCount;
	
	EggAddCallback(GoldenEggTask task, Context context,  UserInfo user , NewsItem egg , int retryCount) {
		this.task = task;
		this.context = context;
        this.user = user;
		this.egg = egg;
		this.retryCount = retryCount;
	}


	@Override
	public <T> void onSuccess(T result) {
		// The cast sits outside the try, so only the JSON and field errors below are routed to
		// onError.
		String response = (String)result;
		FileLogger.info("i", "请求服务器加金蛋结束"+response);
		task.logDebug(context, response);
		try {
			JSONObject json = new JSONObject(response);
			int resultCode = json.getInt("status");
			if (resultCode == 1) {
				EggDebugLog.log("state == 1 " + "增加金蛋成功");
                // A status-1 reply must carry all three fields; a missing one makes getInt throw
                // before any user or item state changes.
                int openEgg = json.getInt("useegg");// 使用金蛋
                int eggnum = json.getInt("egg");// 获得的金蛋
                int lockEgg = json.getInt("freezegg");// 锁定金蛋
                user.setEgg(openEgg);
				user.setLoginCount(lockEgg);
				egg.setEggsState(100);
				egg.setState(1);
				task.saveEggLocally(egg);
                UserInfo.saveToStore(context, user);
                // Both stores are written before these broadcasts so that receivers read the new
                // values.
                context.sendBroadcast(new Intent("mmy_eggs_update_data"));
                Intent refreshIntent = new Intent("mmy_refresh_top_banner");
                refreshIntent.putExtra("type", 2);
                refreshIntent.putExtra("bean", user);
                context.sendBroadcast(refreshIntent);

                // Clears the pending-request keys that GoldenEggTask.run wrote before dispatching
                // on first launch.
                if (MainFrameActivity.isFirstLaunch) {
					task.prefs.putBoolean2("isHavaNotFinishEggRequestTask", false)
					.commit2();
					task.prefs.putString("titleOfNotFinishEggRequestTask", null)
					.commit2();
					task.prefs.putString("pkgNameOfNotFinishEggRequestTask",
                    null).commit2();
					EggDebugLog.log("更改任务标识");
				}

				if (GoldenEggTask.dialog != null && GoldenEggTask.dialog.isShowing()) {
					GoldenEggTask.sendDialogMessage(2, GoldenEggTask.dialog);
				}
                // State 1 together with a non-null message lets GoldenEggTask.processPendingEgg
                // replay the success dialog later.
                GoldenEggTask.state = 1;
				GoldenEggTask.currentEgg=egg;
                GoldenEggTask.message = GoldenEggText.getTipTextForType(user, 2, eggnum);
				GoldenEggTask.handler.postDelayed(new EggStopRunnable(this,context, egg), 1000);
			} else {
				// 获取金蛋失败
                if (egg.getTag() != null && egg.getTag() instanceof TaskInfo) {
                    System.out.println("深度任务签到失败");
                } else {
                    EggDebugLog.log("state == " + resultCode + " 增加金蛋失败");
                    if (resultCode == 2) {
                        egg.setEggsState(100);
                    } else {
                        egg.setEggsState(4);
					}
					task.saveEggLocally(egg);
					if (GoldenEggTask.dialog != null && GoldenEggTask.dialog.isShowing()) {
                        GoldenEggTask.sendDialogMessage(2, GoldenEggTask.dialog);
					}
                    context.sendBroadcast(new Intent("mmy_eggs_update_data"));
				}
			}
			// Scheduled for every parsed reply, whether it succeeded or not.
			GoldenEggTask.handler.postDelayed(
					new EggMessageTask(this,context, json, egg),
					1000);
	 	} catch (Exception e) {
	 		System.out.println(">>>.. "+"onRequestError");
	 		onError(e);
		}
		
		// Also reached after the catch has called onError, so in that case the base class sees
		// both calls.
		super.onSuccess(result);
	}
	
	@Override
	public void onError(Throwable throwable) {
		String errorMessage = throwable.getMessage();
		FileLogger.error("MMYEggGetTask", throwable);
        EggDebugLog.log("addEgg onRequestError ---> requestAddEggs");
        if(egg.getTag()!=null && egg.getTag() instanceof TaskInfo){//深度任务的失败
        }else{
            egg.setEggsState(4);
            task.saveEggLocally(egg);
            task.requestEggs(context,egg,retryCount-1);
        }
		if (GoldenEggTask.dialog != null && GoldenEggTask.dialog.isShowing()) {
            GoldenEggTask.sendDialogMessage(2, GoldenEggTask.dialog);
		}
        GoldenEggTask.handler.postDelayed(
				new RequestErrorTask(this,egg, errorMessage), 1000);
		super.onError(throwable);
	}
	
}
