/*
 * Implements the package-utility business interface as a lazily created singleton that forwards
 * most install, launch, uninstall, move, signature and install-check calls to a PackageUtilApi
 * built by PackageUtilApiFactry. It also does work of its own: it lists user-installed and updated
 * system apps through PackageManager, and it sorts MyAppInfo lists in place by name, size, date,
 * backup date or system-app membership. It restores or deletes backed-up APKs under the SD card's
 * pelvodex/backupapps directory by writing commands to a su shell, and it inspects running
 * processes and tasks. Two fetch methods cache JSON strings in SharedPreferences, and sortByColor
 * reads the "system_app_list" entry back, falling back to a bundled raw resource when nothing has
 * been stored.
 */
package com.pelvodex.market.bussiness.ebo;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.factory.FileApiFactory;
import com.pelvodex.market.bussiness.factory.RootApiEbiFactory;
import com.pelvodex.market.dao.dao.PackageUtilApi;
import com.pelvodex.market.dao.factry.PackageUtilApiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.util.CurrentUtil;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.SDUtils;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description: 工具类
 */
public class PackageUtilApiImlp implements PackageUtilApiEbi {


    /**
     * Delegate built once in the constructor; every forwarding method below goes through it.
     */
    private PackageUtilApi packageUtilApi = null;

    /**
     * Private so that instances come only from getInstance, which passes the context of its first
     * call to the factory.
     */
    private PackageUtilApiImlp(Context context) {
        packageUtilApi = PackageUtilApiFactry.createPackageUtilApi(context);
    }

    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static PackageUtilApiImlp mPackageUtilApiImlp;

    /**
     * Only the first call's context reaches the delegate; later calls return the same object and
     * ignore their argument.
     */
    public static PackageUtilApiEbi getInstance(Context context) {
        if (mPackageUtilApiImlp == null) {
            mPackageUtilApiImlp = new PackageUtilApiImlp(context);
        }
        return mPackageUtilApiImlp;
    }

    @Override
    public void installApkByNews(Context context, News news) {
        packageUtilApi.installApkByNews(context, news);
    }

    @Override
    public void installAPKFile(Context context, String filePath) {
        packageUtilApi.installAPKFile(context, filePath);
    }

    @Override
    public void openAppByPackageName(Context context, String packageName) {
        packageUtilApi.openAppByPackageName(context, packageName);
    }

    @Override
    public void openManageAppByPackageName(Context context, String packageName) {
        packageUtilApi.openManageAppByPackageName(context, packageName);
    }

    @Override
    public void uninstallAppByPackageName(Context context, String packageName) {
        packageUtilApi.uninstallAppByPackageName(context, packageName);
    }

    @Override
    public void runApp(Context context, String packageName) {
        packageUtilApi.runApp(context, packageName);
    }

    @Override
    public boolean isInstall(Context context, String packageName, int versionCode) {
        return packageUtilApi.isInstall(context, packageName, versionCode);
    }

    @Override
    public boolean isInstall(Context context, String packageName) {
        return packageUtilApi.isInstall(context, packageName);
    }

    @Override
    public int isInstalled(Context context, String packageName, int versionCode) {
        return packageUtilApi.isInstalled(context, packageName, versionCode);
    }

    @Override
    public boolean moveAppToSd(Context context, MyAppInfo myAppInfo, String packageName) {
        return packageUtilApi.moveAppToSd(context, myAppInfo, packageName);
    }

    @Override
    public boolean moveAppToMobile(Context context, MyAppInfo myAppInfo, String packageName) {
        return packageUtilApi.moveAppToMobile(context, myAppInfo, packageName);
    }

