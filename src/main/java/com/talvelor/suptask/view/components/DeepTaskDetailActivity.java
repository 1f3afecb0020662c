/*
 * Shows the details of one deep task (task type 2) named by the intent extras, fetches its data
 * from the server, and switches the screen between claim, in-progress, review, expired and done
 * states. onCreate registers a broadcast receiver, reads the ids, binds views, then posts the
 * detail request; dealWithData parses the reply into taskBean, which the click handlers, download
 * callbacks and receiver later read. A countdown in taskEndTime is ticked once per second by
 * mHandler; claiming or an in-progress status starts it, while submission or cancellation
 * broadcasts stop it. Tapping download launches an installed package, or else installs a cached
 * APK whose MD5 matches, or else downloads a fresh one. onDestroy cancels the requests tagged with
 * the activity and "downtask", drops pending messages and unregisters the receiver.
 */
package com.talvelor.suptask.view.components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talvelor.suptask.dialog.CancelTaskDialog;
import com.talvelor.suptask.dialog.GetTaskDialog;
import com.talvelor.suptask.dialog.RefuseTaskDialog;
import com.talvelor.suptask.http.HttpParamUtil;
import com.talvelor.suptask.http.SupStringCallBack;
import com.talvelor.suptask.util.AppUtils;
import com.talvelor.suptask.util.Constants;
import com.talvelor.suptask.util.DevFileUtil;
import com.talvelor.suptask.util.MD5Util;
import com.talvelor.suptask.util.PackageUtil;
import com.talvelor.suptask.util.ReportUtil;
import com.talvelor.suptask.util.SdkDateUtil;
import com.pelvodex.market.ui.util.ToastUtil;
import com.talvelor.suptask.view.adapter.DeepTaskSamplePicAdapter;
import com.talvelor.suptask.view.customview.FlikerProgressBar;
import com.talvelor.suptask.view.fragment.ImgSubmitDialogFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves every clickable view; onClick tells them apart by comparing the view
 * reference.
 */
