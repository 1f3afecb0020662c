package com.pelvodex.market.bussiness.api;

import android.content.Context;

/**
 * 加载程序列表数据
 */
public interface AppListLoader {

    /**
     * 加载程序列表
     *
     * @param context    上下文
     * @param categoryId 类目id
     * @param callback   回调接口
     */
    void load(Context context, int categoryId, ListCallback callback);

    /**
     * 加载程序列表
     *
     * @param context    上下文
     * @param categoryId 类目id
     */
    void load(Context context, int categoryId);

    /**
     * Overload taking the category id as text plus a separate int subcategory id; results are
     * reported through the callback.
     */
    void load(Context context, String categoryId, int subCateGoryId, ListCallback callback);
}
