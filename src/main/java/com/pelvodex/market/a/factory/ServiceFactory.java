/*
 * Returns the AppManager used for installs, delegating to PackageInstaller.getInstance with the
 * caller's context.
 */
package com.pelvodex.market.a.factory;

import android.content.Context;

import com.pelvodex.market.base.AppManager;
import com.pelvodex.market.a.impl.PackageInstaller;

/**
 * APP服务(安装)工厂类
 */
public class ServiceFactory {

    public static AppManager getInstallManager(Context context) {
        return PackageInstaller.getInstance(context);
    }
}
