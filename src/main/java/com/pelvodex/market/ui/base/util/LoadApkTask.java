/*
 * Scans the APK download folder on a background pass and turns each readable archive into a News
 * record, inserting it into the download records when an equal record is not already stored.
 * Constructing the task shows a progress dialog at once. Progress is posted through a Handler to
 * the thread that built the task. When the pass ends, the dialog is closed, a broadcast asks the
 * download list to refresh, and a toast reports completion. getApkFileInfo reads the package name
 * and version from an archive through platform parser classes reached by reflection.
 */
package com.pelvodex.market.ui.base.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.SearchPackageApiEbi;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.News;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 描述：加载 本地路径的 文件
 */

public class LoadApkTask extends AsyncTask<String, String, String> {

    /**
     * Marker stored as both logo and link on imported records, so other code can tell them apart
     * from downloaded ones.
     */
    public static String LOCAL_FILE = "localFile";
    private Context context = null;
    private String path = Constant.DOWN_FILE_APK;//路径
    /**
     * Regex for names built from CJK ideographs, underscore, ASCII letters, digits, space and
     * hyphen, ending in lowercase ".apk".
     */
    private String filter = "[\u4E00-\u9FA5_a-z0-9A-Z -]*\\.apk";//以\\.apk结尾
    private DecimalFormat dFormatter = null;
    private Dialog dialog = null;
    private TextView local_apk_title = null;
    private TextView local_apk_text = null;
    private ProgressBar local_apk_bar = null;
    private Handler handler = null;

    public LoadApkTask(Context context) {
        this.context = context;
        // Locale.US keeps '.' as the decimal separator, which the Double.parseDouble call in
        // doInBackground needs to read the formatted size back.
        this.dFormatter = new DecimalFormat("####0.00", new DecimalFormatSymbols(Locale.US));
        // The dialog is built and shown here, so it appears as soon as the task is constructed,
        // before execution starts.
        createLoadLocaldialog(context);
        // Handler() binds to the constructing thread's looper, so the task must be built on a
        // thread that has one, normally the UI thread.
        handler = new Handler();
    }

