/*
 * Loads the download page in the background. It reads every stored app record and reconciles its
 * state with the shared download manager, the installed package list and the files on disk. It
 * then groups the records into three titled sections and hands them to the page list's adapter. It
 * reads and writes page fields shared with other code (installedPackages, installedDirty,
 * refreshPending, listAdapter), so the order inside doInBackground matters: installed packages are
 * reloaded first, states are reconciled before missing files are pruned, and sections are built
 * last.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

import com.pelvodex.down.task.DownloadQueueItem;
import com.pelvodex.down.worker.DownloadWorker;
import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.bean.DownloadAppInfo;
import com.pelvodex.market.bussiness.service.AppRepository;
import com.pelvodex.market.bussiness.factory.ListLoader;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.DownloadPathUtil;
import com.pelvodex.market.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

class SoftListLoadTask extends BackgroundTask<String, String, List<Map<String, Object>>> {
    final PageDownAppListView pageList;

    SoftListLoadTask(PageDownAppListView pageList) {
        this.pageList = pageList;
    }

    /**
     * Splits the records into three lists: kind 1 records that match an installed package, kind 1
     * records that do not, and all other kinds as the waiting list. It also removes hidden records
     * from the caller's list and adjusts states along the way, so the later status count sees the
     * same edits.
     */
    private List<Map<String, Object>> buildSections(List<DownloadAppInfo> softs,
                                                    List<AppInfo> installedPackages) {
        List<Map<String, Object>> sections = new ArrayList<>();
        List<DownloadAppInfo> waitingSoft = new ArrayList<>();
        List<DownloadAppInfo> downloadedSoft = new ArrayList<>();
        List<DownloadAppInfo> installedSoft = new ArrayList<>();
        for (Iterator<DownloadAppInfo> iterator = softs.iterator(); iterator.hasNext(); ) {
            DownloadAppInfo soft = iterator.next();
            // Records whose isHidden is 1 are removed from the list passed in, not just skipped,
            // so they are also left out of the counts made afterwards in updateStatusText.
            if (soft.isHidden() == 1) {
                iterator.remove();
            } else {
                if (soft.getKind() == 1) {
                    // A kind 1 record is matched on both package name and version code. Every
                    // non-matching package seen before a match sets state 5, and a match sets
                    // state 1 and stops the scan. With installed [A v1, B v2], record B v2 ends at
                    // state 1 and record A v2 ends at state 5. With a null or empty installed list
                    // the state is left as it was, and the record goes to the unmatched list.
                    boolean isInstallSoft = false;
                    if (installedPackages != null && installedPackages.size() > 0) {
                        for (AppInfo installPackage : installedPackages) {
                            if (soft.getPackageName().equals(installPackage.getPackageName())
                                    && soft.getVersionCode() == installPackage.getVersionCode()) {
                                soft.setState(1);
                                isInstallSoft = true;
                                break;
                            }
                            soft.setState(5);
                        }
                    }
                    if (isInstallSoft) {
                        installedSoft.add(soft);
                    } else {
                        downloadedSoft.add(soft);
                    }
                } else {
                    // Other kinds are compared with equals against the data of every worker slot.
                    // A match whose worker is running and not finished gets sub-state 6 and state
                    // 3. Empty slots, and slots without a queue item, are skipped.
                    if (CommonUtil.downloadManager != null) {
                        DownloadWorker[] tasks = CommonUtil.downloadManager.getTasks();
                        for (int taskIndex = 0; taskIndex < tasks.length; taskIndex++) {
                            if (tasks[taskIndex] != null && tasks[taskIndex].getQueueItem() != null) {
                                DownloadAppInfo s = (DownloadAppInfo) tasks[taskIndex]
                                        .getQueueItem().getData();
                                if (s.equals(soft)) {
                                    if (!tasks[taskIndex].isFinished()) {
                                        if (tasks[taskIndex].isRunning()) {
                                            soft.setSubState(6);
                                            soft.setState(3);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    // The kind test always holds in this branch, so any record still at state 1
                    // here is moved to state 2.
                    if (soft.getState() == 1
                            && soft.getKind() != 1) {
                        soft.setState(2);
                    }
                    waitingSoft.add(soft);
                }
            }
        }
        // Each empty list gets one placeholder record whose group name is "default", so every
        // section has at least one entry. onPostExecute subtracts this placeholder again when it
        // counts the waiting section.
        if (waitingSoft.size() <= 0) {
            DownloadAppInfo s = new DownloadAppInfo();
            s.setGroupName("default");
            waitingSoft.add(s);
        }
        if (downloadedSoft.size() <= 0) {
            DownloadAppInfo ss = new DownloadAppInfo();
            ss.setGroupName("default");
            downloadedSoft.add(ss);
        }
        if (installedSoft.size() <= 0) {
            DownloadAppInfo sss = new DownloadAppInfo();
            sss.setGroupName("default");
            installedSoft.add(sss);
        }
        // Only the waiting list is sorted, by descending kind. Collections.sort is stable, so
        // records of equal kind keep their stored order.
        Collections.sort(waitingSoft, new SoftStatusComparator(this));

        // Section order is fixed: the waiting list at index 0, unmatched kind 1 at index 1 and
        // matched kind 1 at index 2. Each map holds a title and the list under "softs";
        // onPostExecute reads the list at index 0 for the header count.
        Map<String, Object> group = new HashMap<>();
        group.put("title", "待下载的");
        group.put("softs", waitingSoft);
        sections.add(group);
        group = new HashMap<>();
        group.put("title", "已下载的");
        group.put("softs", downloadedSoft);
        sections.add(group);
        group = new HashMap<>();
        group.put("title", "已安装的");
        group.put("softs", installedSoft);
        sections.add(group);
        return sections;
    }

    /**
     * For records at state 5 or of kind 1, two possible file locations are checked: the save path,
     * and a path built from the encoded bytes of the download URL. A record is removed from both
     * the list and the repository only when neither exists; all other records are left alone.
     */
    private void removeMissingFiles(List<DownloadAppInfo> result) {
        for (Iterator<DownloadAppInfo> rit = result.iterator(); rit.hasNext(); ) {
            DownloadAppInfo tmp = rit.next();
            if (tmp.getState() == 5 || tmp.getKind() == 1) {
                File path = new File(DownloadPathUtil.getInstance()
                        .getSavePath(tmp));
                String fileHashName = FileUtil.encodeName(DownloadPathUtil
                        .getInstance().getDownloadUrl(tmp).getBytes());
                File file = new File(DownloadPathUtil.getInstance().getFilePath(
                        fileHashName, tmp));
                if (!path.exists() && !file.exists()) {
                    rit.remove();
                    pageList.appRepository.removeApp(tmp);
                }
            }
        }
    }

    /**
     * Brings stored states in line with the download manager's workers and queue and with
     * pageList.installedPackages, and saves most changes through the repository. The first three
     * checks exclude each other. The installed-package checks at the end then run for every record
     * and can override the earlier result.
     */
    private void updateDownloadStates(List<DownloadAppInfo> soft) {
        for (DownloadAppInfo sb : soft) {
            // Progress must equal exactly 100.0F. A record at state 3 with progress 100.0 moves to
            // state 5, sub-state 1, while one at 99.9 falls through to the later checks.
            if (sb.getState() != 1 && sb.getState() != 5
                    && sb.getProgress() == 100.0F && sb.getKind() != 8) {
                sb.setState(5);
                sb.setSubState(1);
                pageList.appRepository.saveApp(sb);
                PageDownAppListView.logDebug(pageList, "aaaaaaaaaaaaaaaaaaaaaaaaa");
            } else if (CommonUtil.downloadManager == null && sb.getState() != 1
                    && sb.getState() != 5 && sb.getProgress() != 100.0F
                    && sb.getKind() != 8) {
                // With no download manager there are no workers to compare against, so any
                // unfinished, non-kind-8 record not at state 1 or 5 is reset to state 2, sub-state
                // 0.
                sb.setSubState(0);
                sb.setState(2);
                pageList.appRepository.saveApp(sb);
                PageDownAppListView.logDebug(pageList, "bbbbbbbbbbbbbbbbbbbbbbbbbb");
            } else {
                // With a manager, a record at state 3 or 4 (kinds 2 and 8 excluded) is reset to
                // state 2 unless some worker holding an equal record is running and not finished.
                if (CommonUtil.downloadManager != null
                        && (sb.getState() == 3 || sb.getState() == 4)
                        && sb.getKind() != 2 && sb.getKind() != 8) {
                    boolean isDLing = false;
                    DownloadWorker[] tasks = CommonUtil.downloadManager
                            .getTasks();
                    for (int taskIndex = 0; taskIndex < tasks.length; taskIndex++) {
                        if (tasks[taskIndex] != null && tasks[taskIndex].getQueueItem() != null) {
                            if (((DownloadAppInfo) tasks[taskIndex]
                                    .getQueueItem().getData()).equals(sb)
                                    && !tasks[taskIndex].isFinished()
                                    && tasks[taskIndex].isRunning()) {
                                isDLing = true;
                                break;
                            }
                        }
                    }
                    if (!isDLing) {
                        sb.setSubState(0);
                        sb.setState(2);
                        pageList.appRepository.saveApp(sb);
                        PageDownAppListView.logDebug(pageList, "cccccccccccccccccccccccc");
                    }
                }

                // Kind 2 records at state 2 or 6 are also checked against the waiting queue. The
                // state is reset to 2 only when no running worker and no queued item holds an
                // equal record. This check and the previous one never both apply, because the
                // previous one excludes kind 2.
                if (CommonUtil.downloadManager != null
                        && (sb.getState() == 2 || sb.getState() == 6)
                        && sb.getKind() == 2) {
                    boolean isDLing = false;
                    DownloadWorker[] tasks = CommonUtil.downloadManager
                            .getTasks();
                    ConcurrentLinkedQueue<DownloadQueueItem> queue = CommonUtil.downloadManager
                            .getQueue();
                    for (int taskIndex = 0; taskIndex < tasks.length; taskIndex++) {
                        if (tasks[taskIndex] != null && tasks[taskIndex].getQueueItem() != null) {
                            if (((DownloadAppInfo) tasks[taskIndex]
                                    .getQueueItem().getData()).equals(sb)
                                    && !tasks[taskIndex].isFinished()
                                    && tasks[taskIndex].isRunning()) {
                                isDLing = true;
                                break;
                            }
                        }
                    }
                    // The queue is scanned only when no running worker matched, and the flag
                    // records whether any queued item is equal to the record.
                    boolean isWaiting = false;
                    if (!isDLing && queue != null && queue.size() > 0) {
                        for (DownloadQueueItem item : queue) {
                            if (((DownloadAppInfo) item.getTask().getData()).equals(sb)) {
                                isWaiting = true;
                            }

                        }

                    }
                    if (!isWaiting && !isDLing) {
                        sb.setSubState(0);
                        sb.setState(2);
                        pageList.appRepository.saveApp(sb);
                        PageDownAppListView.logDebug(pageList, "ddddddddddddddddddddd");
                    }
                }
            }
            // A record left at state 1 whose package name and version code match nothing in
            // installedPackages is set to state 5, sub-state 1. doInBackground reloads that list
            // before this call whenever installedDirty is set.
            if (sb.getState() == 1) {
                boolean flag = false;
                for (AppInfo temp : pageList.installedPackages) {
                    if (sb.getPackageName().equals(temp.getPackageName()) && sb.getVersionCode() == temp.getVersionCode()) {
                        flag = true;
                        break;
                    }
                }
                if (flag == false) {
                    sb.setSubState(1);
                    sb.setState(5);
                }
            }
            // Kind 8 records are skipped by the checks above. They move to state 5, sub-state 1
            // and are saved only when an installed package matches on both name and version code.
            if (sb.getKind() == 8) {
                boolean delFlag = false;
                for (AppInfo temp : pageList.installedPackages) {
                    if (sb.getPackageName().equals(temp.getPackageName()) && sb.getVersionCode() == temp.getVersionCode()) {
                        delFlag = true;
                        break;
                    }
                }
                if (delFlag) {
                    sb.setSubState(1);
                    sb.setState(5);
                    pageList.appRepository.saveApp(sb);
                }
            }
        }
    }

    /**
     * Counts records at state 5 or of kind 1 as finished and all others as unfinished. For
     * example, 3 finished and 2 unfinished records give a count part of 3/2. Placeholder records
     * are not in this list, so they are never counted.
     */
    private void updateStatusText(List<DownloadAppInfo> softs) {
        PageDownAppListView.logDebug(pageList, "cccccccccccccccccccccc");
        int unfinished = 0;
        int finished = 0;
        for (DownloadAppInfo ss : softs) {
            if (ss.getState() == 5 || ss.getKind() == 1) {
                finished++;
            } else {
                unfinished++;
            }
        }
        String text = "";
        if (CommonUtil.downloadManager != null) {
            text = "已下载/未完成:" + finished + "/" + unfinished;
        } else {
            text = "已下载/未完成:" + finished + "/" + unfinished;
        }
        String finishText = "已完成：" + finished;
        // The text is posted rather than set directly, so the view change runs on the page
        // handler's thread.
        pageList.handler.post(new UpdateStatusTask(this, text));
    }

    /**
     * Returns null when the repository has no records, which onPostExecute shows as the empty
     * view; otherwise returns the three sections from buildSections.
     */
    @Override
    protected List<Map<String, Object>> doInBackground(String... params) {
        List<Map<String, Object>> sections = null;
        List<DownloadAppInfo> soft = pageList.appRepository.getAllApps();
        // Installed packages are reloaded only while installedDirty is set. That flag is cleared
        // below only when records exist, so an empty load keeps it set for the next run.
        if (pageList.installedDirty) {
            AppRepository repository = ListLoader.getRepository(pageList.context, 0);
            pageList.installedPackages = repository.loadInstalled(pageList.context);
        }
        try {
            if (soft != null && soft.size() > 0) {
                // State reconciliation and file pruning run once per refreshPending request.
                // States are updated first because pruning looks at state 5, which
                // updateDownloadStates may have just set. The flag is cleared between the two
                // calls, so an exception in updateDownloadStates leaves it set for the next load,
                // while an exception in removeMissingFiles does not.
                if (pageList.refreshPending) {
                    updateDownloadStates(soft);
                    pageList.refreshPending = false;
                    removeMissingFiles(soft);
                }
            }
        } catch (Exception e) {
            // Failures during reconciliation are only logged; sections are still built from
            // whatever state the records reached.
            pageList.logError(e);
        }
        if (soft != null && soft.size() > 0) {
            pageList.installedDirty = false;
            // buildSections also removes hidden records from soft, so updateStatusText runs after
            // it and its counts exclude those records.
            sections = buildSections(soft, pageList.installedPackages);
            updateStatusText(soft);
        }
        return sections;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Applies the sections to the page. The first result creates and attaches the adapter, later
     * results replace the adapter's groups in place, and every group is then expanded.
     */
    @Override
    protected void onPostExecute(List<Map<String, Object>> result) {
        pageList.hideLoadingView();
        // A null result means the repository had no records; the loading view has already been
        // hidden in either case.
        if (result == null || result.size() <= 0) {
            pageList.showEmptyView();
        } else {
            pageList.listView.setVisibility(View.VISIBLE);
            // The list view's tag is set to Boolean true only when the adapter is first created.
            // On later loads, groups are replaced only if getGroups returns a list.
            if (pageList.listAdapter == null) {
                pageList.listAdapter = pageList.createAdapter(result);
                pageList.listView.setAdapter(pageList.listAdapter);
                pageList.listView.setTag(Boolean.valueOf(true));
                pageList.refreshGroups();
            } else {
                if (pageList.listAdapter.getGroups() != null) {
                    pageList.listAdapter.getGroups().clear();
                    for (Map<String, Object> group : result) {
                        pageList.listAdapter.addGroup(group);
                    }
                }
                pageList.refreshGroups();
            }
            // The adapter is registered with the observer hub after every successful load, not
            // only the first.
            pageList.observerHub.register(pageList.listAdapter);
            // The header shows the size of the waiting section at index 0, minus one when its
            // first entry is the "default" placeholder. An empty waiting list yields [placeholder]
            // and a count of 0; two waiting records yield 2.
            if (pageList.headerView != null) {
                List<DownloadAppInfo> softs = (List<DownloadAppInfo>) result.get(0)
                        .get("softs");
                int count = softs.size();
                DownloadAppInfo s = softs.get(0);
                // the "default" entry is only a placeholder for an empty group
                if (s.getGroupName().equals("default")) {
                    count--;
                }
                PageDownAppListView.updateHeaderCount(pageList, count);
            }
            int groupCount = pageList.listAdapter.getGroupCount();
            if (groupCount > 0) {
                for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                    pageList.listView.expandGroup(groupIndex);
                }
            }
        }
        super.onPostExecute(result);
    }

}
