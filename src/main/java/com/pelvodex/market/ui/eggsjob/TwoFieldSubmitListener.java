package com.pelvodex.market.ui.eggsjob;

import android.view.View;
import android.widget.EditText;

/**
 * Submits two text fields as game user name and password, with the task ids, through
 * requestEggsChecked, then finishes the activity. If the activity's isAllNonEmpty check fails, it
 * shows a toast and the screen stays open.
 */
class TwoFieldSubmitListener implements View.OnClickListener {

    private final EditText firstField;
    private final EditText secondField;

    final EggMsgSubmitActivity activity;


    TwoFieldSubmitListener(EggMsgSubmitActivity activity, EditText firstField, EditText secondField) {
        this.activity = activity;
        this.firstField = firstField;
        this.secondField = secondField;
    }

    @Override
    public void onClick(View v) {
        String username = firstField.getText().toString();
        String password = secondField.getText().toString();
        if (activity.isAllNonEmpty(username, password)) {
            // Both arrays must stay the same length and order, since each key pairs with the value
            // at the same index.
            String[] keys = new String[]{"task_type", "app_task_id", "uid", "appid", "game_user_name", "game_password"};
            String[] vals = new String[]{activity.taskType, activity.appTaskId, activity.userId, activity.appId, username, password};
            activity.requestEggsChecked(keys, vals);
            activity.finish();
        } else {
            activity.toast("信息不能为空，请填写后提交");
        }
    }
}
