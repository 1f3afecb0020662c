/*
 * Does not dismiss the dialog itself but hands it to shareToWeixin, then records the
 * "new_share_weixin" analytics event through MobclickAgent.
 */
package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.view.View;

class ShareWeixinClickListener implements View.OnClickListener {
    final JobActivity activity;
    private final Dialog dialog;

    ShareWeixinClickListener(JobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View paramView) {
        activity.shareToWeixin(this.dialog);
        com.umeng.analytics.MobclickAgent.onEvent(JobActivity.appContext, "new_share_weixin");
    }
}
