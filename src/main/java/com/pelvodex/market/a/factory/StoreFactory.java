/*
 * Picks the AppQuery implementation by type: 1 returns the NativePackageInfoProvider instance,
 * while 0 and any other value return the FallbackPackageInfoProvider instance, so no type falls
 * through unhandled.
 */
package com.pelvodex.market.a.factory;

import android.content.Context;

import com.pelvodex.market.base.AppQuery;
import com.pelvodex.market.a.impl.FallbackPackageInfoProvider;
import com.pelvodex.market.a.impl.NativePackageInfoProvider;

/**
 * 应用查询器工厂类
 */
class StoreFactory {

    /**
     * 获取一个应用查询器实例
     *
     * @param context Context
     * @param type    查询器类型
     * @return {@link AppQuery}对象
     */
    public static AppQuery createStore(Context context, int type) {
        AppQuery appQuery;
        switch (type) {
            case 0:
                appQuery = FallbackPackageInfoProvider.getInstance();
                break;
            case 1:
                appQuery = NativePackageInfoProvider.getInstance();
                break;
            // An unknown type such as 7 or -1 lands here.
            default:
                appQuery = FallbackPackageInfoProvider.getInstance();
                break;
        }

        return appQuery;
    }
}
