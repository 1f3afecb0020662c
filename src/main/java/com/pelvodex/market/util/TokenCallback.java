/*
 * Handles the reply to a token request made through MMYKeyManager. A non-blank JSON reply with
 * status 1 and a non-blank token is saved to preferences and written to a key file in the
 * manager's sdcard directory. The token is also set on the manager's user, which is then saved
 * with UserInfo. Other replies are ignored, and a JSON error is only logged.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCallback extends HttpCallback {
    final MMYKeyManager manager;
    private final Context context;

    TokenCallback(MMYKeyManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public <T> void onRequestEnd(T data) {
        try {
            String ret = (String) data;
            manager.logDebug("蚂蚁码数据："
                            + (ret != null ? ret.length() : 0));
            if(ret!=null && ret.trim().length()>0) {
                JSONObject json = new JSONObject(ret);
                // A missing status, or a missing token when status is 1, throws JSONException,
                // which the catch logs; nothing is saved in that case.
                int status = json.getInt("status");
                if (status == 1) {
                    String token = json.getString("token");
                    if(token!=null && token.trim().length()>0){
                        manager.saveKeyToPrefs(token, context);
                        manager.writeKeyFile(token, manager.sdcardDir);
                        manager.user.setToken(token);
                        // The result of load is not kept; save writes the manager's own user
                        // object.
                        UserInfo.load(context);
                        UserInfo.save(context, manager.user);
                    }
                }
          }
        } catch (JSONException e) {
            LogUtil.error("MMYKeyManager", e.getMessage());
        }
    }
}
