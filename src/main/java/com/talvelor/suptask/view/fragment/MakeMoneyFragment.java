/*
 * Builds one combined task list from three requests made in a fixed chain: the in-process
 * (running) tasks first, then the pelvodex tasks, then the cooperation tasks. Every network
 * callback only posts a message to mHandler, and the handler updates the views and starts the next
 * request, whether or not the current one succeeded. All three steps share adapterDataBeanList,
 * the two success flags and runningTaskSize. The flags decide whether the loading dialog shows
 * again and whether an empty-state image may replace the list. A COUNT_DOWN message repeats every
 * second to refresh the adapter, and the whole chain is reloaded when the fragment resumes after
 * being stopped while visible.
 */
package com.talvelor.suptask.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talvelor.suptask.R;
import com.talvelor.suptask.bean.RunningTaskBean;
import com.talvelor.suptask.bean.TaskListBean;
import com.talvelor.suptask.dialog.LoadingDialog;
import com.talvelor.suptask.http.HttpParamUtil;
import com.talvelor.suptask.http.SupStringCallBack;
import com.talvelor.suptask.util.Constants;
import com.talvelor.suptask.util.DevFileUtil;
import com.talvelor.suptask.util.LogUtil;
import com.talvelor.suptask.util.PackageUtil;
import com.talvelor.suptask.util.ReportUtil;
import com.talvelor.suptask.util.SdkDateUtil;
import com.talvelor.suptask.view.adapter.TaskListAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeMoneyFragment extends Fragment {
    /**
     * Message codes for mHandler. The values only need to be distinct within this fragment,
     * because mHandler switches on them.
     */
    public final static int LOAD_RUNNING_TASK_SUCCESS = 4;
    public final static int LOAD_RUNNING_TASK_FAIL = 5;
    public final static int COUNT_DOWN = 6;
    public final static int LOAD_COOPERATION_DATA_SUCCESS = 1;
    public final static int LOAD_COOPERATION_DATA_NO_DATA = 2;
    public final static int LOAD_COOPERATION_TASK_FAIL = 3;
    public final static int LOAD_PELVODEX_TASK_SUCCESS = 7;
    public final static int LOAD_PELVODEX_TASK_FAIL = 8;
    private View rootView;
    private Context mContext;
    private RecyclerView recyclerView;
    private ImageView imgNoData;
    private LoadingDialog loadingDialog;
    private TaskListAdapter listAdapter;
    private Gson gson = new Gson();
    /**
     * Shared with TaskListAdapter and holds beans of mixed types. Running rows come first,
     * cooperation rows are inserted after them, and pelvodex rows follow.
     */
    private List<Object> adapterDataBeanList = new ArrayList<>();
    /**
     * Together with loadPelvodexDataSuccess, decides whether the next step shows the loading
     * dialog and whether a cooperation failure may hide the list behind the empty image.
     */
    private boolean loadRunningDataSuccess = false;
    private boolean loadPelvodexDataSuccess = false;
    /**
     * Set in onStop only if the fragment was visible to the user, and cleared in onResume once the
     * reload has been started.
     */
    private boolean stopVisible = false;
    /**
     * Number of running rows at the head of the list, which is the index where cooperation rows
     * are inserted. It is reset to 0 when the running request fails, so cooperation rows then go
     * to the head.
     */
    private int runningTaskSize = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_make_money, container, false);
        initUtil();
        initViews(rootView);
        // Starts the request chain; the pelvodex and cooperation requests run only through
        // mHandler after this one answers.
        loadRunningData();
        return rootView;
    }

    private void initUtil() {
        mContext = getActivity();
        // Makes sure the log directory exists and holds a file for today, named from
        // SdkDateUtil.getTodayData().
        DevFileUtil.getInstance().createDir(Constants.LOCALPATH);
        DevFileUtil.getInstance().createFile(Constants.LOCALPATH, "log-" + SdkDateUtil.getTodayData() + ".log");
    }

    private void initViews(View rootView) {
        loadingDialog = new LoadingDialog(mContext, R.style.LoadingDialog);
        imgNoData = (ImageView) rootView.findViewById(R.id.img_no_data_make_money);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_make_money);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        listAdapter = new TaskListAdapter(mContext, adapterDataBeanList);
        recyclerView.setAdapter(listAdapter);
    }

    /*
     * 先加载一键得逞的任务
     * */
    private void loadRunningData() {
        showLoading();
        OkGo.<String>post("http://api.tasks.example/tasklist/inprocess").params("intype", "1").params(HttpParamUtil.getParams(mContext)).execute(new SupStringCallBack() {
            @Override
            public void onSuccess(String s) {
                // The raw body is passed to the handler unparsed, so Gson parsing and list changes
                // happen in handleMessage.
                hideLoading();
                Message msg = Message.obtain();
                msg.what = LOAD_RUNNING_TASK_SUCCESS;
                msg.obj = s;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onCodeFail(String s) {
                super.onCodeFail(s);
                hideLoading();
                // With the size at 0, cooperation rows later land at index 0, because no running
                // rows remain after the failure path clears the list.
                runningTaskSize = 0;
                mHandler.sendEmptyMessage(LOAD_RUNNING_TASK_FAIL);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
                runningTaskSize = 0;
                mHandler.sendEmptyMessage(LOAD_RUNNING_TASK_FAIL);
            }
        });
    }

    /*
    * 请求集运seo合作任务任务
    * */
    private void loadCooperationData() {
        // The dialog shows again only when the pelvodex step failed; after a pelvodex success its
        // rows are already on screen.
        if (!loadPelvodexDataSuccess && loadingDialog != null) loadingDialog.show();
        HttpParams params = new HttpParams();
        // The installed-package list is sent only when LogUtil.isDebug is false. The common params
        // and the cooperation params are added in every case.
        if (!LogUtil.isDebug) params.put("localPackageName", PackageUtil.listToJson(mContext));
        params.put(HttpParamUtil.getParams(mContext));
        OkGo.<String>post("http://api.tasks.example/tasklist/cooperation").params(params).params(HttpParamUtil.getCooperationParams(mContext)).execute(new SupStringCallBack() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                Message msg = Message.obtain();
                msg.obj = s;
                msg.what = LOAD_COOPERATION_DATA_SUCCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onCodeFail(String s) {
                hideLoading();
                Message msg = Message.obtain();
                msg.obj = s;
                msg.what = LOAD_COOPERATION_DATA_NO_DATA;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
                mHandler.sendEmptyMessage(LOAD_COOPERATION_TASK_FAIL);
            }
        });
    }

    /*
    * 卖蚂蚁的任务
    * */
    private void loadPelvodexTask() {
        // The dialog shows again only if the running step failed, since otherwise running rows are
        // already shown.
        if (!loadRunningDataSuccess && loadingDialog != null) loadingDialog.show();
        OkGo.<String>post("http://api.tasks.example/tasklist/pelvodex").params("tasktag", "0").params(HttpParamUtil.getParams(mContext)).execute(new SupStringCallBack() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                Message msg = Message.obtain();
                msg.obj = s;
                msg.what = LOAD_PELVODEX_TASK_SUCCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onCodeFail(String s) {
                super.onCodeFail(s);
                hideLoading();
                mHandler.sendEmptyMessage(LOAD_PELVODEX_TASK_FAIL);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
                mHandler.sendEmptyMessage(LOAD_PELVODEX_TASK_FAIL);
            }
        });
    }

    private void dealWithRunningData(Object data) {
        // The body must carry a data array: bean.getData() is read twice below, and its size
        // becomes runningTaskSize.
        RunningTaskBean bean = gson.fromJson(data.toString(), RunningTaskBean.class);
        // Clearing first means a reload from onResume replaces the old rows instead of adding to
        // them.
        if (null != adapterDataBeanList && !adapterDataBeanList.isEmpty()) adapterDataBeanList.clear();
        adapterDataBeanList.addAll(bean.getData());
        runningTaskSize = bean.getData().size();
        listAdapter.notifyDataSetChanged();//刷新数据
        // Starts the one-second tick loop in mHandler; onResume removes it before reloading so
        // that two loops never run at once.
        mHandler.sendEmptyMessage(COUNT_DOWN);
        //接着加载卖蚂蚁的数据
        loadPelvodexTask();
    }

    private void dealWithPelvodexData(Object data) {
        TaskListBean bean = gson.fromJson(data.toString(), TaskListBean.class);
        // Pelvodex rows are appended at the end, after any running rows.
        adapterDataBeanList.addAll(bean.getData());
        listAdapter.notifyDataSetChanged();
        loadCooperationData();
    }

    private void dealWithCooperationData(Object data) {
        TaskListBean bean = gson.fromJson(data.toString(), TaskListBean.class);
        // Example: 2 running rows and 3 pelvodex rows give [R,R,P,P,P]; inserting 2 cooperation
        // rows at index 2 gives [R,R,C,C,P,P,P]. If runningTaskSize is larger than the list,
        // addAll throws IndexOutOfBoundsException and the catch inserts at the head instead.
        try {
            adapterDataBeanList.addAll(runningTaskSize, bean.getData());
        } catch (Exception e) {
            // runningTaskSize可能会报错  数组越界
            adapterDataBeanList.addAll(0, bean.getData());
        }
        listAdapter.notifyDataSetChanged();
        //展现上报
        for (TaskListBean.DataBean dataBean : bean.getData()) {
            // get(0) requires each item to have at least one taskdata entry. Items whose first
            // entry's title is not "anzhuang" send no impression report.
            if (!"anzhuang".equals(dataBean.getTaskdata().get(0).getTasktitle())) {
                continue;//不是人群任务   跳过
            }
            String cooperation = dataBean.getCooperation_type();// 来源平台
            String packageName = dataBean.getTaskdata().get(0).getPackagename();// 自家包名
            String url = dataBean.getTaskdata().get(0).getImpurl();
            String id = dataBean.getId();//任务ID
            LogUtil.d("这是展现上报------->cooperation   :" + cooperation + "      packagename   :" + packageName);
            // One impression report per matching item, carrying the item's cooperation type,
            // impression URL, package name and task id.
            ReportUtil.reportAdImpurl(mContext, cooperation, url, packageName, id);
        }
    }

    /**
     * Runs on the looper of the thread that created it; every request result arrives here, and
     * each case decides which request runs next.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_RUNNING_TASK_SUCCESS://一键得逞页面的加载成功
                    imgNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    loadRunningDataSuccess = true;
                    dealWithRunningData(msg.obj);
                    break;
                case LOAD_RUNNING_TASK_FAIL://一键得逞页面的加载失败
                    // A failure removes stale rows from an earlier load before the chain moves on
                    // to the pelvodex request.
                    if (null != adapterDataBeanList && !adapterDataBeanList.isEmpty()) adapterDataBeanList.clear();
                    listAdapter.notifyDataSetChanged();
                    loadRunningDataSuccess = false;
                    loadPelvodexTask();
                    break;
                case COUNT_DOWN:
                    listAdapter.notifyData();
                    // Reschedules itself, so the tick continues until onResume or onDestroy
                    // removes COUNT_DOWN messages.
                    sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    break;
                case LOAD_COOPERATION_DATA_SUCCESS://集运任务加载成功
                    imgNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    dealWithCooperationData(msg.obj);
                    break;
                case LOAD_COOPERATION_DATA_NO_DATA://集运任务加载失败
                    // The empty state replaces the list only when neither the running nor the
                    // pelvodex step produced rows.
                    if (!loadRunningDataSuccess && !loadPelvodexDataSuccess) {
                        try {
                            recyclerView.setVisibility(View.GONE);
                            // The failure body may carry a "bgimg" image URL, which Glide loads
                            // into the empty image. If the key is missing or the body is not JSON,
                            // the catch shows the bundled noshare drawable instead.
                            JSONObject json = new JSONObject(msg.obj.toString());
                            String url = json.getString("bgimg");
                            Glide.with(mContext).load(url).into(imgNoData);
                            imgNoData.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            imgNoData.setImageResource(R.drawable.noshare);
                            imgNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case LOAD_COOPERATION_TASK_FAIL:
                    // Same rule as the no-data case, but there is no body to read, so the bundled
                    // drawable is always used.
                    if (!loadRunningDataSuccess && !loadPelvodexDataSuccess) {
                        imgNoData.setImageResource(R.drawable.noshare);
                        imgNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
                case LOAD_PELVODEX_TASK_SUCCESS:
                    imgNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    loadPelvodexDataSuccess = true;
                    dealWithPelvodexData(msg.obj);
                    break;
                case LOAD_PELVODEX_TASK_FAIL:
                    loadPelvodexDataSuccess = false;
                    // The chain continues to cooperation even after a pelvodex failure, so one
                    // failure does not end loading.
                    loadCooperationData();//卖蚂蚁请求失败  继续请求集运seo
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Only a stop while the page was visible to the user marks it for a full reload.
        if (getUserVisibleHint()) stopVisible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && stopVisible) {
            /*
            * 在我挣钱--一键得逞页面展现一次的时候，应该全部刷新一次数据，直接调接口
            * */
            imgNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Removed first because a running success posts a new COUNT_DOWN; without this, two
            // tick loops would run.
            mHandler.removeMessages(COUNT_DOWN);
            loadRunningData();
            stopVisible = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the tick loop and any pending results, so no message touches the views after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void showLoading() {
        if (loadingDialog != null) loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }
}
