/*
 * Background service that holds a screen-bright wake lock and launches one reward-tracking thread
 * per start command, choosing the thread class from the OS version and the intent's type extra. A
 * repeated start closes the previous thread of the same kind and replaces the wake lock. onDestroy
 * releases the lock and closes all three kinds of thread. The service is start-only: binding
 * returns null.
 */
package com.pelvodex.market.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.ui.eggs.utils.EggsLog;

/***
 * @ClassName: MMYEggGetService
 * @Description: 获取金蛋服务
 */
public class MMYEggGetService extends Service {
    /*** 获取金蛋线程 */
    private MMYEggGetTask getEggTask = null;
    /**
     * Used on API levels above 20 when type is "0"; it is given the package name to watch.
     */
    private MMYEggGetTaskAndroidL getEggTask_L = null;//判断当前应该的线程MMYEggGetTaskAndroidL
    /**
     * Used whenever type is not "0", whatever the API level.
     */
    private MMYEggGetTaskNineOne get91 = null;//判断当前应该的线程MMYEggGetTaskNineOne
    private android.os.PowerManager.WakeLock wakeLock = null;

    /***
     * @Description: 当前服务不需要绑定 直接使用其他 方式
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * @Description: 开启服务
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EggsLog.sys("MMYEggGetService", "开启服务" + Build.VERSION.SDK_INT);
        // A null intent, as on a system restart, carries no package to watch, so the service stops
        // instead of starting a thread.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // 释放上一次启动时申请的wakeLock
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; acquire() has no
        // timeout, so the lock stays held until the next start or onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MMYEggGetService");
        wakeLock.acquire(); //申请得到wakeLock并点亮屏幕
        String type = "0";
        try {
            //type不为0为91
            type = intent.getStringExtra("type");
            // A missing extra defaults to "0", the regular path; any other value selects
            // MMYEggGetTaskNineOne.
            if (type == null) {
                type = "0";
            }
        } catch (Exception e) {

        }
        // Example: on API 21 with no type extra the thread for newer versions is used; on API 19
        // the same intent starts MMYEggGetTask, which is not given a package name.
        if (Build.VERSION.SDK_INT > 20 && type.equals("0")) {
            //开启线程
            String packageName = intent.getStringExtra("pkg");
            if (getEggTask_L != null) {
                getEggTask_L.close();
            }
            EggsLog.sys("MMYEggGetService", "开启线程   需要检测的包名为：" + packageName);
            //只检测金蛋的游戏或者app
            boolean isEgg = EggRequestManager.getInstance().checkEggsState(this, packageName) != null;
            if (isEgg) {
                getEggTask_L = new MMYEggGetTaskAndroidL(this, packageName);
                getEggTask_L.setPriority(Thread.MAX_PRIORITY);
                getEggTask_L.start();
            } else {
                EggsLog.sys("MMYEggGetService", " 需要检测的包名为：" + packageName + "  不是一个金蛋应用，" +
                        "服务开始关闭");
                stopSelf();
            }

        } else {

            if (type.equals("0")) {
                //5.0以下的用这个
                if (getEggTask != null) {
                    getEggTask.close();
                }
                EggsLog.sys("MMYEggGetService", "开启线程");
                getEggTask = new MMYEggGetTask(this);
                getEggTask.setPriority(Thread.MAX_PRIORITY);
                getEggTask.start();
            } else {
                //get91
                if (get91 != null) {
                    get91.close();
                }
                EggsLog.sys("MMYEggGetService", "开启线程" + "get91");
                System.out.println("开启线程get91--------------");
                get91 = new MMYEggGetTaskNineOne(this, intent.getStringExtra("pkg"));
                get91.setPriority(Thread.MAX_PRIORITY);
                get91.start();
            }

        }

        // A later restart may deliver a null intent, which the check at the top handles.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // The lock is released first, then each thread field is closed and cleared, so a thread
        // started on any branch is told to stop.
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (getEggTask != null) {
            getEggTask.close();
            getEggTask = null;
            EggsLog.sys("MMYEggGetService", "关闭获取金蛋线程");
        }
        if (getEggTask_L != null) {
            getEggTask_L.close();
            getEggTask_L = null;
        }
        if (get91 != null) {
            get91.close();
            get91 = null;
        }

        EggsLog.sys("MMYEggGetService", "关闭服务");
        super.onDestroy();
    }

}
