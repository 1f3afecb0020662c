/*
 * Marks one app's download record with state 2, broadcasts a data update, and then rewrites the
 * cached installed-apps list on external storage. The record is read and written through the
 * download DAO, and the installed list comes from the cache provider. Both use the owning
 * MainAction's activity as context. If saving the cache throws, the cache file under the external
 * storage directory is deleted.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.api.CacheProvider;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.StorageUtil;

import java.io.File;
import java.util.List;

class DownloadStatusResetTask implements Runnable {
	final MainFrameActivity.MainAction owner;
	private final String appId;

	DownloadStatusResetTask(MainFrameActivity.MainAction owner, String appId) {
		this.owner = owner;
		this.appId = appId;
	}

	@Override
	public void run() {
		CacheProvider providerDownload = CacheProviderFactory
				.create(owner.activity);
		StorageUtil storageUtil = StorageUtil.getInstance();
		AppDao appRecord = DownloadRecordFactory.create(owner.activity);
		List<NewsItem> downloadItem = appRecord.query(appId, null);
		// A null list means nothing was found for this id. Otherwise only the first entry is
		// updated and written back with insert.
		if (downloadItem != null) {
			FileLogger.debugAlias("DEVLOG", "更改应用状态为可重新下载");
			downloadItem.get(0).setState(2);
			appRecord.insert(downloadItem.get(0));
			// EggsAppUpdateTask sends the same broadcast action after its own state change.
			owner.activity.sendBroadcast(new Intent(
					"mmy_eggs_update_data"));
		}

		// 更新本地已安装
		// 检察SD卡是否存在
		if (storageUtil.isSdcardMounted()) {
			try {
				com.pelvodex.market.util.CacheManager.getInstance().saveObject(
						"pelvodex/alreadyIntstall/",
						"intstall.db",
						providerDownload.getItems(owner.activity));
				Log.i("appmarket", "更新本地已安装列表记录    ");
			} catch (Exception e) {
				owner.activity.logError(e);
				// On a failed save, the file at the same relative path is removed so no outdated
				// copy stays behind. Errors during removal are only logged.
				try {
					final File saveDir = new File(
							Environment.getExternalStorageDirectory(),
							"pelvodex/alreadyIntstall/");
					File saveFile = new File(saveDir,
							"intstall.db");
					if (saveFile.exists()) {
						saveFile.delete();
					}
				} catch (Exception e1) {
					owner.activity.logError(e1);
				}
			}
		}
	}
}
