/*
 * Wraps a news-record DAO bound to the "install_records" table. It offers insert, delete and
 * update, plus lookups by id and data type or by package name and version code. queryList can also
 * return the records as MyAppInfo objects that carry only id, package name and data type.
 */
package com.pelvodex.market.bussiness.ebo;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.InstalledRecordsEbi;
import com.pelvodex.market.dao.db.dao.DatabaseNewsDao;
import com.pelvodex.market.dao.db.dao.InstallRecordsDao;
import com.pelvodex.market.dao.factry.DataLayerFactry;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.util.ArrayList;
import java.util.List;

public class InstalledRecordsImpl implements InstalledRecordsEbi {

	DatabaseNewsDao db = null;

	public InstalledRecordsImpl(Context context) {
		this.db = DataLayerFactry.createNewsDatabase(context,
				"install_records");
	}

	public long insert(News... news) {
		return db.insert(news);
	}

	@Override
	public long insert(MyAppInfo news) {
		// Casts the DAO to InstallRecordsDao, so the factory must return that subtype for this
		// table or this throws ClassCastException.
		return ((InstallRecordsDao) db).insert(news);
	}

	public int delete(News news) {
		return db.delete("news_id=" + news.getId() + " and data_type="
				+ news.getDataType());
	}

	@Override
	public News queryOneData(News news) {
		return db.query("news_id=" + news.getId() + " and data_type="
				+ news.getDataType());
	}

	@Override
	public List<News> queryByPackageNameAndCode(String pname,
			String versionCode) {
		// A null versionCode matches every version of the package. Otherwise both pname and vcode
		// must match, passed as bound arguments.
		if (versionCode == null)
			return db.queryCondition("pname = ?", new String[] { pname },
					null, null, null);
		else
			return db.queryCondition("pname = ? and vcode = ?",
					new String[] { pname, versionCode }, null, null, null);
	}

	@Override
	public long update(News news) {
		return db.update(news);
	}

	// 查询安装记录并转换为 MyAppInfo 列表
	public List<MyAppInfo> queryList(String selection, String[] selectionArgs) {
		List<News> list = null;
		List<MyAppInfo> appList = null;

		// When selectionArgs is null, the selection text is ignored and all rows are returned. A
		// null list from the DAO gives null, not an empty list.
		if (selectionArgs == null) {
			list = db.queryAll();
			if (list != null) {
				appList = convertNews2MyApInfo(list);
			}
		} else {
			list = db.queryCondition(selection, selectionArgs, null, null, null);
			if (list != null) {
				appList = convertNews2MyApInfo(list);
			}
		}

		return appList;
	}

	/**
	 * Copies only id, package name and data type into each MyAppInfo, so version, name and the
	 * other fields are not set.
	 */
	private List<MyAppInfo> convertNews2MyApInfo(List<News> list) {

		List<MyAppInfo> appList = new ArrayList<MyAppInfo>();
		MyAppInfo info = null;
		int listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			info = new MyAppInfo();
			info.setId(list.get(i).getId());
			info.setPackageName(list.get(i).getPname());
			info.setData_type(list.get(i).getDataType());
			appList.add(info);
		}
		return appList;

	}

	@Override
	public long update(String table, String selection, String[] selectionArgs) {

		// Returns 0 without touching the database.
		return 0;
	}

	@Override
	public List<News> queryAll() {
		return db.queryAll();
	}
}
