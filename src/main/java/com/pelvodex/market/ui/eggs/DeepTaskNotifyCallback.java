/*
 * Turns the reply to a deep-task egg request into a status-bar notification. The reply string is
 * parsed as JSON, and a notification is posted only when "status" is 1; tapping it opens
 * NotifyManager with extra "type" 4.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.ui.NotifyManager;
import com.pelvodex.market.ui.R;

import org.json.JSONException;
import org.json.JSONObject;

class DeepTaskNotifyCallback extends EggRequestListenerAdapter {
  final EggAreaFragment areaFragment;

  DeepTaskNotifyCallback(EggAreaFragment areaFragment) {
    this.areaFragment = areaFragment;
  }

  @Override
  public void onEmpty() {
  }

  @Override
  public <T> void onSuccess2(T obj) {
    String info = (String) obj;
    // A null reply, a status other than 1, or unparsable JSON posts nothing; a JSON error only
    // prints its stack trace.
    if (info != null) {
      JSONObject jobj = null;
      try {
        jobj = new JSONObject(info);
        int status = jobj.getInt("status");
        if (status == 1) {
          String message = null;
          if (jobj.has("message")) {
            message = jobj.getString("message");
          }
          // A missing "message" key and an empty string both fall back to the fixed default text.
          if (message == null || message.length() <= 0) {
            message = "您的深度任务金蛋已发放";
          }
          // 获得通知管理器
          NotificationManager manager = (NotificationManager) areaFragment.getMyActivity().getSystemService(
              Context.NOTIFICATION_SERVICE);

          // 设置标题栏中的图标、摘要、时间
          Notification notification = new Notification(
              R.drawable.nf_icon, message,
              System.currentTimeMillis());
          notification.flags = Notification.FLAG_AUTO_CANCEL;
          Intent notifyIntent = new Intent(areaFragment.getMyActivity(),
              NotifyManager.class);
          notifyIntent.putExtra("type", 4);
          // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching pending intent,
          // so the tap carries the newest extras.
          PendingIntent contentIntent = PendingIntent.getActivity(areaFragment.getMyActivity(), 0,
              notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
          notification.setLatestEventInfo(areaFragment.getMyActivity(), message,
              "点击查看", contentIntent);
          // 设置自定义布局中的图标
          notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.icon);
          notification.contentIntent = contentIntent;
          // With a fixed id, a later success replaces the shown notification instead of adding a
          // second one.
          manager.notify(2014112801, notification);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }


    }
  }

}
