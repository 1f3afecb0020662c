/*
 * Declares storage operations for download records held as News objects: inserting, querying all
 * records or records by state, by one record, or by package name and code, and updating and
 * deleting.
 */
package com.pelvodex.market.bussiness.ebi;

import com.pelvodex.market.vo.News;

import java.util.List;

/**
 * 是下载模块表数据库的接口
 */
public interface DownloadRecordsEbi {
	long insert(News... news);

	List<News> queryAll();

	List<News> queryNotFinish();

	List<News> queryDownloadFinish();

	/*列表更新机制*/
	List<News> queryDownloading();

	/*列表更新机制*/
	List<News> queryQueue();

	News queryOneData(News news);

	News queryHideOneData(News news);

	long update(News news);

	List<News> queryByPackageNameAndCode(String packageName, String code);

	int delete(News news);

	int deleteAll();
}
