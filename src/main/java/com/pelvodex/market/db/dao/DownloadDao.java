package com.pelvodex.market.db.dao;

/**
 * 下载记录的数据操作
 */
public interface DownloadDao extends DaoBase {
	
}
