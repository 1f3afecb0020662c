package com.pelvodex.market.ui;

import android.app.Application;

/**
 * Adds nothing to Application; onCreate only calls super.
 */
public class CrashApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
