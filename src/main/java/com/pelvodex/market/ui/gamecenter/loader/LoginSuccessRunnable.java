/*
 * On the main thread, broadcasts a top banner refresh of type 2 that carries the logged-in
 * UserInfo as an extra, limited to this app's own package by setPackage.
 */
package com.pelvodex.market.ui.gamecenter.loader;

import android.content.Intent;

import com.pelvodex.market.model.UserInfo;

class LoginSuccessRunnable implements Runnable {

    final LoginCheckCallback parent;
    private final UserInfo bean;

    LoginSuccessRunnable(LoginCheckCallback parent, UserInfo bean) {
        this.parent = parent;
        this.bean = bean;
    }

    @Override
    public void run() {
        Intent broadcast = new Intent("mmy_refresh_top_banner");
        broadcast.setPackage(GameCenterLoader.context.getPackageName());
        broadcast.putExtra("type", 2);
        broadcast.putExtra("bean", bean);
        GameCenterLoader.context.sendBroadcast(broadcast);
    }
}
