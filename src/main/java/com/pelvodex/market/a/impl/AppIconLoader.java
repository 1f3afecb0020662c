/*
 * Loads app icons either from an APK file or from an installed package. For a file it reflects
 * into the platform's PackageParser to read the APK's ApplicationInfo, opens an AssetManager on
 * the file, builds a Resources object over it with the app's current display metrics and
 * configuration, and resolves the icon id there. For a package it asks PackageManager. Failures
 * are logged and give null.
 */
package com.pelvodex.market.a.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.pelvodex.market.base.IconProvider;
import com.pelvodex.market.util.StoragePaths;
import com.pelvodex.market.util.FileLogger;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppIconLoader implements IconProvider {
    private static AppIconLoader instance = null;
    private Context context;
    private String cacheImageDir = StoragePaths.cacheImageDir;

    private AppIconLoader(Context context) {
        this.context = context;
    }

    /**
     * Creates the loader on the first call and keeps that first context; later calls return the
     * same object and do not use their context argument.
     */
    public static AppIconLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AppIconLoader(context);
        }
        return instance;
    }

    private void logError(Throwable throwable) {
        FileLogger.error(getClass().toString(), throwable);
    }

    private void logDebug(String debug) {
        FileLogger.debug(getClass().toString(), debug);
    }

    /**
     * 根据apk文件 获取apk 的icon drawable
     */
    @Override
    public Drawable loadIcon(String apkPath) {
        Object assetMag = null;
        try {
            logDebug(apkPath);
            // These lookups name a constructor and a parsePackage signature by reflection; if the
            // running platform lacks them, the lookup throws and the catch returns null.
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor(String.class);
            Object pkgParser = pkgParserCt.newInstance(apkPath);
            Log.d("ANDROID_LAB", "pkgParser:" + pkgParser.toString());
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            File sourceFile = new File(apkPath);
            Method mtd_pkgParser = pkgParserCls.getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
            Object pkgParserPkg = mtd_pkgParser.invoke(pkgParser, sourceFile, apkPath, metrics, 0);
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
            ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
            assetMag = assetMagCt.newInstance((Object[]) null);
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", String.class);
            assetMag_addAssetPathMtd.invoke(assetMag, apkPath);
            Class<Resources> resCls = Resources.class;
            // Resources is built over the APK's assets with the host app's current metrics and
            // configuration, so the icon id resolves for the current screen.
            Constructor<?> resCt = resCls.getConstructor(assetMag.getClass(), context.getResources().getDisplayMetrics().getClass(), context.getResources().getConfiguration().getClass());
            Resources res = (Resources) resCt.newInstance(assetMag, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
            if (info.labelRes != 0) {
                res.getText(info.labelRes);
            }
            Drawable drawable;
            // An icon id of 0 means the APK declares no icon, giving null.
            if (info.icon != 0) {
                drawable = res.getDrawable(info.icon);
            } else {
                drawable = null;
            }
            return drawable;
        } catch (Exception e) {
            logError(e);
            return null;
        } finally {
            // Runs after success and failure alike; assetMag is still null if the failure came
            // before it was created, and instanceof then skips the close.
            if (assetMag instanceof AssetManager) {
                ((AssetManager) assetMag).close();
            }
        }
    }

    /**
     * Asks PackageManager for the installed package's info; a package that is not installed
     * throws, which is logged and yields null.
     */
    @Override
    public Drawable loadPlaceholderIcon(String pkgName) {
        PackageManager pkgMgr = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pkgMgr.getApplicationInfo(pkgName, PackageManager.GET_SHARED_LIBRARY_FILES);
        } catch (Exception e) {
            logError(e);
        }
        if (appInfo != null) {
            return appInfo.loadIcon(pkgMgr);
        } else {
            return null;
        }
    }
}
