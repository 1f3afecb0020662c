/*
 * Stores MyAppInfo entries as NewsItem rows in the store ManagerFactory returns for the not_update
 * channel, and reads them back by state. getAll returns rows with state -1, and getAllSorted
 * returns rows with state -2. Both return null, not an empty list, when nothing matches.
 */
package com.pelvodex.market.bussiness.apps;

import android.content.Context;
import android.database.DatabaseUtils;

import com.pelvodex.market.bussiness.api.ItemDao;
import com.pelvodex.market.db.dao.DaoBase;
import com.pelvodex.market.a.factory.ManagerFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class NotUpdateStore implements ItemDao {

	private DaoBase store = null;

	public NotUpdateStore(Context context) {
		store = ManagerFactory.getChannel(context, "not_update");
	}

	/**
	 * 转化为列表项对象
	 */
	private NewsItem toNotUpdateItem(MyAppInfo item) {
		// Copies title, package name, version code, version name and state; news id and data type
		// are not set here.
		NewsItem newsItem = new NewsItem();
		newsItem.setTitle(item.getAppName());
		newsItem.setPname(item.getPackageName());
		newsItem.setVcode(item.getVersionCode());
		newsItem.setVname(item.getVersionName());
		newsItem.setState(item.getState());
		return newsItem;
	}

	@Override
	public long insert(MyAppInfo app) {
		return store.insertAll(new NewsItem[] { toNotUpdateItem(app) });
	}

	@Override
	public List<MyAppInfo> getAll() {
		List<MyAppInfo> appInfos = null;
		List<NewsItem> newsItems = store.queryList("state=-1");
		if (newsItems != null && newsItems.size() > 0) {
			appInfos = new ArrayList<MyAppInfo>(newsItems.size());
			for (NewsItem item : newsItems) {
				appInfos.add(new MyAppInfo(item));
			}
		}
		return appInfos;
	}

	@Override
	public boolean exists(String pname) {
		boolean result = true;
		// Only rows whose data_type is 1 count, so a matching package stored with another data
		// type reports false.
		String where = "pname=" + DatabaseUtils.sqlEscapeString(String.valueOf(pname)) + " and data_type=" + 1;
		if (store.queryOne(where) == null) {
			result = false;
		}
		return result;
	}

	@Override
	public long delete(MyAppInfo app) {
		// Removes every row for the package, whatever its state or data type; a null package name
		// becomes the text null.
		String where = "pname=" + DatabaseUtils.sqlEscapeString(String.valueOf(app.getPackageName()));
		return store.delete(where);
	}

	@Override
	public List<MyAppInfo> getAllSorted() {
		List<MyAppInfo> appInfos = null;
		List<NewsItem> newsItems = store.queryList("state=-2");
		if (newsItems != null && newsItems.size() > 0) {
			appInfos = new ArrayList<MyAppInfo>(newsItems.size());
			for (NewsItem item : newsItems) {
				appInfos.add(new MyAppInfo(item));
			}
		}
		return appInfos;
	}

}
