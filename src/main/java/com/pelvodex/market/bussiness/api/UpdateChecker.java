package com.pelvodex.market.bussiness.api;

import android.content.pm.PackageManager;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import com.pelvodex.market.a.impl.RootInstallCallback;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;

/**
 * 版本检查
 *
 */

public interface UpdateChecker {

    /**
     * 版本检查
     *
     * @param v1
     * @param v2
     * @return 版本比较结果
     */
    boolean isVersionNewer(String v1, String v2);

    /**
     * 新版本检查
     *
     * @param version
     * @return 结果
     */
    boolean isNewer(String version);

    /**
     * 版本检查
     *
     * @param packageName 包名
     * @param info        程序信息
     * @return 版本比较结果
     */
    boolean isNewerThan(String packageName, MyAppInfo info);

    /**
     * 版本检查
     *
     * @param packageName 包名
     * @param info        程序信息
     * @param callback    回调接口
     */
    void startCheck(String packageName, NewsItem info, RootInstallCallback callback);

    /**
     * 需要更新检查
     *
     * @param info 程序信息
     * @return 是否需要更新
     */
    boolean needsUpdate(MyAppInfo info);

    /**
     * 程序安装检查
     *
     * @param packageName 包名
     * @return 是否已经安装
     */
    boolean isInstalled(String packageName);

    /**
     * 程序签名检查
     *
     * @param packageName 包名
     * @return 签名是否一致
     */
    boolean isSignatureValid(String packageName) throws XmlPullParserException, IOException, PackageManager.NameNotFoundException;

    /**
     * 文件有效检查
     *
     * @param filePath 程序有效路径
     * @return 返回文件有效性检查结果
     */
    boolean isFileValid(String filePath);
    
    /**
     * 检查是否有更新
     *
     * @return 是否有更新
     */
    boolean hasUpdate();

    /** Whether su grants root (the names the package screens call). */
    boolean hasRoot();

    boolean isRooted();

    /** Runs a command as root; true when it ends with 0. */
    boolean runAsRoot(String command);

    boolean runRootCommand(String command);

    /** Asks for root, then answers the callback with the APK and the item (startCheck). */
    void install(String apk, NewsItem app, RootInstallCallback callback);

    /** Removes the system app's APK from dir as root (isNewerThan). */
    boolean deleteApp(String dir, MyAppInfo info);

    default boolean checkRoot() {
        return hasRoot();
    }

    default boolean execute(String command) {
        return runAsRoot(command);
    }
}
