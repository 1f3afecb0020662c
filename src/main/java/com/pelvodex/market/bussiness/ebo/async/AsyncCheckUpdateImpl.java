/*
 * Finds which installed apps have newer versions, either for all of them or for one app, and
 * reports the result through an OnCheckUpdateListener and a broadcast. Each exe method starts an
 * AsyncWorkTask. A full check filters the installed list, then reuses the cached update list when
 * the installed list has not changed. Otherwise it posts the apps and the phone model as JSON to
 * the update service, and then caches and filters the result. Lists are cached as serialized files
 * under Constant.CACHE_UPDATEA on external storage, and every task writes the singleton's
 * isUpdateFinish flag.
 */
package com.pelvodex.market.bussiness.ebo.async;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.bussiness.ebi.AsyncChceckUpdateApi;
import com.pelvodex.market.bussiness.ebi.JsonBuilderApiEbi;
import com.pelvodex.market.bussiness.ebi.NotUpdateRecordsEbi;
import com.pelvodex.market.bussiness.ebi.OnCheckUpdateListener;
import com.pelvodex.market.bussiness.ebi.SearchPackageApiEbi;
import com.pelvodex.market.bussiness.ebo.service.UpdateAppService;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.JsonOpratorFactory;
import com.pelvodex.market.bussiness.factory.NotUpdateRecordsFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.bussiness.util.DateUtil;
import com.pelvodex.market.bussiness.util.ListUtil;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.PhoneModel;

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
 * 检查更新实现类 AsyncCheckUpdateImpl.java
 */
public class AsyncCheckUpdateImpl implements AsyncChceckUpdateApi {
    //联网检测升级对应的缓存文件
    private final String UPDATE_LIST_FILE_NAME = "update_list.pelvodex"; //用来缓存从网络取回的升级应用集合对象
    /**
     * Holds the installed list from the last full check; it is compared with the current one to
     * decide whether the network request can be skipped.
     */
    private final String INSTALL_USERL_FILE_NAME = "user_install.pelvodex";//用来缓存本地文件列表对象
    private final String UPDATE_CACHE_PATH = Constant.CACHE_UPDATEA;
    //上一次检测升级的结果
    private List<MyAppInfo> update_list_all = null;

    //外部存储管理类
    private SDUtils sdUtils = new SDUtils();

    private static AsyncCheckUpdateImpl mAsyncCheckUpdateImpl;
    //表示是否已检测完毕 如果集合返回为空，检测完毕是true(没更新的)，否则为false
    private boolean isUpdateFinish = false;

    private AsyncCheckUpdateImpl() {

    }

    /**
     * Creates the single instance lazily on the first call and returns it on every later call.
     */
    public static AsyncCheckUpdateImpl getInstance() {
        if (mAsyncCheckUpdateImpl == null) {
            mAsyncCheckUpdateImpl = new AsyncCheckUpdateImpl();
        }
        return mAsyncCheckUpdateImpl;
    }

    /**
     * 检测所有已安装程序更新
     */
    @Override
    public void exeCheckAllUpdate(Context context, int autoCheck, OnCheckUpdateListener onCheckUpdateListener) {
        // autoCheck becomes params[0] of the task, and the value 2 makes the task ask isNeedUpdate
        // before checking.
        new AsyncWorkTask(context, onCheckUpdateListener).execute(autoCheck);
    }

    /**
     * 检测包名更新
     */
    @Override
    public void exeCheckUpdate(Context context, String packageName, int autoCheck, OnCheckUpdateListener onCheckUpdateListener) {
        // The package name is resolved to its installed MyAppInfo inside the task, not here.
        new AsyncWorkTask(context, packageName, onCheckUpdateListener).execute(autoCheck);
    }

    /**
     * 检测指定的MyAppInfo是否有更新。
     */
    @Override
    public void exeCheckUpdate(Context context, MyAppInfo app, int autoCheck, OnCheckUpdateListener onCheckUpdateListener) {
        // The given app is sent as it is; it is not checked against the installed list before the
        // request.
        new AsyncWorkTask(context, app, onCheckUpdateListener).execute(autoCheck);
    }

