/*
 * Common CRUD contract for News records keyed by news_id, with whole-table, selection-string and
 * full query-parameter lookups; the download, install and not-update DAOs extend it.
 */
package com.pelvodex.market.dao.db.dao;

import com.pelvodex.market.vo.News;

import java.util.List;

/**
 * 数据库操作接口
 * 
 */
public interface DatabaseNewsDao {
    News query(String news_id);

    List<News> queryAll();

    List<News> queryList(String selection);

    List<News> queryCondition(String selection, String[] selectionArgs, String groupBy, String having, String sortOrder);

    long insert(News... news);

    int update(News news);

    int delete(String news_id);

    boolean clear();

}
