/*
 * Submits three text fields as game user name, password and area. When the activity's
 * isAllNonEmpty check passes for all three, it sends them with the task ids through
 * requestEggsChecked and finishes; otherwise it shows a toast and keeps the screen open.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.View;
import android.widget.EditText;

class ThreeFieldSubmitListener implements View.OnClickListener {

    private final EditText firstField;
    private final EditText secondField;
    private final EditText thirdField;

    final EggMsgSubmitActivity activity;


    ThreeFieldSubmitListener(EggMsgSubmitActivity activity, EditText firstField, EditText secondField, EditText thirdField) {
        this.activity = activity;
        this.firstField = firstField;
        this.secondField = secondField;
        this.thirdField = thirdField;
    }

    @Override
    public void onClick(View v) {
        String username = firstField.getText().toString();
        String password = secondField.getText().toString();
        String city = thirdField.getText().toString();
        // If any one field fails the check, nothing is sent.
        if (activity.isAllNonEmpty(username, password, city)) {
            // Keys and values match by index: the three typed values take the last three positions
            // after task_type, app_task_id, uid and appid.
            String[] keys = new String[]{"task_type", "app_task_id", "uid", "appid", "game_user_name", "game_password",
                    "game_area"};
            String[] vals = new String[]{activity.taskType, activity.appTaskId, activity.userId, activity.appId,
                    username, password, city};
            activity.requestEggsChecked(keys, vals);
            activity.finish();
        } else {
            activity.toast("信息不能为空，请填写后提交");
        }
    }
}