    @Override
    protected String doInBackground(String... params) {
        SearchPackageApiEbi searchPackageApiEbi = SearchPackageApiEbiFactry.createSearchPackageApi(this.context, 1);
        DownloadRecordsEbi downloadRecordsEbi = DownloadRecordsFactry.createDownloadRecordsEbi(this.context);
        final File[] apkFiles = searchPackageApiEbi.searchFile(path, filter);//查到path 目录下所有的apk文件
        // A null or empty search result skips all work, and the dialog only closes in
        // onPostExecute.
        if (apkFiles != null && apkFiles.length > 0) {
            // Counts only the files that parsed, so the progress text can show fewer successes
            // than files scanned.
            int tempAppSum = 0;//local app 个数
            for (int i = 0; i < apkFiles.length; i++) {
                News value = getApkFileInfo(this.context, apkFiles[i].getAbsolutePath());//apkFiles[i].getAbsolutePath()  文件完整路径
                if (value != null) {
                    // The id is derived from the file size: a 2,345,678-byte file gets
                    // "102345678". Files of equal size therefore share an id.
                    value.setId("" + (100000000 + apkFiles[i].length()));//加上 1亿
                    // Drops the four-character ".apk" suffix, so "game.apk" becomes "game".
                    value.setTitle(apkFiles[i].getName().substring(0, apkFiles[i].getName().length() - 4));//apkFiles[i].getName()    apk文件名字
                    value.setLogo(LOCAL_FILE);
                    value.setLink(LOCAL_FILE);
                    // Bytes to megabytes with two decimals, so 5,242,880 bytes becomes "5.00" and
                    // then 5.0.
                    value.setSize(Double.parseDouble(dFormatter.format((apkFiles[i].length() / 1024F / 1024F))));//apkFiles[i].length()    apk文件 大小（单位B）
                    value.setDownloadState(1);
                    value.setState(5);//应用状态，看APKState 类  5： 导入的本地应用
                    tempAppSum++;
                    // Inserting only when no matching record exists keeps repeated scans from
                    // adding duplicates.
                    if (downloadRecordsEbi.queryOneData(value) == null) {//数据库查 ，为空
                        downloadRecordsEbi.insert(value);//数据库插入数据
                    }
                }
                // Copied into final locals because the anonymous Runnable can only capture
                // effectively final values.
                final int index = i;//进度显示
                final int tempAppSum2 = tempAppSum;
                //更新UI 进度条
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        local_apk_title.setText("正在加载本地apk");
                        // With 3 files, index 1 and two parsed so far, this shows "2/3" followed
                        // by "33.33%".
                        local_apk_text.setText(tempAppSum2 + "/" + apkFiles.length + "         " + dFormatter.format(index / (float) apkFiles.length * 100) + "%");
                        local_apk_bar.setProgress(index);
                        local_apk_bar.setMax(apkFiles.length);
                    }
                });
            }

        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        dialog.dismiss();
        // The rest of the app listens for this broadcast action to reload its download list.
        context.sendBroadcast(new Intent("mmy_rest_down_list"));//广播，刷新下载列表
        Toast.makeText(context, "加载本地apk完成", Toast.LENGTH_LONG).show();
        super.onPostExecute(result);
    }



    /**
     * 描述：apk 文件中的信息
     *
     * @param context
     * @param archiveFilePath apk文件路径
     * @return News       应用信息
     */
    public static News getApkFileInfo(Context context, String archiveFilePath) {
        // Returns null when the file is missing, does not end in ".apk" in any case, cannot be
        // parsed, or when any reflective step throws. Otherwise it returns a News holding the
        // package name and, when the package manager can also read the archive, its version name
        // and code.
        File file = new File(archiveFilePath);
        //判断apk存不存在，或者路径以apk结尾，不是则返回空，
        if (!file.exists() || !archiveFilePath.toLowerCase().endsWith(".apk")) {
            Log.e("pelvodex", "解析本地文件：->  文件路径不正确");
            return null;
        }
        try {
            ApplicationInfo info;
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");//获取包解析器
            Object pkgParser = pkgParserCls.getConstructor(String.class).newInstance(archiveFilePath);//实例化 包解析器
            //apk包的文件分析器
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Object pkgParserPkg;

            // If this parsePackage signature is absent from the running platform, the lookup
            // throws and the catch below turns it into a null result.
            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage",
                    new Class[]{File.class, String.class, DisplayMetrics.class, int.class});//获取 包解析器的方法
            pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
                    new Object[]{new File(archiveFilePath), archiveFilePath, metrics, 0});//获取当前apk的信息对象，反射方式
            if (pkgParserPkg == null) {
                return null;
            }
            // 应用程序信息包
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
            if (appInfoFld.get(pkgParserPkg) == null) {
                return null;
            }
            //当前apk信息
            info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
            // 资源管理器
            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            // The AssetManager is loaded with the archive path and wrapped in Resources built from
            // the caller's metrics and configuration, then closed. Only info and packageInfo feed
            // the returned record.
            Object assetMag = assetMagCls.newInstance();
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", new Class[]{String.class});
            assetMag_addAssetPathMtd.invoke(assetMag, new Object[]{archiveFilePath});
            // 创建资源
            Resources res;
            Constructor<Resources> resCst = Resources.class.getConstructor(new Class[]{assetMag.getClass(), context.getResources().getDisplayMetrics().getClass(), context.getResources().getConfiguration().getClass()});
            res = resCst.newInstance(new Object[]{assetMag, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration()});
            ((AssetManager) assetMag).close();

            News apkNews = new News();
            if (info != null) {
                apkNews.setPname(info.packageName);//应用包名
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    apkNews.setVname(packageInfo.versionName);
                    apkNews.setVcode(packageInfo.versionCode);
                }
                return apkNews;
            }
        } catch (Exception e) {
            // Any reflective or parsing failure is logged here, and the method then returns null.
            L(e);
        }
        return null;
    }

    /**
     * 描述：创建 加载进度的 dialog
     *
     * @param context 上下文
     */
    private void createLoadLocaldialog(Context context) {
        //加载布局
        MyDialogContentView contentView = new MyDialogContentView(context);
        contentView.setIcon(R.drawable.nf_icon);
        contentView.setTitle(R.string.dialog_title);
        //加载xml文件
        View view = LayoutInflater.from(context).inflate(R.layout.load_local_apk, null);
        local_apk_title = (TextView) view.findViewById(R.id.local_apk_title);
        local_apk_text = (TextView) view.findViewById(R.id.local_apk_text);
        local_apk_bar = (ProgressBar) view.findViewById(R.id.local_apk_bar);
        contentView.addView(view);//主布局中 添加 view
        // The dialog is created after the content view is filled, and the button listener below
        // closes it by reading the dialog field.
        dialog = MyDialogFactory.createMyAlertDialog(context, contentView);
        //只有 页面下方按钮  并绑定监听  点击关闭dialog
        contentView.setButton_2("知道了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private static void L(Throwable e) {
        // Logs only the exception message under the class name, without a stack trace.
        LogCat.e(LoadApkTask.class.toString(), e.getMessage());
    }


}
