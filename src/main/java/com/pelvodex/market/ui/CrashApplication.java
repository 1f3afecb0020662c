package com.pelvodex.market.ui;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the application context and itself for the code that has no context at hand.
 */
public class CrashApplication extends Application {

    public static Context context;
    public static CrashApplication crashApplication;
    /** Debug builds log (LogCat.isLoggable); release builds don't. */
    public static boolean isBug = false;

    @Override
    public void onCreate() {
        super.onCreate();
        crashApplication = this;
        context = getApplicationContext();
    }
}