    /**
     * Returns nothing despite its name: a non-null JSON string from the delegate is stored under
     * key "system_app_list" in the preferences file of the same name, which sortByColor reads; a
     * null result leaves any earlier value in place, and commit writes synchronously.
     */
    @Override
    public void getCannotUninstallSysAppPackageName(Context context) {
        String json = packageUtilApi.getCannotUninstallSysAppPackageName();
        if (json != null) {
            SharedPreferences sp = context.getSharedPreferences("system_app_list", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("system_app_list", json);
            editor.commit();
        }
    }

    /**
     * Same caching pattern under "change_desc_app_list"; no method in this class reads that entry
     * back.
     */
    @Override
    public void getSystemAppDescList(Context context) {
        String json = packageUtilApi.getSystemAppDescList();
        if (json != null) {
            SharedPreferences sp = context.getSharedPreferences("change_desc_app_list",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("change_desc_app_list", json);
            editor.commit();
        }
    }

    /**
     * 备份系统应用
     */
    @Override
    public boolean backupSysApp(Context context, MyAppInfo appInfo) {
        return packageUtilApi.backupSysApp(context, appInfo);
    }

    /**
     * Returns null only when PackageManager returns no list at all; otherwise the result may be
     * empty. A first pass keeps apps that lack FLAG_SYSTEM or carry FLAG_UPDATED_SYSTEM_APP, and a
     * second pass turns each one into a MyAppInfo.
     */
    @Override
    public List<MyAppInfo> getInstalledApp(Context context) {
        PackageManager pm = context.getPackageManager();
        // 已安装应用列表
        List<MyAppInfo> list = new ArrayList<MyAppInfo>();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        if (packages == null) {
            return null;
        }
        List<ApplicationInfo> packageList = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo packageInfo : packages) {
            // 非系统预装的应用程序或已更新的系统应用
            if ((ApplicationInfo.FLAG_UPDATED_SYSTEM_APP & packageInfo.flags) != 0
                    || (ApplicationInfo.FLAG_SYSTEM & packageInfo.flags) == 0) {
                // 添加自己已经安装的应用程序
                packageList.add(packageInfo);
            }
        }
        for (int i = 0; i < packageList.size(); i++) {
            ApplicationInfo appInfo = packageList.get(i);
            MyAppInfo myAppInfo = new MyAppInfo();
            // An app flagged as on external storage counts as on SD only when it is not a system
            // app; any other app asks the root API whether it can move, and if that call throws,
            // non-system apps are marked as on SD anyway.
            if ((ApplicationInfo.FLAG_EXTERNAL_STORAGE & appInfo.flags) != 0) { // 应用程序安装在SD卡上
                if ((ApplicationInfo.FLAG_SYSTEM & appInfo.flags) == 0) {
                    myAppInfo.setInstallSD(true);
                }
            } else {
                try {
                    boolean isCanMove = RootApiEbiFactory.createRootApiEbi(context).getMoveFlag(appInfo.packageName);
                    myAppInfo.setCanMove(isCanMove);
                    if (isCanMove) {
                        myAppInfo.setInstallSD(true);
                    }
                } catch (Exception e) {
                    LogCat.e("PackageUtil", e.getMessage());
                    if ((ApplicationInfo.FLAG_SYSTEM & appInfo.flags) == 0) {
                        myAppInfo.setInstallSD(true);
                    }
                }

            }
            // Size is the byte length of the public APK as a plain decimal string, e.g. a
            // 5242880-byte APK gives "5242880"; the cast to int keeps only the low 32 bits of the
            // long length, and a null path leaves 0.
            String appDir = appInfo.publicSourceDir;
            Integer fileSize = 0;
            if (appDir != null) {
                File file = new File(appDir);
                fileSize = Integer.valueOf((int) file.length());
            }
            // Any exception in this block, such as the package disappearing between listing and
            // lookup, is logged and that app is left out of the result; versionName and
            // versionCode each do their own getPackageInfo lookup.
            try {
                myAppInfo.setAppName(appInfo.loadLabel(pm).toString());
                myAppInfo.setPackageName(appInfo.packageName);
                myAppInfo.setSize(String.valueOf(fileSize));
                myAppInfo.setVersionName(pm.getPackageInfo(
                        appInfo.packageName, 0).versionName);
                myAppInfo.setVersionCode(pm.getPackageInfo(
                        appInfo.packageName, 0).versionCode);
                myAppInfo.setIcon(appInfo.icon);
                myAppInfo.setInstallTime(new File(appInfo.publicSourceDir)
                        .lastModified());
                // The id is the current time in milliseconds, so apps processed within the same
                // millisecond get equal ids.
                myAppInfo.setId(System.currentTimeMillis() + "");

                list.add(myAppInfo);
                // The list is re-sorted with EggComparator(1) after every add, so the returned
                // list is in that comparator's order.
                Collections.sort(list, new EggComparator(1));
            } catch (Exception e) {
                Log.e("PackageUtil", String.valueOf(e.getMessage()));
            }

        }
        return list;
    }

    /**
     * 按名字排序(从a到z)
     *
     * @param list
     */
    @Override
    public void sortByName(List<MyAppInfo> list) {
        List<MyAppInfo> tempList = new ArrayList<MyAppInfo>();
        Collator ca = Collator.getInstance(Locale.CHINA);
        String[] strName = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strName[i] = list.get(i).getAppName();
        }
        Arrays.sort(strName, ca);
        for (int j = 0; j < strName.length; j++) {
            for (MyAppInfo info : list) {
                if (info.getAppName().equals(strName[j]) && !tempList.contains(info)) {
                    // Index j always equals tempList's current size here, so this insert is
                    // effectively an append.
                    tempList.add(j, info);
                    break;
                }
            }
        }
        // Copies back into the caller's list, so the same list object is reordered and nothing new
        // is returned.
        for (int k = 0; k < strName.length; k++) {
            list.set(k, tempList.get(k));
        }
    }

