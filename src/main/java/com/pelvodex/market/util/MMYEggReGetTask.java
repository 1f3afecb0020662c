/*
 * Resumes a golden-egg claim that was left unfinished for one package, on a background thread, and
 * reports the result through dialogs and broadcasts. run reads the saved package name and asks
 * EggRequestManager for a Bundle holding a state and a News bean. getEgg then stops for state -1,
 * shows an "already claimed" dialog for 3, or starts a server claim for 2. requestAddEggs counts
 * attempts in times and posts the HTTP call to the main looper, and every error path marks egg
 * state 4, saves it and calls requestAddEggs again. A reply updates the installed and download
 * records and the user's egg counts, sends refresh broadcasts, clears the saved task keys and
 * stops MMYEggReGetService.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.InstalledRecordsEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.factory.InstalledRecordsFactory;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import java.util.List;

import org.json.JSONObject;

public class MMYEggReGetTask extends Thread {
    private Context context = null;
    /**
     * Bound to the main looper in the constructor, so the Runnables this worker thread posts
     * through it (request, dialogs, delayed cleanup) run on the UI thread.
     */
    private MyHandler handler = null;
    private String pkgName = null;
    private MMYSharedPreferences user = null;
    private class MyHandler extends Handler {
        public MyHandler(Looper looper){
            super(looper);
        }
    }

    /**
     * Counts calls to requestAddEggs for this task object and is never reset in this class, so
     * retries from every error path share one limit.
     */
    private int times = 0;

    public MMYEggReGetTask(Context context) {
        this.context =context;
        handler = new MyHandler(context.getMainLooper());
        user = MMYSharedPreferences.getMMYSharedPreferences(context);
    }

    //关闭服务
    private void stopService() {
        // The saved task keys are cleared only when MainFrameActivity.isOpenCheckEggsTask is true;
        // otherwise the pending package name stays stored for a later run.
        context.stopService(new Intent(MainFrameActivity.context,MMYEggReGetService.class));
        if(MainFrameActivity.isOpenCheckEggsTask){
            user.putBoolean(MMYSharedPreferences.IS_HAVE_NOT_FINISH_EGGS_REQUEST_TASK,false).commit();
            user.putString(MMYSharedPreferences.PACKAGENAME_OF_NOT_FINISH_EGGS_REQUEST_TASK,null).commit();
            EggsLog.sys("更改任务标识");
        }
    }

    @Override
    public void run() {
        System.out.println("开始在后台为用户获取");
        // A null name means no claim is pending, and the service is stopped without any request.
        pkgName = user.getString(MMYSharedPreferences.PACKAGENAME_OF_NOT_FINISH_EGGS_REQUEST_TASK,null);
        if(pkgName!=null){
            EggsLog.sys("取到了上次失败的包名：" + pkgName);
            // Runs on this worker thread; the Bundle carries "state" (read with default -1 when
            // absent) and the serialized News under "bean".
            Bundle bundle = EggRequestManager.getInstance().checkEggsState(context, pkgName);
            if(bundle!=null){
                int state = bundle.getInt("state",-1);
                News bean = (News) bundle.getSerializable("bean");
                EggsLog.sys("根据包名取得了Bundle对象并转化为News对象");
                getEgg(bean,state);
            }else{
                EggsLog.sys("没有根据包名取到Bundle对象");
                stopService();
            }
        }
        else {
            EggsLog.sys("没有取到包名：" + pkgName);
            stopService();
        }
    }

    /**
     * A state other than -1, 3 or 2 matches no case and does nothing. In every case the crash flag
     * is reset afterwards; for state 2 that happens as soon as the request is posted, not after
     * the reply.
     */
    private void getEgg(final News bean, int state) {
        EggsLog.sys("getEgg state = " + state);
        switch (state) {
            case -1:
                EggsLog.sys("getEgg 无需处理");
                stopService();
                break;
            case 3:
                EggsLog.sys("getEgg 已经获取过");
		        stopService();
                // The service is stopped first, and the dialog is posted to the main thread;
                // getGoldenEggsDialog adds a further 4 second delay.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getGoldenEggsDialog(getDialogContext(), bean, bean.getTitle() + "已经获取过金蛋", 2, null,false);
                    }
                });
                break;
            case 2:
                EggsLog.sys("getEgg 下载获取");
                requestAddEggs(context, bean);
                break;
        }
        user.putBoolean(MMYSharedPreferences.IS_FROM_CRASH_EGGS_REQUEST_TASK,false).commit();
    }

    //向服务器请求获取金蛋
    private void requestAddEggs(Context context, final News bean) {
        // Example: the first three calls raise times to 1, 2 and 3 and send a request; the fourth
        // makes times 4, which is above 3, so it shows the failure dialog and stops instead of
        // retrying.
        times++;
        EggsLog.sys("times = "+times);
        if (times > 3) {
            getGoldenEggsDialog(getDialogContext(), bean, "对不起，" + bean.getTitle() + "您未成功获取金蛋，请重试获取", 2, null,false);
            stopService();
        } else {
            try {
                final UserBean infor = UserBean.getInstance(context);
                // Form fields in matching order: did from the bean, uid from the stored user, and
                // "do" fixed to "1".
                final String[] keys = {"did", "uid", "do"};
                final String[] values = {bean.getGolden_eggs_did(),
                        infor.getUid(), "1"};
                EggsLog.sys("下载获取金蛋 请求参数 url = http://eggserver.example/v16/success.php" + "  did = " + bean.getGolden_eggs_did() + " uid = " + infor.getUid() + " do = 1");
                // The bean's state is set to 1 and written to the download records before the
                // request is sent.
                bean.setState(1);
                DownloadRecordsFactry.createDownloadRecordsEbi(context).update(bean);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addEgg(context, "http://eggserver.example/v16/success.php", keys, values, bean,infor);
                    }
                });

            } catch (Exception e) {
                bean.setEggState(4);
                saveEggState(bean);
                requestAddEggs(context, bean);
            }
        }
    }

    /**
     * Sends the form to the server and handles the reply in the listener; parse failures and
     * network errors both return to requestAddEggs for another counted attempt.
     */
    private void addEgg(final Context context,
                        String url,
                        String[] keys,
                        String[] values,
                        final News bean,
                        final UserBean infor) {
        EggHttpApiFactory.createEggHttpApi().request(context, url, keys, values, 2, new RequestHttpListenerAdapter() {
                    @Override
                    public <T> void onRequestEnd(T result) {
                        // The reply is expected to be JSON text with an integer "status"; a
                        // missing key or bad text throws and ends in the catch below.
                        String value = (String) result;
                        LogCat.i("i", "请求服务器加金蛋结束"+value);
                        try {
                            final JSONObject json_obj = new JSONObject(value);
                            int state = json_obj.getInt("status");
                            // On success, "useegg" becomes the golden egg count, "freezegg" the
                            // silver egg count, and "egg" (the amount just claimed) goes into the
                            // success message; egg state 100 marks the claim done.
                            if (state == 1) {//state == 1 增加金蛋成功
                                EggsLog.sys("state == 1 增加金蛋成功");
                                int eggs = json_obj.getInt("useegg");//获得现在的金蛋数
                                final int egg = json_obj.getInt("egg");//获得领取到的金蛋数
                                int freezegg = json_obj.getInt("freezegg");
                                infor.setGolden_eggs(eggs);
                                infor.setSilver_eggs(freezegg);
                                bean.setEggState(100);
                                bean.setState(1);
                                saveEggState(bean);
                                UserBean.saveUserInfor(context, infor);
                                //通知刷新金蛋数据
                                context.sendBroadcast(new Intent("mmy_eggs_update_data"));
                                //通知frameActivity刷新banner上的用户数据
                                Intent intent = new Intent("mmy_refresh_top_banner");
                                intent.putExtra("type", 2);//2:更新金蛋
                                intent.putExtra("bean", infor);
                                context.sendBroadcast(intent);
                                if(MainFrameActivity.isOpenCheckEggsTask){
                                    user.putBoolean(MMYSharedPreferences.IS_HAVE_NOT_FINISH_EGGS_REQUEST_TASK,false).commit();
                                    user.putString(MMYSharedPreferences.PACKAGENAME_OF_NOT_FINISH_EGGS_REQUEST_TASK,null).commit();
                                    EggsLog.sys("更改任务标识");
                                }
                                // The service stops and the success dialog is queued 1 second
                                // after the reply; the dialog's own 4 second delay puts it about 5
                                // seconds after the reply.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopService();
                                        getGoldenEggsDialog(getDialogContext(), bean, "恭喜您，" + bean.getTitle() + VersionManager.getCurrentEggDescribe(infor, 3, egg), 1, null,false);
                                    }
                                }, 1000);
                            }else{
                                // Any non-1 status still triggers a refresh broadcast. Status 2 is
                                // stored as done (100), other codes as failed (4), and neither
                                // leads to a retry.
                                context.sendBroadcast(new Intent("mmy_eggs_update_data"));
                                if(state==2){
                                    bean.setEggState(100);
                                }else{
                                    bean.setEggState(4);
                                }
                                saveEggState(bean);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            stopService();
                                            // A missing "message" key throws here after
                                            // stopService has run, so the saved task keys are left
                                            // uncleared.
                                            EggsLog.sys("服务器反回的提示信息：" + json_obj.getString("message"));
                                            if(MainFrameActivity.isOpenCheckEggsTask){
                                                user.putBoolean(MMYSharedPreferences.IS_HAVE_NOT_FINISH_EGGS_REQUEST_TASK,false).commit();
                                                user.putString(MMYSharedPreferences.PACKAGENAME_OF_NOT_FINISH_EGGS_REQUEST_TASK,null).commit();
                                                EggsLog.sys("更改任务标识");
                                            }
                                        }catch(Exception e){
                                            EggsLog.thro("服务器反回的提示信息  Exception ",e);
                                        }
                                    }
                                }, 1000);
                            }
                        } catch (Exception e) {
                            // Reached when the reply cannot be parsed or lacks a field; the bean
                            // is stored as failed and another counted attempt starts.
                            EggsLog.thro("addEgg() onRequestEnd  Exception",e);
                            LogCat.e("MMYEggGetTask", e.getMessage());
                            bean.setEggState(4);
                            saveEggState(bean);
                            EggsLog.sys("addEgg catch --- 》 requestAddEggs");
                            requestAddEggs(context, bean);
                        }
                        super.onRequestEnd(result);
                    }

                    @Override
                    public void onRequestError(Throwable error) {
                        // Network failure takes the same path as a bad reply: mark egg state 4,
                        // save, then retry through requestAddEggs.
                        LogCat.e("MMYEggGetTask", error);
                        bean.setEggState(4);
                        saveEggState(bean);
                        error.getMessage();
                        EggsLog.sys("addEgg onRequestError ---> requestAddEggs");
                        requestAddEggs(context, bean);
                        super.onRequestError(error);
                    }

                });
    }

    /**
     * Upserts the bean into the installed records by package name: update if any row matches,
     * insert otherwise. In the download records only the first match has its egg state and state
     * copied in, and nothing is inserted there.
     */
    private void saveEggState(News bean) {
        InstalledRecordsEbi installEbi = InstalledRecordsFactory
                .createInstallRecordsImpl(context);
        List<News> installedBeans = installEbi
                .queryByPackageNameAndCode(bean.getPname(), null);
        if (installedBeans != null && installedBeans.size() > 0) {
            installEbi.update(bean);
        } else {
            installEbi.insert(bean);
        }
        DownloadRecordsEbi downloadEbi = DownloadRecordsFactry
                .createDownloadRecordsEbi(context);
        List<News> downloadBeans = downloadEbi.queryByPackageNameAndCode(
                bean.getPname(), null);
        if (downloadBeans != null && downloadBeans.size() > 0) {
            News downloadBean = downloadBeans.get(0);
            downloadBean.setEggState(bean.getEggState());
            downloadBean.setState(bean.getState());
            downloadEbi.update(downloadBean);
        }
    }

    /**
     * 获取领取金蛋提示框
     * @param context
     * @param bean
     * @param mess      显示在dialog中的信息
     * @param flag      操作状态标识：1表示获取成功，2表示获取失败或已获取过
     * @param error    显示在Toast的信息
     */
    private void getGoldenEggsDialog(final Context context, final News bean, final String mess, final int flag, final String error, final boolean show_ok_dialog) {
        // A new Handler on the given context's main looper, so this can be called from any thread;
        // the context must be non-null. The dialog appears 4 seconds after the call.
        Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EggRequestManager.getInstance().showRequestDialog(context, bean, mess, flag, error, show_ok_dialog);
            }
        }, 4 * 1000);
    }

    /**
     * Dialogs use the static MainFrameActivity.context rather than the service context this task
     * was built with.
     */
    private Context getDialogContext() {
        return MainFrameActivity.context;

    }
    /**
     * Performs no action; the task ends through stopService and the end of run.
     */
    public void close() {
    }

}
