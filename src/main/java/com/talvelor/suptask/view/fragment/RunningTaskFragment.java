/*
 * Shows the in-process task list and reloads it when the fragment's view is created and whenever a
 * broadcast with the refresh action arrives. The receiver is registered with a permission, so only
 * senders holding that permission can trigger a reload. Request callbacks post to mHandler, which
 * toggles the list and empty image and replaces the adapter rows. The receiver is unregistered in
 * onDestroyView and set to null, so the check in onDestroy skips a second unregister.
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

import com.google.gson.Gson;
import com.talvelor.suptask.R;
import com.talvelor.suptask.bean.RunningTaskBean;
import com.talvelor.suptask.dialog.LoadingDialog;
import com.talvelor.suptask.http.HttpParamUtil;
import com.talvelor.suptask.http.SupStringCallBack;
import com.talvelor.suptask.util.LogUtil;
import com.talvelor.suptask.view.adapter.RunningTaskAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class RunningTaskFragment extends Fragment {
    /**
     * Message codes for mHandler; the values only need to be distinct within this fragment.
     */
    public final static int COUNT_DOWN = 2;
    public final static int LOAD_RUNNING_TASK_SUCCESS = 1;
    public final static int LOAD_RUNNING_TASK_FAIL = 3;
    private View rootView;
    private Context mContext;
    private RecyclerView recyclerView;
    private ImageView imgNoData;
    private RunningTaskAdapter taskAdapter;
    private RunningBroadCastReceiver receiver;
    private LoadingDialog loadingDialog;
    /**
     * Shared with RunningTaskAdapter; its contents are replaced on each successful load.
     */
    private List<RunningTaskBean.DataBean> dataBeanList = new ArrayList<>();
    private Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_running_task, container, false);
        initUtil();
        initBroadcastReceiver();
        initViews(rootView);
        // Also runs on every refresh broadcast, so the dialog and list update can repeat many
        // times during the view's life.
        loadData();
        return rootView;
    }

    private void initUtil() {
        mContext = getActivity();
    }

    private void initViews(View rootView) {
        loadingDialog = new LoadingDialog(mContext, R.style.LoadingDialog);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_running_task);
        imgNoData = (ImageView) rootView.findViewById(R.id.img_no_data_running_task);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        taskAdapter = new RunningTaskAdapter(mContext, dataBeanList);
        recyclerView.setAdapter(taskAdapter);
    }

    private void loadData() {
        if (loadingDialog != null) loadingDialog.show();
        // Same endpoint as the running request in MakeMoneyFragment, but without the intype
        // parameter.
        OkGo.<String>post("http://api.tasks.example/tasklist/inprocess").params(HttpParamUtil.getParams(mContext)).execute(new SupStringCallBack() {
            @Override
            public void onSuccess(String s) {
                if (null != loadingDialog) loadingDialog.dismiss();
                Message msg = Message.obtain();
                msg.what = LOAD_RUNNING_TASK_SUCCESS;
                msg.obj = s;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onCodeFail(String s) {
                super.onCodeFail(s);
                if (null != loadingDialog) loadingDialog.dismiss();
                mHandler.sendEmptyMessage(LOAD_RUNNING_TASK_FAIL);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (null != loadingDialog) loadingDialog.dismiss();
                mHandler.sendEmptyMessage(LOAD_RUNNING_TASK_FAIL);
            }
        });
    }

    private void dealWithData(Object data) {
        RunningTaskBean bean = gson.fromJson(data.toString(), RunningTaskBean.class);
        // Clearing first makes every load, including broadcast-triggered ones, a full replacement
        // rather than an append.
        if (null != dataBeanList && !dataBeanList.isEmpty()) dataBeanList.clear();
        dataBeanList.addAll(bean.getData());
        taskAdapter.notifyDataSetChanged();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_RUNNING_TASK_SUCCESS:
                    recyclerView.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the empty image but still reserves its layout space.
                    imgNoData.setVisibility(View.INVISIBLE);
                    dealWithData(msg.obj);
                    break;
                case LOAD_RUNNING_TASK_FAIL:
                    // Rows from an earlier success are not cleared on failure; they are only
                    // hidden behind the empty image.
                    imgNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talvelor.taskad.util.refrsh.running.task.list");
        receiver = new RunningBroadCastReceiver();
        // Only broadcasts from senders holding this permission are delivered; the scheduler
        // argument is null, so onReceive runs on the main thread.
        mContext.registerReceiver(receiver, intentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    class RunningBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("这是是" + "  进行中页面  广播   ---" + action);
            // The filter already limits the action, and this check makes any other action a no-op.
            if ("com.talvelor.taskad.util.refrsh.running.task.list".equals(action)) {
                loadData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // Setting the field to null stops onDestroy from unregistering the same receiver a
            // second time.
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {//广播解注册
            mContext.unregisterReceiver(receiver);
        }
        // Drops any pending load results, so none reach the views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }
}
