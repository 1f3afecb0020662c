/*
 * Holds the server endpoint URLs, broadcast action names, storage paths and a few mutable static
 * fields used across the SDK. Every endpoint is URL_ROOT plus a path, so changing URL_ROOT moves
 * them all together. The public static maps and flags are process-wide shared state, and this
 * class neither synchronizes nor resets them.
 */
package com.talvelor.suptask.util;

import android.os.Environment;

import com.talvelor.suptask.bean.TaskDetailBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static. URL_SIGN_TASK_SUCCESS and URL_IMGSUBMIT both resolve to
 * "tasklist/getchecked", so task submission and image submission go to the same address.
 */
public class Constants {

    //服务器地址
    public static final String URL_ROOT = "http://api.tasksdk.example/";
    //任务列表接口
    public static final String URL_PELVODEX_TASK_LIST = URL_ROOT + "tasklist/pelvodex";
    /**
     * Resolves to URL_ROOT + "tasklist/cooperation", a separate list endpoint from the pelvodex
     * one above.
     */
    public static final String URL_CPD_TASK_LIST = URL_ROOT + "tasklist/cooperation";

    //广告详情
    public static final String URL_TASK_DETAIL = URL_ROOT + "tasklist/details";
    //去下载
    public static final String URL_AD_DOWN = URL_ROOT + "tasklist/down";
    //完成任务
    public static final String URL_AD_GET_POINT = URL_ROOT + "tasklist/success";
    //上报广告
    public static final String URL_AD_REPORT = URL_ROOT + "ads/cooprp";
    // master之类的回调
    public static final String URL_MASTER_INFO = URL_ROOT + "callback/reg_bx";
    //成功回调接口
    public static final String URL_SUCCESS_CALL_BACK = URL_ROOT + "callback/sdk_earning";
    //正在进行任务的列表
    public static final String URL_RUNNING_TASK_LIST = URL_ROOT+"tasklist/inprocess";

    //=======================================================================
    //提交任务成功
    public static final String URL_SIGN_TASK_SUCCESS = URL_ROOT + "tasklist/getchecked";
    //取消任务
    public static final String URL_CANCEL_TASK = URL_ROOT + "tasklist/canceltask";
    //提交图片
    public static final String URL_IMGSUBMIT = URL_ROOT + "tasklist/getchecked";
    //SD卡根目录
    public static final String  SDCARD = Environment.getExternalStorageDirectory()+File.separator;
    //日志文件夹
    public static final String LOCALPATH = SDCARD + "SupTask/Log/";
    /**
     * Like LOCALPATH, this is built from SDCARD, which is read from
     * Environment.getExternalStorageDirectory() once, when Constants is first loaded. A later
     * change in storage location is not picked up. The trailing slash lets callers append a file
     * name directly.
     */
    public static final String DOWNLOADPATH = SDCARD+ "SupTask/Download/";
    //数据统计
    public static final String URl_DATA_STATISTIC = URL_ROOT+"tasklist/statistics";
    //已领取的历史任务列表
    public static final String URL_HISTORY_LIST = URL_ROOT +"tasklist/history";

    //获取正在进行的任务的订单号的接口
    public static final String URL_GET_DEEP_TASK  =  URL_ROOT+"tasklist/gettask";




    //=======================================================================

    //*********************brocast******************************
    //刷新正在进行的任务的列表
    public static final String ACTION_REFRESH_RUNNING_TASK_LIST = "com.talvelor.taskad.util.refrsh.running.task.list";

    /**
     * Broadcast actions are matched as exact strings, so senders and receivers must both use these
     * constants. Most of them share the "com.talvelor.taskad.util." prefix, but
     * ACTION_SUBMITSUCCESS and ACTION_CANCEL_TASK_SUCCESS do not.
     */
    public static final String ACTION_GET_LIST_POINT_SUCCESS = "com.talvelor.taskad.util.list.get.point.success";
    //刷新任务列表
    public static final String ACTION_REFRESH_STABLE_TASK_LIST = "com.talvelor.taskad.util.refrsh.stable.task.list";
    //任务失败
    public static final String ACTION_TASK_FAIL = "com.talvelor.taskad.util.list.TASK.FAIL";

    //获取积分成功
    public static final String ACTION_GET_POINT_SUCCESS = "com.talvelor.taskad.util.get.point.success";
    //刷新web界面
    public static final String ACTION_WEB_REFRESH = "com.talvelor.taskad.util.refresh.web";
    //通知首页进度条提示状态及任务数
    public static final String ACTION_RUNNING_PROMPT = "com.talvelor.taskad.util.running.prompt";
    //第一次运行提示
    public static final String ACTION_FIRST_RUN_PROMPT = "com.talvelor.taskad.util.first.run.prompt";
    //返回键提示
    public static final String ACTION_BACK_PROMPT = "com.talvelor.taskad.util.back.prompt";
    //提交接口成功
    public static final String ACTION_SUBMITSUCCESS = "com.talvelor.taskad.submit.task.success";
    //取消任务成功
    public static final String ACTION_CANCEL_TASK_SUCCESS = "com.talvelor.taskad.cancel.task.success";
    //到达主页
    public static final String ACTION_IS_HOME = "com.talvelor.taskad.util.list.get.IS.HOME";

    //普通的任务
    public static final String NORMAL_TASK = "normal_task";
    //正在进行的任务
    public static final String RUNNING_TASK = "running_task";

    //包添加广播
    public static final String ACTION_MY_PACKAGE_ADDED = "com.talvelor.taskad.util.package.add";

    //====================================================================
     public static boolean IS_INIT = false;

    //记录获取收益失败的次数
    public static Map<String,Integer>  TASK_GET_SCORE_FAIL = new HashMap<String,Integer>();
    /**
     * A separate map from TASK_DEEP_TASK_MAP, though it holds the same entry type. Entries stay
     * until some other code removes them, because nothing in this class clears either map.
     */
    public static Map<String,TaskDetailBean.DataBean> TASK_CAN_GET_SCORE = new HashMap<String,TaskDetailBean.DataBean>();
    //多次请求接口失败，保存数据用来再次请求返回结果
    public static Map<String,TaskDetailBean.DataBean>  TASK_DEEP_TASK_MAP = new HashMap<String,TaskDetailBean.DataBean>();
    //判断深度任务第一次展示弹框
    public static boolean FIRST_DEEP_TASK_DIALOG = false;

}
