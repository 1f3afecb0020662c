/*
 * Background loader for the download page. doInBackground reads all stored items, can rescan
 * installed apps, and reconciles each item's status codes with the running download threads and
 * queue. It also drops records whose files are gone and splits the items into two titled sections.
 * It changes the count label only through handler posts. onPostExecute then installs or refills
 * the adapter, updates the pending count and expands every group. The listView flags forceRefresh,
 * needsReload and loadingDone decide which steps run; the loader clears the first two and sets the
 * third.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.down.task.DownloadTask2;
import com.pelvodex.down.thread.DownloadThread;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.bussiness.api.LocalAppScanner;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

class PageDownLoader extends BackgroundTask<String, String, List<Map<String, Object>>> {

    final PageDownAppListView listView;

    PageDownLoader(PageDownAppListView listView) {
        this.listView = listView;
    }

    /**
     * Builds two groups, each a map holding a title and a "softs" list. Pending is sorted by
     * download status. Done keeps source order, with installed matches appended at the end.
     */
    private List<Map<String, Object>> buildSections(List<NewsItem> source, List<MyAppInfo> apps) {
        List<Map<String, Object>> result = new ArrayList<>();
        List<NewsItem> pending = new ArrayList<>();
        List<NewsItem> done = new ArrayList<>();
        List<NewsItem> delayed = new ArrayList<>();
        Iterator<NewsItem> iterator = source.iterator();
        while (iterator.hasNext()) {
            NewsItem item = iterator.next();
            if (item.getDeleteFlag() == 1) {
                // Removal goes through the iterator, so it edits the caller's list.
                // updateCountLabel later runs on that same list and therefore never counts these
                // items.
                iterator.remove();
                continue;
            }
            // Items with downStatus 1 never reach pending. Those whose package name and version
            // code match a scanned app go to delayed; the rest go straight to done.
            if (item.getDownStatus() == 1) {
                boolean matched = false;
                if (apps != null && apps.size() > 0) {
                    for (int i = 0; i < apps.size(); i++) {
                        MyAppInfo info = apps.get(i);
                        if (item.getPackageName().equals(info.getPackageName()) && item.getVersionCode() == info.getVersionCode()) {
                            item.setAppStatus(1);
                            matched = true;
                            break;
                        }
                        // Set for each non-matching app checked before a match, so the final value
                        // is 1 on a match and 5 otherwise. It is left untouched when apps is null
                        // or empty.
                        item.setAppStatus(5);
                    }
                }
                if (matched) {
                    delayed.add(item);
                    continue;
                }
                done.add(item);
                continue;
            }

            // For the other items, a running, non-cancelled thread whose payload equals the item
            // forces downStatus 6 and appStatus 3. Every thread payload is cast to NewsItem here.
            if (CommonUtil.appSettings != null) {
                DownloadThread[] tasks = CommonUtil.appSettings.getTasks();
                for (int i2 = 0; i2 < tasks.length; i2++) {
                    if (tasks[i2] != null && tasks[i2].getResource() != null) {
                        Object payload = tasks[i2].getResource().getPayload();
                        if (((NewsItem) payload).equals(item) && !tasks[i2].isCancelled() && tasks[i2].isRunning()) {
                            item.setDownStatus(6);
                            item.setAppStatus(3);
                        }
                    }
                }

            }
            // downStatus is never 1 on this path, so an appStatus of 1 is rewritten to 2.
            if (item.getAppStatus() == 1 && item.getDownStatus() != 1) {
                item.setAppStatus(2);
            }
            pending.add(item);
        }

        // Installed matches are appended after the other done items, which places them at the
        // bottom of the done group.
        if (delayed != null && delayed.size() > 0) {
            for (NewsItem item : delayed) {
                done.add(item);
            }
        }

        // an empty group still gets a placeholder entry
        if (pending.size() <= 0) {
            // The placeholder is recognised only by its newsId "default"; onPostExecute reads it
            // from the first group.
            NewsItem item = new NewsItem();
            item.setNewsId("default");
            pending.add(item);
        }
        if (done.size() <= 0) {
            NewsItem item = new NewsItem();
            item.setNewsId("default");
            done.add(item);
        }

        // Only the pending group is sorted, by descending downStatus.
        Collections.sort(pending, new SoftComparator(this));

        Map<String, Object> bucket = new HashMap<>();
        // Group titles are fixed strings. Pending is always added first, and onPostExecute depends
        // on that when it reads sections.get(0).
        bucket.put("title", "\u5f85\u4e0b\u8f7d");
        bucket.put("softs", pending);
        result.add(bucket);

        bucket = new HashMap<>();
        bucket.put("title", "\u5df2\u4e0b\u8f7d");
        bucket.put("softs", done);
        result.add(bucket);
        return result;
    }

    /**
     * Removes, from both the list and the DAO, finished items (appStatus 5 or downStatus 1) when
     * neither the APK path nor the cache path exists. The cache path is built from the hex string
     * of the app key's bytes. Either file alone is enough to keep the item.
     */
    private void removeMissingFiles(List<NewsItem> source) {
        Iterator<NewsItem> iterator = source.iterator();
        while (iterator.hasNext()) {
            NewsItem item = iterator.next();
            if (item.getAppStatus() == 5 || item.getDownStatus() == 1) {
                String path = CacheManager.getInstance().getApkPath(item);
                File file = new File(path);
                String key = Md5Utils.toHexString(CacheManager.getInstance().getAppKey(item).getBytes());
                File cache = new File(CacheManager.getInstance().getCachePathFor(key, item));
                if (!file.exists() && !cache.exists()) {
                    iterator.remove();
                    listView.appConfig.delete(item);
                }
            }
        }
    }

    /**
     * Repairs stored status pairs that no longer fit the download threads, the queue or the
     * installed-app list. Most repairs are saved with insert.
     */
    private void updateStatuses(List<NewsItem> source) {
        for (NewsItem item : source) {
            // Progress of exactly 100.0 on an item not marked 1 or 5 and not in downStatus 8 is
            // promoted to appStatus 5 and downStatus 1.
            if (item.getAppStatus() != 1 && item.getAppStatus() != 5 && item.getDownSize() == 100.0F
                    && item.getDownStatus() != 8) {
                item.setAppStatus(5);
                item.setDownStatus(1);
                listView.appConfig.insert(item);
                listView.logDebug("aaaaaaaaaaaaaaaaaaaaaaaaa");
            } else if (CommonUtil.appSettings == null
                    && item.getAppStatus() != 1 && item.getAppStatus() != 5 && item.getDownSize() != 100.0F
                    && item.getDownStatus() != 8) {
                // With no settings object there are no threads to consult, so an unfinished item
                // is reset to downStatus 0 and appStatus 2.
                item.setDownStatus(0);
                item.setAppStatus(2);
                listView.appConfig.insert(item);
                listView.logDebug("bbbbbbbbbbbbbbbbbbbbbbbbbb");
            } else {
                // Items with appStatus 3 or 4 whose downStatus is neither 2 nor 8 are reset to 0
                // and 2, unless a running, non-cancelled thread still carries them.
                if (CommonUtil.appSettings != null
                        && (item.getAppStatus() == 3 || item.getAppStatus() == 4)
                        && item.getDownStatus() != 2 && item.getDownStatus() != 8) {
                    boolean active = false;
                    DownloadThread[] tasks = CommonUtil.appSettings.getTasks();
                    for (int i = 0; i < tasks.length; ++i) {
                        if (tasks[i] == null || tasks[i].getResource() == null) {
                            continue;
                        }
                        final DownloadTask asDownloadTask = tasks[i].getResource();
                        Object payload = asDownloadTask.getPayload();
                        if (((NewsItem) payload).equals(item) && !tasks[i].isCancelled() && tasks[i].isRunning()) {
                            active = true;
                            break;
                        }
                    }
                    if (!active) {
                        item.setDownStatus(0);
                        item.setAppStatus(2);
                        listView.appConfig.insert(item);
                        listView.logDebug("cccccccccccccccccccccccc");
                    }
                }

                // Items in downStatus 2 with appStatus 2 or 6 are reset the same way, but only if
                // they are neither running nor waiting in the settings queue.
                if (CommonUtil.appSettings != null && (item.getAppStatus() == 2 || item.getAppStatus() == 6)
                        && item.getDownStatus() == 2) {

                    boolean active = false;
                    DownloadThread[] tasks = CommonUtil.appSettings.getTasks();
                    for (int i = 0; i < tasks.length; i++) {
                        if (tasks[i] != null && tasks[i].getResource() != null) {
                            Object payload = tasks[i].getResource().getPayload();
                            if (((NewsItem) payload).equals(item) && !tasks[i].isCancelled() && tasks[i].isRunning()) {
                                active = true;
                                break;
                            }
                        }
                    }

                    ConcurrentLinkedQueue<DownloadTask2> queue = CommonUtil.appSettings.getQueue();
                    boolean queued = false;
                    // The queue is scanned only when no thread matched. The loop does not stop at
                    // the first match, so every queued task is compared.
                    if (active == false && null != queue && queue.size() > 0) {
                        for (DownloadTask2 aq : queue) {
                            if (((NewsItem) aq.getTask().getPayload()).equals(item)) {
                                queued = true;
                            }
                        }
                    }
                    if (!queued && !active) {
                        item.setDownStatus(0);
                        item.setAppStatus(2);
                        listView.appConfig.insert(item);
                        listView.logDebug("ddddddddddddddddddddd");
                    }
                }
            }

            // This check and the next one run for every item after the repairs above, against the
            // latest scan in listView.items. An item marked installed without a matching package
            // and version is changed to 1 and 5 in memory only, with no insert.
            if (item.getAppStatus() == 1) {
                boolean match = false;
                for (MyAppInfo app : listView.items) {
                    if (item.getPackageName().equals(app.getPackageName()) && item.getVersionCode() == app.getVersionCode()) {
                        match = true;
                        break;
                    }
                }
                if (!match) {
                    item.setDownStatus(1);
                    item.setAppStatus(5);
                }
            }

            // Items in downStatus 8 whose package and version are installed are switched to
            // downStatus 1 and appStatus 5, then saved.
            if (item.getDownStatus() == 8) {
                for (MyAppInfo app : listView.items) {
                    if (item.getPackageName().equals(app.getPackageName()) && item.getVersionCode() == app.getVersionCode()) {
                        item.setDownStatus(1);
                        item.setAppStatus(5);
                        listView.appConfig.insert(item);
                        break;
                    }
                }
            }
        }
    }

    private void updateCountLabel(List<NewsItem> source) {
        listView.logDebug("cccccccccccccccccccccc");
        // An item counts as finished when appStatus is 5 or downStatus is 1, and as active
        // otherwise. For example, 3 active and 2 finished items post "3/2".
        int active = 0;
        int finished = 0;
        for (NewsItem item : source) {
            if (item.getAppStatus() == 5 || item.getDownStatus() == 1) {
                finished += 1;
            } else {
                active += 1;
            }
        }
        final String value = "".concat(active + "").concat("/").concat(finished + "");
        listView.handler.post(new CountTextRunnable(this, value));
    }

    @Override
    protected List<Map<String, Object>> doInBackground(String... params) {
        List<Map<String, Object>> result = null;
        final List<NewsItem> source = listView.appConfig.getAll();
        // Installed apps are rescanned only when forceRefresh is set; otherwise the previous
        // listView.items is reused for repair and section building.
        if (listView.forceRefresh) {
            LocalAppScanner localScanner = StorageFactory.create(listView.context, 0);
            listView.items = localScanner.scanNew(listView.context);
        }

        if (source != null && source.size() > 0) {
            // Exceptions during repair are logged and not rethrown, so the sections are still
            // built from whatever state the items reached.
            try {
                if (listView.needsReload) {
                    updateStatuses(source);
                    listView.needsReload = false;
                    // Missing-file cleanup runs only on a run where needsReload was set, and then
                    // only while loadingDone is still false.
                    if (!listView.loadingDone) {
                        removeMissingFiles(source);
                        listView.loadingDone = true;
                    }
                }
            } catch (Exception ex) {
                listView.logError(ex);
            }
        }

        if (source != null && source.size() > 0) {
            // forceRefresh is cleared only when items exist, so after an empty result the next run
            // rescans again.
            listView.forceRefresh = false;
            result = buildSections(source, listView.items);
            updateCountLabel(source);
        } else {
            // With no items the label is reset to "0/0" instead of being counted.
            listView.handler.post(new ResetCountRunnable(this));
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(List<Map<String, Object>> sections) {
        listView.hideLoading();
        if (sections != null && sections.size() > 0) {
            // 0 is View.VISIBLE.
            listView.listView.setVisibility(0);
            // The first non-empty load creates the adapter and tags the list with true. Later
            // loads clear the adapter's data and add the groups in section order. If getData
            // returns null, the old content stays.
            if (listView.adapter == null) {
                listView.adapter = listView.createAdapter(sections);
                listView.listView.setAdapter(listView.adapter);
                listView.listView.setTag(true);
                listView.refreshList();
            } else {
                if (listView.adapter.getData() != null) {
                    listView.adapter.getData().clear();
                    for (Map<String, Object> section : sections) {
                        listView.adapter.addGroup(section);
                    }
                }
                listView.refreshList();
            }
            // The adapter is registered with the dispatcher on every load, not only when it is
            // created.
            listView.dispatcher.addAdapter2(listView.adapter);
            if (listView.countView != null) {
                // Reads the pending group, which buildSections places first and never leaves
                // empty.
                List<NewsItem> current = (List<NewsItem>) sections.get(0).get("softs");
                NewsItem first = current.get(0);
                int size = current.size();
                // the placeholder entry is not counted
                if (first.getNewsId().equals("default")) {
                    size -= 1;
                }
                listView.updateDownCount(size);
            }
            int groupCount = listView.adapter.getGroupCount();
            if (groupCount > 0) {
                // Every group is expanded after each load, so both sections open expanded.
                for (int i = 0; i < groupCount; i++) {
                    listView.listView.expandGroup(i);
                }
            }
        } else {
            listView.showEmptyView();
        }
        super.onPostExecute(sections);
    }

}
