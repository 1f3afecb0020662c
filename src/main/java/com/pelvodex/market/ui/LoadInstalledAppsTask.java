/*
 * Fills EggCache.prizeList with the installed-app list. It prefers a serialized copy on external
 * storage. Otherwise it loads a fresh list from the storage provider and caches it when the SD
 * card is mounted.
 */
package com.pelvodex.market.ui;

import java.util.List;

import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.ui.eggs.exchange.EggCache;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.StorageUtil;

class LoadInstalledAppsTask implements Runnable {
	final SplashActivity activity;
	LoadInstalledAppsTask(SplashActivity activity) {
		this.activity = activity;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			final String path = StorageUtil.getExternalStoragePath(activity) + "/"
					+ "pelvodex/alreadyIntstall/";
			final String name = "intstall.db";
			EggCache.prizeList = (List) CacheManager.getInstance().loadObject(path, name);
			// An empty cached list counts as missing, so a saved empty list leads to a fresh load
			// each time.
			if (EggCache.prizeList == null || EggCache.prizeList.size() <= 0) {
				EggCache.prizeList = StorageFactory.create(activity, 0).load(activity);
				// Without a mounted card the fresh list is only kept in memory and is loaded again
				// on the next run.
				if (StorageUtil.getInstance().isSdcardMounted()) {
					CacheManager.getInstance().saveObject(path, name, (Object) EggCache.prizeList);
				}
			}
		} catch (Exception e) {
			// Any exception, whether reading, loading or saving, is logged. The list is then
			// replaced with the cache provider's load, which discards whatever was set before.
			FileLogger.errorMessage("MainFrameActivity", e.getMessage());
			EggCache.prizeList = CacheProviderFactory.create(activity).load(activity);
		}
	}
}
