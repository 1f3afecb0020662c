/*
 * Scans the download directory for APK files, turns each into a NewsItem and saves it through
 * AppDao while a modal dialog shows progress. The constructor shows the dialog and creates the
 * Handler, and doInBackground then lists matching files and calls parseLocalApk for each one. For
 * each parsed file it fills in the id, name, size and tags, updates the record or inserts a new
 * one, and posts a ProgressUpdater to the Handler. onPostExecute closes the dialog, sends a
 * broadcast and shows a toast. The dialog views and sizeFormat are shared state that
 * DismissListener and ProgressUpdater read through the owner reference.
 */
package com.pelvodex.market.ui.base.localapk;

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

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.api.LocalAppScanner;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.StoragePaths;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LocalApkScanTask extends BackgroundTask<String, String, String> {
    /**
     * Written into both sourceTag and locationTag of every item this task saves.
     */
    public static String LOCAL_FILE_TAG = "localFile";
    private Context context = null;
    private String scanDir = StoragePaths.downloadDir;
    /**
     * Matches only names made of CJK ideographs, ASCII letters, digits, underscore, space or
     * hyphen that end in lowercase ".apk".
     */
    private String apkPattern = "[一-龥_a-z0-9A-Z -]*\\.apk";
    
    /**
     * Two-decimal format fixed to Locale.US so the separator is always "."; doInBackground parses
     * its output back with Double.parseDouble, which would throw on a comma separator.
     */
    DecimalFormat sizeFormat = null;
    
    /**
     * Package-visible so DismissListener and ProgressUpdater can reach them; all four are assigned
     * once in showLoadingDialog.
     */
    Dialog dialog = null;
    TextView titleView = null;
    TextView messageView = null;
    ProgressBar progressBar = null;
    
    private Handler handler = null;
    
    /**
     * Shows the dialog at once, so it is on screen before the task runs; new Handler() binds to
     * the constructing thread's Looper, where every ProgressUpdater then runs, so the task must be
     * built on a thread that has one.
     */
    public LocalApkScanTask(Context contex) {
        this.context = contex;
        sizeFormat = new DecimalFormat("####0.00", new DecimalFormatSymbols(Locale.US));
        // 显示加载对话框
        showLoadingDialog(contex);
        // 创建handler
        handler = new Handler();
    }
    
    /**
     * 根据apk路径 解析出安装包（NewsItem）
     * 
     * @param context Application Context
     * @param filePath apk文件路径
     * @return 解析失败时返回null
     * 
     */
    public static NewsItem parseLocalApk(Context context, String filePath) {
        
        NewsItem newsItem = null;
        
        // ----------------------
        // 判断文件是否存在且为APK安装包
        File f = new File(filePath);
        // A missing file or a path not ending in ".apk" in any letter case returns null before any
        // reflection runs.
        if (!f.exists() || !filePath.toLowerCase().endsWith(".apk")) {
            Log.e("pelvodex", "解析本地文件：-> " + " 文件路径不正确");
            return newsItem;
        }
        try {
            // 利用反射调用该方法
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Class<?>[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = filePath;
            Object pkgParser = pkgParserCt.newInstance(valueArgs);
            
            // 这个是与显示有关的, 里面涉及到一些像素显示等等
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            typeArgs = new Class[4];
            typeArgs[0] = File.class;
            typeArgs[1] = String.class;
            typeArgs[2] = DisplayMetrics.class;
            typeArgs[3] = Integer.TYPE;
            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage",
                    typeArgs);
            valueArgs = new Object[4];
            valueArgs[0] = new File(filePath);
            valueArgs[1] = filePath;
            valueArgs[2] = metrics;
            // No parse flags are passed.
            valueArgs[3] = 0;
            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);
            
            // A null parsed package, or a null applicationInfo below, both make the method return
            // null.
            if (pkgParserPkg == null) {
                return null;
            }
            
            // 应用程序信息包, 这个公开的, 不过有些函数, 变量没公开
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
            
            if (appInfoFld.get(pkgParserPkg) == null) {
                return null;
            }
            
            ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
            
            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            Object assetMag = assetMagCls.newInstance();
            typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath",
                    typeArgs);
            valueArgs = new Object[1];
            valueArgs[0] = filePath;
            assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
            
            Resources res = context.getResources();
            typeArgs = new Class[3];
            typeArgs[0] = assetMag.getClass();
            typeArgs[1] = res.getDisplayMetrics().getClass();
            typeArgs[2] = res.getConfiguration().getClass();
            Constructor<?> resCt = Resources.class.getConstructor(typeArgs);
            valueArgs = new Object[3];
            valueArgs[0] = assetMag;
            valueArgs[1] = res.getDisplayMetrics();
            valueArgs[2] = res.getConfiguration();
            res = (Resources) resCt.newInstance(valueArgs);
            ((AssetManager) assetMag).close();
            
            // Only the package name comes from the parsed ApplicationInfo; version name and code
            // come from the public getPackageArchiveInfo and stay unset when it returns null.
            if (info != null) {
                newsItem = new NewsItem();
                newsItem.setPackageName(info.packageName);
                PackageInfo pInfo = context.getPackageManager().getPackageArchiveInfo(filePath,
                        PackageManager.GET_ACTIVITIES);
                if (pInfo != null) {
                    newsItem.setVersionName(pInfo.versionName);
                    newsItem.setVersionCode(pInfo.versionCode);
                }
                
            }
            
        } catch (Exception e) {
            // Any reflective or parsing failure is logged and reported as null, the same as an
            // unparsable file.
            logError(e);
            newsItem = null;
        }
        
        return newsItem;
        
    }
    
    /**
     * 显示加载本地apk的对话框
     * 
     * 
     */
    private void showLoadingDialog(Context context) {
        // Inflates load_local_apk into the generic dialog frame and keeps its title, text and bar
        // views in fields for ProgressUpdater to update later.
        MyDialogContentView dialogView = new MyDialogContentView(context);
        dialogView.setIcon(R.drawable.nf_icon);
        dialogView.setTitle(R.string.dialog_title);
        LayoutInflater lif = LayoutInflater.from(context);
        View v = lif.inflate(R.layout.load_local_apk, null);
        titleView = (TextView) v.findViewById(R.id.local_apk_title);
        messageView = (TextView) v.findViewById(R.id.local_apk_text);
        progressBar = (ProgressBar) v.findViewById(R.id.local_apk_bar);
        dialogView.addView(v);
        dialog = DialogUtil.createContentDialog(context, dialogView);
        // The button only dismisses; it does not cancel the task, and onPostExecute dismisses the
        // dialog again when the scan ends.
        dialogView.setButton_2("知道了", new DismissListener(this));
        dialog.show();
    }
    
    /**
     * <p>
     * logError.
     * </p>
     * 
     * @param e a {@link java.lang.Throwable} object.
     */
    private static void logError(Throwable e) {
        // Logs only the message, not the stack trace; the tag is Class.toString(), which is "class
        // " followed by the full class name.
        String errMessage = e.getMessage();
        FileLogger.errorMessage(LocalApkScanTask.class.toString(), errMessage);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected String doInBackground(String... params) {
        LocalAppScanner scanner = StorageFactory.create(context, 1);
        AppDao appDao = DownloadRecordFactory.create(context);
        // A null or empty result skips the loop, and the task then finishes without saving
        // anything.
        File[] files = scanner.findFiles(scanDir, apkPattern);
        if (files != null && files.length > 0) {
            // progress counts only files that parsed, while i counts every file, so the two values
            // can differ.
            int progress = 0;
            for (int i = 0; i < files.length; i++) {
                NewsItem apk = parseLocalApk(context, files[i].getAbsolutePath());
                String key = null;
                if (apk != null) {
                    // The id comes from the file size: a 2,048,000-byte file gets "102048000".
                    key = String.valueOf(100000000 + files[i].length());
                    apk.setId(key);
                    // Removes the four-character extension, so "game.apk" becomes "game"; the
                    // pattern and parseLocalApk ensure the suffix is there.
                    apk.setName(files[i].getName().substring(0, files[i].getName().length() - 4));
                    apk.setSourceTag(LOCAL_FILE_TAG);
                    apk.setLocationTag(LOCAL_FILE_TAG);
                    // Size in megabytes rounded to two decimals: 5,242,880 bytes gives 5.0,
                    // formatted as "5.00", parsed back to 5.0.
                    apk.setSize(Double.parseDouble(sizeFormat.format((float) files[i].length() / 1024
                            / 1024)));
                    apk.setLocalFlag(1);
                    apk.setStatus(5);
                    progress++;
                    // A null result from update is treated as no existing record for this id, so
                    // the item is inserted instead.
                    NewsItem existsApkItem = appDao.update(apk);
                    if (existsApkItem == null) {
                        appDao.insertAll(new NewsItem[] {
                            apk
                        });
                    }
                }
                // Posted for every file, parsed or not, so the dialog advances even past skipped
                // files; each runnable captures the current progress and index.
                handler.post(new ProgressUpdater(this, progress, files, i));
            }
        }
        // The result is always null.
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(String result) {
        // Closes the dialog, broadcasts the "mmy_rest_down_list" action so registered receivers
        // can react to the new records, then shows a completion toast.
        dialog.dismiss();
        Intent intent = new Intent("mmy_rest_down_list");
        context.sendBroadcast(intent);
        Toast.makeText(context, "加载本地apk完成", Toast.LENGTH_LONG).show();
        super.onPostExecute(result);
    }
    
}
