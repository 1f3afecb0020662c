/*
 * Fills the shared EggCache.prizeList with installed apps. It reads the cached file under external
 * storage first and falls back to the storage layer when that yields nothing. A freshly queried
 * list is written back to the cache only when the SD card is mounted, and each loaded app name is
 * logged.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.ui.eggs.exchange.EggCache;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.StorageUtil;

import java.util.List;

/**
 * 首页-所有应用数据缓存线程
 */
class InstalledAppsLoadTask implements Runnable {
	final MainFrameActivity activity;

	InstalledAppsLoadTask(MainFrameActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// 加载首页所有应用缓存数据
			String savePath = StorageUtil.getExternalStoragePath(activity) + "/" + "pelvodex/alreadyIntstall/";
			EggCache.prizeList = (List) CacheManager.getInstance().loadObject(savePath, "intstall.db");
			
			// 本地缓存读取失败时候，再从DB读取数据。
			if(EggCache.prizeList == null || EggCache.prizeList.size() <= 0){
				EggCache.prizeList = StorageFactory.create(MainFrameActivity.appContext, 0).getInstalledApps(MainFrameActivity.appContext);
				//检察SD卡是否存在  
				if (StorageUtil.getInstance().isSdcardMounted()) {
					CacheManager.getInstance().saveObject(savePath, "intstall.db", (Object) EggCache.prizeList);
				}
				
				//加载所有应用打印输出日志
				for (int i = 0; i < EggCache.prizeList.size(); i++) {
					FileLogger.debugAlias("DEVLOG","首页所有安装应用- appName:"+EggCache.prizeList.get(i).getAppName());
				}
				// This return skips the second logging loop, so each name is logged once.
				return;
			}
			// 加载所有应用打印输出日志
			for (int i = 0; i < EggCache.prizeList.size(); i++) {
				FileLogger.debugAlias("DEVLOG","首页所有安装应用- appName:"+EggCache.prizeList.get(i).getAppName());
			}
		} catch (Exception e) {
			// On any exception, such as a failed cache read or write, the list is queried again
			// from storage without caching. An exception from this call is not caught here.
			activity.logError(e);
			EggCache.prizeList = StorageFactory.create(MainFrameActivity.appContext, 0).getInstalledApps(MainFrameActivity.appContext);
		}
	}
}
