/*
 * Submits one text field as order_number: if the activity's isAllNonEmpty check passes, it sends
 * the task ids and the typed value through requestEggsChecked and finishes the screen, otherwise
 * it shows a toast and leaves the screen open.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.View;
import android.widget.EditText;

class SingleFieldSubmitListener implements View.OnClickListener {

    private final EditText inputField;

    final EggMsgSubmitActivity activity;


    SingleFieldSubmitListener(EggMsgSubmitActivity activity, EditText inputField) {
        this.activity = activity;
        this.inputField = inputField;
    }

    @Override
    public void onClick(View v) {
        String value = inputField.getText().toString();
        if (activity.isAllNonEmpty(value)) {
            // Keys and values pair up by index, so adding a field means adding it to both arrays
            // at the same position.
            String[] keys = new String[]{"task_type", "app_task_id", "uid", "appid", "order_number"};
            String[] vals = new String[]{activity.taskType, activity.appTaskId, activity.userId, activity.appId, value};
            activity.requestEggsChecked(keys, vals);
            activity.finish();
        } else {
            activity.toast("信息不能为空，请填写后提交");
        }
    }
}