    /**
     * 启动市场升级服务
     */
    @Override
    public void exeCheckMarketUpdateService(Context context, int autoCheck) {

        Intent update_service_intent = new Intent(context, UpdateAppService.class);
        update_service_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The autoCheck value reaches UpdateAppService under the extra key "type".
        update_service_intent.putExtra("type", autoCheck);
        //启动升级服务
        context.startService(update_service_intent);

    }

    //***以下为检测升级业务逻辑***

    /**
     * 检测应用更新 全部
     * @param context
     * @param update_api
     * @param autoCheck
     * @param file_name
     * @return
     */
    private List<MyAppInfo> checkUpdate(Context context, SearchPackageApiEbi update_api, int autoCheck, String file_name) {
        //判断版本号和包名

        List<MyAppInfo> update_list = null; //可更新的应用

        // installList goes through both filters before any copy is taken, so the copies and the
        // saved install list reflect whatever those filters removed.
        List<MyAppInfo> installList = update_api.searchInstalledApps(context);
        if (installList != null && installList.size() >= 0) {
            //1.先过滤手机固话的应用
            filterNotUpdateSystemPackageList(context, installList);
            //2.获取“总是不更新”列表
            NotUpdateRecordsEbi notUpdateRecordsEbi = NotUpdateRecordsFactry.createNotUpdateRecordsEbi(context);
            //过滤“总是不更新”应用记录
            List<MyAppInfo> neverUpdateList = notUpdateRecordsEbi.getNotUpdateAlways();
            ListUtil.filterUpdate(installList, neverUpdateList, false); //将其过滤掉
            //获取上次更新的记录
            List<MyAppInfo> old_update_list = getUpdateList(UPDATE_CACHE_PATH, UPDATE_LIST_FILE_NAME, 1440);

            if (old_update_list != null && old_update_list.size() > 0) {
                //本次收集到的安装列表的拷贝
                List<MyAppInfo> first_install_list = new ArrayList<MyAppInfo>(installList);
                //获取上次检查的 安装列表
                List<MyAppInfo> last_install_list = getUpdateList(UPDATE_CACHE_PATH, file_name, 1440);
                // When the saved install list equals the current one, no request is made, and the
                // cached update list is merged with the result of the nested filterUpdate calls.
                // Otherwise the current list is sent to the server.
                if (last_install_list != null && last_install_list.size() > 0 && last_install_list.equals(first_install_list)) {
                    //安装列表没有变化，与之前一样 保存安装列表
                    List<MyAppInfo> old_uninstall_list = ListUtil.filterUpdate(null, ListUtil.filterUpdate(first_install_list, null, true), false);
                    // The install list is saved on every path, so the next check compares against
                    // this run's list.
                    saveList(UPDATE_CACHE_PATH, file_name, installList);
                    //合并升级集合
                    update_list = compoundUpdateList(old_uninstall_list, old_update_list);
                } else {
                    //采集安装列表变化了

                    List<MyAppInfo> old_uninstall_list = ListUtil.filterUpdate(null, ListUtil.filterUpdate(first_install_list, null, true), false);
                    List<MyAppInfo> disable_new_list = ListUtil.filterUpdate(old_update_list, ListUtil.filterUpdate(first_install_list, old_update_list, true), false);
                    //请求升级接口
                    List<MyAppInfo> resultList = requestUpdateList(context, UPDATE_CACHE_PATH, first_install_list, autoCheck);
                    saveList(UPDATE_CACHE_PATH, file_name, installList);
                    //合并升级集合
                    update_list = compoundUpdateList(old_uninstall_list, disable_new_list, resultList);
                }
            } else {
                //没有可用的升级缓存，直接访问网络取得升级列表
                //拷贝一个本地集合
                List<MyAppInfo> localAppList = new ArrayList<MyAppInfo>(installList);
                List<MyAppInfo> old_update_list2 = requestUpdateList(context, UPDATE_CACHE_PATH, localAppList, autoCheck);
                //保存的是本地安装列表
                saveList(UPDATE_CACHE_PATH, file_name, installList);
                // Passing one list wraps it in a one-element array, so a null network result gives
                // an empty list, not null. That list is not cached, and doInBackground reports it
                // as finished with nothing to update.
                update_list = compoundUpdateList(old_update_list2);
            }

            if (update_list != null && update_list.size() > 0) {
                // The merged list is written to the cache before the three filters below run on
                // update_list.
                ListUtil.deleteDuplicates(update_list);

                //保存升级集合
                saveList(UPDATE_CACHE_PATH, UPDATE_LIST_FILE_NAME, update_list);

                List<MyAppInfo> ignore_list = notUpdateRecordsEbi.getNotUpdateThisCode();//获得忽略版本记录
                //过滤忽略该版本更新记录
                ListUtil.filterUpdate(update_list, ignore_list, false);
                //过滤总是不更新的记录
                ListUtil.filterUpdate(update_list, neverUpdateList, false);
                //将没安装的过滤掉
                ListUtil.filter(update_list, installList);

            }
        }
        // Returns null only when searchInstalledApps returned null; every other path returns a
        // list that may be empty.
        return update_list;
    }

