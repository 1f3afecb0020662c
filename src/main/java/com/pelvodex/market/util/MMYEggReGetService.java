/*
 * Start-only service whose lifetime drives one MMYEggReGetTask thread: the thread is created and
 * started in onCreate and closed in onDestroy.
 */
package com.pelvodex.market.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/***
 * @ClassName: MMYEggReGetService
 * @Description: 金蛋补救服务
 */
public class MMYEggReGetService extends Service {

    private MMYEggReGetTask regetEggTask = null;

    /**
     * 当前服务不需要绑定 直接使用其他 方式
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 在创建服务的时候需要启动线程
     */
    @Override
    public void onCreate() {
        // onCreate runs once per service instance, so repeated start requests do not launch extra
        // threads.
        if (regetEggTask == null) {
            System.out.println("启动金蛋补救服务");
            regetEggTask = new MMYEggReGetTask(this);
            regetEggTask.setPriority(Thread.MAX_PRIORITY);
            regetEggTask.start();
        }
        super.onCreate();
    }

    /**
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        if (regetEggTask != null) {
            regetEggTask.close();
            regetEggTask = null;
        }
        super.onDestroy();
    }

}
