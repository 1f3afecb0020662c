/*
 * On the main thread, sends the top banner refresh broadcast with type 1, then resets the shared
 * UserInfo with a not-logged-in reason.
 */
package com.pelvodex.market.ui.gamecenter.loader;

import android.content.Intent;

import com.pelvodex.market.model.UserInfo;

class LoginFailRunnable implements Runnable {

    final LoginCheckCallback parent;
    private final UserInfo bean;

    LoginFailRunnable(LoginCheckCallback parent, UserInfo bean) {
        this.parent = parent;
        this.bean = bean;
    }

    @Override
    public void run() {
        Intent broadcast = new Intent("mmy_refresh_top_banner");
        broadcast.putExtra("type", 1);
        GameCenterLoader.context.sendBroadcast(broadcast);
        bean.reset(false, "server,未登录");
    }
}
