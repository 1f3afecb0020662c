/*
 * Reopens the right submit screen for the current task type and finishes this one. Task type is
 * read from this activity's intent, defaulting to 0.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Intent;
import android.view.View;

class TaskSubmitClickListener implements View.OnClickListener {

    final EggMsgSubmitActivity activity;

    TaskSubmitClickListener(EggMsgSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int taskType = activity.getIntent().getIntExtra("task_type", 0);
        // Types 2, 7 and 8 go to the image submit screen; every other type goes to the message
        // submit screen.
        if (taskType == 2 || taskType == 7 || taskType == 8) {
            Intent intent = new Intent(activity, EggImgSubmitActivity.class);
            intent.putExtra("task_type", taskType);
            intent.putExtra("app_task_id", activity.appTaskId);
            intent.putExtra("appid", activity.appId);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, EggMsgSubmitActivity.class);
            // Task types 3, 4 and 6 map to message types 2, 1 and 0; any other value starts the
            // screen with no type extra.
            switch (taskType) {
                case 3:
                    intent.putExtra("type", 2);
                    break;
                case 4:
                    intent.putExtra("type", 1);
                    break;
                case 6:
                    intent.putExtra("type", 0);
                    break;
            }

            intent.putExtra("task_type", taskType);
            intent.putExtra("app_task_id", activity.appTaskId);
            intent.putExtra("appid", activity.appId);
            activity.startActivity(intent);
        }

        // Runs for both branches, so the new screen replaces this one instead of stacking on it.
        activity.finish();
    }
}
