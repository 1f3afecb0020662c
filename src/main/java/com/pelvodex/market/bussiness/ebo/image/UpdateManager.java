/*
 * Works out which installed apps have updates on the server. One load overload hands the work to
 * UpdateAppService; the others run an UpdateCheckTask, which either checks one package or runs
 * loadUpdates over all installed apps. loadUpdates filters the installed list and compares it with
 * a list saved within the last 1440 minutes (one day). It asks the server only when that list
 * differs or the cache is missing, and caches the merged result. The task then keeps only updates
 * for packages still installed, stores the results of full checks, calls the listener and sends a
 * completion broadcast.
 */
package com.pelvodex.market.bussiness.ebo.image;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.bussiness.api.AppListLoader;
import com.pelvodex.market.bussiness.api.ItemDao;
import com.pelvodex.market.bussiness.api.JsonConverter;
import com.pelvodex.market.bussiness.api.ListCallback;
import com.pelvodex.market.bussiness.api.LocalAppScanner;
import com.pelvodex.market.bussiness.ebo.service.UpdateAppService;
import com.pelvodex.market.bussiness.factory.JsonUtilFactory;
import com.pelvodex.market.bussiness.factory.NotUpdateFactory;
import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.bussiness.json.DateUtil;
import com.pelvodex.market.bussiness.json.ListUtils;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.PhoneInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.PreferenceStore;
import com.pelvodex.market.util.StoragePaths;
import com.pelvodex.market.util.StorageUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新应用管理器 重要输入输出：输入需要查询的包名或所有已安装包名 输出对应APP更新程序包信息的列 Desc: 更新规则：
 * 获取本地用户APP的列表--->缓存列表--->服务器请求--->过滤替换出缓存命中数据--->比较最终需要更新安装列表
 */
public class UpdateManager implements AppListLoader {

    /**
     * 服务器远程更新列表文件
     */
    private final String updateListFileName = "update_list.pelvodex";

    /**
     * APP用户列表判定更新的文件
     */
    private final String userInstallFileName = "user_install.pelvodex";

    /**
     * APP用户更新扫描缓存的目录
     */
    private final String appListDir = StoragePaths.updateDir;

    /**
     * 最近一次全量检查得到的更新列表
     */
    private List<MyAppInfo> cachedUpdateList = null;

    /**
     * Lazy singleton, not synchronized. The instance fields cachedUpdateList and noUpdatesFound
     * are shared by every task started through it.
     */
    private static UpdateManager instance = null;

    /**
     * Supplies only createFile and the SD card mount check; the actual object reads and writes go
     * through the CacheManager singleton.
     */
    private StorageUtil cacheManager = new StorageUtil();

    /**
     * Reset at the start of each task and set to true when the task ends with an empty, non-null
     * list.
     */
    private boolean noUpdatesFound = false;

    private UpdateManager() {

    }

