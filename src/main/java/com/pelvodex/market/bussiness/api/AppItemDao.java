/*
 * Declares one store that takes both NewsItem and MyAppInfo records, with single or varargs insert
 * and queries filtered by a selection string and its value or arguments.
 */
package com.pelvodex.market.bussiness.api;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;

import java.util.List;

public interface AppItemDao {
	List<NewsItem> query(String selection, String value);

	List<MyAppInfo> queryItems(String selection, String[] selectionArgs);

	long insert(MyAppInfo item);

	long insert(NewsItem item);

	long insertAll(NewsItem... items);
}
