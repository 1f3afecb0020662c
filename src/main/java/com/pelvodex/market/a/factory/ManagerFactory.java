package com.pelvodex.market.a.factory;

import android.content.Context;

import com.pelvodex.market.base.AppQuery;
import com.pelvodex.market.base.IconProvider;
import com.pelvodex.market.db.dao.DaoBase;
import com.pelvodex.market.db.factory.DaoFactory;
import com.pelvodex.market.a.impl.AppIconLoader;

/**
 * APP管理工厂类
 */
public class ManagerFactory {

    /**
     * 获取应用图标加载器
     *
     * @param context Context
     * @return {@link IconProvider}对象
     */
    public static IconProvider getDataManager(Context context) {
        // Returns the lazily created icon loader; only the context of its first creation is kept.
        return AppIconLoader.getInstance(context);
    }

    /**
     * 获取APP查询器
     *
     * @param context Context
     * @param type    查询器类型
     * @return {@link AppQuery}对象
     */
    public static AppQuery getStore(Context context, int type) {
        // Type 1 gives the native provider; 0 and any other value give the fallback one.
        return StoreFactory.createStore(context, type);
    }

    /**
     * 获取一个DaoBase实例
     *
     * @param type    类型
     * @param context Context
     * @return {@link DaoBase}实例
     */
    public static DaoBase getChannel(Context context, String type) {
        return DaoFactory.create(context, type);
    }
}
