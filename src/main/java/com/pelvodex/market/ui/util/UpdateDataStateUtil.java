/*
 * Keeps download and install states in list adapters in step with the device, using one background
 * worker that drains a queue. Callers submit work through addUpdateWork, and exeUpdateWork either
 * queues it on the live worker (waking it if it waits) or starts a new worker thread. A default
 * work checks each visible News against the installed user apps and the finished-download records,
 * then posts redraws through the work's Handler; an item work copies one News's state into the
 * matching adapter entry. A broadcast receiver marks the cached installed list or the download
 * records as stale. clear stops the worker, unregisters the receiver and drops the singleton.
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

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.SearchPackageApiEbi;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.ui.base.adapter.AlbumAdapter;
import com.pelvodex.market.ui.base.adapter.AlbumSimpleAdapter;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.base.adapter.NecessaryExpandableListAdapter;
import com.pelvodex.market.ui.base.adapter.UserAppAdapter;
import com.pelvodex.market.ui.packageManger.adapter.SquareSortAdapter;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UpdateDataStateUtil {

	/**
	 * Built lazily by getInstance and reset to null by clear.
	 */
	private static UpdateDataStateUtil updateDataStateUtil = null;
	/**
	 * The current worker; exeUpdateWork replaces it when it is null or no longer running.
	 */
	private UpdateDataStateThread updateDataStateThread = null;
	private MyBroadcastReceiver receiver = null;
	/**
	 * Starts true and is set true again when a download broadcast carries state 5. Nothing in this
	 * class clears it, so each default work queries the finished records again.
	 */
	private boolean isNeedUpdateDBData = true;
	/**
	 * Starts true and is set by every package added or removed broadcast; updateDataState reloads
	 * installAppList and then clears it.
	 */
	private boolean isNeedUpdateInstallData = true;
	/**
	 * The context from the first getInstance call; it registers and unregisters the receiver and
	 * feeds the worker's factories.
	 */
	private Context context = null;
	/**
	 * A static cache shared by every instance; clear does not reset it, so a new instance can
	 * reuse it until a reload happens.
	 */
	public static List<MyAppInfo> installAppList = null;
	/**
	 * These type values choose the path a work takes in the worker's run loop.
	 */
	public static final int UPDATE_TYPE_DEFAULT = 0;
	public static final int UPDATE_TYPE_LIST_ITEM = 1;

	/**
	 * Registering here means each instance built after clear registers its receiver again.
	 */
	private UpdateDataStateUtil(Context context) {
		this.context = context;
		initReceiver();
	}

	/**
	 * Once an instance exists, the context passed by later calls is ignored.
	 */
	public static UpdateDataStateUtil getInstance(Context context) {
		if (updateDataStateUtil == null) {
			synchronized (UpdateDataStateUtil.class) {
				if (updateDataStateUtil == null)
					updateDataStateUtil = new UpdateDataStateUtil(context);
			}
		}
		return updateDataStateUtil;
	}

	private void initReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_package_added");
		filter.addAction("mmy_package_removed");
		filter.addAction("mmy_down_state");
		// Only senders that hold the named permission reach this receiver; with a null scheduler
		// Handler, onReceive runs on the main thread.
		context.registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	private final class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Download-state broadcasts carry a serialized News under "bean", and only state 5
			// marks the records stale; every other action in the filter (package added or removed)
			// marks the installed list stale.
			if (intent.getAction().equals("mmy_down_state")) {
				News news = (News)intent.getSerializableExtra("bean");
				if (news != null) { 
					if (news.getState() == 5) {
						isNeedUpdateDBData = true;
					}
				}
			} else {
				isNeedUpdateInstallData = true;
			}
		}
	}

	/**
	 * The first two overloads build default whole-list work and the last two build single-item
	 * work; synchronized lets only one caller at a time check or replace the worker in
	 * exeUpdateWork.
	 */
	public synchronized void addUpdateWork(Context context, XRecyclerView listView, Object adapter, Handler handler) {
		exeUpdateWork(new UpdateDataStateWork(context, listView, adapter, handler));
	}
	public synchronized void addUpdateWork(Context context, ListView listView, Object adapter, Handler handler) {
		exeUpdateWork(new UpdateDataStateWork(context, listView, adapter, handler));
	}
	public synchronized void addUpdateWork(Context context, Object adapter, Handler handler, News item) {
		exeUpdateWork(new UpdateDataStateWork(context, adapter, handler, item));
	}
	public synchronized void addUpdateWork(Context context, Object adapter, Handler handler, News item, int position) {
		exeUpdateWork(new UpdateDataStateWork(context, adapter, handler, item, position));
	}

	private void exeUpdateWork(UpdateDataStateWork work) {
		// A running worker only needs the work queued; it is offered before the notify so that a
		// woken worker finds it.
		if (updateDataStateThread != null && updateDataStateThread.isRunning) {
			updateDataStateThread.addUpdateWork(work);
			// notify must hold the worker's monitor, the same one run waits on.
			synchronized (updateDataStateThread) {
				if (updateDataStateThread.isWait()) {
					updateDataStateThread.notify();
				}
			}
		} else if (updateDataStateThread == null) {
			// A new worker gets its first work before its thread starts, so the first loop pass
			// finds it.
			updateDataStateThread = new UpdateDataStateThread();
			updateDataStateThread.addUpdateWork(work);
			new Thread(updateDataStateThread).start();
		} else {
			// the previous worker has stopped, so a new one replaces it
			Toast.makeText(context,"\u53c8\u521b\u5efa\u4e86\u65b0\u7684\u66f4\u65b0\u7ebf",Toast.LENGTH_LONG).show();
			updateDataStateThread = new UpdateDataStateThread();
			updateDataStateThread.addUpdateWork(work);
			new Thread(updateDataStateThread).start();
		}
	}
	

	private class UpdateDataStateThread implements Runnable {

		/**
		 * volatile so that setRunning(false) called from clear is seen by the loop on the worker
		 * thread.
		 */
		private volatile boolean isRunning = true;
		private boolean isWait = false;
		private Queue<UpdateDataStateWork> queue = new ConcurrentLinkedQueue<UpdateDataStateWork>();
		/**
		 * Both APIs are built once per worker from the outer context, when the worker is
		 * constructed.
		 */
		private DownloadRecordsEbi dbApi = DownloadRecordsFactry.createDownloadRecordsEbi(context);
		private SearchPackageApiEbi searchApi = SearchPackageApiEbiFactry.createSearchPackageApi(context, 1);
		/**
		 * Finished-download records cached by updateDataState and read by checkData.
		 */
		private List<News> downloadFinishData = null;

		@Override
		public void run() {
			// Each pass polls one work, dispatches it by type, pauses 25 ms and loops; when the
			// queue is empty it pauses 500 ms, then waits until notified.
			while (isRunning) {
				isWait = false;
				try {
					if (!queue.isEmpty() && queue.size() > 0) {
						UpdateDataStateWork updateWork = queue.poll();
						if (null != updateWork) {
							switch (updateWork.type) {
							case UpdateDataStateUtil.UPDATE_TYPE_DEFAULT:
								updateDataState(updateWork);
								break;
							case UpdateDataStateUtil.UPDATE_TYPE_LIST_ITEM:
								updateItemState(updateWork);
								break;
							}
							Thread.sleep(25);
							continue;
						}
					}
					L("\u9700\u8981\u4f11\u606f\u4e0b\u4e86 ,\u66f4\u65b0\u961f\u5217\u4e2d\u7684\u6570\u636e\u4e3a\uff1a "+ queue.size());
					Thread.sleep(500);
					// The empty check and isWait = true happen under the monitor that
					// exeUpdateWork takes before notify, so a work queued meanwhile is either seen
					// here or finds isWait set and wakes the worker.
					synchronized (UpdateDataStateThread.this) {
						if (queue.isEmpty() && isRunning) {
							isWait = true;
							UpdateDataStateThread.this.wait();
						}
					}
				} catch (Exception e) {
					L("\u51fa\u9519\u4e86,\u66f4\u65b0\u961f\u5217\u4e2d\u7684\u6570\u636e\u4e3a\uff1a "+ queue.size());
					queue.clear();
					L(e);
				}
			}
			isRunning = false;
		}

		public void setRunning(boolean running) {
			isRunning = running;
		}

		public boolean isWait() {
			return isWait;
		}

		/**
		 * ConcurrentLinkedQueue lets callers offer and the worker poll without holding a lock.
		 */
		public void addUpdateWork(UpdateDataStateWork w) {
			queue.offer(w);
			L("\u5165\u961f"+queue.size());
		}

		/**
		 * Copies the state into the matching entry, then redraws on the Handler's thread only if a
		 * match was found. SquareSortAdapter is tested before BaseListAdapter, and a
		 * BaseListAdapter redraws only the row whose ViewHolder is cached for the item.
		 */
		private void updateItemState(final UpdateDataStateWork updateWork) {
			boolean updated = false;
			if (updateWork.adapter instanceof Adapter) {
				updated = updataAdapterItem((ArrayAdapter) updateWork.adapter, updateWork.item);
			} else if (updateWork.adapter instanceof BaseExpandableListAdapter) {
				updated = updateAdapterItem((BaseExpandableListAdapter) updateWork.adapter, updateWork.item);
			}
			if (updated) {
				updateWork.handler.post(new Runnable() {
					public void run() {
						if (updateWork.adapter instanceof SquareSortAdapter) {
							((SquareSortAdapter) updateWork.adapter).notifyDataSetChanged();
						} else if (updateWork.adapter instanceof BaseListAdapter) {
							BaseListAdapter.ViewHolder vh = (BaseListAdapter.ViewHolder) ((BaseListAdapter) updateWork.adapter).getViewHolder(updateWork.item);
							if (vh != null)
								((BaseListAdapter) updateWork.adapter).setView(updateWork.item, vh, updateWork.position);
						} else if (updateWork.adapter instanceof Adapter) {
							((ArrayAdapter<?>) updateWork.adapter).notifyDataSetChanged();
						} else if (updateWork.adapter instanceof BaseExpandableListAdapter) {
							((BaseExpandableListAdapter) updateWork.adapter).notifyDataSetChanged();
						}
					}
				});
			}
		}

		/**
		 * A linear scan matched by News.equals that stops at the first match and copies state,
		 * downSize and downloadState into it. UserAppAdapter rows are MyAppInfo, so their wrapped
		 * News is compared. A null or empty adapter returns false.
		 */
		private boolean updataAdapterItem(ArrayAdapter adapter, News item) {
			boolean updated = false;
			if (null != adapter && !adapter.isEmpty()) {
				News temp = null;
				int count = adapter.getCount();
				for (int i = 0; i < count; i++) {
					if (adapter instanceof UserAppAdapter) {
						temp = ((MyAppInfo) adapter.getItem(i)).getNews();
					} else {
						temp = (News) adapter.getItem(i);
					}
					if (temp != null && temp.equals(item)) {
						temp.setState(item.getState());
						temp.setDownSize(item.getDownSize());
						temp.setDownloadState(item.getDownloadState());
						updated = true;
						break;
					}
				}
			}
			return updated;
		}

		/**
		 * The same copy applied to children; after the first match both loops stop.
		 */
		private boolean updateAdapterItem(BaseExpandableListAdapter adapter, News item) {
			boolean updated = false;
			if (null != adapter && !adapter.isEmpty()) {
				int groupCount = adapter.getGroupCount();
				int childCount = 0;
				News temp = null;
				for (int i = 0; i < groupCount; i++) {
					childCount = adapter.getChildrenCount(i);
					for (int j = 0; j < childCount; j++) {
						temp = (News) adapter.getChild(i, j);
						if (temp.equals(item)) {
							temp.setState(item.getState());
							temp.setDownSize(item.getDownSize());
							temp.setDownloadState(item.getDownloadState());
							updated = true;
							break;
						}
					}
					if (updated) {
						break;
					}
				}
			}
			return updated;
		}

		/**
		 * A null adapter makes the work a no-op. The installed list is reloaded when it is
		 * missing, empty or flagged stale.
		 */
		public void updateDataState(UpdateDataStateWork updateWork) throws Exception {
			if (updateWork.adapter == null) {
				return;
			}
			if (installAppList == null || installAppList.size() <= 0 || isNeedUpdateInstallData) {
				installAppList = searchApi.searchInstalledUserApps(context);
				isNeedUpdateInstallData = false;
			}
			if (isNeedUpdateDBData) {
				downloadFinishData = dbApi.queryDownloadFinish();
			}
			if (updateWork.adapter instanceof Adapter) {
				updateListView(updateWork);
			} else if (updateWork.adapter instanceof BaseExpandableListAdapter) {
				updateExpandableListView(updateWork);
			}
		}

		private void updateListView(UpdateDataStateWork updateWork) throws Exception {
			// The visible window limits the rows that are checked.
			int firstVisible = ((ListView) updateWork.listView).getFirstVisiblePosition();
			int lastVisible = ((ListView) updateWork.listView).getLastVisiblePosition();
			// Album adapters get only a full redraw, with no checkData pass.
			if (updateWork.adapter instanceof AlbumAdapter) {
				updateAdapter(updateWork);
			} else if (updateWork.adapter instanceof AlbumSimpleAdapter) {
				updateAdapter(updateWork);
			} else if (updateWork.adapter instanceof UserAppAdapter) {
				UserAppAdapter uAdapter = (UserAppAdapter) updateWork.adapter;
				MyAppInfo item = null;
				// When fewer than two rows are visible, the whole list is scanned: first 3 and
				// last 3 give rows 0 up to count, and i < count stops the loop at count - 1.
				if ((lastVisible - firstVisible) < 1) {
					firstVisible = 0;
					lastVisible = uAdapter.getCount();
				}
				int count = uAdapter.getCount();
				for (int i = firstVisible; i <= lastVisible && i < count; i++) {
					item = uAdapter.getItem(i);
					if (item.getNews() != null) {
						checkData(item.getNews());
					}
				}
				updateAdapter(updateWork);
			} else {
				// Any other adapter is cast to BaseListAdapter; each row is checked and redrawn by
				// index with a 50 ms pause between rows.
				BaseListAdapter listAdapter = (BaseListAdapter) updateWork.adapter;
				if ((lastVisible - firstVisible) < 1) {
					firstVisible = 0;
					lastVisible = listAdapter.getCount();
				}
				News item = null;
				boolean changed = false;
				int counts = listAdapter.getCount();
				for (int i = firstVisible; i <= lastVisible&&i<counts ; i++) {
					item = listAdapter.getItem(i);
					changed = checkData(item);
					updateAdapterItemView(updateWork, item, String.valueOf(i), changed);
					Thread.sleep(50);
				}
			}
		}

		@SuppressWarnings("unused")
		private void updateExpandableListView(UpdateDataStateWork updateWork) throws Exception {
			ExpandableListView listView = (ExpandableListView) updateWork.listView;
			BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) updateWork.adapter;
			int groupCount = adapter.getGroupCount();
			int childCount = 0;
			News item = null;
			for (int i = 0; i < groupCount; i++) {
				childCount = adapter.getChildrenCount(i);
				for (int j = 0; j < childCount; j++) {
					item = (News) adapter.getChild(i, j);
					checkData(item);
				}
			}
			updateAdapter(updateWork);

		}

		/**
		 * Returns whether the item's state changed. With the installed versionCode 10, an item
		 * vcode of 10 gives state 1, 12 gives state 6, and 8 only marks the package present with
		 * no state change from the loop.
		 */
		private boolean checkData(News item) {
			boolean changed = false;
			boolean flag = false;
			boolean present = false;
			// With no installed list, present stays false.
			if (installAppList != null && installAppList.size() > 0) {
				for (MyAppInfo app : installAppList) {
					if (item.getPname().equals(app.getPackageName())) {
						present = true;
						LogUtil.d("TAG", "checkData: \u6539\u4e86\u72b6\u60010\u5f53\u524dcode="+(item.getVcode())
								+ ",\u624b\u673a\u91cc\u7684code:"+(app.getVersionCode()));
					}
					if (item.getPname().equals(app.getPackageName()) && item.getVcode() == app.getVersionCode()) {
						LogUtil.d("TAG", "checkData: \u6539\u4e86\u72b6\u60011" + app.getPackageName() + ",item.getPname()" + item.getPname());
						item.setState(1);
						changed = true;
						flag = true;
						break;
					} else if (item.getPname().equals(app.getPackageName()) && item.getVcode() > app.getVersionCode()) {
						LogUtil.d("TAG", "checkData: \u6539\u4e86\u72b6\u60012" + app.getPackageName() + ",item.getPname()" + item.getPname());
						item.setState(6);
						changed = true;
						flag = true;
						break;
					}
				}
			}
			// An item marked installed whose package is gone (uninstalled) can be downloaded again;
			// its button, which state 1 set to run, offers the download.
			if (!present && item.getState() == 1) {
				item.setState(2);
				item.setShowUserDownState(News.SHOW_STATE_CAN_DOWN);
				changed = true;
			}
			// Items not in state 1 or 5 move to 5 when they equal a finished record; this runs
			// after the uninstall check, so an item just set to 2 can still become 5.
			if ((item.getState() != 1 && item.getState() != 5) && downloadFinishData != null && downloadFinishData.size() > 0) {
				for (News news : downloadFinishData) {
					if (item.equals(news)) {
						item.setState(5);
						changed = true;
						break;
					}
				}
			}
			// Only a version match or a newer item vcode sets flag; then every flag value of 3 in
			// the item's array becomes 8, in place.
			if (flag) {
				int[] flags = item.getFlag();
				if (flags != null) {
					for (int i = 0; i < flags.length; i++) {
						if (flags[i] == 3)
							flags[i] = 8;
					}
				}
			}

			return changed;
		}
	}

	/**
	 * Posts a row redraw only when the cached holder's logo tag equals the row index string, so a
	 * holder now showing another row is left alone. Album adapters redraw from the item's album,
	 * and the expandable adapter receives the index as a String followed by a 200 ms pause.
	 */
	public void updateAdapterItemView(final UpdateDataStateWork updateWork, final News item, final String i, boolean changed) throws Exception {
		if (updateWork.adapter instanceof AlbumSimpleAdapter) {
			final AlbumSimpleAdapter adapter = (AlbumSimpleAdapter) updateWork.adapter;
			final AlbumSimpleAdapter.ViewHolder vh = (AlbumSimpleAdapter.ViewHolder) adapter.getViewHolder(item); 
			if (vh != null && ((String) vh.iv_logo.getTag()).equals(i)) {
				updateWork.handler.post(new Runnable() {
					public void run() {
						adapter.setView(item.getAlbum(), vh, Integer.parseInt(i));
					}
				});
			}
		} else if (updateWork.adapter instanceof AlbumAdapter) {
			final AlbumAdapter adapter = (AlbumAdapter) updateWork.adapter;
			final AlbumAdapter.ViewHolder vh = (AlbumAdapter.ViewHolder) adapter.getViewHolder(item);
			if (vh != null && ((String) vh.iv_album_logo.getTag()).equals(i)) {
				updateWork.handler.post(new Runnable() {
					public void run() {
						adapter.setView(item.getAlbum(), vh, Integer.parseInt(i));
					}
				});
			}
		} else if (updateWork.adapter instanceof BaseListAdapter) {
			final BaseListAdapter adapter = (BaseListAdapter) updateWork.adapter;
			final BaseListAdapter.ViewHolder vh = (BaseListAdapter.ViewHolder) adapter.getViewHolder(item);
			if (vh != null && ((String) vh.iv_logo.getTag()).equals(i)) {
				updateWork.handler.post(new Runnable() {
					public void run() {
						adapter.setView(item, vh, Integer.parseInt(i));
					}
				});
			}
		} else if (updateWork.adapter instanceof NecessaryExpandableListAdapter) {
			final NecessaryExpandableListAdapter adapter = (NecessaryExpandableListAdapter) updateWork.adapter;
			final BaseListAdapter.ViewHolder vh = (BaseListAdapter.ViewHolder) adapter.getViewHolder(item);
			if (vh != null && ((String) (vh.iv_logo).getTag()).equals(i)) {
				updateWork.handler.post(new Runnable() {
					public void run() {
						adapter.setView(item, vh, i);
					}
				});
				Thread.sleep(200);
			}
		}
	}

	/**
	 * Posts a full notifyDataSetChanged on the Handler's thread; BaseListAdapter is tested first,
	 * then UserAppAdapter, then the expandable base class.
	 */
	private void updateAdapter(UpdateDataStateWork updateWork) {
		if (updateWork.adapter instanceof BaseListAdapter) {
			final BaseListAdapter adapter = (BaseListAdapter) updateWork.adapter;
			updateWork.handler.post(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		} else if (updateWork.adapter instanceof UserAppAdapter) {
			final UserAppAdapter adapter = (UserAppAdapter) updateWork.adapter;
			updateWork.handler.post(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		} else if (updateWork.adapter instanceof BaseExpandableListAdapter) {
			final BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) updateWork.adapter;
			updateWork.handler.post(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * The worker is stopped whether it is waiting or busy; a busy worker ends after its current
	 * work. Resetting the singleton makes the next getInstance register the receiver again.
	 */
	public void clear() {
		if (updateDataStateThread != null) {
			// Setting the flag and notifying under the worker's monitor wakes a waiting worker so
			// that it sees false and leaves its loop.
			synchronized (updateDataStateThread) {
				updateDataStateThread.setRunning(false);
				updateDataStateThread.notify();
			}
			updateDataStateThread = null;
		}
		if (receiver != null) {
			// Unregisters with the same context that registered the receiver.
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		updateDataStateUtil = null;
	}

	/**
	 * One queued request: listView is used only by default work, while item and position are used
	 * only by item work.
	 */
	public class UpdateDataStateWork {
		public Context context = null;
		public Object listView = null;
		public Object adapter = null;
		public Handler handler = null;
		public News item = null;
		public int position = 0;
		/**
		 * Stays default for whole-list work; both item constructors switch it to
		 * UPDATE_TYPE_LIST_ITEM.
		 */
		public int type = UPDATE_TYPE_DEFAULT;

		public UpdateDataStateWork(Context context, Object listView, Object adapter, Handler handler) {
			this.context = context;
			this.listView = listView;
			this.adapter = adapter;
			this.handler = handler;
		}

		public UpdateDataStateWork(Context context, Object adapter, Handler handler, News item) {
			this.context = context;
			this.adapter = adapter;
			this.handler = handler;
			this.item = item;
			this.type = UPDATE_TYPE_LIST_ITEM;
		}

		public UpdateDataStateWork(Context context, Object adapter, Handler handler, News item, int position) {
			this.context = context;
			this.adapter = adapter;
			this.handler = handler;
			this.item = item;
			this.position = position;
			this.type = UPDATE_TYPE_LIST_ITEM;
		}

	}
	
	/**
	 * Both log helpers tag entries with the outer class name, including calls from the worker.
	 */
	public void L(Throwable tr) {
		LogCat.e(this.getClass().toString(), tr);
	}

	private void L(String mes) {
		LogCat.i(this.getClass().toString(), mes);
	}
}
