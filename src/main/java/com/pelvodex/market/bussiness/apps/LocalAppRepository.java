package com.pelvodex.market.bussiness.apps;

import android.content.Context;

import com.pelvodex.market.bussiness.api.LocalAppScanner;
import com.pelvodex.market.base.AppQuery;
import com.pelvodex.market.a.factory.ManagerFactory;
import com.pelvodex.market.model.MyAppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The local app lists over the native file search (ManagerFactory store type 1); LocalAppStore is
 * the same over the Java search (type 0).
 */
public class LocalAppRepository implements LocalAppScanner {

    private static LocalAppRepository instance = null;
    private AppQuery delegate = null;

    private LocalAppRepository(Context ctx) {
        delegate = ManagerFactory.getStore(ctx, 1);
    }

    public static LocalAppRepository getInstance(Context ctx) {
        if (instance == null) {
            instance = new LocalAppRepository(ctx);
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

        return delegate.getThirdPartyApps(ctx);
    }

    @Override
    public ArrayList<MyAppInfo> scanNew(Context ctx) {

        return delegate.getDownloadingApps(ctx);
    }
}
