/*
 * Builds and shows the app's modal dialogs: the exit prompt, the exit prompt with a download
 * warning, and the about box. Each show method inflates a content layout into a
 * MyDialogContentView, stores the resulting dialog in the shared dialog field, attaches the
 * clearing dismiss listener, and wires button listeners that receive this helper so they can reach
 * that field. showExitPrompt picks the exit variant from the current downloading count. goHome and
 * logError are the shared helpers those listeners can call.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.model.PhoneInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.EggJobManager;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

/**
 * Single shared instance. dialog holds the last dialog this helper created so later calls can
 * close or reach it; each dialog clears it once dismissed.
 */
public class DialogHelper {

    /**
     * Created on the first getInstance call and returned unchanged afterward.
     */
    private static DialogHelper instance = null;
    Dialog dialog = null;
    /**
     * Compares by identity because an older dialog's dismiss callback can arrive after the field
     * already holds a newer dialog; only the current dialog may clear it.
     */
    private final DialogInterface.OnDismissListener clearOnDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface d) {
            if (dialog == d) {
                dialog = null;
            }
        }
    };

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
            return instance;
        }
        return instance;
    }

    /**
     * Three-button exit prompt whose message includes the number of running downloads; it reuses
     * the download-size layout with its checkbox hidden.
     */
    private void showDownloadExitDialog(final Context mContext, int downingCount) {

        MyDialogContentView downloadExitDialogView = new MyDialogContentView(
                mContext);
        downloadExitDialogView.setIconVisible(View.GONE);
        downloadExitDialogView.setTitle("退出");

        LinearLayout downloadExitDialogLayout = (LinearLayout) LayoutInflater
                .from(mContext).inflate(R.layout.download_size_dialog, null);
        TextView messageTip = (TextView) downloadExitDialogLayout.findViewById(R.id.show_message);
        final CheckBox notPrompt = (CheckBox) downloadExitDialogLayout
                .findViewById(R.id.not_prompt);
        notPrompt.setVisibility(View.GONE);
        messageTip.setText("主人，在" + downingCount + "个任务正在下载中，您不想继续下载了吗？");


        downloadExitDialogView.addView(downloadExitDialogLayout);

        // Closes a dialog still showing so that only one helper dialog is visible at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The new dialog replaces the old one in the field before its buttons are wired, so the
        // listeners act on this dialog.
        dialog = DialogUtil.createContentDialog(mContext,
                downloadExitDialogView);
        dialog.setOnDismissListener(clearOnDismiss);
        downloadExitDialogView.setButton_1("取消", new CloseClickListener(this));
        downloadExitDialogView.setButton_2("最小化 ", new DismissAndRunListener(this, mContext));
        downloadExitDialogView.setButton_3("继续退出", new ExitAppClickListener(this, mContext));

        dialog.show();

    }

    private void openUrl(Context mContext, String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(it);
    }

    /**
     * Two-button exit prompt shown when nothing is downloading; it uses the same layout and hidden
     * checkbox as the download variant.
     */
    private void showExitDialog(final Context mContext) {

        MyDialogContentView exitDialogView = new MyDialogContentView(
                mContext);
        exitDialogView.setIconVisible(View.GONE);
        exitDialogView.setTitle("退出");

        LinearLayout exitDialogLayout = (LinearLayout) LayoutInflater
                .from(mContext).inflate(R.layout.download_size_dialog, null);
        TextView messageTip = (TextView) exitDialogLayout.findViewById(R.id.show_message);
        final CheckBox notPrompt = (CheckBox) exitDialogLayout
                .findViewById(R.id.not_prompt);
        notPrompt.setVisibility(View.GONE);
        messageTip.setText("主人，拜拜啦，要下载软件记得想起我呦~");
        messageTip.setVisibility(View.VISIBLE);


        exitDialogView.addView(exitDialogLayout);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogUtil.createContentDialog(mContext, exitDialogView);
        dialog.setOnDismissListener(clearOnDismiss);
        exitDialogView.setNegativeButton("再逛会", new CancelClickListener(this));
        exitDialogView.setPositiveButton("好,拜拜", new ExitClickListener(this, mContext));

        dialog.show();


    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets the home intent start from a context that is not an activity. A
     * failure to start it is logged and not rethrown.
     */
    final void goHome(Context mContext) {
        try {
            Intent router = new Intent(Intent.ACTION_MAIN);
            router.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            router.addCategory(Intent.CATEGORY_HOME);
            mContext.startActivity(router);

        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * 关于对话框
     */
    public void showAboutDialog(final Context context) throws Exception {


        // The about-open event is recorded before any view is built, so it counts even if building
        // the dialog then throws.
        EggJobManager.getInstance(context).recordEvent(context, "qb_open_about");
        MyDialogContentView mutiView = new MyDialogContentView(context);
        mutiView.setTitle(R.string.about_title);
        mutiView.setIconVisible(View.GONE);

        LinearLayout muticontentView = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.dialog_about, null);

        TextView aboutVersionCodeTV = (TextView) muticontentView
                .findViewById(R.id.tv_about_version_code);
        TextView aboutCompanyNameTV = (TextView) muticontentView
                .findViewById(R.id.tv_about_company_name);
        TextView aboutCopyRightTV = (TextView) muticontentView
                .findViewById(R.id.tv_about_copyright);

        ImageView logoImageView = (ImageView) muticontentView
                .findViewById(R.id.iv_about_logo);

        String packageName = context.getPackageName();

        /*获取版本名*/
        String versionCodeString = context.getPackageManager().getPackageInfo(
                packageName, 0).versionName;

        // getPackageInfo throws when the package is not found, and that exception propagates out
        // through this method's throws clause.
        int versionCodeInt = context.getPackageManager().getPackageInfo(
                packageName, 0).versionCode;

        // The channel read from manifest meta-data is shown only in the version long-press toast.
        String metaChannel = PhoneInfo.readMetaData(context,
                CommonUtil.umengChannelKey);


        aboutCompanyNameTV.setText(context.getString(R.string.about_content));
        aboutCopyRightTV.setText(context.getString(R.string.about_bottom));


        StringBuilder sb = new StringBuilder();
        // The version name follows the app name with no separator; for example, app name "X" and
        // version "1.2" give "X1.2".
        sb.append(context.getString(R.string.app_name)).append(
                versionCodeString);

        aboutVersionCodeTV.setText(sb.toString());
        aboutVersionCodeTV.setOnLongClickListener(new VersionToastListener(this, context, metaChannel, versionCodeInt));


        logoImageView.setOnClickListener(new AboutUrlListener(this, context));      // 点击图标打开关于网页

        mutiView.addView(muticontentView);
        // The field is set and given the clearing listener, so a later dismiss resets it just as
        // the exit dialogs do.
        dialog = DialogUtil.createContentDialog(context, mutiView);
        dialog.setOnDismissListener(clearOnDismiss);
        mutiView.setNegativeButton(context.getString(R.string.about_left)
                .toString(), new DismissClickListener(this));
        mutiView.setPositiveButton(context.getString(R.string.about_right)
                .toString(), new AboutClickListener(this, context));

        dialog.show();

    }

    /**
     * The log tag is the class's toString, for example "class
     * com.pelvodex.market.ui.util.DialogHelper".
     */
    public void logError(Throwable e) {
        FileLogger.error(getClass().toString(), e);
    }

    /**
     * A null appSettings counts as zero downloads. Any positive count selects the download warning
     * variant.
     */
    public void showExitPrompt(final Context context) {
        int downloadingCount = 0;
        if (CommonUtil.appSettings != null) {
            downloadingCount = CommonUtil.appSettings.getDownloadingCount();
        }
        if (downloadingCount > 0) {
            showDownloadExitDialog(context, downloadingCount);
        } else {
            showExitDialog(context);
        }
    }
}