    /**
     * 按大小排序(从大到小)
     */
    @Override
    public void sortBySize(List<MyAppInfo> list) {
        // Sorts in place from largest to smallest; an empty list passes high = -1, which
        // quickSortSize skips because low is not below high.
        quickSortSize(list, 0, list.size() - 1);
    }

    @Override
    public void sortByTime(List<MyAppInfo> list) {
        // Sorts in place by getDate, newest first, using the same partition scheme as the size
        // sort.
        quickSortTime(list, 0, list.size() - 1);
    }

    @Override
    public void SortByTime(String backupPath, List<MyAppInfo> list) {
        // Sorts in place by the date stored in each package's backup info file under backupPath,
        // newest first.
        quickSortTime(backupPath, list, 0, list.size() - 1);
    }

    /**
     * 快速排序(大小是从大到小)
     *
     * @param list
     * @param low
     * @param high
     */
    private void quickSortSize(List<MyAppInfo> list, int low, int high) {
        // Ranges of zero or one element end the recursion; the pivot lands at its final index and
        // each side is sorted separately.
        if (low < high) {
            int pivot = partitionSize(list, low, high);
            quickSortSize(list, low, pivot - 1);
            quickSortSize(list, pivot + 1, high);
        }
    }

    /**
     * 快速排序支持方法
     *
     * @param list
     * @param base_idx
     * @param comp_idx
     * @return
     */
    private int partitionSize(List<MyAppInfo> list, int base_idx, int comp_idx) {
        // The pivot starts at base_idx, and base_idx keeps tracking it as it is swapped. comp_idx
        // scans down from high and moves a larger element in front of the pivot; once the two
        // indices meet, comp_finish scans up from low and moves a smaller element behind the
        // pivot. The loop stops when comp_finish reaches comp_idx, leaving larger sizes to the
        // left and smaller ones to the right, which gives descending order.
        int comp_finish = base_idx;
        float comp = 0;
        float base = 0;
        do {
            if (base_idx != comp_idx) {
                String compSize = list.get(comp_idx).getSize();
                String baseSize = list.get(base_idx).getSize();
                try {
                    // Sizes are parsed after dropping the last two characters, so "12.5MB" yields
                    // 12.5 and a plain "5242880" yields 52428. A null, short or non-numeric size
                    // sets both values to 0, so that pair is treated as equal and not swapped.
                    comp = Float.parseFloat(compSize.substring(0,
                            compSize.length() - 2));
                    base = Float.parseFloat(baseSize.substring(0,
                            baseSize.length() - 2));
                } catch (Exception e) {
                    comp = 0;
                    base = 0;
                }
                if (comp > base) {
                    swap(list, comp_idx, base_idx);
                    base_idx = comp_idx;
                } else {
                    --comp_idx;
                }
            } else {
                String compSize = list.get(comp_finish).getSize();
                String baseSize = list.get(base_idx).getSize();
                try {
                    comp = Float.parseFloat(compSize.substring(0,
                            compSize.length() - 2));
                    base = Float.parseFloat(baseSize.substring(0,
                            baseSize.length() - 2));
                } catch (Exception e) {
                    comp = 0;
                    base = 0;
                }
                if (comp < base) {
                    swap(list, comp_finish, base_idx);
                    base_idx = comp_finish;
                } else {
                    ++comp_finish;
                }
            }
        } while (comp_finish != comp_idx);

        return base_idx;
    }

