/*
 * Shows one reward task, lets the user download, install or open its app, and reacts to the task's
 * later progress. onCreate reads the intent extras, picks taskType and posts a detail request;
 * dealWithData parses the reply into taskBean, fills the views and sets the button from the
 * cannotdown code. A button tap goes through judgeCanDownload (taskType "0") or straight to runApp
 * (taskType "1"), which opens, installs or calls startDown to fetch the APK into
 * Constants.DOWNLOADPATH. Broadcasts then update the button and set flags that onResume acts on:
 * stopping DetectionService and firing SupTask.taskSucceedCallBack once.
 */
package com.talvelor.suptask.view.components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.bean.TaskDetailBean;
import com.talvelor.suptask.dialog.BackPromptDialog;
import com.talvelor.suptask.dialog.FloatWindowDialog;
import com.talvelor.suptask.http.HttpParamUtil;
import com.talvelor.suptask.http.SupStringCallBack;
import com.pelvodex.market.ui.util.AppCrashHandler;
import com.talvelor.suptask.util.AppUtils;
import com.talvelor.suptask.util.Constants;
import com.talvelor.suptask.util.DevFileUtil;
import com.talvelor.suptask.util.LogUtil;
import com.talvelor.suptask.util.MD5Util;
import com.talvelor.suptask.util.PackageUtil;
import com.talvelor.suptask.util.ReportUtil;
import com.talvelor.suptask.util.ServiceStatusUtils;
import com.pelvodex.market.ui.util.ToastUtil;
import com.talvelor.suptask.view.customview.FlikerProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both the action button and the back icon; onClick tells them
 * apart by reference.
 */
public class TaskDetailActivity extends Activity implements View.OnClickListener{
    private ImageView imgBack;
    private ImageView imgTaskIcon;
    private TextView tvTaskTitle;
    private TextView tvTaskSize;
    private TextView tvTaskPrice;
    private ImageView imgTaskProcess;
    private TextView tvTaskTips;
    private FrameLayout installLayout;
    private TextView tvClickDownInstallTask;
    private FlikerProgressBar flikerBarInstallTask;
    private AVLoadingIndicatorView loadingView;
    private RelativeLayout rootLayout;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only lives as long as this
     * activity.
     */
    private WebBroadCastReceiver receiver;
    private BackPromptDialog promptDialog;
    private String taskStyle;
    /**
     * Holds "1" for the "qiandao" style and "0" otherwise; it is sent to the server and chooses
     * between the report-light and full-report paths below.
     */
    private String taskType;
    private String reportUrl;
    private String appId;
    private String appTaskId;

    private Gson gson = new Gson();
    /**
     * Stays null until the detail reply is parsed, and onClick ignores button taps while it is
     * null.
     */
    private TaskDetailBean taskBean;
    /**
     * Filled from the "bxcandy" extra of the success broadcast and later passed to the success
     * callback in onResume.
     */
    private String candy;
    /**
     * Set by the success broadcast and cleared in onResume just before the callback fires, so the
     * callback runs once per success.
     */
    private boolean isCompletedTask = false;
    /**
     * Set by both the success and the failure broadcast; onResume uses it to decide whether to
     * stop DetectionService.
     */
    private boolean isCompletedTaskFail = false;

