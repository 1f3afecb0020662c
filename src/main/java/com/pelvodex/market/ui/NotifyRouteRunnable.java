/*
 * Routes a notification tap by the type extra of the NotifyManager's intent, which defaults to 1.
 * If the main frame's app context exists, the app is treated as running. Types 1 and 2 broadcast a
 * jump with different choose values and bring up the main frame, 4 opens the gold egg screen, and
 * 3 opens the feedback screen. Otherwise the app starts through the splash screen, which carries
 * the user_app jump only for type 1, and the manager finishes.
 */
package com.pelvodex.market.ui;

import android.content.Intent;

import com.pelvodex.market.ui.eggs.EggMyGoldEggActivity;
import com.umeng.fb.FeedbackAgent;

class NotifyRouteRunnable implements Runnable {

    final NotifyManager manager;

    NotifyRouteRunnable(NotifyManager notifyManager) {
        this.manager = notifyManager;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A null static appContext sends every type down the splash path.
        if (MainFrameActivity.appContext != null) {
            int intExtra = this.manager.getIntent().getIntExtra("type", 1);
            if (intExtra == 1) {
                Intent intent = new Intent("mmy_choose_jump");
                intent.putExtra("jumpType", 106);
                intent.putExtra("choose", "user_app");
                this.manager.sendBroadcast(intent);
                this.manager.startActivity(new Intent(this.manager, MainFrameActivity.class));
            } else if (intExtra == 2) {
                Intent intent2 = new Intent("mmy_choose_jump");
                intent2.putExtra("jumpType", 106);
                intent2.putExtra("choose", "downlaod");
                this.manager.sendBroadcast(intent2);
                this.manager.startActivity(new Intent(this.manager, MainFrameActivity.class));
            } else if (intExtra == 4) {
                Intent intent3 = new Intent(this.manager, EggMyGoldEggActivity.class);
                intent3.putExtra("firstPostion", 1);
                this.manager.startActivity(intent3);
            } else if (intExtra == 3) {
                new FeedbackAgent(this.manager).startFeedbackActivity();
            }
        } else {
            if (this.manager.getIntent().getIntExtra("type", 1) == 1) {
                Intent intent4 = new Intent(this.manager, SplashActivity.class);
                intent4.putExtra("jumpType", 106);
                intent4.putExtra("choose", "user_app");
                this.manager.startActivity(intent4);
            } else {
                this.manager.startActivity(new Intent(this.manager, SplashActivity.class));
            }
            this.manager.finish();
        }
    }
}
