/*
 * Reads and writes download records through the store ManagerFactory returns for the
 * download_records channel. Each query is turned into a where clause for that store.
 */
package com.pelvodex.market.bussiness.apps;

import android.content.Context;
import android.database.DatabaseUtils;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.db.dao.DaoBase;
import com.pelvodex.market.a.factory.ManagerFactory;
import com.pelvodex.market.model.NewsItem;

import java.util.List;

public class DownloadRecordStore implements AppDao {

	DaoBase store = null;

	public DownloadRecordStore(Context c) {
		store = ManagerFactory.getChannel(c, "download_records");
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
	public List<NewsItem> getAll() {
		return store.queryAll();
	}

	@Override
	public List<NewsItem> query(String pname, String vcode) {
		// String.valueOf turns a null name into the text null, which then matches only a stored
		// name spelled that way. sqlEscapeString wraps the value in single quotes and doubles any
		// quote inside it.
		String quotedPname = DatabaseUtils.sqlEscapeString(String.valueOf(pname));
		if (vcode == null) {
			return store.queryList("pname = " + quotedPname);
		} else {
			return store.queryList("pname = " + quotedPname + " and vcode = " + DatabaseUtils.sqlEscapeString(vcode));
		}

	}

	@Override
	public int delete(NewsItem item) {
		return store.delete("news_id=" + item.getNewsId() + " and data_type=" + item.getDataType());
	}

	@Override
	public List<NewsItem> getAllSorted() {
		
		return store.queryList("down_state=1");
	}

	@Override
	public NewsItem update(NewsItem item) {
		// Only reads: returns the stored record with the same news id and data type and writes
		// nothing.
		return store.queryOne("news_id=" + item.getNewsId() + " and data_type=" + item.getDataType());
	}

	@Override
	public List<NewsItem> getFavorites() {
		// Matches rows whose down_state is anything but 1; under SQL rules a NULL down_state
		// satisfies neither comparison.
		return store.queryList("down_state>1 or down_state<1");
	}

	@Override
	public int count() {
		// queryAll gives null, not an empty list, when there are no records.
		List<NewsItem> all = store.queryAll();
		return all == null ? 0 : all.size();
	}

}
