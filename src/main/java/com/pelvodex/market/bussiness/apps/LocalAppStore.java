/*
 * Exposes app and file lookups through a lazily created singleton. Every method passes its
 * arguments unchanged to one AppQuery, which ManagerFactory supplies at construction. Results,
 * nulls and exceptions come straight from that delegate. The singleton always asks for store type
 * 0, while subclasses can choose another store through the protected constructor.
 */
package com.pelvodex.market.bussiness.apps;

import android.content.Context;

import com.pelvodex.market.bussiness.api.LocalAppScanner;
import com.pelvodex.market.base.AppQuery;
import com.pelvodex.market.a.factory.ManagerFactory;
import com.pelvodex.market.model.MyAppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地应用信息查询 所有调用都委托给存储管理器处理
 */
public class LocalAppStore implements LocalAppScanner {

    private static LocalAppStore instance = null;
    private AppQuery delegate = null;

    private LocalAppStore(Context ctx) {
        this(ctx, 0);
    }

    /** storeType: the ManagerFactory store the calls go to (0 the Java file search, 1 the native one). */
    protected LocalAppStore(Context ctx, int storeType) {
        delegate = ManagerFactory.getStore(ctx, storeType);
    }

    /**
     * Not synchronized, so two threads that enter while instance is null can each build a store.
     * The Context from the first call is the one used to build the delegate; the ctx given to
     * later calls is ignored here.
     */
    public static LocalAppStore getInstance(Context ctx) {
        if (instance == null) {
            instance = new LocalAppStore(ctx);
        }
        return instance;
    }

    @Override
    public MyAppInfo findItem(Context ctx, String pkg) {
        return delegate.getAppInfo(ctx, pkg);
    }

    @Override
    public ArrayList<MyAppInfo> scanAll(Context ctx) {

        return delegate.getInstalledApps(ctx);
    }

    @Override
    public String[] listNames(String dir, String filter) {

        return delegate.searchFilePaths(dir, filter);
    }

    @Override
    public ArrayList<MyAppInfo> scanSystem(Context ctx) {

        return delegate.getSystemApps(ctx);
    }

    @Override
    public File[] findFiles(String dir, String filter) {

        return delegate.searchFiles(dir, filter);
    }

    @Override
    public ArrayList<MyAppInfo> scanUser(Context ctx) {

        return delegate.getUserApps(ctx);
    }

    @Override
    public ArrayList<MyAppInfo> scanUpdates(Context ctx) {

        // The interface names do not map one to one onto the delegate's: scanUpdates returns the
        // delegate's third-party apps and scanNew its downloading apps.
        return delegate.getThirdPartyApps(ctx);
    }

    @Override
    public ArrayList<MyAppInfo> scanNew(Context ctx) {

        return delegate.getDownloadingApps(ctx);
    }
}
