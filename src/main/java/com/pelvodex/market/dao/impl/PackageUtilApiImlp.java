/*
 * Wraps the platform package manager and installer for the market app: it launches, inspects,
 * installs, uninstalls and moves apps, and it also backs up system apps and runs two HTTP lookups.
 * Installing a downloaded item starts in installApkByNews. That method records the item's id in
 * root_installing_list, then on a background thread compares the file's signature with the
 * installed copy and picks one path: a mismatch dialog, a root install through pm, or the system
 * installer intent. Progress goes out as broadcasts and as messages to MyHandler, which shows,
 * cancels or replaces notifications on the main thread. The handler field is set only by
 * installApkByNews, so every path that calls sendMessage has to start there.
 */
package com.pelvodex.market.dao.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.FileApiEbi;
import com.pelvodex.market.bussiness.ebi.ImageLoadCallbackAdapter;
import com.pelvodex.market.bussiness.ebi.RootApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.FileApiFactory;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.RootApiEbiFactory;
import com.pelvodex.market.dao.dao.PackageUtilApi;
import com.pelvodex.market.dao.util.SignaturesUtil;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.ui.packageManger.NewUnMpkActivity;
import com.pelvodex.market.ui.packageManger.util.CurrentUtil;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.ImageUtil;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MD5Util;
import com.pelvodex.market.util.MMYEggGetService;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance creates a single shared instance, so handler and root_installing_list are shared by
 * every install request, including requests for different items that run at the same time.
 */
public class PackageUtilApiImlp implements PackageUtilApi {
    /**
     * Tag passed to EggsLog.sys in openAppByPackageName.
     */
    private final static String cname = "PackageUtilApiImlp";
    /**
     * These extra keys and the explicit settings component are used by openManageAppByPackageName,
     * and only on API levels below 9.
     */
    private final static String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private final static String APP_PKG_NAME_22 = "pkg";
    private final static String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private final static String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    /**
     * Set lazily by getInstance and never cleared.
     */
    private static PackageUtilApiImlp mPackageUtilApiImlp = null;
    /**
     * Message codes that sendMessage puts in Message.arg1 and MyHandler.handleMessage matches.
     * ROOT_INSTALL_ERROR has no case there, so a message with that code only reaches
     * super.handleMessage.
     */
    private final int SHOUW_INSTALL_DIALOG = 1;
    private final int ROOT_INSTALL_SUCEED = 4;
    private final int DISSMISS_INSTALL_DIALOG = 2;
    private final int ROOT_INSTALL_ERROR = 3;
    /**
     * Every installApkByNews call replaces this with a new MyHandler bound to that call's context.
     * sendMessage and the install steps post to whichever handler was created last.
     */
    private MyHandler handler = null;
    /**
     * sendRunNotfication casts this to AsyncImageLoadApiImpl to load an installed package's icon.
     */
    private AsyncImageLoadApiEbi imageApi = null;
    /**
     * Holds the ids of items currently being installed, each mapped to "install". installApkByNews
     * creates it lazily as a synchronized map. If an id is already here, a repeat installApkByNews
     * call shows a toast and returns. Each install path removes the id when it ends or hands off
     * to the system installer.
     */
    private Map<String, String> root_installing_list = null;
    /**
     * Saves the reset download state when the APK file turns out to be missing.
     */
    private DownloadRecordsEbi downloadApi = null;
    /**
     * Scheme of the package: URI passed to the settings details screen.
     */
    private final static String SCHEME = "package";
    private long lastTimes = 0l;


    private PackageUtilApiImlp(Context context) {
        init(context);
    }

    /**
     * This method is not synchronized. Only the first caller's context reaches init; later
     * contexts are ignored, because the instance is built only while mPackageUtilApiImlp is null.
     */
    public static PackageUtilApi getInstance(Context context) {
        if (mPackageUtilApiImlp == null) {
            mPackageUtilApiImlp = new PackageUtilApiImlp(context);
        }
        return mPackageUtilApiImlp;

    }

    /**
     * Builds the image loader and the download record store from their factories; the constructor
     * calls it once.
     */
    public void init(Context context) {
        imageApi = ImageFactry.createImageApi(context);
        downloadApi = DownloadRecordsFactry.createDownloadRecordsEbi(context);
    }

    /**
     * 通过 包名 打开应用程序
     *
     * @param context
     * @param packageName
     */

    @Override
    public void openAppByPackageName(Context context, String packageName) {
        // Resolves the package's launcher activities, starts MMYEggGetService for the package,
        // then launches the first activity found as an explicit component. If there is no launcher
        // activity, a toast says the app cannot be started. Any exception, such as
        // NameNotFoundException for an unknown package, shows an error toast instead. Both toasts
        // are made on the calling thread.
        EggsLog.sys(cname, "openAppByPackageName");
        System.out.println("通过包名打开应用-----");
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);

            PackageManager pManager = context.getPackageManager();

            if (pManager == null) {
                pManager = context.getPackageManager();
            }

            PackageInfo pInfo = pManager.getPackageInfo(packageName, 0);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Restricting the intent to one package makes queryIntentActivities return only that
            // app's launcher entries. appList.iterator().next() takes the first, so when there are
            // several launcher activities the choice follows the package manager's order.
            intent.setPackage(pInfo.packageName);

