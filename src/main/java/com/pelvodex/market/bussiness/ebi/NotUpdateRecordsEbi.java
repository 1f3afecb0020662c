/*
 * Declares storage for apps left out of update checks. There are two kinds: apps that are always
 * ignored and apps ignored only for one version code. Records are looked up by MyAppInfo, and
 * existence is checked by package name.
 */
package com.pelvodex.market.bussiness.ebi;

import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.util.List;

/**
 * 操作NotUpdate列表的数据库接口
 */
public interface NotUpdateRecordsEbi {

	/**
	 * 获取设置为一直忽略的软件列表
	 */
	List<MyAppInfo> getNotUpdateAlways();

	/**
	 * 获取只忽略这个版本的列表
	 */
	List<MyAppInfo> getNotUpdateThisCode();

	/**
	 * 主要仅用于插入zerocode的情况
	 *
	 * @param myAppInfo
	 */
	long insert(MyAppInfo myAppInfo);

	long delete(MyAppInfo myAppInfo);

	News query(MyAppInfo myAppInfo);

	/**
	 * 只更新一直忽略的数据，要忽略的软件code可参考myAppInfo.code
	 *
	 * @param myAppInfo
	 */
	long update(MyAppInfo myAppInfo);

	boolean checkExistByPackageName(String packageName);
}
