/*
 * Runs a floating overlay that tracks one app trial: it starts an InstallGetterTask for the
 * package named in the start intent and shows progress from it in a window drawn over other apps.
 * The task reports back through mHandler, whose 222 messages update a countdown and whose 333 and
 * 555 messages show a final status and start a HomePackageThread. A broadcast receiver, registered
 * once in onCreate, shows toasts for prompt actions, marks the reward as paid and removes the
 * overlay when the home action arrives. onDestroy stops the task and the thread, unregisters the
 * receiver and detaches the overlay.
 */
package com.talvelor.suptask.view.components;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.util.HomePackageThread;
import com.talvelor.suptask.util.InstallGetterTask;
import com.talvelor.suptask.util.LogUtil;
import com.pelvodex.market.ui.util.ToastUtil;

/**
 * The overlay's views, the running task and the home-watching thread are service fields shared by
 * the handler, the receiver and the retry click listener.
 */
public class DetectionService extends Service {
    private WindowManager mWindowManager;
    private TextView tvRunTime;
    WebBroadCastReceiver receiver;
    InstallGetterTask task =null;
    private TextView tvTaskName,tvAgain;
    /**
     * Kept from the last start intent so the retry button can start a new task for the same
     * package.
     */
    private String pkgName;
    HomePackageThread homePackageThread = null;
    private View floatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initBroadcastReceiver();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            super.onStart(intent, startId);
            // Each start replaces the previous task: the old one is closed first, so at most one
            // task from onStart is running.
            pkgName = intent.getStringExtra("packagename");
            LogUtil.d("这里 服务 开启了没。。。。");
            if (task!=null){
                task.close();
            }
            task = new InstallGetterTask(this, intent.getStringExtra("packagename"), mHandler);
            task.setPriority(Thread.MAX_PRIORITY);
            task.start();
            // showWindow returns early while the overlay is already attached, so a repeated start
            // reuses the window and its text views.
            showWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (task!=null){
                task.close();
                task=null;
            }
            if (homePackageThread!=null){
                homePackageThread.closeThread();
                homePackageThread=null;
            }
            if (receiver!=null){
                unregisterReceiver(receiver);
            }
            // The overlay belongs to the WindowManager and not to the service, so it has to be
            // removed here or it stays on screen.
            if (floatView!=null&&mWindowManager!=null) mWindowManager.removeViewImmediate(floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvelor.taskad.util.get.point.success");
        filter.addAction("com.talvelor.taskad.util.list.get.point.success");
        filter.addAction("com.talvelor.taskad.util.first.run.prompt");
        filter.addAction("com.talvelor.taskad.util.running.prompt");
        filter.addAction("com.talvelor.taskad.util.list.get.IS.HOME");
        receiver = new WebBroadCastReceiver();
        // Only senders holding the named permission can deliver these actions; this is registered
        // once per service instance in onCreate.
        registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it; this field is set
     * while the service is built, which happens on the main thread, so handleMessage may touch the
     * overlay views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i("~~~~~~~~~试玩测试~~~what~~~~~~~" + msg.what);
            switch (msg.what) {
                // Progress message: obj is "name,elapsed,total". For "Demo,20,60" the name is Demo
                // and 60 - 20 = 40 s left are shown; for "Demo,65,60" the result is -5, so the
                // text says the reward is being issued.
                case 222:
                    String progress = msg.obj.toString();
                    String[] parts =progress.split(",");
                    LogUtil.i("~~~~~~~~~试玩测试~~~~~str~~~~~" + progress);
                    // The views exist only after showWindow has inflated the overlay and are
                    // nulled by nothing here, so the null check covers messages that arrive before
                    // the window is built.
                    if (tvRunTime!=null&&tvTaskName!=null){
                        int secondsLeft = Integer.parseInt(parts[2])-Integer.parseInt(parts[1]);
                        tvTaskName.setText("正在体验 ["+ parts[0]+"]");
                        if (secondsLeft>=0)
                            tvRunTime.setText("获取"+ SupTask.getUnit()+"倒计时：" + (Integer.parseInt(parts[2])-Integer.parseInt(parts[1]))+" s");
                        else
                            tvRunTime.setText("正在发放"+SupTask.getUnit()+"，请稍后~");
                    }
                    break;
                // Final status with a retry option: the text comes from the message, the retry
                // button is shown, and one HomePackageThread is started if none exists yet.
                case 333:
                    if (tvRunTime!=null) tvRunTime.setText(msg.obj.toString());
                    tvAgain.setVisibility(View.VISIBLE);
                    if (homePackageThread==null) {
                        homePackageThread = new HomePackageThread(DetectionService.this);
                        homePackageThread.start();
                    }
                    break;
                // Same as 333 but without showing the retry button.
                case 555:
                    if (tvRunTime!=null) tvRunTime.setText(msg.obj.toString());
                    if (homePackageThread==null) {
                        homePackageThread = new HomePackageThread(DetectionService.this);
                        homePackageThread.start();
                    }
                    break;
            }
        }
    };



    class WebBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("这是是  DetectionService 广播   ---" + action);
            // Each prompt action posts its toast to the main looper; the actions are checked one
            // after another, not as an else chain.
            if ("com.talvelor.taskad.util.first.run.prompt".equals(action)) {
                String prompt = intent.getStringExtra("prompt");
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastLong(getApplicationContext(), prompt);
                    }
                });
            }
            if ("com.talvelor.taskad.util.running.prompt".equals(action)) {
                String message = intent.getStringExtra("runmessage");
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastLong(getApplicationContext(), message);
                    }
                });
            }
            if ("com.talvelor.taskad.util.get.point.success".equals(action) || "com.talvelor.taskad.util.list.get.point.success".equals(action)) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tvRunTime != null) tvRunTime.setText(SupTask.getUnit()+"发放完成，请返回");
                        // Unlike the handler cases, a thread that has already finished is replaced
                        // too, so a thread is running again after every success broadcast.
                        if (homePackageThread==null || !homePackageThread.isAlive()) {
                            homePackageThread = new HomePackageThread(DetectionService.this);
                            homePackageThread.start();
                        }
                        ToastUtil.toastLong(getApplicationContext(), "任务完成,已经拿到"+SupTask.getUnit()+"了哦~");
                    }
                });

            }
            // Removing the view immediately and nulling floatView lets a later showWindow inflate
            // and attach a new overlay.
            if ("com.talvelor.taskad.util.list.get.IS.HOME".equals(action)) {
                if (floatView!=null&&mWindowManager!=null) {
                    mWindowManager.removeViewImmediate(floatView);
                    floatView = null;
                }
            }
        }
    }

    /**
     * Builds the overlay once: it inflates the layout, stores the three text views for the handler
     * to update, wires the retry button and attaches the window.
     */
    private void showWindow(){
        LogUtil.i("~~~~~~~~~试玩测试~~~what~~~~~~showWindow~floatView"+floatView);
        if (floatView!=null) return;
        LogUtil.i("~~~~~~~~~试玩测试~~~what~~~~~showWindow~~");
        floatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_window, null);
        tvRunTime = (TextView) floatView.findViewById(R.id.tv_task_run_time);
        tvTaskName = (TextView) floatView.findViewById(R.id.tv_task_name);
        tvAgain = (TextView) floatView.findViewById(R.id.tv_task_again);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry hides the button and starts another task for the stored package, passing
                // the extra argument 7.
                view.setVisibility(View.GONE);
                task = new InstallGetterTask(DetectionService.this, pkgName, mHandler,7);
                task.setPriority(Thread.MAX_PRIORITY);
                task.start();
            }
        });


        mWindowManager = (WindowManager) getApplication().getSystemService(this.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; earlier versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | //允许其它窗口响应按键和外部的触摸事件
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;//表示左上角
        layoutParams.x = 0;//x轴坐标
        // Pinned to the top-left and offset 50 pixels down, with full screen width and only the
        // height its content needs.
        layoutParams.y = 50;//y轴坐标
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(floatView, layoutParams);
    }
}
