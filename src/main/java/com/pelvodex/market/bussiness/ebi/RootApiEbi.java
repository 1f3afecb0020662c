/*
 * Declares app operations tied to root access. It covers running a command, checking and
 * requesting root, backing up system apps, deleting backups, reading an app's move flag and
 * uninstalling system apps.
 */
package com.pelvodex.market.bussiness.ebi;

import android.content.pm.PackageManager;

import com.pelvodex.market.dao.impl.PackageUtilApiImlp;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 关于应用程序操作
 */
public interface RootApiEbi {
    boolean runRootCommand(String packageName, String s);

    public boolean doExec(String packageName);

    public boolean doSystemExec(String cmd);

    public boolean isRoot();

    /**
     * The callback type is nested in the implementation class PackageUtilApiImlp, so this
     * interface depends on that class.
     */
    public void requestRoot(String fileName, News news, PackageUtilApiImlp.RequestRootCallBack requestRootCallBack);

    public boolean backupSystemApp(MyAppInfo myAppInfo);

    public boolean deleteAllBackupApps(String packageNmae);

    /**
     * 获取应用的搬移标志
     *
     * @param packageName
     */
    public boolean getMoveFlag(String packageName) throws XmlPullParserException, IOException, PackageManager.NameNotFoundException;

    public boolean unstallSysApp(String packageName, MyAppInfo myAppInfo);
}
