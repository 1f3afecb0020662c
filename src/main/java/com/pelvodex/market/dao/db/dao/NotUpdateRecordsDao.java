package com.pelvodex.market.dao.db.dao;

/**
 * 自定义NotUpdateRecords的操作接口
 * 
 */
public interface NotUpdateRecordsDao extends DatabaseNewsDao {

}
