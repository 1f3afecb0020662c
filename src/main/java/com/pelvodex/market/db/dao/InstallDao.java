/*
 * Adds to DaoBase an insert that takes MyAppInfo, next to the inherited NewsItem one.
 */
package com.pelvodex.market.db.dao;

import com.pelvodex.market.model.MyAppInfo;

/**
 * 安装记录的数据操作
 */
public interface InstallDao extends DaoBase {
    long insert(MyAppInfo info);
}