    /**
     * 快速排序支持方法
     *
     * @param list
     * @param idx1
     * @param idx2
     */
    private void swap(List<MyAppInfo> list, int idx1, int idx2) {
        // Swapping an index with itself is a no-op, which the partitions rely on when the pivot
        // meets a scanner.
        if (idx1 == idx2)
            return;
        MyAppInfo tmp = list.get(idx1);
        list.set(idx1, list.get(idx2));
        list.set(idx2, tmp);
    }

    /**
     * 快速排序(时间)
     *
     * @param list
     * @param low
     * @param high
     */
    private void quickSortTime(List<MyAppInfo> list, int low, int high) {
        // Same recursion as quickSortSize, with partitions ordered by getDate.
        if (low < high) {
            int pivot = partitionTime(list, low, high);
            quickSortTime(list, low, pivot - 1);
            quickSortTime(list, pivot + 1, high);
        }
    }

    /**
     * 快速排序(时间)
     *
     * @param list
     * @param low
     * @param high
     */
    public void quickSortTime(String backupPath, List<MyAppInfo> list, int low, int high) {
        // Public overload used by SortByTime; the backup directory is passed down through every
        // recursive call.
        if (low < high) {
            int pivot = partitionTime(backupPath, list, low, high);
            quickSortTime(backupPath, list, low, pivot - 1);
            quickSortTime(backupPath, list, pivot + 1, high);
        }
    }

    /**
     * 快速排序支持方法
     *
     * @param list
     * @param base_idx
     * @param comp_idx
     * @return
     */
    private int partitionTime(List<MyAppInfo> list, int base_idx, int comp_idx) {
        // Same two-scanner scheme as partitionSize, comparing the long values from getDate
        // directly, so later dates move in front of the pivot.
        int comp_finish = base_idx;
        do {
            if (base_idx != comp_idx) {
                if (list.get(comp_idx).getDate() > list.get(base_idx).getDate()) {
                    swap(list, comp_idx, base_idx);
                    base_idx = comp_idx;
                } else {
                    --comp_idx;
                }
            } else {
                if (list.get(comp_finish).getDate() < list.get(base_idx)
                        .getDate()) {
                    swap(list, comp_finish, base_idx);
                    base_idx = comp_finish;
                } else {
                    ++comp_finish;
                }
            }
        } while (comp_finish != comp_idx);
        return base_idx;
    }

    /**
     * 快速排序支持方法
     *
     * @param list
     * @param base_idx
     * @param comp_idx
     * @return
     */
    private int partitionTime(String backupPath, List<MyAppInfo> list, int base_idx, int comp_idx) {
        // Each step reads up to three backup files: latest belongs to the element at comp_idx,
        // middle to comp_finish, and oldest to the pivot at base_idx, regardless of what the names
        // suggest.
        int comp_finish = base_idx;
        do {
            // 备份时间,读取失败时为0
            long latest = 0, middle = 0, oldest = 0;
            // Each date comes from backupPath + packageName + "/backupInfo.pelvodex", so backupPath
            // must end with a separator.
            String comfile = backupPath + list.get(comp_idx).getPackageName() + "/backupInfo.pelvodex";
            String basefile = backupPath + list.get(comp_finish).getPackageName() + "/backupInfo.pelvodex";
            String compfile = backupPath + list.get(base_idx).getPackageName() + "/backupInfo.pelvodex";
            File com = new File(comfile);
            File base = new File(basefile);
            File comf = new File(compfile);
            // The files are reread on every loop step, so partitioning n entries can read about 3n
            // files; a missing file keeps that date at 0.
            if (com.exists()) {
                String json = CurrentUtil.readFile(comfile);
                try {
                    JSONObject obj = (JSONObject) new JSONTokener(json)
                            .nextValue();
                    latest = obj.getLong("date");
                } catch (JSONException e) {
                    latest = 0;
                }
            }
            if (base.exists()) {
                String json = CurrentUtil.readFile(basefile);
                try {
                    JSONObject obj = (JSONObject) new JSONTokener(json)
                            .nextValue();
                    middle = obj.getLong("date");
                } catch (JSONException e) {
                    middle = 0;
                }
            }
            if (comf.exists()) {
                String json = CurrentUtil.readFile(compfile);
                try {
                    JSONObject obj = (JSONObject) new JSONTokener(json)
                            .nextValue();
                    oldest = obj.getLong("date");
                } catch (JSONException e) {
                    oldest = 0;
                }
            }
            // Entries without a readable backup date count as 0, so they end up after any entry
            // that has a date.
            if (base_idx != comp_idx) {
                if (latest > oldest) {
                    swap(list, comp_idx, base_idx);
                    base_idx = comp_idx;
                } else {
                    --comp_idx;
                }
            } else {
                if (middle < oldest) {
                    swap(list, comp_finish, base_idx);
                    base_idx = comp_finish;
                } else {
                    ++comp_finish;
                }
            }
        } while (comp_finish != comp_idx);
        return base_idx;
    }

