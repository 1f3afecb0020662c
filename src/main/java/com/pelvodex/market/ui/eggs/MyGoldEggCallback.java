/*
 * Handles the reply to the my-gold-egg request for EggMyGoldEggActivity. The JSON counts "useegg"
 * and "freezegg" are written into the shared UserInfo, and the activity then gets message code 2
 * on success or code 3 otherwise.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

class MyGoldEggCallback extends EggRequestListenerAdapter {
  final EggMyGoldEggActivity activity;

  MyGoldEggCallback(EggMyGoldEggActivity activity, int httpType) {
    super(httpType);
    this.activity = activity;
  }

  @Override
  public void onEmpty() {
    // The empty reply sends code 3 with a null object, while the error branches below send code 3
    // with a text.
    activity.myEggRequested = false;
    activity.postMessageWithObject(3, null);
  }

  @Override
  public <T> void onSuccess2(T obj) {
    // 解析数据
    String info = (String) obj;
    FileLogger.info("EggMyGoldEggActivity",
        "请求我的金蛋接口,返回数据" + info);
    try {
      JSONObject jobj = new JSONObject(info);
      int usegg = jobj.getInt("useegg");
      int dongjiegg = jobj.getInt("freezegg");
      UserInfo userInfo = UserInfo.getInstance(activity);
      userInfo.setEgg(usegg);
      userInfo.setLoginCount(dongjiegg);
      activity.postMessage(2, 0);
      // The success path, both caught errors and onEmpty all clear myEggRequested.
      activity.myEggRequested = false;
    } catch (NullPointerException e) {
      // A missing key or malformed text raises JSONException. Both catches log the message and
      // post it, with a prefix, to the activity.
      FileLogger.errorMessage("EggMyGoldEggActivity", e.getMessage());
      String str = "出错啦! -> " + e.getMessage();
      activity.myEggRequested = false;
      activity.postMessageWithObject(3, str);
    } catch (JSONException e) {

      FileLogger.errorMessage("EggMyGoldEggActivity", e.getMessage());

      String str = "出错啦! -> " + e.getMessage();
      activity.myEggRequested = false;
      activity.postMessageWithObject(3, str);
    }
  }

}