            List<ResolveInfo> appList = pManager.queryIntentActivities(intent, 0);
            if (appList != null && appList.size() > 0) {
                ResolveInfo r = appList.iterator().next();
                if (r != null) {
                    // The service is started only when a launcher activity was found; the
                    // no-launcher and exception paths skip it.
                    startEggService(context, packageName);
                    String mPackageName = r.activityInfo.packageName;
                    String mClassName = r.activityInfo.name;

                    Intent mIntent = new Intent(Intent.ACTION_MAIN);
                    mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName componentName = new ComponentName(
                            mPackageName, mClassName);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                    // activity, such as a service or the application context.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setComponent(componentName);

                    context.startActivity(mIntent);
                }

            } else {
                Toast.makeText(context, "程序不可直接启动", Toast.LENGTH_SHORT)
                        .show();
            }

        } catch (Exception e) {
            Toast.makeText(context, "错误", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Starts MMYEggGetService with the extra "pkg" set to the package being launched and "type"
     * set to "0". Only openAppByPackageName calls it, just before the launch.
     */
    private void startEggService(Context context, String packageName) {

        System.out.println("开启检测activity栈顶服务-------");
        Intent intent = new Intent(context, MMYEggGetService.class);//获得栈顶包名
        intent.putExtra("pkg", packageName);
        intent.putExtra("type", "0");
        context.startService(intent);
        LogCat.d("MainActivity", "开启检测activity栈顶运行的包的服务");
    }

    /**
     * 通过包名 启动应用程序
     *
     * @param context
     * @param packageName
     */
    @Override
    public void runApp(Context context, String packageName) {

        // Gets the first launcher activity from getFirstActivityNameByPackageName and starts it as
        // an explicit component. Any failure, including an exception from that lookup, is caught,
        // and the toast is posted to the main looper so the method can be called from a background
        // thread.
        try {

            String activityName = getFirstActivityNameByPackageName(context, packageName);

            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            mainIntent.setComponent(new ComponentName(packageName, activityName));
            context.startActivity(mainIntent);

        } catch (Exception e) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, "启动失败", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void openManageAppByPackageName(Context context, String packageName) {
        // Opens the system screen that shows details for one installed package. For example,
        // "com.foo" becomes the data URI "package:com.foo" on API 9 and above. Failures post a
        // toast to the main looper.
        try {
            Intent intent = new Intent();
            final int apiLevel = android.os.Build.VERSION.SDK_INT;
            if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts(SCHEME, packageName, null);
                intent.setData(uri);
            } else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
                // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
                final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22 : APP_PKG_NAME_21);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
                intent.putExtra(appPkgName, packageName);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            final Context activity = context;
            new Handler(activity.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(activity, "启动失败", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 通过 包名 卸载 应用程序
     *
     * @param context
     * @param packageName
     */
    @Override
    public void uninstallAppByPackageName(Context context, String packageName) {

        // ACTION_DELETE with a package: URI opens the system uninstall confirmation; whether the
        // uninstall happens is not reported back here. If no activity can handle the intent, a
        // toast is posted to the main looper.
        try {
            Intent i = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
                    + packageName));
            context.startActivity(i);
        } catch (Exception e) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, "找不到能够完成[卸载]的系统程序", Toast.LENGTH_LONG)
                            .show();
                }
            });

        }

    }

    @Override
    public int isInstalled(Context context, String packageName, int versionCode) {
        // Scans all installed packages and compares versionCode for the matching name. It returns
        // 1 when the codes are equal, 2 when the requested versionCode is higher than the
        // installed one, and 0 when the package is absent or the installed copy is newer. Example:
        // installed 5 and requested 7 gives 2; requested 3 gives 0. GET_UNINSTALLED_PACKAGES also
        // lists packages that were removed with their data kept.
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        String pkgName = null;
        int vCode = 0;
        int result = 0;
        for (PackageInfo packageInfo : packageInfos) {
            pkgName = packageInfo.packageName;
            vCode = packageInfo.versionCode;
            if (packageName.equals(pkgName)) {
                if (versionCode == vCode) {
                    result = 1;
                    break;
                } else if (versionCode > vCode) {
                    result = 2;
                    break;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isInstall(Context context, String packageName, int vcode) {
        // Returns true only when the package is installed and its versionCode equals vcode
        // exactly. An unknown package makes getApplicationInfo throw NameNotFoundException, which
        // is caught and reported as false.
        PackageManager pManager = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            if (pManager == null) {
                pManager = context.getPackageManager();
            }
            appInfo = pManager.getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                PackageInfo info = pManager.getPackageInfo(
                        appInfo.packageName, 0);
                if (vcode == info.versionCode) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public boolean isInstall(Context context, String packageName) {
        // Returns true when the package manager knows the package. NameNotFoundException or any
        // other exception gives false.
        PackageManager pManager = context.getPackageManager();
        if (pManager == null) {
            pManager = context.getPackageManager();
        }
        ApplicationInfo appInfo;
        try {
            appInfo = pManager.getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

            e.printStackTrace();
            return false;

        }

    }

    /**
     * 根据 文件 路径 安装 APK
     *
     * @param activity
     * @param filePath
     */

    @Override
    public void installAPKFile(final Context activity, String filePath) {

        try {
            if (Build.VERSION.SDK_INT >= 24) {
                Uri apkUri = FileProvider.getUriForFile(activity, "com.pelvodex.market.ui.TTFileProvider", new File(filePath));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(
                        Uri.fromFile(new File(filePath)),
                        "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            Log.d("installAPKFile", "installAPKFile: "+e.toString());
            new Handler(activity.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(activity, "找不到能够完成[安装]的系统程序:)", Toast.LENGTH_LONG)
                            .show();
                }
            });

        }
    }


    /**
     * 根据实体类 安装 APK
     *
     * @param context 上下文
     * @param news    对象
     */
    @Override
    public void installApkByNews(final Context context, final News news) {
        // Entry point for installing a downloaded item. On the caller's thread it only blocks
        // duplicates and schedules the notification removal. The signature check and the install
        // itself run on the new thread started at the end.
        handler = new MyHandler(context);
        if (root_installing_list == null) {
            root_installing_list = Collections.synchronizedMap(new HashMap<String, String>());
        }
        // put returns the previous value, so a non-null result means this id is already being
        // installed. The toast is posted to the handler's main looper and the call returns,
        // leaving the existing entry in place.
        if (root_installing_list.put(news.getId(), "install") != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String mesage = Html.fromHtml(news.getTitle()) + "正在安装，马上就好.";
                    toast(context, mesage);
                }
            });
            return;
        }
        root_installing_list.put(news.getId(), "install");
        // After 500 ms this cancels the notification whose id is the item id parsed as an int. A
        // non-numeric id throws NumberFormatException, which is only logged.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationManager nm = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(Integer.parseInt(news.getId()));
                } catch (Exception e) {
                    L(e);
                }
            }
        }, 500);//删除 下载通知 但是 并没有删除 已经记录的数据

        // Dispatches on the item's data type. "2" opens the MPK unpacking screen and frees the id
        // at once; "1" and every other value go through installAPK.
        Runnable task = new Runnable() {

            @Override
            public void run() {
                if (news.getDataType().equals("1")) {// APK
                    installAPK(context, news);
                } else if (news.getDataType().equals("2")) {// MPK
                    installMPK(context, news);
                    root_installing_list.remove(news.getId());
                } else {// 其他都是APK 兼容
                    installAPK(context, news);
                }
            }

            /**
             * 安装mpk
             * @param context 上下文
             * @param news 对象
             */
            private void installMPK(Context context, News news) {
                // Passes the MPK to NewUnMpkActivity through extras. mpk_path comes from
                // FileUtil.getAbsolutePath, while APK installs build their path from getFileName
                // and getFilePath. mpk_name and mpk_title both carry the title.
                Intent intent = new Intent(context, NewUnMpkActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("mpk_id", news.getId());
                mBundle.putString("mpk_path", getFilePath(news));// MPK 所在路径

                mBundle.putString("mpk_name", news.getTitle());// MPK 名字

                mBundle.putString("mpk_title", news.getTitle());// MPK 标题

                intent.putExtras(mBundle);
                context.startActivity(intent);
            }

            /**
             * 安装 APK
             * @param context 上下文
             * @param news 对象
             */
            private void installAPK(Context context, News news) {
                // Checks the downloaded APK against the installed copy with checkSgin and branches
                // on the code it returns: 0 signature mismatch, 1 same signature, -1 not installed
                // or signatures unreadable, -2 file missing. If checkSgin throws, isNormal keeps
                // -1 and the install goes ahead as for a new app.
                boolean isSquare = false;
                if (news.getPubdate() != null) {
                    if (news.getPubdate().equals("猎豹"))
                        isSquare = true;
                }
                String fileName = getFileName(news);//获取APK文件名字
                String apkPath = getFilePath(fileName, news);//安装包存储路径

                int isNormal = -1;

                try {
                    isNormal = checkSgin(context, news, apkPath);
                    L("当前状态呢 ：" + isNormal);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                switch (isNormal) {
                    case 0:

                        // 签名不一致 发送安装失败的广播
                        context.sendBroadcast((new Intent(
                                "mmy_root_install_error")).putExtra("id",
                                news.getId()));
                        // This code runs on the worker thread, so the dialog is built on the main
                        // looper. "尝试安装" continues with exeInstallFile anyway. "卸载旧版" frees the id
                        // and opens the uninstall screen for the installed package, so a new
                        // install request is needed afterwards.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                MyDialogContentView mv = new MyDialogContentView(
                                        context);
                                mv.setIcon(R.drawable.nf_icon);
                                mv.setTitle("签名异常");
                                LinearLayout content = (LinearLayout) LayoutInflater
                                        .from(context).inflate(
                                                R.layout.download_size_dialog, null);
                                TextView message = (TextView) content
                                        .findViewById(R.id.show_message);
                                message.setText("将要安装的软件与已存的版本签名不一致，可能您手机上已有的是盗版或汉化版，"
                                        + "继续安装需卸载已装的版本，且已有登录或游戏进度等数据将丢失。");
                                // The checkbox comes with the shared layout; here it is hidden,
                                // and its checked state is not read.
                                CheckBox cb = (CheckBox) content
                                        .findViewById(R.id.not_prompt);
                                cb.setText("下次不再提示");
                                cb.setVisibility(View.GONE);
                                cb.setChecked(true);
                                mv.addView(content);
                                final Dialog mDialog = MyDialogFactory
                                        .createMyAlertDialog(context, mv);
                                mv.setNegativeButton("尝试安装",
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                mDialog.dismiss();
                                                try {
                                                    exeInstallFile(context, fileName,
                                                            news);
                                                } catch (Exception e) {
                                                    L(e);
                                                }
                                            }
                                        });
                                mv.setPositiveButton("卸载旧版",
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                mDialog.dismiss();
                                                root_installing_list.remove(news
                                                        .getId());
                                                uninstallAppByPackageName(context,
                                                        news.getPname());
                                            }
                                        });
                                // Pressing back frees the id so the item can be installed again.
                                // Returning false leaves the key to the dialog's default handling,
                                // which normally closes it.
                                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface v, int key,
                                                         KeyEvent event) {
                                        if (key == KeyEvent.KEYCODE_BACK) {
                                            root_installing_list.remove(news
                                                    .getId());
                                        }
                                        return false;
                                    }
                                });
                                mDialog.show();

                            }
                        });

                        break;
                    case 1:
                        exeInstallFile(context, fileName, news);

                        break;
                    case -1:
                        exeInstallFile(context, fileName, news);

                        break;
                    // The file is gone. Its record gets state 2, size 0 and download state 0, is
                    // saved through downloadApi, and a broadcast asks the download list to
                    // refresh. The id is removed right away, before the posted runnable runs.
                    case -2:
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                news.setState(2);
                                news.setDownSize(0);
                                news.setDownloadState(0);
                                downloadApi.update(news);
                                context.sendBroadcast(new Intent(
                                        "mmy_rest_down_list"));
                                Toast.makeText(context, "文件不存在 可以 重新下载",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                        root_installing_list.remove(news.getId());
                        break;
                }

            }
        };
        // Everything in task runs off the caller's thread, including checkSgin and any root
        // install that exeInstallFile starts from here.
        new Thread(task).start();
    }

    /**
     * Chooses how to install an APK that passed the signature step. isSquare items go straight to
     * the root path. Otherwise, on the first install (isFristAndInstallTip true) with root not yet
     * enabled, a root-request dialog is shown. After that, the root install runs only when both
     * isAutoInstall and isOpenRoot are true; every other case opens the system installer and frees
     * the id. Example: isFrist false, isAutoInstall true, isOpenRoot false leads to the system
     * installer.
     */
    private void exeInstallFile(Context activity, String fileName, News news) {
        root_installing_list.put(news.getId(), "install");
        if (news.isSquare()) {
            exeInstallApk(activity, fileName, news);
        } else {
            MMYSharedPreferences msPreferences = MMYSharedPreferences
                    .getMMYSharedPreferences(activity);
            boolean isFrist = msPreferences.getBoolean("isFristAndInstallTip",
                    true);
            boolean autoInstall = msPreferences
                    .getBoolean("isAutoInstall", false);// 自动安装
            boolean isOpenRoot = msPreferences.getBoolean("isOpenRoot", false);// 是否开启root

            if (isFrist && !isOpenRoot) {// 首次安装
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The root-request dialog uses JobActivity.context when it is set, else
                        // ShowAppActivity.context, else the context passed in.
                        final Context context = JobActivity.context != null ? JobActivity.context
                                : ShowAppActivity.context != null ? ShowAppActivity.context : activity;
                        createRequestRootDialog(context, fileName, news,
                                new RequestRootCallBack() {

                                    @Override
                                    public void onEnd(boolean rootAble,
                                                      Context activity, String fileName,
                                                      News news) {
                                        // If rootAble is true, the root install runs on whatever
                                        // thread calls onEnd. If it is false, the id is freed, the
                                        // get_root_fail string is shown and the system installer
                                        // opens.
                                        if (rootAble) {
                                            exeInstallApk(activity, fileName, news);
                                        } else {
                                            root_installing_list.remove(news
                                                    .getId());
                                            toastLong(
                                                    activity,
                                                    activity.getResources()
                                                            .getString(
                                                                    R.string.get_root_fail));
                                            String path = getFilePath(fileName, news);
                                            installAPKFile(activity, path);
                                        }
                                    }
                                });
                        // The flag is cleared as soon as the dialog is scheduled, so the request
                        // appears once whatever the user answers.
                        msPreferences.putBoolean("isFristAndInstallTip", false)
                                .commit();
                    }
                });

            } else {
                if (autoInstall && isOpenRoot) {// 已经开启自动安装

                    exeInstallApk(activity, fileName, news);

                } else {

                    String apkPath = getFilePath(fileName, news);
                    installAPKFile(activity, apkPath);
                    root_installing_list.remove(news.getId());
                }
            }

        }

    }

    /**
     * Runs rootInstall and acts on its result; an exception counts as failure. The id is freed
     * before the result is handled, so a repeat request is accepted as soon as this returns. On
     * failure it broadcasts "mmy_root_install_error", queues removal of the installing
     * notification plus the error code, and opens the system installer with the same file. On
     * success it queues the removal and the completion notification, then broadcasts
     * "mmy_root_success".
     */
    private void exeInstallApk(final Context context, String fileName, News news) {

        String path = getFilePath(fileName, news);
        // Path holds the same string as path, so rootInstall receives it as both its path and
        // apkPath arguments.
        String Path = path;
        boolean isSuccess = false;
        try {
            isSuccess = rootInstall(context, path, news, fileName, Path);
        } catch (Exception e1) {

            L(e1);
        }
        root_installing_list.remove(news.getId());
        if (!isSuccess) {// 失败

            context.sendBroadcast(new Intent("mmy_root_install_error").putExtra(
                    "id", news.getId()));// 发送 root 安装失败的广播
            // 删除 安装 数据
            sendMessage(DISSMISS_INSTALL_DIALOG, news, 100);
            sendMessage(ROOT_INSTALL_ERROR, news, 100);
            // 执行正常安装
            installAPKFile(context, path);
        } else {
            // 安装成功
            // 删除 安装 数据
            // 发送 root 安装成功广播
            sendMessage(DISSMISS_INSTALL_DIALOG, news, 100);
            sendMessage(ROOT_INSTALL_SUCEED, news, 100);
            context.sendBroadcast(new Intent("mmy_root_success").putExtra("id",
                    news.getId()));
        }

    }

    /**
     * root 安装
     */

    private boolean rootInstall(Context context, String path, News news,
                                String fileName, String apkPath) throws IOException {

        // Installs through pm only when the isOpenRoot preference is true and RootApiEbi reports
        // root; otherwise it returns false, and exeInstallApk falls back to the system installer.
        // In the root case the APK is renamed, in the same directory, to MD5Util.ByteToHex of
        // fileName's bytes plus ".apk". It is then installed with "pm install -r", which replaces
        // an existing install, and renamed back once runRootCommand returns.
        boolean isSuccess = false;
        RootApiEbi rootapi = RootApiEbiFactory.createRootApiEbi(context);
        File apkFile = new File(apkPath);
        String mrMd5 = fileName;

        mrMd5 = MD5Util.ByteToHex(mrMd5.getBytes());
        File rFile = new File(apkFile.getParent(), mrMd5 + ".apk");

        rFile.createNewFile();

        MMYSharedPreferences msPreferences = MMYSharedPreferences
                .getMMYSharedPreferences(context);
        isSuccess = false;
        if (msPreferences.getBoolean("isOpenRoot", false)
                && rootapi.isRoot()) {// 已经开启并且已经root
            // The installing broadcast carries the News object under "bean". For isSquare items
            // the notification is removed; for other items the installing notification is shown
            // after 600 ms.
            context.sendBroadcast((new Intent("mmy_root_installing")).putExtra(
                    "id", news.getId()).putExtra("bean", news));// 显示 正在 安装
            if (news.isSquare()) {
                sendMessage(DISSMISS_INSTALL_DIALOG, news, 100);
            } else {
                sendMessage(SHOUW_INSTALL_DIALOG, news, 600);
            }
            apkFile.renameTo(rFile);
            String command = "pm install -r " + rFile.getAbsolutePath();
            L("安装命令 " + command);
            // runRootCommand receives the command and the text "success"; the boolean it returns
            // becomes the install result.
            isSuccess = rootapi.runRootCommand(command, "success");
            rFile.renameTo(apkFile);
            return isSuccess;
        }

        return isSuccess;
    }

    /**
     * 创建获取root权限的dialog
     *
     * @param activity
     */
    private void createRequestRootDialog(final Context activity,
                                         final String fileName, final News news,
                                         final RequestRootCallBack callBack) {
        // Builds the root-request dialog and drives it with two timed tasks on a main-looper
        // handler. The dialog appears after 1 s. After 5 s it is dismissed if still showing, and
        // root is requested as if the user had agreed. Either button cancels both pending tasks.
        // If the dialog is closed any other way, the 5 s request still runs.
        MyDialogContentView mv = new MyDialogContentView(activity);
        mv.setIcon(R.drawable.nf_icon);
        mv.setTitle(activity.getString(R.string.square_request_root_title));
        LinearLayout content = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.download_size_dialog, null);
        TextView message = (TextView) content.findViewById(R.id.show_message);
        message.setText(activity.getString(R.string.request_root_auto_mess));
        CheckBox cb = (CheckBox) content.findViewById(R.id.not_prompt);
        cb.setText("下次不再提示");
        cb.setVisibility(View.GONE);
        cb.setChecked(true);
        mv.addView(content);
        final Dialog mDialog = MyDialogFactory.createMyAlertDialog(activity,
                mv);
        final Handler mhander = new Handler(activity.getMainLooper());
        mv.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                // removeCallbacksAndMessages(null) clears every pending task on mhander, both the
                // delayed show and the 5 s timeout.
                mhander.removeCallbacksAndMessages(null);
                RootApiEbi rEbi = RootApiEbiFactory
                        .createRootApiEbi(activity);
                rEbi.requestRoot(fileName, news, callBack);
            }
        });
        mv.setNegativeButton("算了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // "算了" declines root: it frees the id and opens the system installer at once.
                mDialog.dismiss();
                mhander.removeCallbacksAndMessages(null);
                root_installing_list.remove(news.getId());
                String path = getFilePath(fileName, news);
                installAPKFile(activity, path);
            }
        });
        mhander.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // show can throw when the context is an activity that has already finished.
                    // The error is only logged, and the 5 s task still requests root.
                    mDialog.show();
                } catch (Exception e) {
                    L(e);
                }
            }
        }, 1000);
        mhander.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 超时后关闭对话框并请求 root
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                RootApiEbi rEbi = RootApiEbiFactory
                        .createRootApiEbi(activity);
                rEbi.requestRoot(fileName, news, callBack);
            }
        }, 5 * 1000);

    }

    /**
     * Returns a code for the file at apkPath. It is -2 when the path is not an existing regular
     * file. It is -1 when the file exists but news.getPname() is not installed, or either
     * signature set is null or empty. It is 1 when SignaturesUtil.isSignaturesSame says the
     * installed and file signatures match, and 0 when they differ. Example: file present, package
     * installed, different signing key gives 0.
     */
    public int checkSgin(Context context, News news, String apkPath)
            throws Exception {
        File apkFile = new File(apkPath);
        L("安装的文件: " + apkFile.getAbsolutePath());
        int result = -2;
        if (apkFile.isFile() && apkFile.exists()) {
            result = -1;
            ApplicationInfo appInfo = null;
            PackageManager pManager = context.getPackageManager();
            try {
                // getApplicationInfo throws for an unknown package. The exception is logged and
                // appInfo stays null, which leaves the result at -1.
                appInfo = pManager.getApplicationInfo(news.getPname(), 0);
            } catch (Exception e) {
                L(e);
            }
            if (appInfo != null) {// 已经安装
                Signature[] installedSignatures = SignaturesUtil.getSignByPackageName(context,
                        news.getPname());
                String apkpname = SignaturesUtil.getApkPackageName(context,
                        apkPath);
                Signature[] apkSignatures = SignaturesUtil.getSignatures(context, apkPath);
                if (installedSignatures != null && apkSignatures != null && installedSignatures.length > 0
                        && apkSignatures.length > 0) {

                    if (SignaturesUtil.isSignaturesSame(installedSignatures, apkSignatures)) {
                        result = 1;
                    } else {
                        L(news.getPname() + " 签名信息不同,是否需要先卸载");
                        result = 0;
                    }

                }

            }
        }
        return result;

    }

    /**
     * Path of the item's file as FileUtil stores it; the MPK install uses this one.
     */
    private String getFilePath(News news) {

        return FileUtil.getInstance().getAbsolutePath(news);
    }

    /**
     * Path built from an explicit file name; APK installs use this together with getFileName.
     */
    private String getFilePath(String fileName, News news) {
        return FileUtil.getInstance().getFilePath(fileName, news);
    }

    private String getFileName(News news) {
        return FileUtil.getInstance().getFileName(news);
    }

    /**
     * 通过 包名 找第一个 Activity
     *
     * @param packname
     * @return
     */
    private String getFirstActivityNameByPackageName(Context context,
                                                     String packname) {
        // Returns the class name of the package's first launcher activity. For an unknown package,
        // NameNotFoundException is logged and pInfo stays null, so pInfo.packageName throws. An
        // empty result list makes iterator().next() throw. runApp catches both.
        String firstActivityName = null;

        PackageManager pManager = context.getPackageManager();
        if (pManager == null) {
            pManager = context.getPackageManager();
        }

        PackageInfo pInfo = null;

        try {
            pInfo = pManager.getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(pInfo.packageName);

        List<ResolveInfo> appList = pManager.queryIntentActivities(mainIntent,
                0);

        ResolveInfo r = appList.iterator().next();
        if (r != null) {
            firstActivityName = r.activityInfo.name;
        }
        return firstActivityName;

    }

    /**
     * Toast 出一个提示字符串
     *
     * @param context 上下文
     * @param text
     */
    private void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Long-duration variant, used for the root-failure message.
     */
    private void toastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 将字符串作为单个 shell 参数引用
     */
    private static String shellQuote(String value) {
        // Wraps value in single quotes for sh and turns each embedded quote into '\'', which
        // closes the quote, adds an escaped quote and reopens. Example: a'b becomes 'a'\''b',
        // which the shell reads back as a'b in one argument.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * 日志打印 Throwable
     *
     * @param e
     */
    public void L(Throwable e) {
        // The tag is the runtime class's toString, which has the "class " prefix, for example
        // "class com.pelvodex.market.dao.impl.PackageUtilApiImlp".
        LogCat.e(this.getClass().toString(), e);
    }

    /**
     * 日志打印 String
     *
     * @param text
     */
    public void L(String text) {
        LogCat.i(this.getClass().toString(), text);
    }

    /**
     * Reports whether root was obtained and passes back the context, file name and item so the
     * receiver can carry on with the install.
     */
    public interface RequestRootCallBack {
        void onEnd(boolean rootAble, Context activity, String fileName,
                   News news);
    }

    /**
     * 发送 消息 进行 通知操作通知
     */
    private void sendMessage(int WHAT, News news, long time) {
        // The code goes in arg1 rather than what, because MyHandler.handleMessage reads arg1; obj
        // carries the News. The message goes to the handler from the latest installApkByNews call
        // and is delivered after time ms.
        Message msg = handler.obtainMessage();
        msg.arg1 = WHAT;
        msg.obj = news;
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * 执行多线程的 通知 通知安装的任务
     */

    private final class MyHandler extends Handler {
        // 通知管理
        private NotificationManager nm = null;
        private Context context = null;

        /**
         * Bound to the main looper of the given context, so handleMessage and any posted runnable
         * run on the main thread whichever thread sends them.
         */
        public MyHandler(Context context) {
            super(context.getMainLooper());

            this.context = context;
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @Override
        public void handleMessage(Message msg) {
            // SHOUW_INSTALL_DIALOG shows the installing notification unless the item isSquare.
            // DISSMISS_INSTALL_DIALOG cancels the notification keyed by the item id.
            // ROOT_INSTALL_SUCEED posts the completion notification unless the item isSquare.
            switch (msg.arg1) {
                case SHOUW_INSTALL_DIALOG: {// 显示正在安装的通知
                    News nBean = (News) (msg.obj);
                    if (!nBean.isSquare()) {
                        sendInstallNotification(nBean);
                    }
                    break;
                }
                case DISSMISS_INSTALL_DIALOG:// 去除 安装 通知
                    News nBean = (News) (msg.obj);
                    // Fallback for a non-numeric item id. sendInstallNotification uses the same
                    // fallback, so this cancel reaches the notification it posted.
                    int notID = 891014;
                    try {
                        notID = Integer.parseInt(nBean.getId());
                    } catch (Exception e) {
                        L(e);
                    }
                    nm.cancel(notID);
                    break;
                case ROOT_INSTALL_SUCEED:
                    try {
                        News news = (News) (msg.obj);
                        if (!news.isSquare()) {
                            sendRunNotfication(news);
                        }
                    } catch (Exception e) {
                        L(e);
                    }
                    break;
            }
            // Handler's own handleMessage does nothing by default, so this call has no further
            // effect.
            super.handleMessage(msg);
        }

        /**
         * Builds a completion notification that opens the installed app when tapped and clears
         * itself. Nothing is posted when getOpenAppItent finds no launcher activity. The icon
         * loads asynchronously, and either callback posts the notification. Its id is the item id
         * parsed as an int, or 1 if that fails; for a numeric id it shares the installing
         * notification's id.
         */
        private void sendRunNotfication(News news) {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 创建 一个 打开应用 的 intent
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.icon);
            builder.setTicker(Html.fromHtml(news.getTitle()) + " 安装完成");
            builder.setWhen(System.currentTimeMillis());
            Intent intent = getOpenAppItent(news.getPname());
            if (intent != null) {

                int notID = 1;

                try {
                    notID = Integer.parseInt(news.getId());
                } catch (Exception e) {

                }
                // The request code is the notification id, so pending intents for different items
                // stay distinct, while FLAG_UPDATE_CURRENT refreshes the extras for the same item.
                // FLAG_IMMUTABLE stops the receiving side from changing the intent.
                builder.setContentIntent(PendingIntent.getActivity(context, notID,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                // 得到句柄
                final Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                final int tempNotId = notID;
                ((AsyncImageLoadApiImpl) imageApi).loadDrawableImage(
                        news.getPname(), new ImageLoadCallbackAdapter() {

                            @Override
                            public void imageLoaded(Drawable drawable, String url) {
                                // contentView may be null for notifications built with
                                // Notification.Builder, so the icon is set only when a view
                                // exists; the notification is posted either way.
                                if (notification.contentView != null) {
                                    notification.contentView.setImageViewBitmap(
                                            android.R.id.icon, ImageUtil
                                                    .drawableToBitmap(drawable));
                                }
                                nm.notify(tempNotId, notification);
                            }

                            @Override
                            public void imageLoadedFailure(String name, String url) {
                                if (notification.contentView != null) {
                                    notification.contentView.setImageViewResource(android.R.id.icon,
                                            R.drawable.icon);
                                }
                                nm.notify(tempNotId, notification);
                            }
                        });
            }
        }

        /**
         * 安装的时候需要显示的通知
         *
         * @param mnBean
         */
        public void sendInstallNotification(final News mnBean) {
            // Posts an installing notification whose tap sends the "mmy_choose_jump" broadcast
            // with jumpType 106 and choose "downlaod". Both icon callbacks post it, so it appears
            // even when the icon fails to load.
            int notID = 891014;
            try {
                notID = Integer.parseInt(mnBean.getId());
            } catch (Exception e) {
                L(e);
            }
            String message = Html.fromHtml(mnBean.getTitle()) + "正在安装...";
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.icon);
            builder.setTicker(message);
            builder.setWhen(System.currentTimeMillis());
            Intent intent = new Intent("mmy_choose_jump");
            intent.putExtra("jumpType", 106);
            intent.putExtra("choose", "downlaod");
            builder.setContentIntent(PendingIntent.getBroadcast(context, notID,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // 得到句柄
            final Notification notification = builder.build();

            final int tempNotId = notID;
            // 获取图标信息
            File file = new File(FileUtil.getInstance().getAbsolutePath(
                    mnBean));
            // Uses the loader's file-based overload, which reads the icon from the downloaded file
            // together with the package name and version code rather than from an installed
            // package.
            AsyncImageLoadApiImpl.getInstance(context).loadDrawableImage(file,
                    mnBean.getPname(), mnBean.getVcode(),
                    new ImageLoadCallbackAdapter() {

                        @Override
                        public void imageLoaded(Drawable drawable, String url) {
                            if (notification.contentView != null) {
                                notification.contentView.setImageViewBitmap(
                                        android.R.id.icon, ImageUtil
                                                .drawableToBitmap(drawable));
                            }
                            nm.notify(tempNotId, notification);
                        }

                        @Override
                        public void imageLoadedFailure(String name, String url) {
                            if (notification.contentView != null) {
                                notification.contentView.setImageViewResource(android.R.id.icon,
                                        R.drawable.icon);
                            }
                            nm.notify(tempNotId, notification);
                        }

                    });

        }

        /**
         * 获得 自动打开的 Intent
         *
         * @return
         */
        private Intent getOpenAppItent(String pname) {
            // Same launcher lookup as openAppByPackageName, but it does not start the service. It
            // returns null when the package is unknown or has no launcher activity.
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);

                PackageManager pManager = context.getPackageManager();

                PackageInfo pInfo = pManager.getPackageInfo(pname, 0);

                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(pInfo.packageName);

                List<ResolveInfo> appList = pManager.queryIntentActivities(intent, 0);
                if (appList != null && appList.size() > 0) {
                    ResolveInfo r = appList.iterator().next();
                    if (r != null) {
                        String mPackageName = r.activityInfo.packageName;
                        String mClassName = r.activityInfo.name;

                        Intent mIntent = new Intent(Intent.ACTION_MAIN);
                        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName componentName = new ComponentName(
                                mPackageName, mClassName);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.setComponent(componentName);
                        return mIntent;
                    }
                }
            } catch (Exception e) {
                L(e);
            }
            return null;
        }

    }

    /**
     * Shows a dialog with the waiting_dialog layout and the given text, and returns it for the
     * caller to dismiss. show() comes first because AlertDialog installs its own layout when first
     * shown, and a later setContentView replaces it. If show fails, the error is only printed and
     * the view is still set. The window is then sized to wrap its content.
     */
    public AlertDialog showWaitingDialog(final Context activityContext,
                                         String wateStr) {
        View v = LayoutInflater.from(activityContext).inflate(
                R.layout.waiting_dialog, null);
        TextView text = (TextView) v.findViewById(R.id.dialog_content_text);
        text.setText(wateStr);

        final AlertDialog networkErrorDialog = new AlertDialog.Builder(
                activityContext).create();
        try {
            networkErrorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        networkErrorDialog.setContentView(v);
        networkErrorDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return networkErrorDialog;
    }

    @Override
    public boolean moveAppToSd(Context context, MyAppInfo info, String filePath) {
        // Looks in filePath for an APK whose archive package name matches info. It then has su
        // reinstall /data/app/ plus that file's name on external storage with "pm install -r -s",
        // and rescans filePath. It returns true only when a match was found, the su session
        // finished without an exception, and no APK for the package is left in filePath. Flag 1
        // passed to getPackageArchiveInfo is GET_ACTIVITIES.
        FileApiEbi mFileApi = FileApiFactory.createFileApiEbi(context);
        List<File> list = mFileApi.getApkFilesByPath(filePath);// 获取指定目录下所有 APK 文件
        String appName = info.getPackageName();
        File file = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo = null;
        for (File tempFile : list) {
            try {
                String name = tempFile.getAbsolutePath();
                // An APK that cannot be parsed gives a null packInfo. The NullPointerException
                // that follows is caught and the file is skipped.
                packInfo = pm.getPackageArchiveInfo(name, 1);
                if (packInfo.packageName.equals(appName)) {// 寻找到目标文件
                    file = tempFile;
                    break;
                } else {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
        }
        boolean returnFlag = false;// 是否已经匹配到文件名返回值
        if (file != null) {
            Process process = null;
            DataOutputStream os = null;
            try {
                // The commands go to su's stdin and end with exit, so waitFor returns once the
                // shell has run them all. Their exit status is not checked; only the rescan
                // decides success.
                process = Runtime.getRuntime().exec("su");
                os = new DataOutputStream(process.getOutputStream());
                // 设置此路径的文件权限为771
                os.writeBytes("chmod 771 /data/app\n");
                // 开始移动到SD卡
                os.writeBytes("/system/bin/pm install -r -s "
                        + shellQuote("/data/app/" + file.getName()) + "\n");
                os.writeBytes("exit\n");
                os.flush();
                process.waitFor();
                returnFlag = true;
                // 判断指定文件是否已成功转移到SD
                list.clear();
                // The list is rebuilt from disk after waitFor, so the check sees the directory as
                // pm left it.
                list = mFileApi.getApkFilesByPath(filePath);
                // 查看已经移动的list中是否匹配
                Iterator<File> iterator = list.iterator();
                while (iterator.hasNext()) {
                    File newFile = iterator.next();
                    try {
                        String name = newFile.getAbsolutePath();
                        packInfo = pm.getPackageArchiveInfo(name, 1);
                        if (packInfo.packageName.equals(appName)) {// 仍然匹配到目标文件，移动失败
                            returnFlag = false;
                            break;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
        return returnFlag;
    }

    /**
     * 把应用移动到手机内存
     *
     * @return boolean
     */
    @Override
    public boolean moveAppToMobile(Context context, MyAppInfo info, String filePath) {
        // Mirror of moveAppToSd. It finds the package's APK in filePath, has su reinstall that
        // file's full path on internal storage with "pm install -r -f", and returns true only if
        // no APK for the package appears in filePath afterwards.
        FileApiEbi mFileApi = FileApiFactory.createFileApiEbi(context);
        List<File> list = mFileApi.getApkFilesByPath(filePath);// 获取指定目录下所有 APK 文件
        String appName = info.getPackageName();
        File file = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo = null;
        for (File tempFile : list) {
            try {
                String name = tempFile.getAbsolutePath();
                packInfo = pm.getPackageArchiveInfo(name, 1); // 得到 APK 文件信息
                if (packInfo.packageName.equals(appName)) {// 匹配到文件名
                    file = tempFile;
                    break;
                } else {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
        }
        boolean returnFlag = false;
        if (file != null) {
            // 匹配到文件名
            Process process = null;
            DataOutputStream os = null;
            try {
                process = Runtime.getRuntime().exec("su");
                os = new DataOutputStream(process.getOutputStream());
                // 设置此路径文件的权限755
                os.writeBytes("chmod 755 /mnt/asec/\n");
                // 开始移动到内存
                os.writeBytes("/system/bin/pm install -r -f "
                        + shellQuote(file.getAbsolutePath()) + "\n");
                os.writeBytes("exit\n");
                os.flush();
                process.waitFor();
                returnFlag = true;
                // 判断指定文件是否已转移到内存
                list.clear();
                list = mFileApi.getApkFilesByPath(filePath);
                // 查看已经移动的list中是否有属于指定文件的
                Iterator<File> iterator = list.iterator();
                while (iterator.hasNext()) {
                    File newFile = iterator.next();
                    try {
                        String name = newFile.getAbsolutePath();
                        packInfo = pm.getPackageArchiveInfo(name, 1);
                        if (packInfo.packageName.equals(appName)) {// 仍然在内存卡中
                            returnFlag = false;
                            break;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
        return returnFlag;
    }

    /**
     * 连接服务端 查询出 不能执行 卸载程序的 包名 列表
     *
     * @return
     */
    @Override
    public String getCannotUninstallSysAppPackageName() {
        // Sends an empty POST to a fixed endpoint and returns the response body as a string on
        // HTTP 200. Any other status or an exception gives null. The request runs on the calling
        // thread, so callers must stay off the main thread, where the platform rejects network
        // calls.
        String packageNameString = null;
        HttpClient client = new DefaultHttpClient();

        HttpUriRequest request = null;
        try {
            request = new HttpPost(
                    new URI(
                            "http://list.appstore.example/pngname_json.php"));
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    packageNameString = EntityUtils.toString(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageNameString;
    }

    @Override
    public String getSystemAppDescList() {

        // Same request pattern for the system app description list: the body on 200, null
        // otherwise.
        HttpClient client = new DefaultHttpClient();
        HttpUriRequest request = null;
        try {
            request = new HttpPost(
                    new URI(
                            "http://xml.appstore.example/v16/systemapk_json.php"));
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    return EntityUtils.toString(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;

    }

    @Override
    public boolean backupSysApp(Context context, MyAppInfo info) {
        // Finds the APK in /system/app whose package matches info and copies it with a root "cat"
        // into the backupapps/<package>/ folder on the SD path. If the copy exists, it writes a
        // JSON config next to it through CurrentUtil.saveFile. It returns false when no APK
        // matches or the copy is missing, and otherwise whatever saveFile reported. The config
        // holds the label as name, the source size in bytes, versionName, versionCode, the copy's
        // modification time as date, and the current time in ms as a string id.
        boolean isBackupOk = false;

        FileApiEbi mFileApi = FileApiFactory.createFileApiEbi(context);
        List<File> list = mFileApi
                .getApkFilesByPath("/system/app/");// 获取系统文件夹下所有文件名
        String appName = info.getPackageName();
        File file = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo = null;
        for (File tempFile : list) {
            try {
                String name = "/system/app/" + tempFile.getName();
                packInfo = pm.getPackageArchiveInfo(name, 1);
                if (packInfo.packageName.equals(appName)) {
                    // 找到了该系统文件
                    file = tempFile;
                    // 寻找到目标文件
                    break;
                } else {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
        }
        if (file != null) {
            // 找到了要备份的文件
            // 获取应用信息，用于读取名称
            ApplicationInfo appInfo = null;
            // packInfo still holds the matching archive's info, because the loop breaks as soon as
            // it finds a match.
            String beforeName = packInfo.packageName;

            try {
                appInfo = pm.getApplicationInfo(beforeName, 1);
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }

            String backupSysDir = SDUtils.getSDPath(context) + "/pelvodex/backupapps/" + packInfo.packageName;
            File backupSysFile = new File(backupSysDir);
            if (!backupSysFile.exists()) {
                backupSysFile.mkdirs();// 创建文件夹
            }
            // Both paths are wrapped by shellQuote, so names with spaces or quotes stay single
            // arguments. The redirect overwrites any earlier copy with the same name.
            String command = "cat " + shellQuote("/system/app/" + file.getName())
                    + " >" + shellQuote(SDUtils.getSDPath(context) + "/pelvodex/backupapps/" + packInfo.packageName + "/" + file.getName());

            RootApiEbi root = RootApiEbiFactory.createRootApiEbi(context);
            // The result of doSystemExec is not used; the copy's presence on disk is checked
            // instead.
            root.doSystemExec(command);
            File isFileExists = new File(backupSysDir + "/" + file.getName());
            if (isFileExists.exists()) {
                // 备份成功，创建配置文件
                boolean createConfig = false;
                try {
                    JSONObject jsonConfig = new JSONObject();
                    jsonConfig.put("name", appInfo.loadLabel(pm));
                    // size is the length of the source file in /system/app, not of the copy.
                    jsonConfig.put("size", new File(file.getAbsolutePath())
                            .length());
                    jsonConfig.put("versionName", packInfo.versionName);
                    jsonConfig.put("versionCode", packInfo.versionCode);
                    jsonConfig.put("date", isFileExists.lastModified());
                    jsonConfig.put("id", System.currentTimeMillis() + "");
                    createConfig = CurrentUtil.saveFile(jsonConfig.toString(),
                            backupSysDir);
                } catch (JSONException e) {
                }
                if (createConfig) {
                    isBackupOk = true;
                } else {
                    isBackupOk = false;
                }
            } else {
                // 备份失败
                return false;
            }
        }
        return isBackupOk;
    }

    /**
     * 获得应用程序的签名信息
     *
     * @param context
     * @param packageName
     * @return
     */
    @Override
    public String getSignature(Context context, String packageName) {
        StringBuffer sb = new StringBuffer();

        try {
            Signature[] signs = SignaturesUtil.getSignByPackageName(context, packageName);
            // Joins Signature.toCharsString of each non-null entry, each followed by "-". Example:
            // two signatures "ab" and "cd" give "ab-cd-". A null array or any other exception
            // returns whatever was appended so far, usually "".
            for (int i = 0; i < signs.length; i++) {
                if (signs[i] != null) {
                    sb.append(signs[i].toCharsString() + "-");
                }
            }
        } catch (Exception e) {
            L(e);
        }

        return sb.toString();
    }

}
