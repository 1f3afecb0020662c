/*
 * Declares storage for installed-app records that accepts either News or MyAppInfo objects. Its
 * String-based query and update overloads take a selection or where string together with an
 * argument array.
 */
package com.pelvodex.market.bussiness.ebi;

import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.util.List;

public interface InstalledRecordsEbi {
	long insert(News... news);

	long insert(MyAppInfo myAppInfo);

	List<News> queryAll();

	News queryOneData(News news);
	List<MyAppInfo> queryList(String selection, String[] selectionArgs);

	long update(News news);
	long update(String setValue, String where, String[] whereArgs);

	List<News> queryByPackageNameAndCode(String packageName, String code);

	int delete(News news);
}
