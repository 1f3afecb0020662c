package com.talvelor.suptask.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The task SDK's own preferences (developer id, user id, token).
 */
public class SharedPerferenceUtil {

    private final SharedPreferences preferences;

    private SharedPerferenceUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("sup_task", Context.MODE_PRIVATE);
    }

    public static SharedPerferenceUtil getInstance(Context context) {
        return new SharedPerferenceUtil(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
