/*
 * Shows a three-column grid of tool items, with a full-size loading view until the items' states
 * are known. A public read method parses a bundled raw JSON resource into News items, drops items
 * whose titles match a fixed filter, pads the list with placeholder cells and binds a
 * SquareSortAdapter. A background thread then sets each item's install or download state and posts
 * a refresh to the main thread, which also removes the loading view. Download progress arrives
 * through a listener registered on the shared UpdateDownProgressUtil and is passed to MyHandler,
 * and state broadcasts go to UpdateDataStateUtil. clear undoes the receiver, adapter and listener
 * registrations made at construction.
 */
package com.pelvodex.market.ui.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.market.down.bean.DownBean;
import com.market.down.util.ComputationalUtil;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.adapter.SquareSortAdapter;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.ui.util.UpdateDownProgressUtil;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageItemSquareSortView extends FrameLayout {
	/**
	 * 上下文
	 */
	private Context context = null;
	/**
	 * 网络访问地址。
	 */
	private String url = null;
	/**
	 * 数据本地保存地址
	 */
	private String savePath = null;
	/**
	 * 视图类型
	 */
	private int type = 4;
	/**
	 * 内容显示视图
	 */
	private GridView gridView = null;
	/**
	 * 处理UI线程消息
	 */
	private MyHandler handler = null;
	/**
	 * 加载数据时的提示视图
	 */
	private Loading loading = null;
	private SquareSortAdapter adapter = null;
	/**
	 * Items currently shown; the first bind passes this same list to the adapter, so appending to
	 * it later changes what the grid displays.
	 */
	private List<News> localList = new ArrayList<News>();
	private UpdateDownProgressUtil udpu = null;
	private UpdateDownProgressUtil.UpdateDwonProgressListener updateDwonProgressListener = null;
	private MyBroadcastReceiver receiver = null;
	public boolean isNetToolsLoadSuccess = false;
	private View gameCenterView = null;
	private LayoutInflater inflater = null;
	private ProgressBar bar = null;
	/**
	 * Set once a later batch has been appended to localList, so repeated update calls only refresh
	 * instead of appending the same items again.
	 */
	private boolean isAlreadyAdd = false;

	public PageItemSquareSortView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PageItemSquareSortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public PageItemSquareSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// Bound to the main looper so progress messages and posted refreshes run on the UI thread,
		// even when they are sent from the listener or the check thread.
		handler = new MyHandler(context.getMainLooper());
		addCenterLoadingView();
		addMainView();
		udpu = UpdateDownProgressUtil.getInstance(getContext());
		// Listener registration runs on its own thread; it only builds the listener and adds it to
		// udpu.
		new Thread(new Runnable() {

			@Override
			public void run() {
				startBindService();
			}
		}).start();
		regReceiver();
	}

	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_down_state");
		receiver = new MyBroadcastReceiver();
		// Only the "mmy_down_state" action is delivered, and only from senders holding the named
		// permission.
		context.registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	/**
	 * 添加主显示视图
	 */
	private void addMainView() {
		inflater = LayoutInflater.from(context);
		gameCenterView = inflater.inflate(R.layout.tools_main, this);
		gridView = (GridView) gameCenterView.findViewById(R.id.square_tools_gv);
	}

	/**
	 * 工具下载栏目，读取本地数据
	 */
	public void readToolsData() {
		InputStream is = getResources().openRawResource(R.raw.square_local);
		byte[] b = FileUtil.getInstance().read(is);
		// Any exception from parsing or binding is printed and swallowed, so the grid stays empty
		// and the loading view stays up.
		try {
			localList = (List<News>)JSONAnalysis.getAnalysisData(b, 12);
			setAdapterData(localList, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标记网络工具数据已加载。
	 */
	public void loadToosData() {
		isNetToolsLoadSuccess = true;
	}

	private void setAdapterData(List<News> list, boolean isUpdate) {
		// First bind: the adapter wraps the list object itself, so the in-place filtering and
		// padding below are what it shows. Decrementing i after a removal rechecks the element
		// that shifted into that slot, e.g. for [A, "云X", B] removing index 1 moves B there and it
		// is still checked.
		if (adapter == null) {
			adapter = new SquareSortAdapter(context, list);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getTitle().contains("云") || list.get(i).getTitle().contains("金蛋") || list.get(i)
					.getTitle().equals("Mini版市场") || list.get(i).getTitle().contains("强删") || list.get(i).getTitle()
					.equals("精品大型游戏")) {
					list.remove(i);
					i--;
				}
			}
			addZW(list);
			Log.d("tag","setAdapterData: "+list.size());
			gridView.setAdapter(adapter);
			udpu.addAdapter(adapter);
		} else {
			// Later batch: placeholders are stripped, the new items appended, and the list padded
			// again. With an empty batch the flag stays false, so a later call can still append.
			if (!isAlreadyAdd) {
				removeZW(localList);
				for (News app : list) {
					localList.add(app);
					adapter.setNotifyOnChange(true);
					adapter.notifyDataSetChanged();
					isAlreadyAdd = true;
				}
				addZW(localList);
			}
			adapter.setNotifyOnChange(true);
			adapter.notifyDataSetChanged();
		}
		// Each call starts a new check thread over the list passed in; on the first bind this list
		// already includes the placeholder cells.
		updaetaSquareItem(list);
	}

	private void updaetaSquareItem(List<News> list) {
		SquareItemCheckRunnable SquareCheckRunnable = new SquareItemCheckRunnable(context, list, handler);
		new Thread(SquareCheckRunnable).start();

	}

	/**
	 * Runs off the UI thread: marks every item as square, sets its state, then posts one refresh.
	 */
	class SquareItemCheckRunnable implements Runnable {

		List<News> load_list = null;
		private Handler handler = null;
		private Context context;

		public SquareItemCheckRunnable(final Context context, List<News> load_list, Handler handler) {
			this.context = context;
			this.load_list = load_list;
			this.handler = handler;
		}

		@Override
		public void run() {
			if (load_list != null && load_list.size() > 0) {
				checkItemState(load_list);
			}
		}

		protected void onProgressUpdate() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// clear may have nulled the adapter before this posted task runs, hence the
					// check.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// The loading view is removed only once; later refreshes find it null and skip
					// this.
					if (loading != null) {
						loading.setVisibility(View.GONE);
						removeView(loading);
						loading = null;
					}
				}
			});
		}

		/**
		 * State 1 when an installed app has the same package and version code, or when apitype is
		 * 1. Otherwise each installed app checked before a match rewrites the state from the
		 * download record, or 2 when there is no record. An empty installed list leaves the state
		 * unchanged.
		 */
		private void checkItemState(List<News> load_list) {
			List<MyAppInfo> list = PackageUtilApiEbiFactry.createPackageUtilApi(context).getInstalledApp(context);
			for (int i = 0; i < load_list.size(); i++) {
				News item = load_list.get(i);
				item.setSquare(true);
				if (item.getApitype() != 1) {
					for (MyAppInfo myAppInfo : list) {

						if (item.getPname().equals(myAppInfo.getPackageName())
							&& item.getVcode() == myAppInfo.getVersionCode()) {
							item.setState(1);
							break;
						}
						News cursorItem = DownloadRecordsFactry.createDownloadRecordsEbi(context)
							.queryOneData(item);
						if (cursorItem != null) {
							item.setState(cursorItem.getState());
						} else {
							item.setState(2);
						}
					}
				} else {
					item.setState(1);
				}
			}
			onProgressUpdate();
		}
	}

	/**
	 * Called by the broadcast receiver; the update work receives this view's adapter and
	 * main-thread handler.
	 */
	public void updataAdapterItem(News app) {
		UpdateDataStateUtil.getInstance(context).addUpdateWork(context, adapter, handler, app);
	}

	/**
	 * Pads to complete rows of three: 7 items need 3 - 7 % 3 = 2 placeholders, giving 9, and 6
	 * items need none.
	 */
	private void addZW(List<News> list) {
		int z = 0;
		int j = list.size();
		if (j % 3 == 0) {
			z = 0;
		} else {
			z = 3 - j % 3;
		}
		for (int i = 0; i < z; i++) {
			list.add(createZW());
		}

	}

	private void removeZW(List<News> list) {
		Iterator<News> iterator = list.iterator();
		while (iterator.hasNext()) {
			News next = iterator.next();
			// Placeholders are recognised by the id "-1" that createZW sets.
			if (next.getId() != null && next.getId().equals("-1")) {
				iterator.remove();
			}
		}
	}

	private News createZW() {
		News appInfo = new News();
		appInfo.setId("-1");
		appInfo.setTitle("···");
		return appInfo;
	}

	/**
	 * Handles messages built by the progress listener: msg.obj is the row's ProgressBar, "bean"
	 * the item and "down_size" the percentage.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (adapter != null) {
				Bundle bundle = msg.getData();
				News appInfo = (News)bundle.getSerializable("bean");
				// Only states 3 and 4 move the bar, and only above 10 percent, so smaller values
				// leave the bar unchanged.
				if (appInfo.getState() == 3 || appInfo.getState() == 4) {
					float size = bundle.getFloat("down_size");
					if (size > 10) {
						((ProgressBar)msg.obj).setProgress((int)size);
					}
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 添加loading视图，铺满整个视图。
	 */
	private void addCenterLoadingView() {
		loading = (Loading)LayoutInflater.from(context).inflate(R.layout.my_loading, null);
		addView(loading, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	private void startBindService() {
		setDownUpdateListener();
	}

	private void setDownUpdateListener() {
		updateDwonProgressListener = new UpdateDownProgressUtil.UpdateDwonProgressListener() {

			@Override
			public void onUpdateDownloadSpeed(UpdateDownProgressUtil.UpdateProgressThread thread, String speed) {
			}

			@Override
			public void onUpdateProgress(Object activity, UpdateDownProgressUtil.UpdateProgressThread thread,
										 DownBean downBean, int state, int downSize, int totalSize, News item,
										 Object viewHolder) {
				// Only updates for this view's own adapter and its ViewHolder type are forwarded,
				// so progress meant for other adapters is ignored.
				if (activity != null && activity == adapter && viewHolder instanceof SquareSortAdapter.ViewHolder) {
					SquareSortAdapter.ViewHolder holder = (SquareSortAdapter.ViewHolder)viewHolder;
					ComputationalUtil.getDownloadSpeed(state);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					Bundle bundle = new Bundle();
					// Float percentage: 512 of 2048 gives 25.0. A zero totalSize gives Infinity or
					// NaN rather than an exception.
					float size = (float)downSize / (float)totalSize * 100;
					bundle.putFloat("down_size", size);
					msg.obj = holder.app_progress_bar;
					if (bar == null) {
						bar = holder.app_progress_bar;
					}
					bundle.putSerializable("bean", item);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onDownMessUpdate(Object activity,News app,Object obj){
			}

			@Override
			public void onDownServiceNotWork() {
			}
		};
		udpu.addListener(updateDwonProgressListener);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("mmy_down_state")) {
				News appInfo = (News)intent.getSerializableExtra("bean");
				System.out.println("下载状态改变 " + appInfo.getTitle() + "  " + appInfo.getDownloadState());
				updataAdapterItem(appInfo);
			}
		}

	}

	/**
	 * Undoes the registrations made in init and nulls each field, so a second call does nothing,
	 * and later callbacks that check the adapter skip their work.
	 */
	public void clear() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		if (adapter != null) {
			udpu.removeAdapter(adapter);
			adapter = null;
		}
		if (updateDwonProgressListener != null) {
			udpu.removeListener(updateDwonProgressListener);
			updateDwonProgressListener = null;
		}
	}

	private void L(String msg) {
		LogCat.i(getClass().toString(), msg);
	}

	private void L(Throwable e) {
		LogCat.e(getClass().toString(), e);
	}

}
