/*
 * Opens ShowQRCodeActivity with the shared app item's QR image and news id as the "qrimage" and
 * "news_id" extras, dismisses the dialog, then records the "new_share_barcode" analytics event
 * through MobclickAgent.
 */
package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.showapp.ShowQRCodeActivity;

class ShareQrClickListener implements View.OnClickListener {
    final JobActivity activity;
    private final Dialog dialog;

    ShareQrClickListener(JobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent();
        intent.setClass(JobActivity.appContext, ShowQRCodeActivity.class);
        intent.putExtra("qrimage", JobActivity.appBean.getQrImage());
        intent.putExtra("news_id", JobActivity.appBean.newsId);
        // The new screen is started from the activity, with the shared appContext used only to
        // build the intent.
        activity.startActivity(intent);
        this.dialog.dismiss();
        com.umeng.analytics.MobclickAgent.onEvent(JobActivity.appContext, "new_share_barcode");
    }
}
