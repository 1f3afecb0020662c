/*
 * Keeps per-app "do not update" records in a news-table DAO that the factory creates with the key
 * "not_update", converting between MyAppInfo and News rows. The two read methods return rows with
 * state -1 and rows with state -2 as separate MyAppInfo lists. Insert and update store an app's
 * name, package, version and state, while delete and query match rows by package name alone.
 */
package com.pelvodex.market.bussiness.ebo;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.NotUpdateRecordsEbi;
import com.pelvodex.market.dao.db.dao.DatabaseNewsDao;
import com.pelvodex.market.dao.factry.DataLayerFactry;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供对列表显示时,哪些应用不允许被更新的数据操作,比如将某个应用不允许更新写入数据库
 */
public class NotUpdateRecordsImpl implements NotUpdateRecordsEbi {

	private DatabaseNewsDao db = null;

	public NotUpdateRecordsImpl(Context context) {
		this.db = DataLayerFactry.createNewsDatabase(context, "not_update");
	}

	@Override
	public List<MyAppInfo> getNotUpdateThisCode() {
		List<News> list = db.queryList("state=-1");
		// An empty result gives null rather than an empty list, so callers must check for null.
		if (list == null || list.size() <= 0) {
			return null;
		}
		List<MyAppInfo> nouppList = new ArrayList<MyAppInfo>(list.size());
		for (News news : list) {
			MyAppInfo app = new MyAppInfo(news);
			nouppList.add(app);
		}
		return nouppList;
	}

	@Override
	public List<MyAppInfo> getNotUpdateAlways() {
		List<News> list = db.queryList("state=-2");
		if (list == null || list.size() <= 0) {
			return null;
		}
		List<MyAppInfo> nouppList = new ArrayList<MyAppInfo>(list.size());
		for (News news : list) {
			MyAppInfo app = new MyAppInfo(news);
			nouppList.add(app);
		}
		return nouppList;
	}

	@Override
	public boolean checkExistByPackageName(String packageName) {
		// Unlike delete and query, this also requires data_type=1 on top of the package match.
		String where = "pname='" + escape(packageName) + "' and data_type=1";
		News news = db.query(where);
		if (news == null) {
			return false;
		}
		return true;
	}

	@Override
	public long update(MyAppInfo app) {
		News news = getNews(app);
		return db.update(news);
	}

	@Override
	public long insert(MyAppInfo app) {
		News news = getNews(app);
		return db.insert(news);
	}

	/**
	 * Only these five fields are copied, and any other News field keeps its default.
	 */
	private News getNews(MyAppInfo app) {
		News news = new News();
		news.setTitle(app.getAppName());
		news.setPname(app.getPackageName());
		news.setVcode(app.getVersionCode());
		news.setVname(app.getVersionName());
		news.setState(app.getState());
		return news;
	}

	@Override
	public long delete(MyAppInfo app) {
		String where = "pname='" + escape(app.getPackageName()) + "'";
		return db.delete(where);
	}

	@Override
	public News query(MyAppInfo app) {
		String where = "pname='" + escape(app.getPackageName()) + "'";
		return db.query(where);
	}

	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escape(String value) {
		// For example, O'Brien becomes O''Brien. A null value concatenates as the text null,
		// giving pname='null'.
		return value == null ? null : value.replace("'", "''");
	}

}
