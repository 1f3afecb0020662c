/*
 * Extends the News contract with an insert from MyAppInfo and an update driven by an ID and new
 * values.
 */
package com.pelvodex.market.dao.db.dao;

import com.pelvodex.market.vo.MyAppInfo;

/**
 * 自定义InstallRecords的操作接口
 * 
 */
public interface InstallRecordsDao extends DatabaseNewsDao {
    long update(String oldInfo, String ID, String[] newInfo);

    long insert(MyAppInfo myAppInfo);

}
