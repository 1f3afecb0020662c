/*
 * If the cache holds a key for the app's package name, the tapped task is attached to the shared
 * app item, the key is cleared and an egg tip check runs for that package. Otherwise a version
 * check runs when CommonUtil.appSettings is set, and a short toast appears when it is null.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.model.TaskInfo;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;
import com.pelvodex.market.util.CommonUtil;

class JobDownloadClickListener implements View.OnClickListener {
    final JobActivity activity;
    private final TaskInfo item;

    JobDownloadClickListener(JobActivity activity, TaskInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CacheManager cm = CacheProviderFactory.create(JobActivity.appContext);
        if (cm.hasKey(JobActivity.appContext, JobActivity.appBean.getPname())) {
            JobActivity.appBean.setTag(item);
            cm.clearKey(JobActivity.appContext, JobActivity.appBean.getPname());//清除缓存的Task
            EggRequestManager.getInstance().checkEggsTip2(JobActivity.appContext, JobActivity.appBean.getPname());
        } else {
            if (CommonUtil.appSettings != null) {
                ((JobActivity) JobActivity.appContext).checkVersion(JobActivity.appBean);
            } else {
                Toast.makeText(JobActivity.appContext, "下载服务异常，请重启尝试恢复:)", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
