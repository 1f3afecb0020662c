/*
 * Fills the shared EggCache.prizeList with the installed app list. It first loads a serialized
 * list from a cache file on external storage. A missing or empty result is replaced by a fresh
 * list from the storage factory, which is written back only when the SD card is mounted. Any
 * exception falls back to the cache provider's query.
 */
package com.pelvodex.market.ui;

import java.util.List;

import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.ui.eggs.exchange.EggCache;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.StorageUtil;

class RunGameCenterLoadRunnable implements Runnable {

    final RunGameCenterActivity activity;

    RunGameCenterLoadRunnable(RunGameCenterActivity runGameCenterActivity) {
        this.activity = runGameCenterActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // The cache lives under the external storage root at "pelvodex/alreadyIntstall/", in the
            // file "intstall.db".
            StringBuilder sb = new StringBuilder(String.valueOf(StorageUtil.getExternalStoragePath(this.activity)));
            String installCacheDir = sb.append("/").append("pelvodex/alreadyIntstall/").toString();
            EggCache.prizeList = (List) CacheManager.getInstance().loadObject(installCacheDir, "intstall.db");
            // Null and empty cached lists are treated alike, and both trigger a rebuild.
            if (EggCache.prizeList == null || EggCache.prizeList.size() <= 0) {
                EggCache.prizeList = StorageFactory.create(this.activity, 0).getInstalledList(this.activity);
                if (StorageUtil.getInstance().isSdcardMounted()) {
                    CacheManager.getInstance().saveObject(installCacheDir, "intstall.db", EggCache.prizeList);
                }
            }
        } catch (Exception e) {
            // The error is logged under the MainFrameActivity tag. The fallback query then
            // replaces whatever value prizeList held.
            FileLogger.errorMessage("MainFrameActivity", e.getMessage());
            EggCache.prizeList = CacheProviderFactory.create(this.activity).queryInstalledList(this.activity);
        }
    }
}
