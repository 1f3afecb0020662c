/*
 * Keeps list rows in step with install and download state, using a single background worker.
 * submitListUpdate queues a pass over a ListView's visible rows or over all children of an
 * expandable list, and submitAdapterUpdate queues a copy of one item's new download state into an
 * adapter. enqueueTask starts or wakes the worker. Before each list pass, the worker reloads
 * installed apps and download records only if the broadcast receiver has flagged them, recomputes
 * item states with applyStatus, and posts Runnables to the caller's Handler so adapters are
 * changed on that handler's thread. release stops the worker and unregisters the receiver.
 */
package com.pelvodex.market.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.api.LocalAppScanner;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.base.adapter.AlbumDetailAdapter;
import com.pelvodex.market.ui.base.adapter.AlbumSimpleAdapter;
import com.pelvodex.market.ui.base.adapter.AppManagerAdapter;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.base.adapter.GroupedSoftAdapter;
import com.pelvodex.market.util.FileLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UpdateManager {
	/**
	 * The single worker; null until the first task and again after release.
	 */
	private UpdateWorker workerThread = null;
	private StateReceiver receiver = null;

	/**
	 * Set by the receiver when a download-state broadcast carries an item in state 5; while it is
	 * true, processTask reloads pendingItems. It starts true so the first task loads them.
	 */
	private boolean downloadStateChanged = true;
	/**
	 * Public and static, so the last scan of installed apps outlives any one manager; applyStatus
	 * matches items against it by package name.
	 */
	public static List<MyAppInfo> cachedItems = null;

	/**
	 * Set by the receiver on package broadcasts; processTask rescans and clears it. It starts true
	 * to force the first scan.
	 */
	private boolean packageChanged = true;
	/**
	 * Context from the first getInstance call; used for the receiver, both stores and the toast.
	 */
	private Context context = null;
	private static UpdateManager instance = null;

	/**
	 * One unit of work: taskType 0 rescans a whole list view, and taskType 1 pushes the state of a
	 * single bean into an adapter. handler is the thread on which adapters are changed.
	 */
	public class UpdateTask {
		public Context context = null;
		public Object view = null;
		public Object adapter = null;
		public Handler handler = null;
		public NewsItem bean = null;
		/**
		 * Neither constructor sets position, so it stays 0 unless a caller sets it;
		 * DispatchNotifyTask passes it to setView2.
		 */
		public int position = 0;
		public int taskType = 0;

		public UpdateTask(Context context, Object view, Object adapter,
				Handler handler) {
			super();
			this.context = context;
			this.view = view;
			this.adapter = adapter;
			this.handler = handler;
		}

		/**
		 * Single-item form: no view is needed, because the matching row is found by searching the
		 * adapter for an item equal to item.
		 */
		public UpdateTask(Context context, Object structure, Handler handler,
				NewsItem item) {
			super();
			this.context = context;
			this.adapter = structure;
			this.handler = handler;
			this.bean = item;
			this.taskType = 1;
		}

	}

	/**
	 * Drains taskQueue on its own thread and pauses briefly after each task; when the queue is
	 * empty it waits on its own monitor until enqueueTask or release calls notify.
	 */
	class UpdateWorker implements Runnable {
		private boolean running = true;
		/**
		 * True only while the worker is idle at or inside wait(); enqueueTask reads it to decide
		 * whether a notify is needed.
		 */
		private boolean busy = false;
		/**
		 * A concurrent queue, because the submit methods add from callers' threads while the
		 * worker polls.
		 */
		private Queue<UpdateTask> taskQueue = new ConcurrentLinkedQueue<UpdateTask>();
		private AppDao dataStore = DownloadRecordFactory.create(context);
		private LocalAppScanner repository = StorageFactory.create(context, 1);
		private List<NewsItem> pendingItems = null;

		private UpdateWorker() {
		}

		/**
		 * 更新数据适配器
		 * 
		 * @param adapter
		 * @param item
		 */
		private boolean updateInListAdapter(ArrayAdapter adapter, NewsItem item) {
			// Scans for the first row equal to item (by NewsItem.equals), copies state, download
			// size and download state into that row's own object, and returns true. It returns
			// false when the adapter is null or empty, or when no row matches.
			if (adapter != null && !adapter.isEmpty()) {
				int count = adapter.getCount();
				for (int i = 0; i < count; i++) {
					NewsItem newItem = null;
					// AppManagerAdapter rows hold MyAppInfo wrappers, so the NewsItem is unwrapped
					// first; a wrapper with no app info gives null and is skipped.
					if (adapter instanceof AppManagerAdapter) {
						newItem = ((MyAppInfo) adapter.getItem(i)).getAppInfo();
					} else {
						newItem = (NewsItem) adapter.getItem(i);
					}
					if (newItem != null && newItem.equals(item)) {
						newItem.setState(item.getState());
						newItem.setDownSize(item.getDownSize());
						newItem.setDownloadState(item.getDownloadState());
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * 更新可伸缩列表中的条目
		 * 
		 * @param adapter
		 * @param item
		 */
		private boolean updateInExpandableAdapter(
				BaseExpandableListAdapter adapter, NewsItem item) {
			// Does the same copy as updateInListAdapter, but over every group's children; the flag
			// and the outer break stop both loops at the first match.
			boolean hasChanged = false;
			if (adapter != null && !adapter.isEmpty()) {
				int groupCount = adapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					int childCount = adapter.getChildrenCount(i);
					for (int j = 0; j < childCount; j++) {
						NewsItem newItem = (NewsItem) adapter.getChild(i, j);
						if (newItem.equals(item)) {
							newItem.setState(item.getState());
							newItem.setDownSize(item.getDownSize());
							newItem.setDownloadState(item.getDownloadState());
							hasChanged = true;
							break;
						}
					}
					if (hasChanged) {
						break;
					}
				}
			}
			return hasChanged;
		}

		public void offerTask(UpdateTask task) {
			taskQueue.offer(task);
			logDebug("入队" + taskQueue.size());
		}

		public void setRunning(boolean running) {
			this.running = running;
		}

		public boolean isBusy() {
			return busy;
		}

		/**
		 * 根据已安装和下载中的应用更新条目状态
		 */
		private boolean applyStatus(NewsItem item) {
			// Returns whether any step changed item. For example, with item package p at version
			// code 12: installed p at 12 gives state 1, and installed p at 10 gives state 6. At 15
			// neither test fires, but present stays true and the loop goes on to later entries.
			boolean hasChanged = false;
			// 用已安装的应用
			boolean installed = false;
			// present is set for an installed package of any version, so an item in state 1 is
			// reset to 2 only when no app with that package is installed.
			boolean present = false;
			if (cachedItems != null && cachedItems.size() > 0) {
				for (MyAppInfo app : cachedItems) {
					// 同名的包相同的包编号相同，认为是已经安装的
					if (item.getPname().equals(app.getPackageName())) {
						present = true;
						if (item.getVcode() == app.getVersionCode()) {
							installed = true;
							item.setState(1);
							hasChanged = true;
							break;
						}
					}
					// 同名的包，提交的包编号大于安装的包编号，认为是可升级的
					if (item.getPname().equals(app.getPackageName())) {
						if (item.getVcode() > (app.getVersionCode())) {
							installed = true;
							item.setState(6);
							hasChanged = true;
							break;
						}
					}
				}
			}

			// An item marked installed whose package is gone (uninstalled) can be downloaded again.
			if (!present && item.getState() == 1) {
				item.setState(2);
				hasChanged = true;
			}
			// 考虑正在下载中的
			if (item.getState() != 1 && item.getState() != 5
					&& pendingItems != null && pendingItems.size() > 0) {
				// Only items not in state 1 or 5 are checked here, so an item just set to 6 still
				// becomes 5 if it equals one of pendingItems.
				for (NewsItem downloadingItem : pendingItems) {
					if (item.equals(downloadingItem)) {
						item.setState(5);
						hasChanged = true;
						break;
					}
				}
			}
			// 已安装升级的，需要考虑应用替换的方式
			if (installed) {
				// Runs after both the state 1 and the state 6 match; each flag equal to 3 is
				// changed to 8 in the item's own array.
				int[] cFlag = item.getFlag();
				if (cFlag != null) {
					for (int i = 0; i < cFlag.length; i++) {
						if (cFlag[i] == 3) {
							cFlag[i] = 8;
						}
					}
				}
			}
			return hasChanged;
		}

		/**
		 * 更新单个条目的下载状态
		 * 
		 * @param task
		 */
		private void processAdapterTask(UpdateTask task) {
			// Handles taskType 1. Only a found match posts DispatchNotifyTask, so an item that the
			// adapter does not hold causes no redraw.
			boolean hasChanged = false;
			if (task.adapter instanceof Adapter) {
				hasChanged = updateInListAdapter((ArrayAdapter) task.adapter,
						task.bean);
			} else if (task.adapter instanceof BaseExpandableListAdapter) {
				hasChanged = updateInExpandableAdapter(
						(BaseExpandableListAdapter) task.adapter, task.bean);
			}
			if (hasChanged)
				task.handler.post(new DispatchNotifyTask(this, task));
		}

		private void processListViewTask(UpdateTask task) throws Exception {
			// Only rows in this visible range are recomputed, unless the range check below widens
			// it.
			int start = ((ListView) task.view).getFirstVisiblePosition();
			int end = ((ListView) task.view).getLastVisiblePosition();
			// Album adapters are not recomputed row by row; they are only asked to redraw.
			if (task.adapter instanceof AlbumDetailAdapter
					|| task.adapter instanceof AlbumSimpleAdapter) {
				notifyAdapter(task);
				return;
			}
			if (task.adapter instanceof AppManagerAdapter) {
				AppManagerAdapter adpter = (AppManagerAdapter) task.adapter;
				// Example: start 4 and end 4 give end - start = 0, so the scan covers 0 to
				// getCount() instead.
				if (end - start < 1) {
					start = 0;
					end = adpter.getCount();
				}
				int count = adpter.getCount();
				// i runs up to end inclusive, and end may equal getCount(), so the i < count test
				// keeps getItem in range.
				for (int i = start; i <= end; i++) {
					if (i < count) {
						MyAppInfo item = adpter.getItem(i);
						if (item.getAppInfo() != null) {
							applyStatus(item.getAppInfo());
						}
					} else {
						break;
					}
				}
				notifyAdapter(task);
				return;
			}
			// Any other Adapter is cast to BaseListAdapter; its rows are redrawn one at a time
			// through refreshItem rather than with one full notify.
			BaseListAdapter adapter = (BaseListAdapter) task.adapter;
			// 如果无法估算出可见的范围，就视同为全场切换
			if (end - start < 1) {
				start = 0;
				end = adapter.getCount();
			}

			int count = adapter.getCount();
			for (int i = start; i <= end; i++) {
				// 注意最后一页超出下标的情况
				if (i < count) {
					NewsItem item = adapter.getItem(i);
					boolean hasChanged = applyStatus(item);
					refreshItem(task, item, String.valueOf(i), hasChanged);
					Thread.sleep(50);
				} else {
					break;
				}
			}
		}

		private void processExpandableTask(UpdateTask task) throws Exception {
			// The cast throws ClassCastException if the view is not an ExpandableListView; every
			// child of every group is recomputed, not only the visible ones, and then one notify
			// is posted.
			ExpandableListView view = (ExpandableListView) task.view;

			BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) task.adapter;

			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				int childCount = adapter.getChildrenCount(i);
				for (int j = 0; j < childCount; j++) {
					NewsItem item = (NewsItem) adapter.getChild(i, j);
					applyStatus(item);
				}
			}
			notifyAdapter(task);
		}

		/**
		 * 精简处理流程，对于可见的列表项进行图标刷新就可以了，其他的项目，仅把下载状态反映出来，无需做其他动作
		 * 
		 * @param task
		 */
		public void processTask(UpdateTask task) throws Exception {
			// Tasks with no adapter are dropped. Installed apps are rescanned only when the cache
			// is null or empty or packageChanged is set, so a run of tasks shares one scan.
			if (task.adapter == null) {
				return;
			}

			if (cachedItems == null || cachedItems.size() <= 0
					|| packageChanged) {
				cachedItems = repository.scanNew(context);
				packageChanged = false;
			}

			if (downloadStateChanged) {
				pendingItems = dataStore.getAllSorted();
			}

			// Anything that is not an android.widget.Adapter goes down the expandable-list path.
			if (task.adapter instanceof Adapter) {
				processListViewTask(task);
			} else {
				processExpandableTask(task);
			}
		}

		@Override
		public void run() {
			// Each pass clears busy, takes one task and loops again after 25 ms. On an empty queue
			// it sleeps 500 ms, then waits only if the queue is still empty and running is still
			// true, so a task queued during the sleep is taken without waiting.
			while (running) {
				busy = false;
				try {
					if (!taskQueue.isEmpty() && taskQueue.size() > 0) {
						UpdateTask task = taskQueue.poll();
						if (task != null) {
							// A taskType other than 0 or 1 is dropped without any action.
							switch (task.taskType) {
							case 0: {
								processTask(task);
								break;
							}
							case 1: {
								processAdapterTask(task);
								break;
							}
							default:
								break;
							}
							Thread.sleep(25);
							continue;
						}
					}
					logDebug("需要休息下了 ,更新队列中的数据为： " + taskQueue.size());
					Thread.sleep(500);
					// 队列为空时等待新任务唤醒
					synchronized (this) {
						busy = true;
						if (running && taskQueue.isEmpty()) {
							wait();
						}
					}
				} catch (Exception e) {
					// Any exception from a task discards every queued task, not only the failed
					// one, and the loop keeps running.
					logDebug("出错了,更新队列中的数据为： " + taskQueue.size());
					taskQueue.clear();
					logError(e);
				}

			}
			// running stays false after the loop, so enqueueTask starts a fresh worker if this one
			// is still referenced.
			running = false;
		}
	}

	/**
	 * 标记已安装应用或下载记录需要重新加载
	 */
	private final class StateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A download-state broadcast marks the records stale only when its bean is in state 5;
			// any other action in the filter marks the installed-app cache stale. The worker reads
			// both flags on its next list task.
			if (intent.getAction().equals("mmy_down_state")) {
				NewsItem item = (NewsItem) intent
						.getSerializableExtra("bean");
				if (item != null) {
					if (item.getState() == 5) {
						downloadStateChanged = true;
					}
				}
			} else {
				packageChanged = true;
			}
		}
	}

	/**
	 * Private, so instances come only from getInstance; the receiver is registered as soon as an
	 * instance is built.
	 */
	private UpdateManager(Context context) {
		super();
		this.context = context;
		registerReceivers();
	}

	/**
	 * Double-checked creation under the class lock. The first caller's context is kept, and later
	 * contexts are ignored until release clears instance.
	 */
	public static UpdateManager getInstance(Context context) {
		if (instance == null) {
			synchronized (UpdateManager.class) {
				if (instance == null) {
					instance = new UpdateManager(context);
				}
			}
		}
		return instance;
	}

	private void enqueueTask(UpdateTask task) {
		// A live worker only needs the task queued, plus a notify under its monitor when it is
		// idle; a worker that is not idle reaches the queue on its next pass. Otherwise a new
		// worker is built with the task already queued, and then its thread is started.
		if (workerThread != null && workerThread.running) {
			workerThread.offerTask(task);
			if (workerThread.isBusy()) {
				synchronized (workerThread) {
					workerThread.notify();
				}
			}
		} else {
			if (workerThread == null) {
				workerThread = new UpdateWorker();
				workerThread.offerTask(task);
				new Thread(workerThread).start();
			} else if (workerThread != null) {
				// Reached when a worker is still referenced but its loop has ended; a toast is
				// shown and a new worker replaces it.
				Toast.makeText(context, "我艹... 又创建了新的更新线", Toast.LENGTH_LONG)
						.show();
				workerThread = new UpdateWorker();
				workerThread.offerTask(task);
				new Thread(workerThread).start();
			}
		}
	}

	private void notifyAdapter(UpdateTask task) {
		// Picks the redraw by adapter type and posts it to task.handler. BaseListAdapter is tested
		// first, so an adapter matching more than one type takes that branch.
		if (task.adapter instanceof BaseListAdapter) {
			final BaseListAdapter listAdapter = ((BaseListAdapter) task.adapter);
			task.handler.post(new NotifyListAdapterTask(this, listAdapter));
		} else if (task.adapter instanceof AppManagerAdapter) {
			final AppManagerAdapter listAdapter = ((AppManagerAdapter) task.adapter);
			task.handler
					.post(new NotifyCustomAdapterTask(this, listAdapter));

		} else if (task.adapter instanceof BaseExpandableListAdapter) {
			final BaseExpandableListAdapter listAdapter = ((BaseExpandableListAdapter) task.adapter);
			task.handler.post(new NotifyExpandableAdapterTask(this,
					listAdapter));
		}
	}

	public void refreshItem(UpdateTask task, final NewsItem item,
			final String position, final boolean hasChanged) throws Exception {

		// For each adapter kind, the row's holder is looked up, and a refresh is posted only when
		// the holder's logo tag equals position (the row index as text, such as "7"). A recycled
		// view that now shows another row is therefore not redrawn with this item.
		if (task.adapter instanceof AlbumSimpleAdapter) {
			final AlbumSimpleAdapter albumSimpleAdapter = (AlbumSimpleAdapter) task.adapter;
			AlbumSimpleAdapter.AlbumSimpleHolder holder = (AlbumSimpleAdapter.AlbumSimpleHolder) albumSimpleAdapter
					.getHolder(item);
			if (holder != null) {
				String tag = (String) holder.logoView.getTag();
				if (tag.equals(position)) {
					task.handler.post(new ItemRefreshTask(this,
							albumSimpleAdapter, item, holder, position));
				}
			}
		} else if (task.adapter instanceof AlbumDetailAdapter) {
			final AlbumDetailAdapter albumDetailAdapter = (AlbumDetailAdapter) task.adapter;
			AlbumDetailAdapter.AlbumDetailHolder holder = (AlbumDetailAdapter.AlbumDetailHolder) albumDetailAdapter.getHolder(item);
			if (holder != null) {
				String tag = (String) holder.logoView.getTag();
				if (tag.equals(position)) {
                    task.handler.post(new AdapterItemRefreshTask(this,
							albumDetailAdapter, item, holder, position));
				}
			}
		}
		else if (task.adapter instanceof BaseListAdapter) {
			final BaseListAdapter listAdapter = (BaseListAdapter) task.adapter;
			BaseListAdapter.ViewHolder holder = (BaseListAdapter.ViewHolder) listAdapter
					.getHolder(item);
			if (holder != null) {
				String tag = (String) holder.logo.getTag();
				if (tag.equals(position)) {
					task.handler.post(new ListItemRefreshTask(this,
							listAdapter, item, holder, position));
				}
			}
		} else if (task.adapter instanceof GroupedSoftAdapter) {
			final GroupedSoftAdapter listAdapter = (GroupedSoftAdapter) task.adapter;
			BaseListAdapter.ViewHolder holder = (BaseListAdapter.ViewHolder) listAdapter
					.getCachedHolder(item);
			if (holder != null) {
				String tag = (String) holder.logo.getTag();
				if (tag.equals(position)) {
					task.handler.post(new TaggedItemRefreshTask(this,
							listAdapter, item, holder, position));
					// The worker thread itself sleeps 200 ms after each grouped-row post, on top
					// of the 50 ms per row in processListViewTask.
					Thread.sleep(200);
				}
			}
		}
	}

	private void registerReceivers() {
		receiver = new StateReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("mmy_package_added");
		myIntentFilter.addAction("mmy_package_removed");
		myIntentFilter.addAction("mmy_down_state");
		// With this permission, only senders holding it can deliver these actions to the receiver.
		context.registerReceiver(receiver, myIntentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	/**
	 * Stops the worker and wakes it if it is idle in wait(). Clearing instance lets the next getInstance
	 * build a new manager and register again.
	 */
	public void release() {
		// The flag change and the notify use the same monitor as the worker's wait, so an idle
		// worker cannot miss them. A worker in the middle of a task finishes that task, then sees
		// running false and exits.
		if (workerThread != null && workerThread.running) {
			synchronized (workerThread) {
				workerThread.setRunning(false);
				workerThread.notify();
			}
			workerThread = null;
		}
		if (receiver != null) {
			// unregisterReceiver needs the same receiver object that was registered, which is why
			// it is kept in a field.
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		instance = null;
	}

	private void logDebug(String message) {
		FileLogger.info(this.getClass().toString(), message);
	}

	public void logError(Throwable error) {
		FileLogger.error(getClass().toString(), error);
	}

	/**
	 * Queues a taskType 0 pass. Both submit methods lock the manager, so two concurrent submitters
	 * cannot both create a worker in enqueueTask.
	 */
	public synchronized void submitListUpdate(Context context, ListView view,
			Object adapter, Handler handler) {
		UpdateTask task = new UpdateTask(context, view, adapter, handler);
		enqueueTask(task);
	}

	public synchronized void submitAdapterUpdate(Context context,
			Object adapter, Handler handler, NewsItem item) {
		// Queues a taskType 1 update, which copies the state of item into whichever row of adapter
		// equals it.
		UpdateTask task = new UpdateTask(context, adapter, handler, item);
		enqueueTask(task);
	}
}
