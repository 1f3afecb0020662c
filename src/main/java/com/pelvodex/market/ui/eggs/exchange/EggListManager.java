/*
 * Static helpers for the golden-egg list. They refresh each egg's state from filters, installed
 * apps and download records, request the list from the server, and cache it on external storage.
 * refreshEggStates changes the list it is given in a fixed order of passes, where later passes can
 * overwrite earlier ones. hasEggListChanged compares a new list with the cached
 * "user_egg_list.pelvodex" in CACHE_PATH.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.GoldenEggText;
import com.pelvodex.market.util.StoragePaths;
import com.pelvodex.market.util.StorageUtil;

import java.util.List;

public class EggListManager {
    public static final String CACHE_PATH = StoragePaths.updateDir;

    /**
     * Returns the same list object it was given, after every pass; eggList must not be null.
     */
    public static List<NewsItem> refreshEggStates(Context context, List<NewsItem> eggList) {
        // 1 按照状态筛选列表
        GoldenEggFilter filter = GoldenEggFilter.getInstance();
        filter.filterGoldenEggs2(eggList, context);

        // 2 检查列表中的金蛋应用是否有已安装的
        filter.markInstalledGoldenEggs(context, eggList);

        // 3 检查金蛋应用是否有可以更新的
        filter.updateGoldenEggStates(context, eggList);

        // 2.2 对照下载记录更新列表状态
        AppDao appDao = DownloadRecordFactory.create(context);

        // A null or empty record list skips only this pass, not the later ones.
        List<NewsItem> appList = appDao.getAllSorted();
        if (appList != null && appList.size() > 0) {

            // Only eggs with eggs-state above -1 and state 2 are checked. The first record equal
            // to the egg under NewsItem.equals moves it to state 5.
            for (NewsItem egg : eggList) { // 遍历金蛋应用列表
                if (egg.getEggsState() > -1) {
                    if (egg.getState() == 2) {
                        for (NewsItem downloadEgg : appList) { // 检查已经下载的应用，是否可以更新、

                            if (egg.equals(downloadEgg)) {

                                egg.setState(5);
                                break;
                            }
                        }

                    }
                }

            } // end for
        }

        // 2.3 检查列表中的普通应用是否有下载未完成的
        for (NewsItem egg : eggList) {
            // This pass is skipped while appSettings is null. Otherwise eggs not in state 5 or 1
            // move to state 3 when indexOf finds their news id.
            if (egg.getState() != 5 && egg.getState() != 1
                    && CommonUtil.appSettings != null) {
                int downloadState = CommonUtil.appSettings.indexOf(egg.getNewsId());
                if (downloadState != -1) {
                    egg.setState(3);
                }
            }
        }


        // 5 按下载记录同步金蛋状态
        for (NewsItem egg : eggList) {
            // Each egg is looked up by package name alone. Only the first record counts, and only
            // its eggs-state 100 is copied over; this pass never clears a 100.
            List<NewsItem> downloadEggList = appDao.query(egg.getPname(), null);
            if (downloadEggList != null && downloadEggList.size() > 0) {
                if (downloadEggList.get(0) != null) {
                    if (downloadEggList.get(0).getPname().equals(egg.getPname())
                            && downloadEggList.get(0).getEggsState() == 100) {
                        egg.setEggsState(100);
                    }
                }
            }
        }
        return eggList;
    }

    @SuppressWarnings("unchecked")
    private static List<NewsItem> loadCachedEggs(String cachePath, String cacheName) {
        return (List<NewsItem>) CacheManager.getInstance().loadObject(cachePath, cacheName);
    }

    /**
     * Requests page 1 for the current user's uid with a null appid. The reply goes to an
     * EggSyncCallback built with event type 2.
     */
    public static void requestEggList(Context context) {
        UserInfo info = UserInfo.getInstance(context);
        int eventTypeSync = 2;
        final String mURL_GetUserInfo = GoldenEggText.getEggUrl(1);
        String[] keys = {"page", "appid", "uid"};
        String[] values = {"1", null, info.getUid()};
        EggRequestFactory.create().request(context, mURL_GetUserInfo, keys, values, 2, new EggSyncCallback(eventTypeSync, context));
    }

    /**
     * The tag is Class.toString(), that is "class " followed by the full class name.
     */
    public static void logError(Throwable error) {
        FileLogger.error(EggListManager.class.toString(), error);
    }

    /**
     * Returns false without writing when external storage is not mounted; otherwise returns
     * CacheManager's result.
     */
    public static boolean saveCachedEggs(String cachePath, String cacheName, List<NewsItem> eggList) {
        StorageUtil su = new StorageUtil();
        if (su.isSdcardMounted()) {
            return CacheManager.getInstance().saveObject(cachePath, cacheName, (Object) eggList);
        }
        return false;
    }

    /**
     * 对比缓存列表与新获得列表看是否有改动
     *
     * @param eggList
     * @return boolean
     */
    static boolean hasEggListChanged(List<NewsItem> eggList) {
        // A missing or empty cache always counts as changed, as does a size difference, for
        // example 5 cached against 6 new. With equal sizes, each new egg must find an equal cached
        // egg with the same state, eggs-state and golden-egg value; the first mismatch returns
        // true.
        List<NewsItem> cachedList = EggListManager.loadCachedEggs(EggListManager.CACHE_PATH, "user_egg_list.pelvodex");
        // 若无缓存列表
        if (cachedList != null && cachedList.size() > 0) {
            if (cachedList.size() != eggList.size()) {
                return true;
            } else {
                boolean changed = false;
                for (NewsItem egg : eggList) {
                    boolean found = false;
                    for (NewsItem cachedEgg : cachedList) {
                        if (egg.equals(cachedEgg)) {
                            found = true;
                            if (egg.getState() != cachedEgg.getState() || egg.getEggsState() != cachedEgg.getEggsState()
                                    || !egg.getGoldenEggs().equals(cachedEgg.getGoldenEggs())) {
                                changed = true;
                            }
                            break;
                        }
                    }
                    if (changed
                            || !found) {// 与缓存列表中的任意一个应用进行对比，不一样则返回true
                        return true;

                    }
                }
                // Reached only when every new egg found an unchanged match. Duplicates can pass as
                // unchanged, for example new [A, A] against cached [A, B].
                return false;
            }
        }
        return true;
    }
}
