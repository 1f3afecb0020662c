/*
 * Wraps a news-record DAO bound to the "download_records" table and turns each lookup into a where
 * clause on news_id, data_type, down_state, state, pname or vcode. Every method except
 * queryHideOneData hands its work straight to that one DAO, so results and return codes are
 * whatever it gives back.
 */
package com.pelvodex.market.bussiness.ebo;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.dao.db.dao.DatabaseNewsDao;
import com.pelvodex.market.dao.factry.DataLayerFactry;
import com.pelvodex.market.vo.News;

import java.util.List;

public class DownloadRecordsImpl implements DownloadRecordsEbi {

	DatabaseNewsDao db = null;

	public DownloadRecordsImpl(Context context) {
		this.db = DataLayerFactry.createNewsDatabase(context,
				"download_records");
	}

	public long insert(News... news) {
		return db.insert(news);
	}

	@Override
	public long update(News news) {
		return db.update(news);
	}

	@Override
	public List<News> queryAll() {
		return db.queryAll();
	}

	@Override
	public News queryOneData(News news) {
		// Matches one record by both id and data type. The values are concatenated into the clause
		// text, unlike the bound arguments used in queryByPackageNameAndCode.
		return db.query("news_id=" + news.getId() + " and data_type="
				+ news.getDataType());
	}

	@Override
	public int deleteAll() {
		return db.delete(null);
	}

	public List<News> queryDownloadFinish() {
		// Returns the rows whose down_state is 1.
		return db.queryList("down_state=1");
	}

	@Override
	public List<News> queryQueue() {

		return db.queryList("down_state=2");
	}

	@Override
	public List<News> queryDownloading() {

		return db.queryList("down_state=0 and state=3");
	}

	@Override
	public List<News> queryNotFinish() {
		// Matches every down_state except 1, so it covers the queued rows (2), the down_state 0
		// rows and any other value.
		return db.queryList("down_state>1 or down_state<1");
	}

	public int delete(News news) {

		return db.delete("news_id=" + news.getId() + " and data_type="
				+ news.getDataType());
	}

	@Override
	public News queryHideOneData(News news) {
		// Always returns null without consulting the DAO.
		return null;
	}

	@Override
	public List<News> queryByPackageNameAndCode(String pname,
			String versionCode) {
		// A null versionCode widens the match to every row with this package name. Otherwise both
		// pname and vcode must match, passed as bound ? arguments.
		if (versionCode == null)
			return db.queryCondition("pname = ?", new String[] { pname },
					null, null, null);
		else
			return db.queryCondition("pname = ? and vcode = ?",
					new String[] { pname, versionCode }, null, null, null);
	}

}
