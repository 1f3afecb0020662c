/*
 * Keeps install records in the store ManagerFactory returns for the install_records channel, and
 * reads them back either as NewsItem lists or as reduced MyAppInfo lists. insert for a MyAppInfo
 * casts that store to InstallDao, so the channel must return that type.
 */
package com.pelvodex.market.bussiness.apps;

import android.content.Context;
import android.database.DatabaseUtils;

import com.pelvodex.market.bussiness.api.AppItemDao;
import com.pelvodex.market.db.dao.DaoBase;
import com.pelvodex.market.db.dao.InstallDao;
import com.pelvodex.market.a.factory.ManagerFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class InstallRecordStore implements AppItemDao {

	DaoBase store = null;

	public InstallRecordStore(Context c) {
		store = ManagerFactory.getChannel(c, "install_records");
	}

	@Override
	public long insert(MyAppInfo appInfo) {
		return ((InstallDao) store).insert(appInfo);
	}

	@Override
	public long insert(NewsItem item) {
		return store.insert(item);
	}

	@Override
	public long insertAll(NewsItem... news) {
		return store.insertAll(news);
	}

	@Override
	public List<NewsItem> query(String pname, String vcode) {
		// A null name becomes the text null before quoting, so it matches only a stored name
		// spelled that way.
		String quotedPname = DatabaseUtils.sqlEscapeString(String.valueOf(pname));
		if (vcode == null) {
			return store.queryList("pname = " + quotedPname);
		} else {
			return store.queryList("pname = " + quotedPname + " and vcode = " + DatabaseUtils.sqlEscapeString(vcode));
		}

	}

	/**
	 * Copies only the news id, package name and data type; every other MyAppInfo field keeps the
	 * value a new MyAppInfo starts with.
	 */
	private List<MyAppInfo> toAppInfos(List<NewsItem> newsItems) {
		List<MyAppInfo> appsInfos = new ArrayList<MyAppInfo>();
		int size = newsItems.size();
		for (int i = 0; i < size; i++) {
			MyAppInfo appInfo = new MyAppInfo();
			appInfo.setNewsId(newsItems.get(i).getNewsId());
			appInfo.setPackageName(newsItems.get(i).getPname());
			appInfo.setDataType(newsItems.get(i).getDataType());
			appsInfos.add(appInfo);
		}
		return appsInfos;
	}

	@Override
	public List<MyAppInfo> queryItems(String whereClause, String[] columns) {
		List<MyAppInfo> items = null;
		// With no columns, the where clause is ignored and every record is returned. A null result
		// from the store stays null rather than becoming an empty list.
		if (columns == null) {
			List<NewsItem> int_items = store.queryAll();
			if (int_items != null) {
				items = toAppInfos(int_items);
			}
		} else {
			List<NewsItem> int_items = store.query(
					whereClause,
					columns,
					null, null, null);
			if (int_items != null) {
				items = toAppInfos(int_items);
			}
		}

		return items;
	}

}
