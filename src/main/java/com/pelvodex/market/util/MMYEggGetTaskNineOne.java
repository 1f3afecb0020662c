/*
 * Thread that checks once per second whether a given package is in the foreground, counting
 * foreground seconds until it reaches 60 and then requesting the reward for that package from the
 * egg server. It looks up the package's News entry in EggConstants.NINEONE_LIST at construction
 * and shows Toasts through a main-looper Handler to prompt the user. On a successful response it
 * broadcasts UPDATE_MAIN_DATA with the egg value. The loop ends when close() clears looper, or
 * after more than 90 ticks, when it also stops MMYEggGetService.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.eggs.utils.EggConstants;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * @ClassName: MMYEggGetTaskNineOne
 * @Description: 获取金蛋线程
 */
public class MMYEggGetTaskNineOne extends Thread {

    /**
     * Static and reassigned by every constructor, so all instances post through the Handler of the
     * most recently created one; it is bound to the main looper so Toasts run on the UI thread.
     */
    public static Handler handler;

    /**
     * 需要被监听的包名 在此回调中
     */
    private String top_packageName = "";

    /**
     * 只判断当前应用是否第一次运行 一次通知就行
     */
    private boolean isFirstRun = false;

    private Context context = null;

    /**
     * 是否保持线程
     **/
    private volatile boolean looper = true;

    /**
     * 执行的次数
     **/
    private int TheadrunTime = 0;
    /**
     * APP执行时间
     **/
    private int ApprunTime = 0;
    /**
     * APP需要执行的时间
     **/
    private int AppNeedTime = 0;
    /*** 判断错误判断显示Toast**/
    private Boolean isShow = false;
    public String TAG = "固定收入获取金蛋";

    /**
     * Looked up in EggConstants.NINEONE_LIST by the watched package; it supplies every request
     * value in getScore except uid and the fixed do=1.
     */
    private News checkNews;

    private PackageUtilApiEbi packageApi = null;

    /**
     * 创建检测指定包名运行时长的线程
     */
    public MMYEggGetTaskNineOne(Context context, String pkg) {
        super();
        this.context = context;
        this.top_packageName = pkg;
        this.checkNews = EggConstants.NINEONE_LIST.get(pkg);
        this.handler = new Handler(context.getMainLooper());
        // 普通任务需要活动指定时长
        AppNeedTime = 60;
        packageApi = PackageUtilApiEbiFactry.createPackageUtilApi(context);

    }

    public Context getContext() {
        return this.context;
    }

    /**
     * 关闭线程
     */
    public void close() {
        // looper is volatile so a write made on the service's thread is seen by run(); the loop
        // exits after its current tick.
        this.looper = false;
    }

