/*
 * Mirrors the News DAO contract for Increment records, with lookup by news_id, list and
 * conditional queries, varargs insert, update, delete and clear, but it does not extend
 * DatabaseNewsDao.
 */
package com.pelvodex.market.dao.db.dao;

import com.pelvodex.market.vo.Increment;

import java.util.List;

/**
 * 自定义IncrementalRecords的操作接口
 * 
 */
public interface IncrementalRecordsDao {
    Increment query(String news_id);

    List<Increment> queryAll();

    List<Increment> queryList(String s);

    List<Increment> queryCondition(String selection, String[] selectionArgs, String groupBy, String having, String sortOrder);

    long insert(Increment... increments);

    int update(Increment increment);

    int delete(String news_id);

    boolean clear();
}
