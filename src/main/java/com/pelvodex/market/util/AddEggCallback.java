/*
 * Handles the server's reply to an add-egg request sent by CrashEggRetryThread.sendRequest,
 * updating the user's egg balance and the app's records, then scheduling a result message. A
 * status of 1 stores the new balances, saves the record and the user, broadcasts refresh intents
 * and schedules a success message through the retry thread's handler. Any other status broadcasts
 * an update, saves the record's new state and posts a failure message. A parse error or a
 * transport error marks the record with state 4 and asks the thread to retry, which counts toward
 * its retry limit.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.api.HttpCallback;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.eggs.exchange.EggLog;

import org.json.JSONObject;

class AddEggCallback extends HttpCallback {
    private final Context context;
    private final UserInfo user;
    private final AppInfo bean;
    final CrashEggRetryThread thread;

    AddEggCallback(CrashEggRetryThread thread, UserInfo user, AppInfo bean, Context context) {
        this.thread = thread;
        this.user = user;
        this.bean = bean;
        this.context = context;
    }

    @Override
    public <T> void onRequestEnd(T data) {
        String dataStr = (String) data;
        LogUtil.debug("i", "请求服务器加金蛋结束" + dataStr);
        try {
            // The reply must be a JSON object with an integer "status"; non-JSON text or a missing
            // field throws and falls into the catch below, which retries.
            JSONObject obj = new JSONObject(dataStr);
            int state = obj.getInt("status");
            if (state == 1) {EggLog.log("state == 1 增加金蛋成功");
                int useegg = obj.getInt("useegg");
                int egg = obj.getInt("egg");
                String freezegg = obj.getString("freezegg");
                user.setUseEgg(String.valueOf(useegg));
                user.setFreezeEgg(freezegg);
                // The same egg state 100 is written for status 1 and for status 2, while every
                // failure path writes 4.
                bean.setEggState(100);
                bean.setRequestState(1);
                // saveLocalRecord updates or inserts the task row and copies both states into any
                // matching record row.
                thread.saveLocalRecord(bean);
                UserInfo.save(context, user);
                context.sendBroadcast(new Intent("mmy_eggs_update_data"));
                Intent i = new Intent("mmy_refresh_top_banner");
                i.putExtra("type", 2);
                i.putExtra("bean", user);
                context.sendBroadcast(i);
                // The pending-task keys are cleared only while MainFrameActivity.isRunning is set;
                // otherwise they stay as they are.
                if (MainFrameActivity.isRunning) {
                    thread.prefs.putBoolean(
							"isHavaNotFinishEggRequestTask", false).commit();
                    thread.prefs.putString(
							"pkgNameOfNotFinishEggRequestTask",
							null).commit();EggLog.log("更改任务标识");
                }
                // The one-second delay here plus the 4000 ms delay in showEggMessageDelayed means
                // the success dialog appears about five seconds after the reply.
                thread.handler.postDelayed(new EggResultMessageTask(this, bean, egg, user), 1000L);
            } else {
                context.sendBroadcast(new Intent("mmy_eggs_update_data"));
                // Status 2 gets the same egg state as success but no balance update; any other
                // status, e.g. 0, records 4.
                if (state == 2) {
                    bean.setEggState(100);
                } else {
                    bean.setEggState(4);
                }
                thread.saveLocalRecord(bean);
                thread.handler.postDelayed(new AddEggFailMessageTask(this, obj), 1000L);
            }
        } catch (Exception e) {
            EggLog.log("addEgg() onRequestEnd  Exception", e);LogUtil.error("MMYEggGetTask", e.getMessage());
            bean.setEggState(4);
            thread.saveLocalRecord(bean);EggLog.log("addEgg catch --- 》 requestAddEggs");
            // requestEgg increments the thread's retry counter, so repeated parse failures end
            // with an apology dialog once the counter passes 3.
            thread.requestEgg(context, bean);
        }
        // Reached after both the success and failure handling, and after the catch.
        super.onRequestEnd(data);
    }

    @Override
    public void onRequestError(Throwable e) {
        LogUtil.error("MMYEggGetTask", e);
        bean.setEggState(4);
        thread.saveLocalRecord(bean);
        e.getMessage();EggLog.log("addEgg onRequestError ---> requestAddEggs");
        // Transport errors take the same path as parse errors: mark state 4, save, and retry.
        thread.requestEgg(context, bean);
        super.onRequestError(e);
    }
}