    public static UpdateManager getInstance() {

        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 远程请求列表对应更新的相关信息 如果更新信息为null -->
     * 可能网络原因或服务器原因 如果更新信息size为0 -->包没有更新
     */
    private List<MyAppInfo> requestServerUpdates(Context ctx, String taskID,
                                                 List<MyAppInfo> apps, int type) {

        List<MyAppInfo> res = null;
        JsonConverter jc = JsonUtilFactory.create();
        // The request body is a JSON array of two objects: one holding "appdata" with the apps and
        // one holding "mobiledata" with a single phone info entry. It is sent as the jsonapplist
        // parameter, next to the numeric type.
        JSONArray dataArray = new JSONArray();
        JSONObject appdataJson = new JSONObject();
        JSONObject mobiledataJson = new JSONObject();
        JSONArray mobiledataArray = new JSONArray();
        mobiledataArray.put(jc.toJsonObject(new PhoneInfo(ctx)));

        JSONArray appdataArray = jc.toJsonArray(apps);
        try {
            mobiledataJson.put("mobiledata", mobiledataArray);
            appdataJson.put("appdata", appdataArray);
        } catch (Exception e) {
            logError(e);
        }
        dataArray.put(appdataJson);
        dataArray.put(mobiledataJson);
        String[] params = new String[]{"type", "jsonapplist"};
        Object[] values = new Object[]{type, dataArray.toString()};
        // taskID is passed through to the request queue; callers pass appListDir for full checks
        // and appListDir + "/one" for single apps.
        Object data = RequestFactory.createQueue(4).request("http://xmlso.appstore.example/v18/update/list_test.php",
                params, values, taskID, 13, true);

        // A null response and the literal string "null" both become null. Anything else is cast to
        // a List, where an empty list means no updates.
        if (data == null) {
            res = null;
        } else if (data instanceof String && data.equals("null")) {
            res = null;
        } else {
            res = (List) data;
        }

        return res;
    }

    /**
     * 更新单个包名判断
     */
    private List<MyAppInfo> fetchUpdateList(Context ctx, String pkg, int type) {

        // Whatever findItem returns, even null, becomes the single element of the list that
        // fetchSingleUpdate sends.
        LocalAppScanner storage = StorageFactory.create(ctx, 0);
        MyAppInfo app = storage.findItem(ctx, pkg);
        return fetchSingleUpdate(ctx, app, type);
    }

    /**
     * 更新单个应用判断
     */
    private List<MyAppInfo> fetchSingleUpdate(Context ctx, MyAppInfo app, int type) {

        List<MyAppInfo> apps = new ArrayList<MyAppInfo>();
        apps.add(app);
        return requestServerUpdates(ctx, appListDir + "/one", apps, type);
    }

    /**
     * 返回用户所有安装APP可更新列表。
     * 更新规则：缓存列表一天以内有效，不一致时重新获取远程列表
     */
    private List<MyAppInfo> loadUpdates(Context ctx, LocalAppScanner installedSource, int type, String installedFile) {

        List<MyAppInfo> res = null;

        // 当前安装列表扫描
        ArrayList<MyAppInfo> installedApps = installedSource.scanAll(ctx);

        // size() is never negative, so only a null scan skips the work and returns null; an empty
        // scan still runs the full path.
        if (installedApps != null && installedApps.size() >= 0) {
            // 剔除不需要更新的系统应用
            removeExcludedApps(ctx, installedApps);
            // 获取判定过用户暂时忽略列表
            ItemDao notUpdateDao = NotUpdateFactory.create(ctx);
            // The ignored list is used twice: it strips installedApps right away and strips the
            // result at the end.
            List<MyAppInfo> notUpdateList = notUpdateDao.getAllSorted();

            //清理已更新的数据
            ListUtils.extractUpdates(installedApps, notUpdateList, false);

            // 获取缓存的远程更新列表
            List<MyAppInfo> cachedUpdates = readCachedList(appListDir, updateListFileName, 1440);

            // cachedUpdates is read with a 1440-minute limit, so a cached server list that is a
            // day old, missing or empty sends control to the branch that requests everything.
            if (cachedUpdates != null && cachedUpdates.size() > 0) {
                // 2、判定死数据同活数据是否一致
                ArrayList<MyAppInfo> perfectApps = new ArrayList<MyAppInfo>(
                        installedApps);

                // The saved installed list is compared with the current one through List.equals,
                // which depends on element order and MyAppInfo.equals; any change in the installed
                // apps or their order takes the re-request branch.
                List<MyAppInfo> lastSavedList = readCachedList(appListDir, installedFile,
                        1440);
                if (lastSavedList != null && lastSavedList.size() > 0
                        && lastSavedList.equals(perfectApps)) {
                    // 差集+缓存，返回结果
                    List<MyAppInfo> diffApps = ListUtils.extractUpdates(null,
                            ListUtils.extractUpdates(perfectApps, null, true),
                            false);
                    // 重新更新缓存列表
                    writeCachedList(appListDir, installedFile, installedApps);
                    // Installed set unchanged: no server call is made, and the result is the
                    // cached server list plus the entries ListUtils derives from perfectApps.
                    res = mergeLists(diffApps, cachedUpdates);

                } else {
                    // 不一致 差集+交集+重新获取缓存，返回结果
                    List<MyAppInfo> newApps = ListUtils.extractUpdates(null,
                            ListUtils.extractUpdates(perfectApps, null, true),
                            false);
                    // hotUpdates comes from the cached server list and the current apps. Because
                    // mergeLists skips null lists, a failed server call still leaves newApps and
                    // hotUpdates in the result.
                    List<MyAppInfo> hotUpdates = ListUtils.extractUpdates(
                            cachedUpdates,
                            ListUtils.extractUpdates(perfectApps, cachedUpdates,
                                    true), false);

                    // Sends every current app, not only the ones that changed.
                    List<MyAppInfo> reloadUpadtes = requestServerUpdates(ctx,
                            appListDir, perfectApps, type);
                    // 重新更新第一次更新缓存列表
                    writeCachedList(appListDir, installedFile, installedApps);

                    res = mergeLists(newApps, hotUpdates, reloadUpadtes);

                }
            } else {
                // 没有缓存列表 全部获取
                ArrayList<MyAppInfo> perfectApps = new ArrayList<MyAppInfo>(
                        installedApps);
                List<MyAppInfo> reloadUpadtes = requestServerUpdates(ctx,
                        appListDir, perfectApps, type);
                // 重新更新第一次更新缓存列表
                writeCachedList(appListDir, installedFile, installedApps);
                // With no usable cache the result is only the server reply. A null reply merges to
                // an empty list rather than null, so the task then reports noUpdatesFound as true.
                res = mergeLists(reloadUpadtes);
            }

            // 缓存更新列表
            if (res != null && res.size() > 0) {
                // Only a non-empty result is de-duplicated and cached, so an empty result never
                // overwrites the previous update list file. The file is written before the
                // filtering below, so it holds the unfiltered list.
                ListUtils.removeDuplicates(res);
                writeCachedList(appListDir, updateListFileName, res);
                // Entries matching the DAO's full contents are taken out of res, then the ignored
                // list, and finally res is intersected with the filtered installed list.
                List<MyAppInfo> installedlist = notUpdateDao.getAll();
                ListUtils.extractUpdates(res, installedlist, false);
                // 去掉用户忽略的列表
                ListUtils.extractUpdates(res, notUpdateList, false);
                // 交集 计算安装列表
                ListUtils.extractCommon(res, installedApps);
            }
        }
        return res;
    }

    /**
     * 读取缓存的列表数据 首先判定SDCard安装挂载 其次判定缓存文件是否存在
     * 最后判定文件数据是否过于陈旧
     */
    @SuppressWarnings("unchecked")
    private List<MyAppInfo> readCachedList(String dir, String fileName,
                                           int staleMinutes) {
        List<MyAppInfo> list = null;
        // SD卡处理
        try {
            // A missing file has lastModified 0, which gives a very large minute difference; the
            // isFile, exists and length checks reject it in any case.
            File file = cacheManager.createFile(dir, fileName);
            // 获取上次修改时间
            Date modifiedDate = new Date(file.lastModified());
            Date currentDate = new Date(System.currentTimeMillis());
            // 有效分钟差
            int validMinutes = DateUtil.minutesBetween(modifiedDate,
                    currentDate);
            // 文件存在 文件大于0 文件在有效期以内
            if (cacheManager.isSdcardMounted() && file.isFile() && file.exists()
                    && file.length() > 0 && validMinutes < staleMinutes) {

                // staleMinutes is an exclusive bound: with 1440, a file written 1439 minutes ago
                // is loaded and one written 1440 minutes ago is not. Reads back the object saved
                // by writeCachedList; the cast is unchecked.
                list = (List<MyAppInfo>) CacheManager.getInstance().loadObject(dir, fileName);

            }
        } catch (Exception ex) {
            logError(ex);
        }

        return list;
    }

    /**
     * 缓存列表
     */
    private boolean writeCachedList(String dir, String fileName, List<MyAppInfo> list) {

        // Returns false without writing when the SD card isn't mounted. Callers ignore the result,
        // so the effect is no cache and a server request on the next check.
        return cacheManager.isSdcardMounted() ? CacheManager.getInstance().saveObject(dir, fileName, list) : false;
    }

    /**
     * 连接列表
     */
    private List<MyAppInfo> mergeLists(List<MyAppInfo>... apps) {

        // Null or empty lists are skipped, so a call with at least one argument returns a non-null
        // list that may be empty. Duplicates across lists are kept here and removed later by
        // removeDuplicates.
        List<MyAppInfo> list = null;
        if (apps != null && apps.length > 0) {
            list = new ArrayList<MyAppInfo>();
            for (int i = 0; i < apps.length; i++) {
                if (apps[i] != null && apps[i].size() > 0) {
                    for (MyAppInfo app : apps[i]) {
                        list.add(app);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 剔除不需要更新的应用
     */
    private void removeExcludedApps(Context ctx, List<MyAppInfo> apps) {

        try {
            // Reads a bundled raw JSON array of package names and removes each installed entry
            // whose package matches one. On a read or parse error the error is logged and the list
            // is left as filtered so far.
            InputStream is = ctx.getResources().openRawResource(
                    R.raw.system_not_update_list);

            byte[] bytes = CacheManager.getInstance().loadBytesFromStream(is);
            JSONArray jsonarray = new JSONArray(new String(bytes));
            //剔除手机的默认应用
            if (jsonarray != null && jsonarray.length() > 0) {
                int len = jsonarray.length();
                for (Iterator<MyAppInfo> iterator = apps.iterator(); iterator
                        .hasNext(); ) {
                    MyAppInfo app = iterator.next();
                    for (int j = 0; j < len; j++) {
                        String pkg = jsonarray.getString(j);
                        if (app.getPackageName().equals(pkg)) {
                            logDebug("被过滤的包名: " + pkg);
                            // Removal goes through the iterator so the outer loop stays valid;
                            // break ends the name scan after the first match.
                            iterator.remove();
                            break;
                        }

                    }


                }
            }
        } catch (Exception ex) {
            logError(ex);
        }

    }

    @Override
    public void load(Context ctx, int type) {

        // The check then runs in UpdateAppService, which gets type as an extra; this overload
        // takes no callback.
        Intent intent = new Intent(ctx, UpdateAppService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        ctx.startService(intent);
    }

    @Override
    public void load(Context ctx, int type, ListCallback cb) {

        // Full check (mode 0); type becomes the task's single argument.
        new UpdateCheckTask(ctx, cb).execute2(type);
    }

    @Override
    public void load(Context ctx, String pkg, int type, ListCallback cb) {

        // Single-package check (mode 1).
        new UpdateCheckTask(ctx, pkg, cb).execute2(type);
    }

    /**
     * 获取最近一次全量检查的更新列表
     */
    public List<MyAppInfo> getCachedUpdateList() {
        // Full-check tasks (mode 0) set this when they finish, even to null after a failed check.
        // Single-package checks leave it alone.
        return this.cachedUpdateList;
    }

    /**
     * 后台检查更新的任务 完成后通知回调并发送检查完成的广播
     */
    private class UpdateCheckTask extends BackgroundTask<Integer, String, List<MyAppInfo>> {

        private Context context = null;
        private ListCallback listener = null;
        private String packageName = null;
        private MyAppInfo targetApp = null;
        private int mode = 0;
        private LocalAppScanner installedSource = null;

        public UpdateCheckTask(Context ctx, ListCallback cb) {
            this.context = ctx;
            this.listener = cb;
            mode = 0;
            installedSource = StorageFactory.create(ctx, 0);
        }

        public UpdateCheckTask(Context ctx, String pkg, ListCallback cb) {
            this.context = ctx;
            this.packageName = pkg;
            this.listener = cb;
            mode = 1;
            installedSource = StorageFactory.create(ctx, 0);
        }


        /**
         * wifi 连接广播处理 仅仅包含判定时间 最小间隔 3-23 个小时 之间
         *
         * @return 布尔值是否需要更新
         */
        private boolean isUpdateAllowedNow(Context ctx) {
            // With no stored time (-1) the check always passes. Otherwise each call draws a fresh
            // limit of 3 to 23 hours. For example, after 300 minutes a draw of 3, 4 or 5 hours
            // (limit at most 300) lets the check run, and any higher draw stops it.
            boolean isAllowUpdate = true;
            PreferenceStore pref = PreferenceStore.getInstance(ctx);
            long lastSavedTime = pref.getLong("updateAppTime", -1);
            if (lastSavedTime != -1) {
                Date modifiedDate = new Date(lastSavedTime);
                Date currentDate = new Date(System.currentTimeMillis());
                // 有效分钟差
                int validMinutes = DateUtil.minutesBetween(modifiedDate,
                        currentDate);
                // 3-23 小时 之间 最小间隔
                int minIntervalTime = new Random().nextInt(21) + 3;
                if (validMinutes < minIntervalTime * 60) {
                    // 时间太短 取消本次更新
                    isAllowUpdate = false;
                    logDebug("wifi连接后 启动更新 ，受时间限制  终止本次更新");
                }
            }

            return isAllowUpdate;
        }

        @Override
        protected List<MyAppInfo> doInBackground(Integer... args) {

            List<MyAppInfo> list = null;
            noUpdatesFound = false;
            try {
                int type = args[0];

                // Only type 2 is subject to the time limit. When allowed, case 2 falls into
                // default and then on to the mode switch.
                switch (type) {
                    case 2:// 如果是wifi更新需要判断一下更新时间
                        if (!isUpdateAllowedNow(context)) {
                            // Returning here skips the listener call and the broadcast below, so a
                            // check that is held back notifies no one.
                            return list;
                        }
                    default:
                        break;
                }
                switch (mode) {
                    case 1:
                        list = fetchUpdateList(context, packageName, args[0]);
                        break;
                    case 2:
                        list = fetchSingleUpdate(context, targetApp, args[0]);
                        break;
                    default:
                        list = loadUpdates(context, installedSource, args[0],
                                userInstallFileName);
                        // updateAppTime is recorded only when a full check returns at least one
                        // update, so checks that find none don't restart the interval.
                        if (list != null && list.size() > 0) {
                            PreferenceStore pref = PreferenceStore
                                    .getInstance(context);
                            long currentTime = System.currentTimeMillis();
                            pref.putLong2("updateAppTime", currentTime)
                                    .commit2();// 记录本次更新时间
                        }
                        break;
                }
                // list不为空再去交集,否则空指针
                ArrayList<MyAppInfo> installList = installedSource.scanAll(context);
                // Keeps only updates whose package appears in a fresh scan. Each matched installed
                // entry is removed from installList, so it can match only one update: with two
                // update entries for the same package, the second finds no match and is removed. A
                // null or empty scan leaves the list unfiltered.
                if (list != null && list.size() > 0) {
                    if (installList != null && installList.size() > 0) {
                        for (Iterator<MyAppInfo> iterator = list.iterator(); iterator
                                .hasNext(); ) {
                            MyAppInfo updateInfo = iterator.next();
                            boolean exist = false;
                            for (Iterator<MyAppInfo> iterator2 = installList
                                    .iterator(); iterator2.hasNext(); ) {
                                MyAppInfo installedApp = iterator2.next();
                                if (updateInfo.getPackageName().equals(
                                        installedApp.getPackageName())) {
                                    exist = true;
                                    iterator2.remove();
                                    break;
                                }
                            }
                            if (!exist) {
                                // 未匹配到本地应用，移除
                                iterator.remove();
                            }
                        }

                    }
                }

            } catch (Exception ex) {
                // The exception is logged and list keeps the value it had, which may be partly
                // filtered; notification still happens below.
                logError(ex);
            }
            // 通知用户更新列表
            switch (mode) {
                // Only full checks (mode 0) store their list; case 0 falls through to default,
                // which does nothing.
                case 0:
                    cachedUpdateList = list;
                default:
                    break;
            }
            // A null list leaves noUpdatesFound false, so the callback can tell a failed check
            // from an empty one.
            if (list != null && list.size() == 0) {
                noUpdatesFound = true;
            }
            // The listener is called from doInBackground, before onPostExecute runs.
            if (listener != null) {
                listener.onResult(list, noUpdatesFound);
            }
            // The broadcast goes out after every check that gets this far, with or without a
            // listener, and carries no result data.
            Intent intent = new Intent("mmy_check_update_finish");
            context.sendBroadcast(intent);

            return list;

        }

        @Override
        protected void onPostExecute(List<MyAppInfo> res) {

            super.onPostExecute(res);
        }
    }

    /**
     * 记录日志
     */
    private static void logDebug(String msg) {

        FileLogger.info(UpdateManager.class.toString(), msg);
    }

    /**
     * 记录错误日志
     */

    private static void logError(Throwable ex) {

        FileLogger.error(UpdateManager.class.toString(), ex);
    }
}
