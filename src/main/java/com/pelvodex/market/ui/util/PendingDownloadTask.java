/*
 * Checks for unfinished downloads when DownloadDialogs.startPendingCheck runs it. doInBackground
 * reads two preference flags and the list of pending items. onPostExecute then either shows a
 * continue-or-cancel prompt, schedules an automatic resume after 3 seconds, or does nothing. The
 * listeners and the delayed runnable it creates read settings and pendingList back from this
 * object, so doInBackground must have filled them first.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.PreferenceStore;

import java.util.List;

class PendingDownloadTask extends BackgroundTask<String, String, String> {

    final DownloadDialogs owner;
    /**
     * Set in doInBackground. CancelTipListener and ContinueDownloadListener write the two flags
     * back through it.
     */
    PreferenceStore settings = null;
    /**
     * 上下文
     */
    private final Context context;
    private boolean isWifiTipEnabled = false;
    private boolean isWifiDownEnabled = false;
    private AppDao appDao = null;
    /**
     * Holds the items that getFavorites returns. It is package-visible so that
     * ContinueDownloadListener and DelayedResumeRunnable can turn the items into download
     * requests.
     */
    List<NewsItem> pendingList = null;

    PendingDownloadTask(DownloadDialogs owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        this.settings = PreferenceStore.getInstance(PendingDownloadTask.this.context);
        // Both flags default to false for a key never stored, so nothing is prompted or resumed
        // until one of them is set.
        this.isWifiTipEnabled = this.settings.getBoolean("isWifiNoFinishDownTip", false);
        this.isWifiDownEnabled = this.settings.getBoolean("isConnectWifiDown", false);

        this.appDao = DownloadRecordFactory.create(PendingDownloadTask.this.context);
        this.pendingList = this.appDao.getFavorites();

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // The prompt takes priority. With isWifiNoFinishDownTip true the dialog shows whatever
        // isConnectWifiDown holds, and the resume branch runs only when the prompt flag is false.
        // For example, flags false and true with 2 pending items skip the dialog and resume 2
        // tasks after 3 seconds.
        if (this.isWifiTipEnabled && this.pendingList != null && this.pendingList.size() > 0) {
            MyDialogContentView dialogView = new MyDialogContentView(PendingDownloadTask.this.context);
            dialogView.setIcon(R.drawable.nf_icon);
            dialogView.setTitle("下载提示");
            LinearLayout dialogInnerView = (LinearLayout) LayoutInflater.from(
                    PendingDownloadTask.this.context)
                    .inflate(R.layout.download_size_dialog, null);
            TextView text = (TextView) dialogInnerView.findViewById(R.id.show_message);
            text.setText("您还有" + this.pendingList.size() + "个下载任务未完成，是否继续下载?");

            final CheckBox chk = (CheckBox) dialogInnerView.findViewById(R.id.not_prompt);
            chk.setText("下次不再提示");
            chk.setVisibility(View.VISIBLE);
            // The box starts unticked, so closing the prompt changes no flags unless the user
            // ticks it.
            chk.setChecked(false);

            dialogView.addView(dialogInnerView);

            final Dialog dialog = DialogUtil.createContentDialog(
                    PendingDownloadTask.this.context, dialogView);

            dialogView.setButton_1("取消", new CancelTipListener(this, dialog, chk));

            dialogView.setButton_3("继续下载", new ContinueDownloadListener(this, dialog, chk, PendingDownloadTask.this.context));

            dialog.show();
        } else if (this.isWifiDownEnabled && this.pendingList != null && this.pendingList.size() > 0) {
            // new Handler() binds to the looper of the thread running onPostExecute, so that
            // thread must have one. The runnable runs on that thread after 3000 ms.
            new Handler().postDelayed(new DelayedResumeRunnable(this, PendingDownloadTask.this.context), 3000); //3s
        }

        super.onPostExecute(result);
    }
}