    @Override
    public void run() {
        // Each pass sleeps one second, so TheadrunTime and ApprunTime are roughly seconds; an
        // exception is logged and the loop keeps going while looper is true.
        while (looper) {
            try {
                LogCat.i(TAG, TheadrunTime + "-------------------");

                //判断应用是否打开
                if (!packageApi.isTopRunning(context, top_packageName)) {
                    // The warning starts only after 4 ticks and only while fewer than AppNeedTime
                    // foreground seconds have been counted.
                    if (TheadrunTime > 4 && ApprunTime < AppNeedTime) {
                        LogCat.i(TAG, "当前应用不是我需要的！你大爷的");
                        // isShow limits the warning to once per absence: it is set when the Toast
                        // runs and cleared when the package is back on top.
                        if (!isShow) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(context, "请回到应用中继续体验，" +
                                                    "否则获取不到收益",
                                            2).show();

                                    isShow = true;

                                }
                            });
                        }
                    }
                }

                // isFirstRun makes the target-time Toast appear only on the first tick.
                if (!isFirstRun) {
                    isFirstRun = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(context, "本次运行" + AppNeedTime + "秒可获取积分",
                                    Toast.LENGTH_LONG).show();

                        }
                    });
                }

                //判断应用是否在前台运行
                if (packageApi.isTopRunning(context, top_packageName)) {
                    // Only ticks where the package is on top count, so time spent away pauses
                    // progress without resetting it.
                    ApprunTime++;
                    if (isShow) {
                        isShow = false;
                    }
                    LogCat.i(TAG, top_packageName + "已打开" + ApprunTime + "秒");
                }
                //运行时长已满，获取金蛋
                if (ApprunTime == AppNeedTime) {
                    if (looper) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(context, "提示  时间到了", Toast.LENGTH_LONG).show();
                            }
                        });
                        getScore(checkNews);
                        ApprunTime++;
                    }

                }


                //线程运行超过所需时长的1.5倍则停止服务
                if ((double) TheadrunTime > AppNeedTime * 1.5) {
                    this.TheadrunTime = 0;
                    this.looper = false;

                    // Stopping the service runs its onDestroy, which releases the wake lock and
                    // calls close() on this thread.
                    context.stopService(new Intent(context, MMYEggGetService.class));

                }


                TheadrunTime++;
                Thread.sleep(1000);
            } catch (Exception e) {
                LogCat.e(TAG, e);
            }
        }
    }

    private void getScore(final News news) {

        System.out.println("getScore 走这个方法了吗fuck");
        UserBean user = UserBean.getInstance();

        // param and val are parallel arrays of 8 entries; val[i] is sent as the value of param[i],
        // so both must change together.
        String[] param = new String[]{"uid", "id", "title", "packagename", "egg", "versioncode",
                "versionname", "do"};
        String[] val = new String[]{user.getUid(), news.getId(), news.getTitle(), news.getPname(),
                news.getGoldenEggs(), String.valueOf(news.getVcode()),
                news.getVname(), "1"};

        System.out.println("uid是啥啥:" + user.getUid() + ",id:" + news.getId() + ",title:" +
                "" + news.getTitle() + ",packagename" + news.getPname() + "egg" + news.getGoldenEggs()
                + ",versioncode" + String.valueOf(news.getVcode()) + ",versionname" + news.getVname() + ",do1");

        EggHttpApiFactory.createEggHttpApi().request(context, "http://eggserver.example/v20_plus/cpdapp/cpdlist.php",
                param, val, 2, new RequestHttpListener() {

                    @Override
                    public void onRequestStart() {


                    }

                    @Override
                    public <T> void onRequestEnd(final T data) {

                        LogCat.i("eggsuccess", data.toString());
                        System.out.println("eggsuccess什码---" + data.toString());
                        JSONObject pelvodex_jsonobj;
                        try {
                            // The listener's data is parsed via toString; a missing status field
                            // throws JSONException, which is printed, and nothing is broadcast.
                            pelvodex_jsonobj = new JSONObject(data.toString());
                            System.out.println("status 是几???" + pelvodex_jsonobj.getInt("status"));
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    // The raw server response is shown as a Toast on the main
                                    // thread before the status is checked.
                                    Toast.makeText(context, data.toString(),
                                            Toast.LENGTH_LONG).show();
                                }
                            });

                            // Only status 1 broadcasts; any other value throws into the generic
                            // catch below and is only printed.
                            if (pelvodex_jsonobj.getInt("status") == 1) {
                                String egg = pelvodex_jsonobj.getString("egg");
                                Intent intent = new Intent("com.pelvodex.market.action" +
                                        ".UPDATE_MAIN_DATA");
                                intent.putExtra("message", egg);
                                // The News entry travels with the broadcast next to the egg value
                                // stored under "message".
                                intent.putExtra("news", news);
                                context.sendBroadcast(intent);
                            } else {
                                throw new Exception("返回的状态不是正常的1");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestError(Throwable e) {

                        // Errors are only printed: no retry, no Toast and no broadcast.
                        System.out.println("onRequestError走这了吗?");
                    }
                });


    }


}