    /**
     * file_name 需要获取的文件名 如果超过residue_date 就不获取
     * @param dir_name
     * @param file_name
     * @param residue_date  剩余的有效期
     * @return
     */
    private List<MyAppInfo> getUpdateList(String dir_name, String file_name, int residue_date) {
        List<MyAppInfo> uplist = null;
        // A missing card, an unreadable file or any other failure is logged and gives null, which
        // callers treat as having no cache.
        try {
            //从缓存文件取出上次更新的记录
            File now_temp_file = sdUtils.createSDFile(dir_name, file_name);
            // java.io.File reports 0 as lastModified for a missing file, but the isFile and exists
            // checks below reject that case anyway.
            Date time_1 = new Date(now_temp_file.lastModified());
            Date time_2 = new Date(System.currentTimeMillis());

            int date_num = DateUtil.getIntervalDays(time_1, time_2);//计算出来的时间有效性
            // All of these must hold: external storage present, a real non-empty file, and an age
            // below residue_date.
            if (sdUtils.getIsSD() && now_temp_file.isFile() && now_temp_file.exists() && now_temp_file.length() > 0 && date_num < residue_date) {
                uplist = (List<MyAppInfo>) FileUtil.getInstance().readObject(dir_name, file_name);

            }
        } catch (Exception e) {
            L(e);
        }
        return uplist;
    }

    /**
     * 保存到指定目录名和文件名 array 是集合
     * @param array
     */
    private boolean saveList(String dir_name, String file_name, List<MyAppInfo> array) {
        boolean flag = false;
        // Without external storage nothing is written and false is returned; no caller reads the
        // flag.
        if (sdUtils.getIsSD()) {
            flag = FileUtil.getInstance().writeObject(dir_name, file_name, array);

        }
        return flag;
    }

