package com.pelvodex.market.db.dao;

/**
 * 所有不需要更新的记录的数据操作
 */
public interface NotUpdateDao extends DaoBase {

}
