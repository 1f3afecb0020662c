/*
 * Shows one list that holds tasks still in progress followed by history tasks. On view creation it
 * fetches the in-progress list first. On success it fills the shared list and then fetches
 * history, which is appended after those rows. On failure it clears the list and fetches history
 * alone. Every network callback posts a Message to mHandler, and only the handler touches views
 * and the list. The loadDeepDataSuccess flag links the two loads, deciding whether a history
 * failure may show the empty-state image. Any of three broadcast actions re-fetches history, and
 * tapping a history item launches its app or downloads the APK first.
 */
package com.talvelor.suptask.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.talvelor.suptask.bean.HistoryTaskBean;
import com.talvelor.suptask.bean.RunningTaskBean;
import com.talvelor.suptask.http.HttpParamUtil;
import com.talvelor.suptask.http.SupStringCallBack;
import com.talvelor.suptask.util.Constants;
import com.talvelor.suptask.util.PackageUtil;
import com.pelvodex.market.ui.util.ToastUtil;
import com.talvelor.suptask.view.adapter.HistoryTaskAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistoryTaskFragment extends Fragment implements HistoryTaskAdapter.onRecycleViewListener {
    private View rootView;
    private Context mContext;
    private Gson gson = new Gson();
    private RecyclerView recyclerView;
    private ImageView imgNoData;
    private AVLoadingIndicatorView loadingIndicatorView;
    private HistoryTaskAdapter historyAdapter;
    /**
     * The same list instance is passed to the adapter, so adding or removing here followed by
     * notifyDataSetChanged redraws the rows. In-progress DataBeans come first, then history
     * DataBeans.
     */
    private List<Object> dataBeanList = new ArrayList<>();
    private HistoryBroadCastReceiver receiver;
    public final static int LOAD_HISTORY_TASK_SUCCESS = 1, LOAD_HISTORY_TASK_FAIL = 2,
            LOAD_DEEP_TASK_SUCCESS = 3, LOAD_DEEP_TASK_FAIL = 4;
    /**
     * Becomes true once in-progress rows are shown. After that, a history failure leaves the list
     * visible and loadData skips the spinner.
     */
    private boolean loadDeepDataSuccess = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * network results are applied to views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_HISTORY_TASK_SUCCESS:
                    recyclerView.setVisibility(View.VISIBLE);
                    imgNoData.setVisibility(View.INVISIBLE);
                    // msg.obj is the raw JSON body from the history request.
                    dealWithData(msg.obj);
                    break;
                case LOAD_HISTORY_TASK_FAIL:
                    // If in-progress rows are on screen, a failed history load changes nothing
                    // visible.
                    if (!loadDeepDataSuccess) {
                        try {
                            recyclerView.setVisibility(View.GONE);
                            // onError sends an empty message, so msg.obj is null and toString
                            // throws. The catch then shows imgNoData without loading a background
                            // image from "bgimg".
                            JSONObject object = new JSONObject(msg.obj.toString());
                            String bgurl = object.getString("bgimg");
                            Glide.with(mContext).load(bgurl).into(imgNoData);
                            imgNoData.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            imgNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    break;
                case LOAD_DEEP_TASK_SUCCESS:
                    recyclerView.setVisibility(View.VISIBLE);
                    imgNoData.setVisibility(View.INVISIBLE);
                    // This must be set before dealWithDeepTask, because that method calls
                    // loadData, which reads the flag.
                    loadDeepDataSuccess = true;
                    dealWithDeepTask(msg.obj);
                    break;

                case LOAD_DEEP_TASK_FAIL:
                    loadDeepDataSuccess = false;
                    // Clearing drops any earlier rows before history is loaded on its own.
                    if (dataBeanList != null && !dataBeanList.isEmpty()) {
                        dataBeanList.clear();
                    }
                    loadData();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the in-progress task layout, so all view ids below come from that layout.
        rootView = inflater.inflate(R.layout.fragment_running_task, container, false);
        // mContext must be set first: registering the receiver and building the adapter both use
        // it. The load comes last so showLoading finds the indicator.
        initUtil();
        initBroadcastReceiver();
        initViews(rootView);
        loadDeepTaskCheck();
        return rootView;
    }

    private void initUtil() {
        mContext = getActivity();
    }

    private void initViews(View rootView) {
        loadingIndicatorView = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi_running_task);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_running_task);
        imgNoData = (ImageView) rootView.findViewById(R.id.img_no_data_running_task);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        historyAdapter = new HistoryTaskAdapter(mContext, dataBeanList);
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnRecyclerListener(this);


    }

    /**
     * 加载进行中的任务
     */
    private void loadDeepTaskCheck() {
        showLoading();
        // Sends intype "2" together with the common parameter set from HttpParamUtil.
        OkGo.<String>post("http://api.tasks.example/tasklist/inprocess").params("intype", "2").params(HttpParamUtil.getParams(mContext)).execute(new SupStringCallBack() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                Message message = Message.obtain();
                message.what = LOAD_DEEP_TASK_SUCCESS;
                message.obj = s;
                mHandler.sendMessage(message);
            }

            @Override
            public void onCodeFail(String s) {
                super.onCodeFail(s);
                hideLoading();
                // Both failure paths fall back to loading history alone through the handler.
                mHandler.sendEmptyMessage(LOAD_DEEP_TASK_FAIL);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
                mHandler.sendEmptyMessage(LOAD_DEEP_TASK_FAIL);
            }
        });
    }

    private void loadData() {
        // When in-progress rows are already visible, history loads without the spinner.
        if (!loadDeepDataSuccess) {
            showLoading();
        }
        OkGo.<String>post("http://api.tasks.example/tasklist/history").params(HttpParamUtil.getParams(mContext)).execute(new SupStringCallBack() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                Message message = Message.obtain();
                message.what = LOAD_HISTORY_TASK_SUCCESS;
                message.obj = s;
                mHandler.sendMessage(message);
            }

            @Override
            public void onCodeFail(String s) {
                hideLoading();
                Message message = Message.obtain();
                // Passes the body on so the handler can read its "bgimg" field.
                message.what = LOAD_HISTORY_TASK_FAIL;
                message.obj = s;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
                mHandler.sendEmptyMessage(LOAD_HISTORY_TASK_FAIL);
            }
        });
    }

    //处理进行中的任务集，随后加载历史任务
    private void dealWithDeepTask(Object obj) {
        // The parsed in-progress list replaces the whole content of dataBeanList.
        RunningTaskBean runningTaskBean = gson.fromJson(obj.toString(), RunningTaskBean.class);
        List<RunningTaskBean.DataBean> list = runningTaskBean.getData();
        if (dataBeanList != null && !dataBeanList.isEmpty()) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(list);
        historyAdapter.notifyDataSetChanged();
        // Chains the history request only after the in-progress rows are in place.
        loadData();
    }

    //在这个地方处理数据
    private void dealWithData(Object object) {
        HistoryTaskBean historyTaskBean = gson.fromJson(object.toString(), HistoryTaskBean.class);
        // Walks backwards so removing by index does not skip the element that shifts into the
        // freed slot. Only history beans are removed, so a repeated refresh keeps the in-progress
        // rows. For example, [R1, H1, H2] becomes [R1], and the new history is then appended.
        for (int i = dataBeanList.size() - 1; i >= 0; i--) {
            if (dataBeanList.get(i) instanceof HistoryTaskBean.DataBean) {
                dataBeanList.remove(i);
            }
        }
        dataBeanList.addAll(historyTaskBean.getData());
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 点击条目时回调的函数
     */
    @Override
    public void onItemClick(HistoryTaskAdapter.CompletedViewHolder historyViewHolder, HistoryTaskBean.DataBean dataBean) {
        // If the package is installed the app is launched; otherwise the APK is downloaded first.
        if (PackageUtil.checkInstall(mContext, dataBean.getPackagename())) {
            //启动应用
            PackageUtil.runAPP(mContext, dataBean.getPackagename());
        } else {
            //没有安装先下载再安装
            downloadApk(historyViewHolder, dataBean);
        }
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talvelor.taskad.util.get.point.success");
        intentFilter.addAction("com.talvelor.taskad.submit.task.success");
        intentFilter.addAction("com.talvelor.taskad.util.refrsh.stable.task.list");
        receiver = new HistoryBroadCastReceiver();
        // Only senders holding the given permission can deliver these actions. Each delivery
        // reloads the history part.
        mContext.registerReceiver(receiver, intentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    class HistoryBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only history; the in-progress rows stay as they are.
            loadData();
        }
    }

    //下载apk
    private void downloadApk(final HistoryTaskAdapter.CompletedViewHolder completedViewHolder, final HistoryTaskBean.DataBean historyBean) {
        // Saves the file to Constants.DOWNLOADPATH as "<packagename>.apk". removeAllParams keeps
        // shared parameters off the href.
        OkGo.<File>get(historyBean.getHref()).removeAllParams().execute(new FileCallback(Constants.DOWNLOADPATH, historyBean.getPackagename() + ".apk") {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                ToastUtil.toastShort(mContext, "开始下载~");
                // Swaps the row's completed label for its progress bar while the download runs.
                completedViewHolder.tvCompleted.setVisibility(View.INVISIBLE);
                completedViewHolder.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // fraction runs from 0 to 1 and is scaled to a percentage, e.g. 0.375 gives 37.
                completedViewHolder.progressBar.setProgress((int) (progress.fraction * 100));
            }

            @Override
            public void onSuccess(Response<File> response) {
                completedViewHolder.tvCompleted.setVisibility(View.VISIBLE);
                completedViewHolder.progressBar.setVisibility(View.INVISIBLE);
                // Restores the label, hides and resets the bar, then hands the package name to
                // PackageUtil.runApk.
                completedViewHolder.progressBar.reset();
                PackageUtil.runApk(mContext, historyBean.getPackagename());
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                completedViewHolder.tvCompleted.setVisibility(View.VISIBLE);
                completedViewHolder.progressBar.setVisibility(View.INVISIBLE);
                completedViewHolder.progressBar.reset();
                // Restores the row's label and bar the same way as on success before showing the
                // failure toast.
                ToastUtil.toastShort(mContext, "下载失败~");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // The receiver is registered in onCreateView, so unregistering it here keeps the two
            // calls paired per view.
            mContext.unregisterReceiver(receiver);
        }
        // Drops queued messages so no view update runs after the views are destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The null check covers calls made before initViews has bound the indicator.
     */
    private void showLoading() {
        if (loadingIndicatorView != null) {
            loadingIndicatorView.show();
        }
    }

    private void hideLoading() {
        if (loadingIndicatorView != null) {
            loadingIndicatorView.hide();
        }
    }
}
