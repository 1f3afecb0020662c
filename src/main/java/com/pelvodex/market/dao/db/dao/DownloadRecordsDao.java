/*
 * Adds to the News contract an update that sets a record's hide value.
 */
package com.pelvodex.market.dao.db.dao;

import com.pelvodex.market.vo.News;

/**
 * 自定义DownloadRecords的操作接口
 * 
 */
public interface DownloadRecordsDao extends DatabaseNewsDao {
    int updateHide(News news, int hide);
}