    private List<MyAppInfo> requestUpdateList(Context context, String cache_path, List<MyAppInfo> array, int autoCheck) {
        JsonBuilderApiEbi jsonBuilderApiEbi = null;
        List<MyAppInfo> update_list = null;

        jsonBuilderApiEbi = JsonOpratorFactory.createJsonBuilderFactory();//构造器
        // The body is a JSON array of two objects, in this order: {"appdata": [installed apps]}
        // then {"mobiledata": [phone model]}.
        JSONArray beforeJsonArray = new JSONArray();//整个请求数组
        JSONObject appdataJson = new JSONObject();//应用数据
        JSONObject mobiledataJson = new JSONObject();//手机型号数据数组
        JSONArray mobiledataJsonArray = new JSONArray();//手机型号数据


        PhoneModel eggPhone = new PhoneModel(context);
        mobiledataJsonArray.put(jsonBuilderApiEbi.createEggPhoneJson(eggPhone));

        //添加到应用对象
        JSONArray appJsonArray = jsonBuilderApiEbi.createInstalledAppJson(array);

        // A failed put is only logged, and both objects are still added to the outer array.
        try {
            mobiledataJson.put("mobiledata", mobiledataJsonArray);
            appdataJson.put("appdata", appJsonArray);
        } catch (Exception e) {
            L(e);
        }

        beforeJsonArray.put(appdataJson);
        beforeJsonArray.put(mobiledataJson);


        // The form sends autoCheck as "type" and the serialized array as "jsonapplist".
        String[] key = {"type", "jsonapplist"};
        Object[] value = {autoCheck, beforeJsonArray.toString()};


        Object obj = HttpApiFactry.createRequestJSONApiEbi(4)
                .request("http://xmlso.market.example/v18/update/list.php", key, value, cache_path, 13, true);
        // Both a null result and the literal string "null" mean there are no updates and give
        // null; any other object is cast to List<MyAppInfo>.
        if (obj == null) {
            return null;
        } else if (obj != null && obj instanceof String && ((String) obj).equals("null")) {
            //如果没有更新
            return null;
        }
        update_list = (List<MyAppInfo>) obj;


        return update_list;
    }

    /**
     * 合并集合
     */
    @SuppressWarnings("rawtypes")
    private List<MyAppInfo> compoundUpdateList(List<MyAppInfo>... appArrs) {
        // Joins the non-null, non-empty lists in argument order and keeps duplicates. For example
        // ([a], null, [b, c]) gives [a, b, c]. It returns null only when called with no arguments.
        if (appArrs == null || appArrs.length <= 0) {
            return null;
        }
        List<MyAppInfo> finalList = new ArrayList<MyAppInfo>();
        for (int i = 0; i < appArrs.length; i++) {
            if (appArrs[i] == null || appArrs[i].size() <= 0) {

                continue;
            }
            for (MyAppInfo mai : appArrs[i]) {
                finalList.add(mai);
            }

        }
        return finalList;

    }

