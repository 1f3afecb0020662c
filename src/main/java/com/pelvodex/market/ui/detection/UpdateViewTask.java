/*
 * Shows the finished state once all checks have run: sets the closing message, makes the check
 * button visible and switches the logo image.
 */
package com.pelvodex.market.ui.detection;

import android.view.View;

import com.pelvodex.market.ui.R;

class UpdateViewTask implements Runnable {
    final RunItemsTask parent;

    UpdateViewTask(RunItemsTask runItemsTask) {
        this.parent = runItemsTask;
    }

    @Override
    public void run() {
        parent.activity.mMess.setText("主人,真相只有一个!\n");
        parent.activity.btn_check.setVisibility(View.VISIBLE);
        parent.activity.logo.setImageResource(R.drawable.detection_refres_xm);
    }
}