    /**
     * True only between onResume and onPause, so the back prompt dialog is shown only while this
     * activity is in the foreground.
     */
    private boolean canShowDialog = false;
    private boolean isDialogShowing = false; // dialog 弹出


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_task_detail);
        // initViews must run before initData, which styles the views, and initUtil before initData
        // because it supplies taskStyle; loadTaskInfo runs last because it sends taskType.
        initBroadcastReceiver();
        initViews();
        initUtil();
        initData();
        loadTaskInfo();
        AppCrashHandler.getInstance().init(this);
    }

    private void initUtil() {
        taskStyle = getIntent().getStringExtra("taskstyle");
        reportUrl = getIntent().getStringExtra("report");
        appId = getIntent().getStringExtra("appid");
        appTaskId = getIntent().getStringExtra("apptaskid");
    }


    private void initData() {
        // A null or missing taskStyle falls to the else branch, since equals is called on the
        // literal.
        if ("qiandao".equals(taskStyle)) {
            taskType = "1";
            tvClickDownInstallTask.setText("点击签到");
            installLayout.setBackgroundColor(Color.parseColor("#12c868"));
            flikerBarInstallTask.setLoadingColor(Color.parseColor("#12c868"));
        } else {
            taskType = "0";
        }
    }

    private void initViews() {
        imgBack = (ImageView) findViewById(R.id.iv_left_icon);
        imgTaskIcon = (ImageView) findViewById(R.id.img_icon_task_detail);
        tvTaskTitle = (TextView) findViewById(R.id.tv_title_task_detail);
        tvTaskSize = (TextView) findViewById(R.id.tv_size_task_detail);
        tvTaskPrice = (TextView) findViewById(R.id.tv_price_task_detail);
        imgTaskProcess = (ImageView) findViewById(R.id.img_task_process_detail);
        tvTaskTips = (TextView) findViewById(R.id.tv_task_tips_detail);
        installLayout = (FrameLayout) findViewById(R.id.root_layout_btn_install_task_detail);
        tvClickDownInstallTask = (TextView) findViewById(R.id.tv_click_install_task_detail);
        flikerBarInstallTask = (FlikerProgressBar) findViewById(R.id.flikerbar_install_task_detail);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.avi_install_task_detail);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout_install_task_detail);

        tvClickDownInstallTask.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // Created once here; dealWithData shows it when overlay permission is missing and
        // onActivityResult dismisses it.
        windowDialog = new FloatWindowDialog(this);
    }

    private void loadTaskInfo() {
        showLoading();
        // Sends the task type, the ids from the intent and the report extra, plus the shared
        // parameters from HttpParamUtil; the loading indicator stays visible until one of the
        // callbacks hides it.
        OkGo.<String>post("http://api.tasks.example/tasklist/details")
                .params("tasktype", taskType)
                .params("appid", appId)
                .params("apptaskid", appTaskId)
                .params("report", reportUrl)
                .params(HttpParamUtil.getParams(TaskDetailActivity.this))
                .execute(new SupStringCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        // Hiding the loader and revealing the content layout is left to
                        // dealWithData.
                        dealWithData(body);
                    }

                    @Override
                    public void onCodeFail(String body) {
                        super.onCodeFail(body);
                        hideLoading();
                        // If the body is not JSON or has no "message" key, the exception is caught
                        // and no toast appears, but the loader is already hidden.
                        try {
                            JSONObject object = new JSONObject(body);
                            ToastUtil.toastLong(TaskDetailActivity.this, object.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        ToastUtil.toastLong(TaskDetailActivity.this, "出了点小问题，请稍后重试");
                    }
                });
    }

    /**
     * 處理數據
     *
     * @param body
     */
    private void dealWithData(Object body) {
        // Receives the raw success body, parses it into taskBean and drives all view state from
        // it.
        hideLoading();
        rootLayout.setVisibility(View.VISIBLE);
        // The code below calls getData() without a null check, so the reply is expected to carry a
        // data object.
        taskBean = gson.fromJson(body.toString(), TaskDetailBean.class);

        // A server message disables the button, but the cannotdown branches below may still change
        // its label.
        if (!TextUtils.isEmpty(taskBean.getMessage())) {
            ToastUtil.toastShort(this, taskBean.getMessage());
            tvClickDownInstallTask.setClickable(false);
        }
        // Images load only on the main thread; the text fields below are filled either way.
        if (Util.isOnMainThread()) {
            Glide.with(getApplicationContext()).load(taskBean.getData().getLogo()).into(imgTaskIcon);
            Glide.with(getApplicationContext()).asBitmap().load(taskBean.getData().getMap()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    try {
                        // Landscape or square images fill the screen width and keep their aspect;
                        // for a 1000x500 bitmap on a 1080 px wide screen, ration is 0.5 and the
                        // view becomes 1080x540.
                        if (width >= height) { // 横向的
                            float ration = (float) resource.getHeight() / (float) resource.getWidth();
                            int widScreen = AppUtils.getScreenWidth(TaskDetailActivity.this);
                            ViewGroup.LayoutParams params = imgTaskProcess.getLayoutParams();
                            params.width = widScreen;
                            params.height = (int) (widScreen * ration);
                            imgTaskProcess.setLayoutParams(params);
                            imgTaskProcess.setImageBitmap(resource);
                        } else { // 竖向的
                            // Portrait images keep a fixed height and scale the width; with
                            // fixedHeight 1620 px and a 600x1200 bitmap, ration is 0.5 and the
                            // width becomes 810.
                            float ration = (float) resource.getWidth() / resource.getHeight();
                            int fixedHeight = AppUtils.dip2Px(getApplicationContext(), 540);// 固定高度
                            ViewGroup.LayoutParams params = imgTaskProcess.getLayoutParams();
                            params.width = (int) (fixedHeight * ration);
                            params.height = fixedHeight;
                            imgTaskProcess.setLayoutParams(params);
                            imgTaskProcess.setImageBitmap(resource);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }

        tvTaskTitle.setText(taskBean.getData().getName());
        tvTaskPrice.setText("+" + taskBean.getData().getEgg() + SupTask.getUnit());
        tvTaskSize.setText(taskBean.getData().getSoftsize() + " MB");
        tvTaskTips.setText(Html.fromHtml(taskBean.getData().getTips()));

        // Codes 0, 1 and 2 are the downloadable states; if the package is already installed the
        // button offers to open it instead.
        if ((taskBean.getData().getCannotdown() == 0 || 1 == taskBean.getData().getCannotdown() || 2 == taskBean.getData().getCannotdown()) && PackageUtil.checkInstall(this, taskBean.getData().getPackagename())) {
            tvClickDownInstallTask.setText("打开");
        }

        // Codes 3, 4 and 5 make the button unclickable, and onClick also ignores them, so only
        // codes 0 to 2 lead anywhere.
        if (3 == taskBean.getData().getCannotdown()) { // 已完成
            tvClickDownInstallTask.setText("已完成");
            tvClickDownInstallTask.setClickable(false);
            installLayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
        }

        if (4 == taskBean.getData().getCannotdown()) { // ip重复
            tvClickDownInstallTask.setText("ip重复");
            tvClickDownInstallTask.setClickable(false);
        }

        if (5 == taskBean.getData().getCannotdown()) { // 剩余时间
            tvClickDownInstallTask.setText("剩余" + taskBean.getData().getSurplustime() + "分钟");
            tvClickDownInstallTask.setClickable(false);
        }

        // From API 23 the overlay permission must be checked at runtime; the dialog leads the user
        // to grant it and onActivityResult closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {// 6.0 以上检测权限
            if (null != windowDialog)
                windowDialog.show();
        }

    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Button taps are ignored until the detail reply has set taskBean.
        if (v == tvClickDownInstallTask) {
            if (null != taskBean) {
                TaskDetailBean.DataBean dataBean = taskBean.getData();
                // Any cannotdown value outside 0 to 2 leaves the tap without effect.
                if (dataBean.getCannotdown() == 0 || 1 == dataBean.getCannotdown() || 2 == dataBean.getCannotdown()) {
                    // Copying the type and task id onto the bean lets later reports and the score
                    // map carry them.
                    dataBean.setTasktype(taskType);
                    dataBean.setApptaskid(appTaskId);
                    if ("1".equals(taskType)) {
                        // Type "1" registers the bean under its package name and runs at once with
                        // no server check; type "0" first needs a did from judgeCanDownload.
                        Constants.TASK_CAN_GET_SCORE.put(dataBean.getPackagename(), dataBean);
                        runApp(dataBean);
                    } else {
                        judgeCanDownload(dataBean);
                    }
                }
            }
        } else if (v == imgBack) {
            finish();
        }
    }

    /**
     * Asks the server whether this app may be downloaded; only a success reply carrying a "did"
     * lets the flow reach runApp.
     */
    private void judgeCanDownload(final TaskDetailBean.DataBean supDownBean) {
        OkGo.<String>post("http://api.tasks.example/tasklist/down")
                .params("appid", supDownBean.getAppid())
                .params("cooperation_type", supDownBean.getCooperation())
                .params("packagename", supDownBean.getPackagename())
                .params("name", supDownBean.getName())
                .params(HttpParamUtil.getParams(this))
                .execute(new SupStringCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // A reply without "did" throws JSONException, which is caught, so the bean
                        // is not registered and nothing is downloaded.
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            supDownBean.setDid(object.getString("did"));
                            Constants.TASK_CAN_GET_SCORE.put(supDownBean.getPackagename(), supDownBean);
                            runApp(supDownBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onCodeFail(String body) {
                        // Server refusals show the server's message; malformed bodies are caught
                        // and show nothing.
                        try {
                            JSONObject object = new JSONObject(body);
                            ToastUtil.toastShort(TaskDetailActivity.this, object.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 已安装则打开，否则安装或下载
     *
     * @param dataBean
     */
    private void runApp(final TaskDetailBean.DataBean dataBean) {
        // Launch, install from cache or download, checked in that order.
        if (PackageUtil.checkInstall(TaskDetailActivity.this, dataBean.getPackagename())) { // 已安装
            PackageUtil.runAPP(TaskDetailActivity.this, dataBean.getPackagename());
        } else {
            // Package names that would resolve outside the download directory stop the flow here
            // with no message.
            if (!isInDownloadDir(dataBean.getPackagename())) {
                return;
            }
            // 如果有这个apk  安装
            if (DevFileUtil.judeFileExists(Constants.DOWNLOADPATH + dataBean.getPackagename() + ".apk")) {
                // A cached APK is installed only when the expected MD5 is non-empty and matches
                // case-insensitively; an empty expected MD5 or a mismatch falls through to a fresh
                // download.
                String md5 = MD5Util.GetFileMD5(new File(Constants.DOWNLOADPATH + dataBean.getPackagename() + ".apk"));
                if (!TextUtils.isEmpty(dataBean.getMd5()) && dataBean.getMd5().equalsIgnoreCase(md5)) {
                    PackageUtil.runApk(TaskDetailActivity.this, dataBean.getPackagename());
                } else {
                    ReportUtil.clickAdReport(this, dataBean);
                    startDown(dataBean);
                }
            } else {
                // Type "1" tasks skip the click report; other tasks report the click before
                // downloading.
                if (!TextUtils.isEmpty(taskType) && "1".equalsIgnoreCase(taskType)) {
                    startDown(dataBean);
                } else {
                    ReportUtil.clickAdReport(this, dataBean);
                    startDown(dataBean);
                }
            }
        }
    }

    /**
     * 下載
     *
     * @param dataBean
     */
    private void startDown(final TaskDetailBean.DataBean dataBean) {
        // Repeating the directory check keeps this rule inside startDown itself, not only in its
        // caller.
        if (!isInDownloadDir(dataBean.getPackagename())) {
            return;
        }
        // removeAllParams clears any parameters on the request so the link is fetched as given;
        // FileCallback writes the body to DOWNLOADPATH under the package name plus ".apk".
        OkGo.<File>get(dataBean.getLink()).removeAllParams().execute(new FileCallback(Constants.DOWNLOADPATH, dataBean.getPackagename() + ".apk") {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                ToastUtil.toastShort(TaskDetailActivity.this, "开始下载~");
                // Only type "0" tasks send the download-start report.
                if (!TextUtils.isEmpty(taskType) && "1".equalsIgnoreCase(taskType)) {

                } else {
                    ReportUtil.downStartReport(TaskDetailActivity.this, dataBean);
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                tvClickDownInstallTask.setVisibility(View.GONE);
                flikerBarInstallTask.setVisibility(View.VISIBLE);
                // fraction runs from 0 to 1 and is turned into a whole percentage; 0.375 becomes
                // 37.
                flikerBarInstallTask.setProgress((int) (progress.fraction * 100));
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                flikerBarInstallTask.setVisibility(View.INVISIBLE);
                flikerBarInstallTask.reset();
                tvClickDownInstallTask.setVisibility(View.VISIBLE);
                ToastUtil.toastLong(TaskDetailActivity.this, "出了点小问题，请稍后重试");
            }

            @Override
            public void onSuccess(Response<File> response) {
                LogUtil.d("onSuccess 下载进度 在没有啊 ----->");
                flikerBarInstallTask.setProgress(100);
                flikerBarInstallTask.setVisibility(View.INVISIBLE);
                flikerBarInstallTask.reset();
                File apk = response.body();
                // Verification runs only when the bean carries an MD5; a missing file or a
                // mismatch deletes what was written, restores the button without relabelling it
                // and skips the install.
                if (!TextUtils.isEmpty(dataBean.getMd5())
                        && (apk == null || !dataBean.getMd5().equalsIgnoreCase(MD5Util.GetFileMD5(apk)))) {
                    if (apk != null) {
                        apk.delete();
                    }
                    tvClickDownInstallTask.setVisibility(View.VISIBLE);
                    ToastUtil.toastLong(TaskDetailActivity.this, "出了点小问题，请稍后重试");
                    return;
                }
                tvClickDownInstallTask.setText("点击安装");
                tvClickDownInstallTask.setVisibility(View.VISIBLE);

                // The install step runs only for beans registered earlier in onClick or
                // judgeCanDownload.
                if (Constants.TASK_CAN_GET_SCORE.get(dataBean.getPackagename()) != null) {
                    // Type "1" sends only the statistics report; type "0" also reports download
                    // end and install start before the install prompt.
                    if (!TextUtils.isEmpty(taskType) && "1".equalsIgnoreCase(taskType)) {
                        ReportUtil.taskStatistics(TaskDetailActivity.this, dataBean, "1");
                        PackageUtil.runApk(TaskDetailActivity.this, dataBean.getPackagename());
                    } else {
                        ReportUtil.downEndReport(TaskDetailActivity.this, dataBean);
                        ReportUtil.installStartReport(TaskDetailActivity.this, dataBean);
                        ReportUtil.taskStatistics(TaskDetailActivity.this, dataBean, "1");
                        PackageUtil.runApk(TaskDetailActivity.this, dataBean.getPackagename());
                    }
                }
            }
        });
    }

    /**
     * Resolves both paths to canonical form and accepts the name only if the APK's parent is the
     * download directory itself; "com.app" passes, while "../x" or "a/b" resolves elsewhere and
     * fails, and any IOException also fails.
     */
    private static boolean isInDownloadDir(String packageName) {
        try {
            File base = new File(Constants.DOWNLOADPATH).getCanonicalFile();
            File target = new File(base, packageName + ".apk").getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 广播
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvelor.taskad.util.refresh.web");
        filter.addAction("com.talvelor.taskad.util.get.point.success");
        filter.addAction("com.talvelor.taskad.util.back.prompt"); // 提示
        filter.addAction("com.talvelor.taskad.util.list.TASK.FAIL");
        filter.addAction("com.talvelor.taskad.util.package.add");
        receiver = new WebBroadCastReceiver();
        // Only senders holding the named permission can deliver these actions; a null scheduler
        // means onReceive runs on the main thread, so it can touch views directly.
        registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * Each action is checked separately, and each one changes the button, the dialog or the
     * completion flags.
     */
    class WebBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("这是是  详情页 广播   ---" + action);
            // Reads no extras, so any delivery of this action switches the button to its open
            // state and hides the progress bar.
            if ("com.talvelor.taskad.util.package.add".equals(action)) {
                flikerBarInstallTask.setVisibility(View.GONE);
                tvClickDownInstallTask.setVisibility(View.VISIBLE);
                tvClickDownInstallTask.setText("打开");
            }

            if ("com.talvelor.taskad.util.back.prompt".equals(action)) {
                // A new dialog is built for every prompt broadcast, with missing time extras
                // defaulting to 0, even when it is not shown.
                promptDialog = new BackPromptDialog(TaskDetailActivity.this,
                        intent.getIntExtra("appNeedTime", 0),
                        intent.getIntExtra("appRunTime", 0),
                        intent.getStringExtra("packagename"));

                // Shows the prompt only while resumed and when no earlier prompt is open; the
                // dismiss listener clears isDialogShowing so the next one can appear.
                if (canShowDialog && !isDialogShowing && null != promptDialog) {
                    promptDialog.show();
                    isDialogShowing = true;
                    promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isDialogShowing = false;
                        }
                    });

                }

            }
            // Sets both flags so that onResume will stop the detection service and fire the
            // success callback.
            if ("com.talvelor.taskad.util.get.point.success".equals(action)) { // 成功
                isCompletedTaskFail = true;
                isCompletedTask = true;
                candy = intent.getStringExtra("bxcandy");
                ToastUtil.toastLong(TaskDetailActivity.this, "任务完成,已经拿到" + SupTask.getUnit() + "了哦~");
                installLayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
                tvClickDownInstallTask.setText("已完成");
                tvClickDownInstallTask.setClickable(false);
            }
            if (action.equals("com.talvelor.taskad.util.list.TASK.FAIL")) { // 失败
                isCompletedTaskFail = true;
            }
        }
    }

    /**
     * Handles the flags set by broadcasts that arrived while this activity was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        canShowDialog = true;
        if (1 != 0 && isCompletedTaskFail) {
            // The service is stopped only if it is found running under the name given here.
            if (ServiceStatusUtils.isServiceRunning(TaskDetailActivity.this, "com.talvelor.suptask.view.components.DetectionService")) {
                stopService(new Intent(TaskDetailActivity.this, DetectionService.class));
            }
        }
        if (isCompletedTask && null != SupTask.taskSucceedCallBack) {
            // Clearing the flag before the callback keeps a later resume from firing it again for
            // the same success.
            isCompletedTask = false;
            SupTask.taskSucceedCallBack.succeed(TaskDetailActivity.this, candy);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canShowDialog = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        // The service is stopped on every destroy, whether or not the task finished.
        stopService(new Intent(TaskDetailActivity.this, DetectionService.class));
    }

    /**
     * Set in initViews; null checks guard its use in dealWithData and onActivityResult.
     */
    private FloatWindowDialog windowDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the overlay permission request that FloatWindowDialog starts.
        if (requestCode == FloatWindowDialog.OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The dialog is dismissed whether or not permission was granted; only the log
                // records which way it went.
                LogUtil.d("权限 开了吗-->" + Settings.canDrawOverlays(TaskDetailActivity.this));
                if (!Settings.canDrawOverlays(TaskDetailActivity.this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                    if (null != windowDialog) {
                        windowDialog.dismiss();
                    }
                } else {
                    if (null != windowDialog) {
                        windowDialog.dismiss();
                    }
                }
            }
        }
    }
}