public class DeepTaskDetailActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private ImageView imgBack;
    private ImageView imgTaskIcon;
    private TextView tvTaskTitle;
    private TextView tvTaskSize, tvTaskTips;
    private TextView tvTaskPrice;
    private TextView tvTaskDetailContent;
    private ImageView imgTaskProcess;
    private FrameLayout deepLayout;
    private TextView tvGetDeepTask,tvDownloadDeepTask,tvCancelTask,tvSubmitTask;
    private LinearLayout layoutDeepTaskProcess;
    /**
     * Format pattern from resources, filled with the remaining task count through String.format in
     * dealWithData and in the cancel broadcast branch.
     */
    private String strDownloadDeepTask ;
    private AVLoadingIndicatorView loadingView;

    /**
     * Read once from the intent; every request, dialog and submit argument reuses these two
     * values.
     */
    private String appId, appTaskId;
    private Gson gson;
    /**
     * The adapter is built on this same list instance, so items appended here appear after
     * notifyDataSetChanged.
     */
    private List<String> picLists = new ArrayList<String>();
    private DeepTaskSamplePicAdapter picAdapter;
    private RecyclerView recycleScreenshot;
    /**
     * Null until dealWithData parses the detail response; onClick checks it before the
     * claim-status and submit branches.
     */
    private TaskDetailBean taskBean;
    private FlikerProgressBar flikerBarDeepTask;
    private DeepTaskBroadReceiver taskBroadReceiver;

    private LinearLayout layoutScreenshot;
    private TextView tvCountDown;
    /**
     * Remaining seconds of the claimed task; zero means no countdown is running, and the handler
     * treats reaching zero as expiry.
     */
    private int taskEndTime = 0;
    public static final int TASK_COUNT_DOWN = 2;
    /**
     * Each message lowers taskEndTime by one, shows it, and posts the next message 1000 ms later,
     * so one chain ticks once a second. For example, with taskEndTime at 3, ticks show 2, 1 and 0,
     * and the fourth message takes the else branch.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (taskEndTime != 0) {
                taskEndTime--;
                tvCountDown.setText(SdkDateUtil.changeSecond(taskEndTime));
                sendMessageDelayed(Message.obtain(null, TASK_COUNT_DOWN), 1000);
            } else {
                mHandler.removeMessages(TASK_COUNT_DOWN);
                deepLayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
                tvGetDeepTask.setText("已过期,请退出重新领取");
                tvGetDeepTask.setClickable(false);
                tvGetDeepTask.setVisibility(View.VISIBLE);
                layoutDeepTaskProcess.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The order matters: initUtil must run before loadData because the request sends appId and
     * appTaskId, and initViews must run before it because the callbacks write to the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        // Orientation is locked to portrait, and the process image sizing in dealWithData measures
        // against the screen width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_deep_task_detail);
        initBroadcastReceiver();
        initUtil();
        initViews();
        loadData();
    }

    private void initUtil() {
        appId = getIntent().getStringExtra("appid");
        appTaskId = getIntent().getStringExtra("apptaskid");
    }

    private void initViews() {
        // All views are looked up once here; later code assumes they are non-null.
        imgBack = (ImageView) findViewById(R.id.iv_left_icon_deep);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout_deep_task_detail);
        imgTaskIcon = (ImageView) findViewById(R.id.img_icon_task_detail);
        tvTaskTitle = (TextView) findViewById(R.id.tv_title_task_detail);
        tvTaskSize = (TextView) findViewById(R.id.tv_size_task_detail);
        tvTaskPrice = (TextView) findViewById(R.id.tv_price_task_detail);
        tvTaskDetailContent = (TextView) findViewById(R.id.tv_task_detail_content);
        imgTaskProcess = (ImageView) findViewById(R.id.img_task_process_detail);
        tvTaskTips = (TextView) findViewById(R.id.tv_task_tips_detail);
        deepLayout = (FrameLayout) findViewById(R.id.root_layout_btn_deep_task_detail);
        tvGetDeepTask = (TextView) findViewById(R.id.tv_get_deep_task_detail);
        tvCancelTask = (TextView) findViewById(R.id.tv_cancel_deep_task_detail);
        tvSubmitTask = (TextView) findViewById(R.id.tv_submit_deep_task_detail);
        layoutDeepTaskProcess = (LinearLayout) findViewById(R.id.layout_process_deep_task_detail);
        tvDownloadDeepTask = (TextView) findViewById(R.id.tv_download_deep_task_detail);
        flikerBarDeepTask = (FlikerProgressBar) findViewById(R.id.flikerbar_deep_task_detail);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down_deep_task);
        layoutScreenshot = (LinearLayout) findViewById(R.id.layout_screenshot_deeptask);
        recycleScreenshot = (RecyclerView) findViewById(R.id.recycleview_screenshot_deeptask);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.avi_deep_task_detail);
        // Used as a format pattern with the remaining count as its one argument.
        strDownloadDeepTask = getResources().getString(R.string.deep_task_remain_num);

        tvGetDeepTask.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvCancelTask.setOnClickListener(this);
        tvSubmitTask.setOnClickListener(this);
        tvDownloadDeepTask.setOnClickListener(this);

        // Sample screenshots scroll horizontally; the adapter starts empty and is filled in
        // dealWithData.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DeepTaskDetailActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleScreenshot.setLayoutManager(linearLayoutManager);
        picAdapter = new DeepTaskSamplePicAdapter(DeepTaskDetailActivity.this, picLists);
        recycleScreenshot.setAdapter(picAdapter);
    }

    /**
     * The request is tagged with the activity so onDestroy can cancel it. On success, dealWithData
     * hides the loading view and makes the root visible; on either failure only the loading view
     * is hidden, and the root keeps its layout visibility.
     */
    private void loadData() {
        showLoading();
        OkGo.<String>post("http://api.tasks.example/tasklist/details")
                .tag(this)
                .params("tasktype", "2")
                .params("appid", appId)
                .params("apptaskid", appTaskId)
                .params(HttpParamUtil.getParams(this))
                .execute(new SupStringCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        dealWithData(data);
                    }

                    @Override
                    public void onCodeFail(String message) {
                        super.onCodeFail(message);
                        hideLoading();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }
                });
    }

    /**
     * Parses the response and fills the whole screen. tasktype and apptaskid are written back into
     * the bean so that later users of the same bean (the download map and the statistics report)
     * carry them.
     */
    private void dealWithData(String data) {
        rootLayout.setVisibility(View.VISIBLE);
        hideLoading();
        taskBean = gson.fromJson(data, TaskDetailBean.class);
        taskBean.getData().setTasktype("2");
        taskBean.getData().setApptaskid(appTaskId);
        // Both image loads are skipped when this runs off the main thread; the text and status
        // handling below still run.
        if(Util.isOnMainThread()){
            Glide.with(getApplicationContext())
                    .load(taskBean.getData().getLogo())
                    .into(imgTaskIcon);

            // The process image is sized by its aspect ratio. A landscape or square bitmap, such
            // as 1000×500 on a 1080 px screen, gets ratio 0.5 and becomes 1080×540. A portrait
            // one, such as 500×1000, gets height dip2Px(540) and half that as its width. Any
            // exception leaves the view as it was.
            Glide.with(getApplicationContext()).asBitmap().load(taskBean.getData().getMap()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    int bitmapWidth = resource.getWidth();
                    int bitmapHeight = resource.getHeight();
                    try {
                        if (bitmapWidth >= bitmapHeight) {
                            float bili = (float) resource.getHeight() / resource.getWidth();
                            int width = AppUtils.getScreenWidth(getApplicationContext());        //如果大于屏幕宽，以屏幕宽为基准宽
                            ViewGroup.LayoutParams para = imgTaskProcess.getLayoutParams();
                            para.width = width;
                            para.height = (int) (width * bili);
                            imgTaskProcess.setLayoutParams(para);
                            imgTaskProcess.setImageBitmap(resource);
                        } else {
                            float bili = (float) resource.getWidth() / resource.getHeight();
                            int mHeight = AppUtils.dip2Px(getApplicationContext(), 540);        //设置为540dp的高度
                            int mWidth = (int) (mHeight * bili);                                //以高度为基准计算宽度
                            ViewGroup.LayoutParams layoutParams = imgTaskProcess.getLayoutParams();
                            layoutParams.width = mWidth;
                            layoutParams.height = mHeight;
                            imgTaskProcess.setLayoutParams(layoutParams);
                            imgTaskProcess.setImageBitmap(resource);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        tvTaskTitle.setText(taskBean.getData().getName());
        tvTaskPrice.setText("+" + taskBean.getData().getEgg() + SupTask.getUnit());
        tvTaskDetailContent.setText(taskBean.getData().getTaskneed());
        // This is an exact string comparison: only "0.0" hides the size, and any other text is
        // shown with " MB" appended.
        if (taskBean.getData().getSoftsize().equals("0.0")) {
            tvTaskSize.setVisibility(View.GONE);
        } else {
            tvTaskSize.setText(taskBean.getData().getSoftsize() + " MB");
        }
        // Tips are parsed as HTML, so markup from the server renders as styled text.
        tvTaskTips.setText(Html.fromHtml(taskBean.getData().getTips()));

        // Statuses 0, 6 and 7 share the unclaimed display. A status without a case leaves the
        // views in their layout defaults.
        switch (taskBean.getData().getTaskstatus()) {
            case 0:
            case 6:
            case 7:
                //未领取
                if (TextUtils.isEmpty(taskBean.getData().getRemainnum())) {
                    tvGetDeepTask.setText("领取任务");
                }else{
                    tvGetDeepTask.setText(String.format(strDownloadDeepTask,taskBean.getData().getRemainnum()));
                }

                break;
            case 1:
                //进行中
                tvGetDeepTask.setVisibility(View.GONE);
                layoutDeepTaskProcess.setVisibility(View.VISIBLE);
                // The label only reflects the install state at load time; judgeDeepTaskDown checks
                // it again on each tap.
                if (PackageUtil.checkInstall(this, taskBean.getData().getPackagename())) {
                    tvDownloadDeepTask.setText("打开");
                } else {
                    tvDownloadDeepTask.setText("下载");
                }
                // An end time of 0 starts no countdown. Otherwise the chain starts at once, and
                // the first tick lowers the value immediately: an endtime of 60 shows 60, then 59
                // almost at once.
                if (taskBean.getData().getEndtime() != 0) {
                    taskEndTime = taskBean.getData().getEndtime();
                    tvCountDown.setText(SdkDateUtil.changeSecond(taskBean.getData().getEndtime()));
                    mHandler.sendEmptyMessage(TASK_COUNT_DOWN);
                }
                break;
            case 2:
                //审核中
                deepLayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
                tvGetDeepTask.setText("审核中");
                tvGetDeepTask.setClickable(false);
                tvGetDeepTask.setVisibility(View.VISIBLE);
                layoutDeepTaskProcess.setVisibility(View.GONE);
                break;
            // Unlike the other greyed states, the button stays clickable here so onClick can open
            // the refusal reason dialog.
            case 3:
                //未通过

                deepLayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
                tvGetDeepTask.setText("未通过(点击查看原因)");
                tvGetDeepTask.setVisibility(View.VISIBLE);
                layoutDeepTaskProcess.setVisibility(View.GONE);
                break;
            case 4:
                //已完成
                deepLayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
                tvGetDeepTask.setText("已完成");
                tvGetDeepTask.setClickable(false);
                tvGetDeepTask.setVisibility(View.VISIBLE);
                layoutDeepTaskProcess.setVisibility(View.GONE);
                break;
            case 5:
                //已过期
                deepLayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
                tvGetDeepTask.setText("已过期");
                tvGetDeepTask.setClickable(false);
                tvGetDeepTask.setVisibility(View.VISIBLE);
                layoutDeepTaskProcess.setVisibility(View.GONE);
                break;
            case 8:
                //ip重复
                deepLayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
                tvGetDeepTask.setText("ip重复");
                tvGetDeepTask.setClickable(false);
                tvGetDeepTask.setVisibility(View.VISIBLE);
                layoutDeepTaskProcess.setVisibility(View.GONE);
                break;

        }
        // The screenshot section is revealed only when the response carries at least one picture.
        if (taskBean.getData().getPictures() != null && !taskBean.getData().getPictures().isEmpty()) {
            picLists.addAll(taskBean.getData().getPictures());
            picAdapter.notifyDataSetChanged();
            layoutScreenshot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Claims the task. A non-empty remaining count of zero or less stops here with a toast and
     * sends no request.
     */
    public void getDeepTask() {
        if(!TextUtils.isEmpty(taskBean.getData().getRemainnum()) && Integer.parseInt(taskBean.getData().getRemainnum()) <= 0){
            ToastUtil.toastShort(DeepTaskDetailActivity.this, "任务数量暂无，请返回领取其他任务");
            return;
        }
        OkGo.<String>post("http://api.tasks.example/tasklist/gettask")
                .params("appid", appId)
                .params("tid", appTaskId)
                .params(HttpParamUtil.getParams(this))
                .execute(new SupStringCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // The reply must be JSON with an integer endtime. It starts the countdown
                        // and is passed to the dialog. On a parse error the exception is logged
                        // and the screen stays unclaimed.
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            taskEndTime = jsonObject.getInt("endtime");
                            tvCountDown.setText(SdkDateUtil.changeSecond(taskEndTime));
                            mHandler.sendEmptyMessage(TASK_COUNT_DOWN);
                            GetTaskDialog getTaskDialog = new GetTaskDialog(DeepTaskDetailActivity.this, jsonObject.getInt("endtime"));
                            getTaskDialog.show();
                            tvGetDeepTask.setVisibility(View.GONE);
                            //深度任务领取后颜色
                            deepLayout.setBackgroundColor(Color.parseColor("#5757d7"));
                            tvDownloadDeepTask.setBackgroundColor(Color.parseColor("#5757d7"));
                            if (PackageUtil.checkInstall(DeepTaskDetailActivity.this, taskBean.getData().getPackagename())) {
                                tvDownloadDeepTask.setText("打开");
                            } else {
                                tvDownloadDeepTask.setText("下载");
                            }
                            layoutDeepTaskProcess.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failure code is expected to carry JSON whose "message" field is shown as a
                    // toast; other text is only logged.
                    @Override
                    public void onCodeFail(String message) {
                        super.onCodeFail(message);
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            ToastUtil.toastShort(DeepTaskDetailActivity.this, jsonObject.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // These branches are separate ifs rather than else-ifs. Each view matches at most one of
        // them, so the result is the same.
        if (v == imgBack) {
            finish();
        }
        if (v == tvGetDeepTask) {
            if(taskBean != null){
                // A refused task (status 3) opens the refusal reason and returns before
                // getDeepTask, so tapping it never sends a new claim.
                if(3 == taskBean.getData().getTaskstatus()){
                    RefuseTaskDialog refuseTaskDialog = new RefuseTaskDialog(this,taskBean.getData().getReason());
                    refuseTaskDialog.show();
                    return;
                }
            }
            getDeepTask();
        }
        if (v == tvDownloadDeepTask) {
            judgeDeepTaskDown(taskBean.getData());
        }
        if (v == tvCancelTask) {
            CancelTaskDialog dialog = new CancelTaskDialog(this, appId, appTaskId);
            dialog.show();
        }
        if (v == tvSubmitTask) {
            if (taskBean != null) {
                ImgSubmitDialogFragment dialog = new ImgSubmitDialogFragment();
                Bundle args = new Bundle();
                // Concatenating with "" turns a missing requirement into the text "null" instead
                // of a null argument.
                args.putString("prompt", "" + taskBean.getData().getUserrequired());
                args.putString("appid", appId);
                args.putString("apptaskid", appTaskId);
                args.putString("tasktype", "2");
                args.putString("cooperation", taskBean.getData().getCooperation());
                args.putString("xpkg", taskBean.getData().getPackagename());
                dialog.setArguments(args);
                // The dialog receives the same task type, 2, that loadData sends, plus the package
                // name and cooperation value from the bean.
                dialog.show(getFragmentManager(), "imgsubmit");
            }
        }
    }

    /**
     * Chooses between launching, installing a cached file and downloading. An installed package is
     * launched. Otherwise a cached APK is installed only when the expected MD5 is non-empty and
     * matches it case-insensitively; an empty expected MD5 always leads to a new download.
     */
    private void judgeDeepTaskDown(TaskDetailBean.DataBean data) {
        if (PackageUtil.checkInstall(this, data.getPackagename())) {
            PackageUtil.runAPP(this, data.getPackagename());//运行app
        } else {
            // The bean is stored under its package name before any download starts, so startDown's
            // success callback finds it and installs the file.
            Constants.TASK_DEEP_TASK_MAP.put(data.getPackagename(), data);
            // The cache path is DOWNLOADPATH plus "<package>.apk", the same name startDown saves
            // to, so a finished download is found here on the next tap.
            if (DevFileUtil.judeFileExists(Constants.DOWNLOADPATH + data.getPackagename() + ".apk")) {//存储卡上有该任务的包
                String fileMd5 = MD5Util.GetFileMD5(new File(Constants.DOWNLOADPATH + data.getPackagename() + ".apk"));//获取文件的md5值
                if (!TextUtils.isEmpty(data.getMd5()) && data.getMd5().equalsIgnoreCase(fileMd5)) {//判断md5是否一致
                    PackageUtil.runApk(this, data.getPackagename());
                } else {
                    startDown(data);//开始下载任务
                }
            } else {
                startDown(data);
            }
        }
    }

    /**
     * 下载深度任务
     */
    private void startDown(final TaskDetailBean.DataBean data) {
        // An empty link stops with a toast before any request is made.
        if (TextUtils.isEmpty(data.getLink())) {
            ToastUtil.toastShort(this, "下载链接异常，请打开页面重试~");
            return;
        }
        // The shared "downtask" tag lets onDestroy cancel the download. The request's parameters
        // are cleared before the link is fetched.
        OkGo.<File>get(data.getLink())
                .tag("downtask")
                .removeAllParams()
                .execute(new FileCallback(Constants.DOWNLOADPATH, data.getPackagename() + ".apk") {
                    /**
                     * 开始下载
                     */
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        ToastUtil.toastShort(DeepTaskDetailActivity.this, "开始下载~");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // Both buttons are hidden while bytes arrive, so the progress bar takes
                        // their place.
                        tvGetDeepTask.setVisibility(View.GONE);
                        tvDownloadDeepTask.setVisibility(View.GONE);
                        flikerBarDeepTask.setVisibility(View.VISIBLE);
                        // The fraction runs from 0 to 1 and is truncated to a percent: 0.427
                        // becomes 42.
                        flikerBarDeepTask.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // The bar is filled, hidden and reset, and the download button comes back
                        // before the file is checked, so the row is restored even when the check
                        // fails.
                        flikerBarDeepTask.setProgress(100);
                        flikerBarDeepTask.setVisibility(View.INVISIBLE);
                        flikerBarDeepTask.reset();
                        tvDownloadDeepTask.setVisibility(View.VISIBLE);
                        File apk = response.body();
                        // The check runs only when an expected MD5 is given. A missing file or a
                        // mismatch deletes any file and shows a toast, so no statistics are
                        // reported and no install starts. An empty expected MD5 accepts the file
                        // as is.
                        if (!TextUtils.isEmpty(data.getMd5())
                                && (apk == null || !data.getMd5().equalsIgnoreCase(MD5Util.GetFileMD5(apk)))) {
                            if (apk != null) {
                                apk.delete();
                            }
                            ToastUtil.toastShort(DeepTaskDetailActivity.this, "出了点小问题，请稍后重试");
                            return;
                        }
                        // Reports the finished download with code "1" and installs the APK only if
                        // the map entry added in judgeDeepTaskDown is still there.
                        ReportUtil.taskStatistics(DeepTaskDetailActivity.this, data, "1");
                        if (Constants.TASK_DEEP_TASK_MAP.get(data.getPackagename()) != null) {
                            PackageUtil.runApk(DeepTaskDetailActivity.this, data.getPackagename());
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // A failed download hides and resets the bar and shows the download button
                        // again, so the user can retry.
                        super.onError(response);
                        flikerBarDeepTask.setVisibility(View.INVISIBLE);
                        flikerBarDeepTask.reset();
                        tvDownloadDeepTask.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 注册广播
     */
    public void initBroadcastReceiver() {
        // Listens for package install, task submit success and task cancel success. Passing a
        // permission to registerReceiver limits delivery to senders that hold it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talvelor.taskad.util.package.add");
        intentFilter.addAction("com.talvelor.taskad.submit.task.success");
        intentFilter.addAction("com.talvelor.taskad.cancel.task.success");
        taskBroadReceiver = new DeepTaskBroadReceiver();
        // Registered in onCreate and unregistered in onDestroy, so broadcasts update the views
        // only while this activity exists.
        registerReceiver(taskBroadReceiver, intentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * Handles each action with its own if. Install switches the label to open, submit moves to the
     * under-review state, and cancel returns to the claim label. Submit and cancel both stop the
     * countdown.
     */
    class DeepTaskBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talvelor.taskad.util.package.add".equals(action)) {
                //安装成功
                flikerBarDeepTask.setVisibility(View.GONE);
                tvDownloadDeepTask.setText("打开");
            }
            if ("com.talvelor.taskad.submit.task.success".equals(action)) {
                //提交成功
                tvGetDeepTask.setText("审核中");
                tvGetDeepTask.setVisibility(View.VISIBLE);
                tvGetDeepTask.setClickable(false);
                deepLayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
                layoutDeepTaskProcess.setVisibility(View.GONE);
                mHandler.removeMessages(TASK_COUNT_DOWN);
            }
            if("com.talvelor.taskad.cancel.task.success".equals(action)){
                //取消任务成功
                if (TextUtils.isEmpty(taskBean.getData().getRemainnum())) {
                    tvGetDeepTask.setText("领取任务");
                }else{
                    tvGetDeepTask.setText(String.format(strDownloadDeepTask,taskBean.getData().getRemainnum()));
                }
                mHandler.removeMessages(TASK_COUNT_DOWN);
                tvGetDeepTask.setVisibility(View.VISIBLE);
                layoutDeepTaskProcess.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The null check guards the case where the loading view is missing from the layout.
     */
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
     * All pending messages are removed so the countdown chain stops touching views after destroy.
     * The detail request and any running download are cancelled by their tags, and Glide's memory
     * cache is cleared only on the main thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(Util.isOnMainThread()){
            Glide.get(this).clearMemory();
        }
        mHandler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
        OkGo.getInstance().cancelTag("downtask");
        if (taskBroadReceiver != null) {
            unregisterReceiver(taskBroadReceiver);
        }
    }
}
