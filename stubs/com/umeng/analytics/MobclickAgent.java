// Stand-in for Umeng analytics' MobclickAgent: analytics is a service that is not rebuilt here. The one
// served version on Maven Central (com.umeng.umsdk:analytics 8.0.0) lacks openActivityDurationTrack, which
// the code calls, and needs Umeng's common SDK. Every call records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onKillProcess(Context context) {
    }
}
