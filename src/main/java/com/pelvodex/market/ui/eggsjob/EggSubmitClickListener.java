/*
 * If the activity has a required-field prompt and the description is empty, the field gets an
 * error background and submission stops; the handler restores the normal look 500 ms later.
 * Otherwise it submits and schedules FinishRunnable on the activity's handler after 500 ms.
 */
package com.pelvodex.market.ui.eggsjob;

import android.os.Handler;
import android.view.View;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.DensityUtil;

class EggSubmitClickListener implements View.OnClickListener {
    private Handler handler;
    final EggImgSubmitActivity activity;
    int padding;

    EggSubmitClickListener(EggImgSubmitActivity activity) {
        this.activity = activity;
        // Padding is reapplied after every background change because setBackgroundResource can
        // replace it with the drawable's own padding.
        this.padding = DensityUtil.dip2px(activity, 3);
        this.handler = new EggSubmitHandler(this);
    }

    @Override
    public void onClick(View v) {
        if (activity.userRequired != null && !"".equals(activity.userRequired)) {//必填提示的文本信息不为空的时候才需要判断
            String desp = activity.gameDescription.getText().toString().trim();
            if ("".equals(desp)) {
                activity.gameDescription.setBackgroundResource(R.drawable.pelvodex_usercenter_info_error_bg);
                activity.gameDescription.setPadding(padding, padding, padding, padding);
                handler.sendEmptyMessageDelayed(1, 500);
                return;
            }
        }
        activity.submit();
        activity.handler.postDelayed(new FinishRunnable(this), 500);
    }
}
