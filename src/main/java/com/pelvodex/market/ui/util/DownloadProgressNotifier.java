/*
 * Relays download progress from download threads to registered list adapters and views through one
 * background worker. enqueue wraps each report in an UpdateItem and hands it to the current
 * UpdateWorker, starting a new worker thread when none is running. The worker drains its queue and
 * submits one ProgressUpdateTask per registered container to a shared pool; each task calls any
 * ProgressListeners, finds the matching row, stores and persists its percentage and calls every
 * UpdateCallback. Between items the worker reports a summed speed, and when the queue stays empty
 * and downloads are idle it calls onIdle and waits until enqueue or wakeWorker notifies it.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseExpandableListAdapter;

import com.pelvodex.down.codec.FileSizeFormatter;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.base.adapter.AppManagerAdapter;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.base.adapter.DownloadListAdapter;
import com.pelvodex.market.ui.base.adapter.GroupedSoftAdapter;
import com.pelvodex.market.ui.packageManger.adapter.SquareAppAdapter;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 更新UI界面中的数据
 */
public class DownloadProgressNotifier {


    /**
     * Record store that dispatchProgress writes each updated item to; created once from the
     * constructor's context.
     */
    private com.pelvodex.market.bussiness.api.AppDao dataStore = null;
    private ConcurrentLinkedQueue<UpdateCallback> callbacks = null;
    /**
     * Called by ProgressUpdateTask with every dequeued update before its container is searched.
     */
    private ConcurrentLinkedQueue<ProgressListener> progressListeners = null;
    private static final ThreadFactory threadFactory = new NamedThreadFactory();
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Static, so shared by every worker. Because the work queue is unbounded, the pool keeps to
     * its two core threads and queues further tasks rather than growing toward five.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 10l, TimeUnit.SECONDS, workQueue, threadFactory);
    /**
     * Runnable of the current consumer thread; enqueue replaces it once it has stopped running.
     */
    private UpdateWorker worker = null;
    /**
     * Containers that each update is sent to; copy-on-write, so the worker can iterate while the
     * UI adds or removes them.
     */
    private List<Object> adapters = null;
    private Context context = null;
    /**
     * Lazily created singleton; the first context passed in is the one kept, and later calls
     * ignore theirs.
     */
    private static DownloadProgressNotifier instance = null;

    /**
     * 下载进度监听器
     */
    public interface ProgressListener {
        void onProgress(com.pelvodex.down.model.DownloadTask request, int taskId, int bytesTransferred, int bytesTotal);
    }

    public static DownloadProgressNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadProgressNotifier(context);
        }
        return instance;
    }

    private DownloadProgressNotifier(Context context) {
        this.dataStore = com.pelvodex.market.bussiness.factory.DownloadRecordFactory.create(context);
        this.callbacks = new ConcurrentLinkedQueue<UpdateCallback>();
        this.progressListeners = new ConcurrentLinkedQueue<ProgressListener>();
        this.adapters = new CopyOnWriteArrayList<Object>();
        this.context = context;
    }

    private void log(String msg) {
        FileLogger.info(this.getClass().toString(), msg);
    }

    /**
     * 唤醒更新线程并使其结束运行
     */
    public void wakeWorker() {
        // Stops the worker by clearing running; the loop tests it at its top, so a worker in the
        // middle of a pass finishes that pass first.
        if (worker != null && worker.running) {
            worker.running = false;
            // 线程处于等待状态时将其唤醒
            if (worker.isWaitingState()) {
                // notify needs the worker's monitor, the same one run() waits on.
                synchronized (worker) {
                    worker.notify();
                }
            }
        }
    }

    /**
     * Synchronized so checking and replacing worker is one step for concurrent download threads. A
     * running worker gets the item plus a notify to wake a waiting loop; otherwise a fresh
     * UpdateWorker is seeded with the item and started on its own thread, not on the executor.
     */
    public synchronized void enqueue(com.pelvodex.down.codec.DownloadTask item, int taskId, int bytesTransferred, int bytesTotal) {
        if (worker != null && worker.running) {
            worker.enqueue(new UpdateItem(item, taskId, bytesTransferred, bytesTotal));
            synchronized (worker) {
                worker.notify();
            }
        } else if (worker == null) {
            worker = new UpdateWorker();
            worker.enqueue(new UpdateItem(item, taskId, bytesTransferred, bytesTotal));
            new Thread(worker).start();
        } else if (worker != null) {
            worker = new UpdateWorker();
            worker.enqueue(new UpdateItem(item, taskId, bytesTransferred, bytesTotal));
            new Thread(worker).start();
        }
    }

    public void logError(Throwable th) {
        FileLogger.error(this.getClass().toString(), th);
    }


    /**
     * 进度更新回调
     */
    public interface UpdateCallback {
        /**
         * 更新下载速度
         * @param worker 更新下载速度的对象
         * @param speed 显示的速度
         */
        void onSpeed(UpdateWorker worker, String speed);

        /**
         * 更新页面界面中的信息
         * @param adapter 标识是哪个类型adapter
         */
        void onItemUpdated(Object adapter, com.pelvodex.market.model.NewsItem item, Object key);

        /**
         * key receives the view holder whose key matched, and newsItem is the adapter's own copy
         * of the item.
         */
        void onItemProgress(Object adapter, UpdateWorker worker, com.pelvodex.down.model.DownloadTask item, int taskId, int bytesTransferred, int bytesTotal, com.pelvodex.market.model.NewsItem newsItem, Object key);

        /**
         * 没有正在进行的下载任务时调用
         */
        void onIdle();
    }

    public boolean addCallback(UpdateCallback callback) {
        return this.callbacks.add(callback);
    }

    /**
     * Only Adapter, BaseExpandableListAdapter and View instances registered here are acted on by
     * dispatch.
     */
    public boolean addAdapter2(Object adapter) {
        log(this + "addAdapter()");
        return this.adapters.add(adapter);
    }

    public boolean removeCallback(UpdateCallback callback) {
        return this.callbacks.remove(callback);
    }

    public boolean removeAdapter2(Object adapter) {
        log(this + "removeAdapter()");
        return this.adapters.remove(adapter);
    }

    /**
     * 在后台线程中处理进度更新队列
     */
    public class UpdateWorker implements Runnable {

        /**
         * Volatile so a change made by wakeWorker on another thread is seen by the loop without
         * locking.
         */
        private volatile boolean running = true;
        /**
         * FIFO of pending updates; cleared on idle and on exit, so queued items can be discarded.
         */
        private ConcurrentLinkedQueue<UpdateItem> pendingTasks = new ConcurrentLinkedQueue<UpdateItem>();
        private DecimalFormat format = new DecimalFormat("#####0.00");
        /**
         * Set just before the loop may block in wait() and reset at the top of each pass;
         * wakeWorker only notifies while it is set.
         */
        private volatile boolean waiting = false;

        // 按下载ID记录的速度
        public int[] currentSpeeds = new int[3];
        public int[] lastSpeeds = new int[3];
        /**
         * Per-slot count of unchanged passes; with the threshold of 1, a single repeat zeroes the
         * slot.
         */
        public int[] stallCounts = new int[3];

        /**
         * The view's tag is treated as the row's item and the view is passed as both container and
         * holder, so resolveKey later reads the key back from the same tag.
         */
        private void dispatchToView(View view, UpdateWorker worker, com.pelvodex.down.model.DownloadTask item, int taskId, int bytesTransferred, int bytesTotal) {
            com.pelvodex.market.model.NewsItem info = (com.pelvodex.market.model.NewsItem) item.getData();
            if (info != null) {
                // 控件本身同时作为容器和ViewHolder传递
                dispatchProgress((com.pelvodex.market.model.NewsItem) view.getTag(), info, view, view, worker, item, taskId, bytesTransferred, bytesTotal);
            }
        }

        /**
         * Scans rows in order for the first one equal to the task's item, unwrapping MyAppInfo
         * rows, and dispatches to that row only.
         */
        private void dispatchToAdapter(Adapter adapter, UpdateWorker worker, com.pelvodex.down.model.DownloadTask item, int taskId, int bytesTransferred, int bytesTotal) {
            if (adapter == null || adapter.getCount() <= 0) {
                return;
            }
            int totalCount = adapter.getCount();
            // 首先判断应该从哪儿获取数据
            com.pelvodex.market.model.NewsItem targetItem = (com.pelvodex.market.model.NewsItem) item.getData();
            for (int i = 0; i < totalCount; i++) {
                com.pelvodex.market.model.NewsItem appInfo = null;
                Object info = adapter.getItem(i);
                if (info instanceof com.pelvodex.market.model.NewsItem) {
                    appInfo = (com.pelvodex.market.model.NewsItem) info;
                } else if (info instanceof MyAppInfo) {
                    appInfo = ((MyAppInfo) info).getAppInfo();
                }
                // 从adapter中找到对象，则更新界面
                if (appInfo != null && appInfo.equals(targetItem)) {
                    // 获取对应的ViewHolder
                    Object viewHolder = null;
                    // The first matching type branch supplies the holder; other adapters get null,
                    // so dispatchProgress still stores the percentage but calls no callback.
                    if (adapter instanceof AppManagerAdapter) {
                        viewHolder = ((AppManagerAdapter) adapter).findHolder(appInfo);

                    } else if (adapter instanceof BaseListAdapter) {
                        BaseListAdapter base = (BaseListAdapter) adapter;
                        viewHolder = base.getHolder(appInfo);
                    }
                    // 更新界面
                    if (adapter instanceof SquareAppAdapter) {
                        // SquareAppAdapter supplies its own holder, replacing any found above.
                        dispatchProgress(appInfo, targetItem, adapter, ((SquareAppAdapter) adapter).getViewHolder(appInfo), worker, item, taskId, bytesTransferred, bytesTotal);
                    } else {
                        dispatchProgress(appInfo, targetItem, adapter, viewHolder, worker, item, taskId, bytesTransferred, bytesTotal);
                    }
                    // Only the first matching row is updated, even if the item appears more than
                    // once.
                    return;
                }
            }
        }

        /**
         * Walks each group's children in order and dispatches to the first child equal to the
         * task's item; children are cast straight to NewsItem.
         */
        private void dispatchToExpandableAdapter(BaseExpandableListAdapter adapter, UpdateWorker worker, com.pelvodex.down.model.DownloadTask item, int taskId, int bytesTransferred, int bytesTotal) {
            if (adapter == null || adapter.getGroupCount() <= 0) {
                return;
            }
            int groupCount = adapter.getGroupCount();
            // 首先判断应该从哪儿获取数据
            com.pelvodex.market.model.NewsItem targetItem = (com.pelvodex.market.model.NewsItem) item.getData();
            // Set on a match so the group loop also stops after the child loop breaks.
            boolean dispatched = false;
            for (int i = 0; i < groupCount; i++) {
                // 首先获得这个组的子元素总数
                int count = adapter.getChildrenCount(i);
                // 统计得到具体下标
                int getViewIndex = -1;
                // Pre-increment starts the index at 0 and ends at count - 1; with three children
                // it visits 0, 1 and 2.
                while (++getViewIndex < count) {
                    com.pelvodex.market.model.NewsItem appInfo = (com.pelvodex.market.model.NewsItem) adapter.getChild(i, getViewIndex);
                    if (appInfo.equals(targetItem)) {
                        // 获取对应的ViewHolder
                        Object viewHolder = null;
                        if (adapter instanceof GroupedSoftAdapter) {
                            GroupedSoftAdapter softAdapter = (GroupedSoftAdapter) adapter;
                            viewHolder = softAdapter.getCachedHolder(appInfo);
                        } else if (adapter instanceof DownloadListAdapter) {
                            viewHolder = ((DownloadListAdapter) adapter).findViewHolder(appInfo);
                        }
                        dispatchProgress(appInfo, targetItem, adapter, viewHolder, worker, item, taskId, bytesTransferred, bytesTotal);
                        dispatched = true;
                        break;
                    }
                }
                if (dispatched) {
                    break;
                }
            }

        }

        /**
         * Stores the percentage on both copies of the item and persists it, then notifies
         * callbacks only if the holder still shows this item; a zero-byte report instead triggers
         * a full row refresh through onItemUpdated.
         */
        private void dispatchProgress(com.pelvodex.market.model.NewsItem dataInfo, com.pelvodex.market.model.NewsItem targetInfo, Object container, Object viewHolder, UpdateWorker worker, com.pelvodex.down.model.DownloadTask request, int taskId, int bytesTransferred, int bytesTotal) {
            // Float division: 512 of 2048 bytes gives 25.0; a zero total gives Infinity or NaN
            // instead of throwing.
            float downSize = ((float) bytesTransferred) / bytesTotal * 100;
            // Applied only for a positive percentage and when the adapter's copy has state 3 or 4.
            if (downSize > 0 && (dataInfo.getState() == 3 || dataInfo.getState() == 4)) {
                // Capped in this path: 2040 of 2048 bytes gives about 99.6 and is stored as 99.
                if (downSize >= 99) {
                    downSize = 99;
                }

                targetInfo.setDownSize(downSize);
                dataInfo.setDownSize(downSize);

                // Persisted on every applied update, even when no holder is found to repaint.
                dataStore.insert(targetInfo);

                if (viewHolder != null) {
                    // 通过匹配ID找到对象，操作界面
                    String taskKey = resolveKey(container, viewHolder);
                    // The key read from the holder must equal the item's news id, so a holder now
                    // showing another item is not repainted.
                    if (taskKey.equals(targetInfo.getNewsId())) {
                        if (callbacks != null && callbacks.size() > 0) {
                            for (UpdateCallback callback : callbacks) {
                                callback.onItemProgress(container, worker, request, taskId, bytesTransferred, bytesTotal, dataInfo, viewHolder);
                            }
                        }
                    }
                } else {
                    log("viewHolder  === " + viewHolder);
                }
            } else if (bytesTransferred == 0 && targetInfo.getDownloadState() != 1) {
                // A zero-byte report for an item whose download state is not 1 refreshes the whole
                // row rather than its progress.
                if (viewHolder != null) {
                    // 通过匹配ID找到对象，操作界面
                    String taskKey = resolveKey(container, viewHolder);
                    if (taskKey.equals(targetInfo.getNewsId())) {
                        if (callbacks != null && callbacks.size() > 0) {

                            try {
                                // Delays this pool thread 50 ms; an interrupt is logged and the
                                // refresh still runs.
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                logError(e);
                            }


                            for (UpdateCallback callback : callbacks) {
                                callback.onItemUpdated(container, targetInfo, viewHolder);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Drops pending updates, tells every callback the downloads are idle, then blocks on the
         * notifier's current worker until notified.
         */
        private void pauseUntilResumed() {
            pendingTasks.clear();
            if (callbacks != null && callbacks.size() > 0) {
                for (UpdateCallback callback : callbacks) {
                    callback.onIdle();
                }
            }
            synchronized (worker) {
                waiting = true;
                try {
                    // Rechecked under the lock, so the wait is skipped if stopping was requested
                    // or new items arrived since the clear.
                    if (running && pendingTasks.isEmpty()) {
                        worker.wait();
                    }
                } catch (Exception e) {
                    logError(e);
                }
            }
        }

        /**
         * 上报下载速度
         * @param worker 当前的更新线程
         */
        private void reportSpeed(UpdateWorker worker) {
            // When downloads are active, sums the slots, formats the total with FileSizeFormatter
            // and sends it to every callback; when idle it pauses the worker instead.
            if (CommonUtil.appSettings != null && !isIdle()) {
                int speed = 0;
                for (int i = 0; i < currentSpeeds.length; i++) {
                    speed += currentSpeeds[i];
                    // A slot nonzero and unchanged since the last pass counts as stalled: 500 then
                    // 500 again is still added to this pass's total but reset to 0 for the next.
                    if (lastSpeeds[i] == currentSpeeds[i] && lastSpeeds[i] != 0) {
                        stallCounts[i]++;
                        if (stallCounts[i] >= 1) {
                            currentSpeeds[i] = 0;
                            stallCounts[i] = 0;
                        }
                    } else {
                        stallCounts[i] = 0;
                    }
                    // Remembers the value after any reset, so a zeroed slot compares as 0 next
                    // time.
                    lastSpeeds[i] = currentSpeeds[i];
                }
                String speedStr = FileSizeFormatter.formatSize(speed);
                if (callbacks != null && callbacks.size() > 0) {
                    for (UpdateCallback callback : callbacks) {
                        callback.onSpeed(worker, speedStr);
                    }
                }
            } else if (CommonUtil.appSettings != null) {
                // Only reached when appSettings exists and reports idle; with appSettings null
                // nothing happens.
                pauseUntilResumed();
            }
        }

        /**
         * A missing appSettings counts as idle.
         */
        private boolean isIdle() {
            return CommonUtil.appSettings == null || CommonUtil.appSettings.isDownloadIdle();
        }

        /**
         * Reads the key a holder currently shows, using the accessor of the container's type;
         * returns null when the container matches no branch.
         */
        public String resolveKey(Object container, Object viewHolder) {
            String taskKey = null;
            if (container instanceof AppManagerAdapter) {
                AppManagerAdapter adapter = (AppManagerAdapter) container;
                taskKey = adapter.getAppKey((AppManagerAdapter.ViewHolder) viewHolder);
            } else if (container instanceof SquareAppAdapter) {
                taskKey = ((SquareAppAdapter) container).getItemKey((SquareAppAdapter.ViewHolder) viewHolder);
            } else if (container instanceof BaseListAdapter) {
                BaseListAdapter adapter = (BaseListAdapter) container;
                taskKey = adapter.getItemId((BaseListAdapter.ViewHolder) viewHolder);
            } else if (container instanceof GroupedSoftAdapter) {
                GroupedSoftAdapter adapter = (GroupedSoftAdapter) container;
                taskKey = adapter.getSoftId((BaseListAdapter.ViewHolder) viewHolder);
            } else if (container instanceof DownloadListAdapter) {
                DownloadListAdapter adapter = (DownloadListAdapter) container;
                taskKey = adapter.getBeanId((DownloadListAdapter.ItemViewHolder) viewHolder);
            } else if (container instanceof View) {
                // A bare View carries its item as its tag, the same tag dispatchToView used.
                taskKey = ((com.pelvodex.market.model.NewsItem) ((View) container).getTag()).getNewsId();
            }
            return taskKey;
        }


        /**
         * Runs on pool threads; each listener's exception is caught and logged so later listeners
         * still run.
         */
        public void onTaskProgress(com.pelvodex.down.model.DownloadTask item, int taskId, int bytesTransferred, int bytesTotal) {
            if (progressListeners != null && progressListeners.size() > 0) {
                for (ProgressListener listener : progressListeners) {
                    try {
                        listener.onProgress(item, taskId, bytesTransferred, bytesTotal);
                    } catch (Exception e) {
                        logError(e);
                    }
                }
            }
        }

        /**
         * Only queues; the notifier's enqueue issues the notify that wakes a waiting loop.
         */
        public void enqueue(UpdateItem record) {
            pendingTasks.offer(record);
            log("入队" + pendingTasks.size());
        }

        /**
         * Checks Adapter, then BaseExpandableListAdapter, then View; any other container is
         * ignored.
         */
        public void dispatch(Object container, UpdateWorker worker, int downloadId, com.pelvodex.down.model.DownloadTask item, int taskId, int bytesTransferred, int bytesTotal) {
            if (container instanceof Adapter) {
                Adapter adapter = (Adapter) container;
                dispatchToAdapter(adapter, worker, item, taskId, bytesTransferred, bytesTotal);
            } else if (container instanceof BaseExpandableListAdapter) {
                BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) container;
                dispatchToExpandableAdapter(adapter, worker, item, taskId, bytesTransferred, bytesTotal);
            } else if (container instanceof View) {
                dispatchToView((View) container, worker, item, taskId, bytesTransferred, bytesTotal);
            }

        }


        public boolean isWaitingState() {
            return this.waiting;
        }

        @Override
        public void run() {
            boolean idle = true;
            // Each pass takes one item and fans it out, or, when the queue is empty, polls for up
            // to three seconds, pauses if downloads are idle and otherwise waits for a notify.
            while (running) {
                this.waiting = false;
                try {
                    if (!pendingTasks.isEmpty() && pendingTasks.size() > 0) {
                        // 队列中还有数据，先更新界面
                        UpdateItem updateItem = pendingTasks.poll();
                        // 上报下载进度
                        if (updateItem != null && adapters != null && adapters.size() > 0) {
                            // One ProgressUpdateTask per registered container, so containers are
                            // updated concurrently on the pool.
                            for (Object stub : adapters) {
                                executor.execute(new ProgressUpdateTask(this, updateItem, stub));
                            }
                            // Stores the item's taskId value in the speed slot indexed by the
                            // task's id, for reportSpeed to sum.
                            currentSpeeds[updateItem.task.getId()] = updateItem.taskId;
                            // Throttles the loop to roughly three items a second, so a burst of
                            // reports is worked off over time.
                            Thread.sleep(300);//更新控制条的速度。
                            reportSpeed(worker);
                            continue;
                        }
                    }

                    // Reached with an empty queue, or when an item was polled but no container is
                    // registered, in which case that item is not delivered.
                    log("需要休息下了 ,更新队列中的数据为： " + pendingTasks.size());
                    reportSpeed(worker);
                    idle = true;
                    // Checks the queue three times, one second apart, before treating the worker
                    // as idle.
                    for (int i = 0; i < 3; i++) {
                        if (!pendingTasks.isEmpty() && pendingTasks.size() > 0) {
                            idle = false;
                            log("cccccccccc 队列中还有数据; " + i
                                    + " cccccccccccccc");
                            break;
                        } else {
                            log("cccccccccc Thread.sleep(1000); " + i
                                    + " cccccccccccccc");
                            Thread.sleep(1000);
                        }
                    }
                    if (!idle) {
                        // 直接开始进行
                        continue;
                    }
                    // If pauseUntilResumed was woken by enqueue or wakeWorker, the block below
                    // finds items or running false and skips its own wait.
                    if (isIdle()) {
                        pauseUntilResumed();
                    }
                    // 没有更新的数据休息
                    synchronized (this) {
                        // 进入等待状态
                        this.waiting = true;
                        // Waits on this worker's own monitor; enqueue and wakeWorker notify the
                        // worker held by the notifier.
                        if (running && pendingTasks.isEmpty()) {
                            this.wait();
                        }
                    }
                } catch (Exception e) {
                    log("出错了,更新队列中的数据为： " + pendingTasks.size());
                    logError(e);
                }
            }
            // The queue is emptied on exit, so a later enqueue starts a fresh worker with only new
            // items.
            running = false;
            pendingTasks.clear();
        }
    }

    /**
     * One progress report as queued by enqueue, carrying the codec task, its resource and the byte
     * counts.
     */
    public class UpdateItem {
        public com.pelvodex.down.codec.DownloadTask task;
        public com.pelvodex.down.model.DownloadTask request;
        public int bytesTransferred;
        public int bytesTotal;
        public int taskId;

        public UpdateItem(com.pelvodex.down.codec.DownloadTask task, int taskId, int bytesTransferred, int bytesTotal) {
            this.task = task;
            // The resource is read once, at enqueue time, and reused by every container's task.
            this.request = task.getResource();
            this.bytesTransferred = bytesTransferred;
            this.bytesTotal = bytesTotal;
            this.taskId = taskId;
        }
    }

}