    /**
     * 检测单个应用升级
     * @param context
     * @param packageName
     * @param autoCheck
     * @return
     */
    private List<MyAppInfo> checkUpdate(Context context, String packageName, int autoCheck) {
        // Looks up the installed MyAppInfo for the package, then checks that single app without
        // the full check's caches or filters.
        SearchPackageApiEbi update_api = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0);
        MyAppInfo installed_app = update_api.searchMyAppInfoByPackageName(context, packageName);
        return checkUpdate(context, installed_app, autoCheck);
    }

    /**
     * 检测单个MyAppInfo升级
     * @param context
     * @param installed_app
     * @param autoCheck
     * @return
     */
    private List<MyAppInfo> checkUpdate(Context context, MyAppInfo installed_app, int autoCheck) {
        List<MyAppInfo> array = new ArrayList<MyAppInfo>();
        array.add(installed_app);
        // Single-app checks pass a cache path under "/one" instead of the full check's path.
        return requestUpdateList(context, UPDATE_CACHE_PATH + "/one", array, autoCheck);

    }

    /**
     * 过滤系统包
     * @param context
     * @param local_packageJSonArray
     */
    private void filterNotUpdateSystemPackageList(Context context, List<MyAppInfo> local_packageJSonArray) {
        //获取原生系统包名集合
        try {
            // The raw resource is read whole and parsed as a JSON array of package-name strings.
            InputStream in = context.getResources().openRawResource(R.raw.system_not_update_list);
            byte[] local_byte_cache = FileUtil.getInstance().read(in);//读出对应的本地数据
            JSONArray not_update_package_arar = new JSONArray(new String(local_byte_cache));

            if (not_update_package_arar.length() > 0) {//有过滤包名记录 的话 需要进行过滤
                int system_length = not_update_package_arar.length();

                // Removal goes through the iterator so the list can shrink while it is walked, and
                // the inner break stops at the first matching name.
                Iterator<MyAppInfo> infoIterator = local_packageJSonArray.iterator();
                while (infoIterator.hasNext()) {//遍历安装列表
                    MyAppInfo myAppInfo = infoIterator.next();
                    //取出不需要更新的包名来比较
                    for (int j = 0; j < system_length; j++) {
                        String packageName = not_update_package_arar.getString(j);

                        if (myAppInfo.getPackageName().equals(packageName)) {
                            L("被过滤的包名: " + packageName);
                            infoIterator.remove();//过滤了移除
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // If reading or parsing fails, the error is logged, and any apps removed before the
            // failure stay removed.
            L(e);
        }

    }

    /**
     * Errors go to LogCat.e and messages to LogCat.i, both tagged with this class's toString().
     */
    private static void L(Throwable throwable) {
        LogCat.e(AsyncCheckUpdateImpl.class.toString(), throwable);
    }

    private static void L(String msg) {
        LogCat.i(AsyncCheckUpdateImpl.class.toString(), msg);
    }

    /**
     * Returns the list stored by the last full check, or null before one has finished or when that
     * check produced null.
     */
    public List<MyAppInfo> getUpdate_list_all() {
        return update_list_all;
    }


    /**
     * Each constructor fixes type, so a task runs exactly one kind of check. Every constructor
     * creates search_api, which is used again after the check to match results against the
     * installed apps.
     */
    private class AsyncWorkTask extends AsyncTask<Integer, String, List<MyAppInfo>> {
        //获取上下文
        private Context context = null;
        //检测结束监听器
        private OnCheckUpdateListener onCheckUpdateListener = null;
        //检测指定包名
        private String packageName = null;
        //检测指定的MyAppInfo
        private MyAppInfo app = null;

        //检测类型
        //检测所有
        private static final int TYPE_ALL = 0;
        //检测指定包名
        private static final int TYPE_PACKAGENAME = 1;
        //检测指定MyAppInfo
        private static final int TYPE_MYAPPINO = 2;
        //默认检测所有
        private int type = TYPE_ALL;
        //查找工具
        private SearchPackageApiEbi search_api = null;


        /**
         * 检测升级
         * @param context
         * @param onCheckUpdateListener
         */
        public AsyncWorkTask(Context context, OnCheckUpdateListener onCheckUpdateListener) {
            super();
            this.context = context;
            this.onCheckUpdateListener = onCheckUpdateListener;
            this.type = TYPE_ALL;
            search_api = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0);

        }

        /**
         * 检测升级
         * @param context
         * @param packageName
         * @param onCheckUpdateListener
         */
        public AsyncWorkTask(Context context, String packageName, OnCheckUpdateListener onCheckUpdateListener) {
            super();
            this.context = context;
            this.packageName = packageName;
            this.onCheckUpdateListener = onCheckUpdateListener;
            this.type = TYPE_PACKAGENAME;
            search_api = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0);

        }

        /**
         * 检测升级
         * @param context
         * @param app
         * @param onCheckUpdateListener
         */
        public AsyncWorkTask(Context context, MyAppInfo app, OnCheckUpdateListener onCheckUpdateListener) {
            super();
            this.context = context;
            this.app = app;
            this.onCheckUpdateListener = onCheckUpdateListener;
            this.type = TYPE_MYAPPINO;
            search_api = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0);

        }

        /**
         * 服务自动更新时用来判断是否需要更新
         * @param context 
         * @return 是否需要更新
         */
        private boolean isNeedUpdate(Context context) {
            // With no stored time (-1) the check always goes ahead. Otherwise day is 3 to 23 and
            // update_time is day*60, so 180 to 1380. For example, with day 5 the limit is 300, and
            // a last full check 10 days ago gives 10 < 300, so this run is skipped.
            long localTime = MMYSharedPreferences.getMMYSharedPreferences(context).getLong("updateAppTime", -1);

            //取一个随机的时间间隔作为每次更新的依据。
            int day = new Random().nextInt(21) + 3;
            long update_time = day * 60;
            if (localTime != -1) {
                int do_date = DateUtil.getIntervalDays(new Date(localTime), new Date(System.currentTimeMillis()));
                if (do_date < update_time) {
                    L("wifi连接后 启动更新 ，受时间限制  终止本次更新");
                    return false;
                }
            }
            return true;
        }


        @Override
        protected List<MyAppInfo> doInBackground(Integer... params) {
            // Reset first so that a true value left by an earlier task does not carry over into
            // this result.
            isUpdateFinish = false;
            List<MyAppInfo> update_list = null;
            try {
                // This early return comes before the listener and the broadcast, so a skipped run
                // gives callers no callback.
                if (params[0] == 2 && !isNeedUpdate(context)) {
                    return null;
                }
                switch (type) {
                    case TYPE_ALL:
                        //检测所有
                        update_list = checkUpdate(context, search_api, params[0], INSTALL_USERL_FILE_NAME);
                        // The timestamp read by isNeedUpdate is stored only when a full check
                        // found at least one update.
                        if (update_list != null && update_list.size() > 0) {
                            //更新检测日期
                            MMYSharedPreferences.getMMYSharedPreferences(context)
                                    .putLong("updateAppTime", System.currentTimeMillis()).commit();
                        }
                        break;
                    case TYPE_PACKAGENAME:
                        //检测指定包名
                        update_list = checkUpdate(context, packageName, params[0]);
                        break;
                    case TYPE_MYAPPINO:
                        //检测指定的MyAppInfo
                        update_list = checkUpdate(context, app, params[0]);
                        break;
                }

                // Each matched installed entry is removed from installList, so a package listed
                // twice in update_list matches only once and its second entry is dropped. Entries
                // with no installed package are dropped as well. For example, updates [a, a, b]
                // against installed [a, c] leave [a].
                List<MyAppInfo> installList = search_api.searchInstalledApps(context);
                //过滤已卸载的应用
                if (update_list != null && update_list.size() > 0 && installList != null && installList.size() > 0) {
                    Iterator<MyAppInfo> iterator_update = update_list.iterator();
                    //遍历可升级列表
                    boolean isFind = false;
                    while (iterator_update.hasNext()) {
                        MyAppInfo updateMyAppInfo = iterator_update.next();
                        isFind = false;
                        Iterator<MyAppInfo> iterator_install = installList.iterator();
                        //遍历已安装列表
                        while (iterator_install.hasNext()) {
                            MyAppInfo installMyAppInfo = iterator_install.next();
                            if (updateMyAppInfo.getPackageName().equals(installMyAppInfo.getPackageName())) {//如果是同一包名
                                iterator_install.remove();//从安装列表中删除
                                isFind = true;//已找到并删除 安装列表的应用
                                break;
                            }
                        }
                        if (!isFind) {//没能找到，说明未安装
                            iterator_update.remove();//已经卸载过的应该从升级列表中移除
                        }

                    }
                }
            } catch (Exception e) {
                // Exceptions are only logged; the listener and the broadcast still run with
                // whatever update_list holds.
                L(e);
            }
            // Only full checks replace update_list_all, so single-app checks leave the previous
            // full result in place.
            if (type == TYPE_ALL) {
                update_list_all = update_list;
            }
            //更新完毕了没有可更新的应用
            if (update_list != null && update_list.size() == 0) {
                isUpdateFinish = true;
            }

            if (onCheckUpdateListener != null) {
                // The listener is called inside doInBackground itself, not in onPostExecute, and
                // it receives the same list this method returns.
                onCheckUpdateListener.onEnd(update_list, isUpdateFinish);
            }
            // The broadcast follows the listener on every path except the throttled early return.
            context.sendBroadcast(new Intent("mmy_check_update_finish"));
            return update_list;
        }

        @Override
        protected void onPostExecute(List<MyAppInfo> result) {
            super.onPostExecute(result);
        }
    }
}