    /**
     * 按照是否是系统应用排序
     *
     * @param list
     */
    @Override
    public void sortByColor(Context context, List<MyAppInfo> list) {
        List<MyAppInfo> systemApps = new ArrayList<MyAppInfo>();
        List<MyAppInfo> userApps = new ArrayList<MyAppInfo>();
        SharedPreferences sp = context.getSharedPreferences(
                "system_app_list", Context.MODE_PRIVATE);
        String sysJsonCacheStr = sp.getString("system_app_list", null);
        // Falls back to the bundled raw list only when getCannotUninstallSysAppPackageName has
        // never stored one.
        if (sysJsonCacheStr == null) {
            InputStream is = context.getResources().openRawResource(
                    R.raw.mobile_system_apk);
            byte[] data = FileUtil.getInstance().read(is);
            sysJsonCacheStr = new String(data);

        }
        // If parsing or lookup throws, the two lists hold only the entries classified before the
        // failure, and the copy below overwrites only that many leading positions.
        try {
            JSONArray systemAppArray = new JSONArray(sysJsonCacheStr);
            int sindex = 0;
            int nindex = 0;
            for (MyAppInfo info : list) {
                boolean isSystemApp = false;
                for (int i = 0; i < systemAppArray.length(); i++) {
                    if (systemAppArray.get(i).toString()
                            .equals(info.getPackageName())) {
                        isSystemApp = true;
                        break;
                    }
                }
                if (isSystemApp) {
                    systemApps.add(sindex, info);
                    sindex++;
                } else {
                    userApps.add(nindex, info);
                    nindex++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // k ends at userApps.size(), so system apps follow directly: 3 user and 2 system apps fill
        // positions 0-2 and then 3-4.
        int k = 0;
        for (int j = 0; j < userApps.size(); j++) {
            list.set(j, userApps.get(j));
            k = j + 1;
        }
        for (int m = 0; m < systemApps.size(); m++) {
            list.set(k + m, systemApps.get(m));
        }
    }

    /**
     * Wraps a value in single quotes so the shell treats it as one literal word.
     */
    private static String shellQuote(String value) {
        // Closes the quote, emits an escaped quote, and reopens it, so it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public boolean recoverySystemApp(Context context, MyAppInfo mMyAppInfo) {
        RootApiEbiFactory.createRootApiEbi(context).doSystemExec("");

        // Backups live in pelvodex/backupapps on the SD path, and each package's backup folder is
        // named after its package name.
        String dir = SDUtils.getSDPath(context) + "/pelvodex/backupapps/";
        // Takes the first APK whose archive package name matches; files that cannot be parsed make
        // pi null or throw, and the empty catch skips them.
        List<File> files = FileApiFactory.createFileApiEbi(context).getApkFilesByPath(dir);
        String packagename = mMyAppInfo.getPackageName();
        PackageInfo pi = null;
        File app = null;
        DataOutputStream os = null;
        PackageManager pm = context.getPackageManager();
        Iterator<File> it = files.iterator();
        File file;
        while (it.hasNext()) {
            file = it.next();
            try {
                pi = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (pi.packageName.equals(packagename)) {
                    app = file;
                    break;
                }
            } catch (Exception e) {
            }
        }
        // Returns false when no backup APK for the package is found.
        if (app == null) {
            return false;
        }
        // Refuses to restore while any installed application already has that package name.
        boolean isSysExist = false;
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(pi.packageName)) {
                isSysExist = true;
                break;
            }
        }
        if (isSysExist) {
            return false;
        }
        // The APK is copied into /system/app under its own file name, while the package's backup
        // folder is removed with both the system rm and busybox rm, so whichever of the two exists
        // does the work.
        String cmd = "cat " + shellQuote(app.getAbsolutePath()) + " >"
                + shellQuote("/system/app/" + app.getName());
        String backupApkDel = "/system/bin/rm -r "
                + shellQuote(dir + pi.packageName);
        String backupApkDel2 = "busybox rm -r "
                + shellQuote(dir + pi.packageName);
        boolean isSuccess = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // /system is remounted read-write first, since the copy into /system/app needs it to
            // be writable.
            os.writeBytes("mount -o remount rw /system\n");
            os.writeBytes(cmd + "\n");
            os.writeBytes(backupApkDel + "\n");
            os.writeBytes(backupApkDel2 + "\n");
            // exit ends the su shell; without it the shell would keep waiting for input and
            // waitFor would block.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            // Success is judged only by whether the copied file exists; the shell's exit code is
            // not checked.
            isSuccess = new File("/system/app/" + app.getName()).exists();
        } catch (Exception e) {
            // 找不到su命令
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    @Override
    public boolean deleteBackupApp(Context context, MyAppInfo myAppInfo, List<File> files) {
        String packagename = myAppInfo.getPackageName();
        String dir = SDUtils.getSDPath(context) + "/pelvodex/backupapps/";
        File app = null;
        PackageInfo pi = null;
        DataOutputStream os = null;
        PackageManager pm = context.getPackageManager();
        Iterator<File> it = files.iterator();
        File file;
        while (it.hasNext()) {
            file = it.next();
            try {
                pi = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (pi.packageName.equals(packagename)) {
                    app = file;
                    break;
                }
            } catch (Exception e) {
            }
        }
        if (app == null) {
            return false;
        }
        String backupApkDel = "/system/bin/rm -r "
                + shellQuote(dir + pi.packageName);
        String backupApkDel2 = "busybox rm -r "
                + shellQuote(dir + pi.packageName);
        boolean isSuccess = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(backupApkDel + "\n");
            os.writeBytes(backupApkDel2 + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            // Success means the matched APK no longer exists; because rm targets dir plus the
            // package name, this holds only when the APK lived inside that folder.
            isSuccess = !app.exists();
        } catch (Exception e) {
            // 找不到su命令
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    @Override
    public long getStartTime(Context context, String packageName) {
        List<ActivityManager.RunningAppProcessInfo> appList = null;
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            appList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appInfo : appList) {
                if (appInfo.processName.equals(packageName)) {
                    return 500;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return 6000;
    }

    @Override
    public String getFirstRunningActivityPackageName(Context context) {
        // Returns the package of the top activity in the most recent task.
        return getActivePackagesCompat(context);
    }

    @Override
    public String[] getFirstRunningPackageNameArrays(Context context) {
        // Returns the packages of all processes at foreground importance.
        return getActivePackages(context);
    }

    private String getActivePackagesCompat(Context context) {
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for a single task; an empty result makes get(0) throw IndexOutOfBoundsException. On
        // newer Android versions this call is limited to the caller's own tasks.
        final List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        final ComponentName componentName = taskInfo.get(0).topActivity;
        return componentName.getPackageName();
    }

    private String[] getActivePackages(Context context) {
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A set removes packages shared by several foreground processes; the resulting array has
        // no defined order.
        final Set<String> activePackages = new HashSet<String>();
        final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        return activePackages.toArray(new String[activePackages.size()]);
    }

    @Override
    public String getSignature(Context context, String packname) {
        return packageUtilApi.getSignature(context, packname);
    }

    @Override
    public boolean isTopRunning(Context mCurrentActivity, String mPackageName) {
        // Matches the process name exactly against the package name and checks the foreground flag
        // again on each returned process.
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningForegroundApps(mCurrentActivity);
        for (AndroidAppProcess processe : processes) {
            if (processe.foreground && processe.name.equals(mPackageName)) {
                return true;
            }
        }
        return false;
    }
}
