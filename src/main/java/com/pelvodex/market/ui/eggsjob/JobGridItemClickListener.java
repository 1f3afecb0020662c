/*
 * When CommonUtil.loginType is 0, a screenshot opens only if its image is loaded; otherwise a load
 * is requested and a short toast is shown. Any other login type opens the tapped screenshot
 * without checking.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelvodex.market.util.CommonUtil;

class JobGridItemClickListener implements AdapterView.OnItemClickListener {
    final JobActivity activity;

    JobGridItemClickListener(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        if (CommonUtil.loginType == 0) {
            boolean getImgBoolean = activity.screenshotAdapter.getScreenshot(paramInt).isLoaded();
            if (getImgBoolean) {
                activity.showScreenshot(paramInt);
            } else {
                // The load request passes 1, not the tapped position.
                activity.screenshotAdapter.requestLoad(1);
                Toast.makeText(activity, "图片正在加载",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.showScreenshot(paramInt);
        }
    }
}
