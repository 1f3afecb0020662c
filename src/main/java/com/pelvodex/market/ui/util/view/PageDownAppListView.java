/*
 * Shows the user's download records as an expandable list with two groups, unfinished and
 * downloaded, below a header that shows the counts. loadData runs a background task that reads
 * every record from the download database. On some passes it also refreshes the installed-app
 * list, fixes records whose stored state disagrees with the download manager or installed
 * packages, and drops finished records whose files are gone. It then splits the records into the
 * two groups, and onPostExecute builds or refills the adapter, or shows an error layout when there
 * is nothing to show. A broadcast receiver and a progress listener, both registered while the view
 * is being built, reload the list or update single rows. clear() releases both registrations.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.market.down.bean.DownBean;
import com.market.down.bean.Task;
import com.market.down.util.Downloader;
import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.SearchPackageApiEbi;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.DownExpandableAdapter;
import com.pelvodex.market.ui.base.util.LoadApkTask;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.ui.util.UpdateDownProgressUtil;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MD5Util;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 我的下载
 */

public class PageDownAppListView extends RelativeLayout implements
		AbsListView.OnScrollListener, View.OnClickListener {

	private Context context = null;
	private DownExpandableAdapter adapter = null;
	private AsyncImageLoadApiEbi imageApi = null;
	private MyExpandableListView listView = null;
	// 用来显示批量的标签
	private TextView tv_lable = null;
	// 用来提示展示信息
	private TextView tv_app_mess = null;
	private ImageView batch_muen = null;
	private TextView sginNum = null;
	/**
	 * Last scroll state reported by the list; the same value is passed on to the adapter.
	 */
	private int scrollState = 0;
	private boolean isTouch = false;
	// 是否需要检测数据库是否存在异常
	private boolean isNeedErrorRepair = true;
	// 最后一次加载图片时间
	private long load_last_time = 0;
	/**
	 * Centered loading overlay; null once it has been removed, so the remove paths can be called
	 * more than once.
	 */
	private Loading loading = null;
	private LinearLayout la_error = null;
	/**
	 * Bound to the main looper, so runnables posted from the background task or from progress
	 * callbacks change views on the UI thread.
	 */
	private MyHandler handler = null;
	private MyBroadcastReceiver receiver = null;
	private DownloadRecordsEbi db = null;
	/**
	 * Shared progress helper taken from getInstance; the adapter and listener are registered with
	 * it and must be removed in clear().
	 */
	private UpdateDownProgressUtil udpu = null;
	private DecimalFormat myformat = null;
	private DecimalFormat sizeFormat = null;
	private UpdateDownProgressUtil.UpdateDwonProgressListener updateDwonProgressListener = null;
	// 是否在刷新数据时需要重新获取已安装的程序列表
	private boolean isNeedUpdateInstallList = true;

	/**
	 * Reused between loads and replaced only when isNeedUpdateInstallList is true; errorRepair and
	 * formatData match records against it by package name and version code.
	 */
	private List<MyAppInfo> userAppList = null;
	/**
	 * Only ever set to true here, so the missing-file check in checkDownFinishData runs at most
	 * once for the life of this view.
	 */
	private boolean checkDownFinishDataSuccess = false;
	private ErrorAnimLayout errorlayout = null;
	

	public PageDownAppListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PageDownAppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PageDownAppListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * The order matters: the receiver and handler exist before any load, and the list is added
	 * before the loading overlay so the overlay draws on top of it.
	 */
	private void initView() {

		this.setBackgroundResource(R.color.activity_bg_3);
		this.initReceiver();
		this.handler = new MyHandler(context.getMainLooper());
		this.myformat = new DecimalFormat("#####0");
		this.sizeFormat = new DecimalFormat("#####0.00");
		this.udpu = UpdateDownProgressUtil.getInstance(context);
		this.imageApi = ImageFactry.createImageApi(context);

		LayoutInflater layoutInflater = LayoutInflater.from(context);

		// 初始化公共栏
		View headerView = layoutInflater.inflate(
				R.layout.manager_secondary_top, PageDownAppListView.this);
		this.batch_muen = (ImageView) headerView.findViewById(R.id.batch_muen);
		this.tv_lable = (TextView) headerView.findViewById(R.id.tv_lable);
		this.tv_lable.setText("未完成/已下载:");
		this.tv_app_mess = (TextView) headerView
				.findViewById(R.id.tv_app_mess);

		// Inflated without a parent, so the layout params are supplied explicitly when it is
		// added.
		this.listView = (MyExpandableListView) layoutInflater.inflate(
				R.layout.list_view_expandable, null);
		this.listView.setGroupIndicator(null);
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Anchors the list under the header's rl_secondary_top container.
		params.addRule(RelativeLayout.BELOW, R.id.rl_secondary_top);
		this.addView(listView, params);

		this.setGravity(Gravity.CENTER);
		// The overlay stays until onPostExecute or showError removes it.
		this.addCenterLoadingView();

		// 在子线程中注册下载进度监听
		new Thread(new Runnable() {
			@Override
			public void run() {
				startBindService();
			}
		}).start();

		this.setListener();
		this.db = DownloadRecordsFactry.createDownloadRecordsEbi(context);
	}

	private void initReceiver() {
		this.receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_down_state");
		filter.addAction("mmy_root_installing");
		filter.addAction("mmy_rest_down_list");
		filter.addAction("mmy_package_added");
		filter.addAction("mmy_package_removed");
		filter.addAction("show");
		// Passing a permission means only senders holding the app's broadcast permission reach
		// this receiver; the receiver is tied to the context until clear() unregisters it.
		context.registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	private void setListener() {

		this.listView.setOnScrollListener(this);
		this.batch_muen.setOnClickListener(this);

	}

	/**
	 * Each call starts a new task; any error layout is removed on the main thread before the data
	 * is queried.
	 */
	public void loadData() {

		handler.post(new Runnable() {
			@Override
			public void run() {

				dismissError();
			}
		});

		new AsyncTask<String, String, List<Map<String, Object>>>() {

			@Override
			protected List<Map<String, Object>> doInBackground(String... params) {

				List<Map<String, Object>> data = null;
				List<News> donwApps = db.queryAll();

				// 下面是更新用户已安装的程序列表信息
				if (isNeedUpdateInstallList) {
					SearchPackageApiEbi api = SearchPackageApiEbiFactry
							.createSearchPackageApi(context, 0);
					userAppList = api.searchInstalledUserApps(context);
				}

				// 进行数据库修复
				if (donwApps != null && donwApps.size() > 0) {
					try {
						if (isNeedErrorRepair) {
							errorRepair(donwApps);
							isNeedErrorRepair = false;
							if (!checkDownFinishDataSuccess) {
								checkDownFinishData(donwApps);
								checkDownFinishDataSuccess = true;
							}
						}

					} catch (Exception e) {
						L(e);
					}

				}

				// The size is checked again because checkDownFinishData can remove every entry; in
				// that case the header shows 0/0 and a null result makes onPostExecute show the
				// error layout.
				if (donwApps != null && donwApps.size() > 0) {
					isNeedUpdateInstallList = false;
					data = formatData(donwApps, userAppList);
					updateTopMess(donwApps);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							tv_app_mess.setText("0/0");
						}
					});
				}
				
				
				return data;
			}

			/**
			 * 检查已下载的文件，文件不存在的就不显示
			 * @param donwApps
			 */
			private void checkDownFinishData(List<News> donwApps) {
				for (Iterator<News> iterator = donwApps.iterator(); iterator
						.hasNext();) {
					News bean = iterator.next();
					if (bean.getState() == 5
							|| bean.getDownloadState() == 1) {
						String path = FileUtil.getInstance().getAbsolutePath(
								bean);
						File donwloadFile = new File(path);
						String md5Pname = MD5Util.ByteToHex(FileUtil
								.getInstance().getFileName(bean).getBytes());
						File installFile = new File(
								FileUtil.getInstance()
										.getFilePath(md5Pname, bean));
						if (!donwloadFile.exists() && !installFile.exists()) { // 安装包不存在就从列表中删除，并且删除已下载记录
							iterator.remove();
							db.delete(bean);
						}
					}
				}
			}

			// Removes hidden records from donwApps itself. Records with downloadState 1 go to the
			// downloaded group, with installed ones appended last. All others go to the unfinished
			// group, where one being actively run by a downloader is marked downloadState 6 and
			// state 3.
			private List<Map<String, Object>> formatData(List<News> donwApps,
					List<MyAppInfo> userAppList) {
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

				// 重新组织数据
				List<News> downingApps = new ArrayList<News>();
				List<News> finishedApps = new ArrayList<News>();
				List<News> uninsatllFinishedApps = new ArrayList<News>();

				for (Iterator<News> iterator = donwApps.iterator(); iterator
						.hasNext();) {
					News bean = iterator.next();

					// 如果已经被隐藏掉，在列表中直接删除
					if (bean.getHide() == 1) {
						iterator.remove();
						continue;
					}

					if (bean.getDownloadState() == 1) {
						boolean isInstalled = false;
						// 计算下载完成的应用是否安装，包名、版本号
						if (userAppList != null && userAppList.size() > 0) {
							for (MyAppInfo myAppInfo : userAppList) {
								// A record counts as installed only if both the package name and
								// the version code match an installed app.
								if (bean.getPname()
										.equals(myAppInfo.getPackageName())
										&& bean.getVcode() == (myAppInfo
										.getVersionCode())) {
									// 标识应用已安装
									bean.setState(1);
									isInstalled = true;
									break;
								}
								// 标识下载完成但未安装
								bean.setState(5);
							}
						}

						if (isInstalled) {
							uninsatllFinishedApps.add(bean);
						} else {
							finishedApps.add(bean);
						}
					} else {

						// Checks every downloader slot. A record is running only if a slot's tag
						// equals it, that slot is not cancelled, and it reports running.
						if (CommonUtil.DownServerManager != null) {
							Downloader[] downloaders = CommonUtil.DownServerManager
									.getDownloaderArray();
							boolean isRunning = false;
							for (int i = 0; i < downloaders.length; i++) {
								if (downloaders[i] != null
										&& downloaders[i].getDownBean() != null) {
									News item_bean = (News) downloaders[i]
											.getDownBean().getTag();
									if (item_bean.equals(bean)
											&& !downloaders[i].isCancel()
											&& downloaders[i].isRunning()) {
										isRunning = true;

									}
								}
							}

							if (isRunning) {

								bean.setDownloadState(6);
								bean.setState(3);

							}
						}

						// 已安装但未下载完成的，重置为待下载状态
						if (bean.getState() == 1) {
							if (bean.getDownloadState() != 1) {
								bean.setState(2);
							}

						}

						downingApps.add(bean);
					}

				}
				
				// 已安装的应用排在已下载列表的后面
				if (uninsatllFinishedApps.size() > 0) {
				for (News bean : uninsatllFinishedApps) {
					finishedApps.add(bean);
					}
				}
				

				// 避免空指定
				if (downingApps.size() <= 0) {
					News bean = new News();
					bean.setId("default");
					downingApps.add(bean);

				}

				if (finishedApps.size() <= 0) {
					News bean = new News();
					bean.setId("default");
					finishedApps.add(bean);

				}

				// 对未完成的列表进行排序，根据运行状态排序
				Collections.sort(downingApps, new Comparator<News>() {
					@Override
					public int compare(News my1, News my2) {

						if (my1.getDownloadState() > my2.getDownloadState()) {
							return -1;
						} else if (my1.getDownloadState() == my2
								.getDownloadState()) {
							return 0;
						} else {
							return 1;
						}
					}
				});

				// The unfinished group comes first and the downloaded group second; each group is
				// a map holding a title and its list under "softs".
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("title", "待下载");
				item.put("softs", downingApps);
				data.add(item);

				item = new HashMap<String, Object>();
				item.put("title", "已下载");
				item.put("softs", finishedApps);
				data.add(item);

				return data;
			}

			// 修复数据库中与实际下载、安装状态不一致的记录
			private void errorRepair(List<News> donwApps) {

				for (News bean : donwApps) {

					// 下载进度已满但状态未完成的，修正为下载完成
					if (bean.getState() != 1
							&& bean.getState() != 5
							&& bean.getDownSize() == 100.0F
							&& bean.getDownloadState() != 8) {
						bean.setState(5);
						bean.setDownloadState(1);
						db.update(bean);
						logInfo("aaaaaaaaaaaaaaaaaaaaaaaaa");

					} else if (CommonUtil.DownServerManager == null
							&& bean.getState() != 1
							&& bean.getState() != 5
							&& bean.getDownSize() != 100.0F
							&& bean.getDownloadState() != 8) {
						bean.setDownloadState(0);
						bean.setState(2);
						db.update(bean);
						logInfo("bbbbbbbbbbbbbbbbbbbbbbbbbb");

					} else {

						// A record in state 3 or 4 that no live, uncancelled downloader holds is
						// reset to downloadState 0 and state 2 and saved.
						if (CommonUtil.DownServerManager != null
								&& (bean.getState() == 3 || bean
										.getState() == 4)
								&& bean.getDownloadState() != 2
								&& bean.getDownloadState() != 8) {
							Downloader[] downloaders = CommonUtil.DownServerManager
									.getDownloaderArray();
							boolean isRunning = false;
							for (int i = 0; i < downloaders.length; i++) {
								if (downloaders[i] != null
										&& downloaders[i].getDownBean() != null) {
									News item_bean = (News) downloaders[i]
											.getDownBean().getTag();
									if (item_bean.equals(bean)
											&& !downloaders[i].isCancel()
											&& downloaders[i].isRunning()) {
										isRunning = true;
										break;
									}
								}
							}
							if (!isRunning) {
								bean.setDownloadState(0);
								bean.setState(2);
								db.update(bean);
								logInfo("cccccccccccccccccccccccc");
							}
						}

						if (CommonUtil.DownServerManager != null
								&& (bean.getState() == 2 || bean
										.getState() == 6)
								&& bean.getDownloadState() == 2) {
							Downloader[] downloaders = CommonUtil.DownServerManager
									.getDownloaderArray();

							ConcurrentLinkedQueue<Task> queue = CommonUtil.DownServerManager
									.getDownTaskQueue();

							boolean isExsit = false;
							for (int i = 0; i < downloaders.length; i++) {
								if (downloaders[i] != null
										&& downloaders[i].getDownBean() != null) {
									News item_bean = (News) downloaders[i]
											.getDownBean().getTag();
									if (item_bean.equals(bean)
											&& !downloaders[i].isCancel()
											&& downloaders[i].isRunning()) {
										isExsit = true;
										break;
									}
								}
							}

							boolean isQueueExsit = false;
							// The task queue is searched only when no running downloader already
							// holds the record.
							if (!isExsit && queue != null && queue.size() > 0) {
								Iterator<Task> taskItems = queue.iterator();
								while (taskItems.hasNext()) {
									Task task = taskItems.next();
									if (((News) task.getDownBean().getTag())
											.equals(bean)) {
										isQueueExsit = true;
									}
								}
							}

							if (!isQueueExsit && !isExsit) {
								bean.setDownloadState(0);
								bean.setState(2);
								db.update(bean);
								logInfo("ddddddddddddddddddddd");

							}
						}

					}
					
					// 已安装的应用被卸载了的话，进入已下载列表
					if (bean.getState() == 1) {
						boolean isInstalled = false;
						for (MyAppInfo myAppInfo : userAppList) {
							if (bean.getPname().equals(
									myAppInfo.getPackageName())
									&& bean.getVcode() == (myAppInfo
											.getVersionCode())) {
								isInstalled = true;
								break;
							}
						}
						if (!isInstalled) {
							bean.setDownloadState(1);
							bean.setState(5);
						}
					}

					// 应用已经安装的，标记为下载完成
					if (bean.getDownloadState() == 8) {
						for (MyAppInfo myAppInfo : userAppList) {
							if (bean.getPname().equals(
									myAppInfo.getPackageName())
									&& bean.getVcode() == (myAppInfo
											.getVersionCode())) {
								bean.setDownloadState(1);
								bean.setState(5);
								db.update(bean);
								break;
							}
						}
					}
					
				}
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}

			// The first load creates the adapter. Later loads clear and refill the adapter's
			// existing data list in place, so the list keeps the same adapter. The adapter is
			// registered with the progress helper after every load.
			@Override
			protected void onPostExecute(List<Map<String, Object>> result) {

				removeCenterLoadingView();
				if (result != null && result.size() > 0) {

					listView.setVisibility(View.VISIBLE);

					if (adapter == null) {

						adapter = createAdapter(result);
						listView.setAdapter(adapter);
						// The tag holds a Boolean that records whether the groups are expanded;
						// setVisibility(int, adapter) reads and toggles it.
						listView.setTag(true);
						updateListDataState();
					} else {

						if (adapter.getData() != null) {
							adapter.getData().clear();
							for (Map<String, Object> item : result) {
								adapter.add(item);
							}
						}

						updateListDataState();
					}

					udpu.addAdapter(adapter);

					if (PageDownAppListView.this.sginNum != null) {

						// Counts the entries of the first group in the result and ignores the
						// placeholder: a group holding only "default" gives 0, and two real
						// records give 2.
						List<News> finishedApps = (List<News>) result.get(0)
								.get("softs");
						News bean = finishedApps.get(0);
						int size = finishedApps.size();
						if (bean.getId().equals("default")) {
							size = size - 1;
						}

						updateSginNum(size);

					}

					// Expands every group after each load, so both lists are open by default.
					int groupCount = adapter.getGroupCount();
					if (groupCount > 0) {
						for (int i = 0; i < groupCount; i++) {
							listView.expandGroup(i);
						}
					}

				
				} else {
					
					// Reached when the task returned null, meaning no records remained.
					showError();
				}

				super.onPostExecute(result);
			}

			// 更新头部信息
			private void updateTopMess(List<News> finished) {

				logInfo("cccccccccccccccccccccc");

				int downingSize = 0;
				int finishedSize = 0;
				for (News bean : finished) {
					if (bean.getState() != 5
							&& bean.getDownloadState() != 1) {
						downingSize++;
					} else {
						finishedSize++;
					}
				}

				final String mess = downingSize + "/" + finishedSize;
				handler.post(new Runnable() {

					@Override
					public void run() {

						tv_app_mess.setText(mess);
					}
				});

			}

		}.execute("go");
	}

	/**
	 * Writes the count into the external badge and hides it at zero or below. A positive count
	 * makes the badge visible only if its previous tag was -1; the tag then stores the new count.
	 * The update broadcast is sent even when no badge is set.
	 */
	private void updateSginNum(int size) {

		if (PageDownAppListView.this.sginNum != null) {
			PageDownAppListView.this.sginNum.setText(String.valueOf(size));

			if (size <= 0) {
				PageDownAppListView.this.sginNum.setVisibility(View.GONE);
			} else {
				if (PageDownAppListView.this.sginNum.getTag() != null) {
					int visibility = (Integer) PageDownAppListView.this.sginNum
							.getTag();
					if (visibility == -1) {
						PageDownAppListView.this.sginNum
								.setVisibility(View.VISIBLE);
					}
				}
			}

			PageDownAppListView.this.sginNum.setTag(size);

		}

		Intent intent = new Intent("mmy_app_list_update");
		intent.putExtra("tag", 1);
		intent.putExtra("downNum", size);
		context.sendBroadcast(intent);
	}

	private void updateListDataState() {
		adapter.notifyDataSetChanged();
		if (la_error != null) {
			la_error.setVisibility(View.GONE);
		}
	}

	/**
	 * 动态显示隐藏listView的时候回调,来平滑收缩或者展开组.
	 * @param visibity
	 * @param adt
	 */
	public void setVisibility(int visibity, BaseExpandableListAdapter adt) {

		if (listView != null && adt != null && visibity == View.VISIBLE
				&& !(Boolean) listView.getTag()) {
			int groupCount = adt.getGroupCount();
			if (groupCount > 0) {
				for (int i = 0; i < groupCount; i++) {
					listView.expandGroup(i);
				}
			}
			listView.setTag(true);
		} else if (listView != null && adt != null
				&& visibity == View.GONE && (Boolean) listView.getTag()) {
			int groupCount =  adt.getGroupCount();
			if (groupCount > 0) {
				for (int i = 0; i < groupCount; i++) {
					listView.collapseGroup(i);
				}
			}
			listView.setTag(false);
		}
	
	}

	/**
	 * Called only on the first successful load; later loads reuse the adapter it returns.
	 */
	public DownExpandableAdapter createAdapter(List<Map<String, Object>> data) {

		return new DownExpandableAdapter(context, data);
	}

	/**
	 * 添加居中进度条
	 */
	private void addCenterLoadingView() {
		// Added at full size above the list and kept in a field so removeCenterLoadingView or
		// showError can remove it.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		loading = (Loading) layoutInflater.inflate(R.layout.my_loading, null);
		addView(loading, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}

	/**
	 * 移除加载进度条
	 */
	private void removeCenterLoadingView() {

		if (loading != null) {
			loading.setVisibility(View.GONE);
			this.removeView(loading);
			loading = null;
		}
	}

	/**
	 * 显示错误动画界面
	 */
	private void showError() {
		
		if (errorlayout != null && errorlayout.getVisibility() == View.GONE) {
			errorlayout.setVisibility(View.VISIBLE);
		} else if (errorlayout == null) {
			errorlayout = new ErrorAnimLayout(context, 3);
			errorlayout.setMess("主人，你还没有下载过应用哦，快去下载吧~");
			addView(errorlayout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			errorlayout.setOnClickListener(new ErrorAnimLayout.OnClickListener() {
				@Override
				public void onClick() {
					
					// The loading overlay is added before the reload so onPostExecute can remove
					// it. The layout is removed and nulled so the next showError builds a fresh
					// one.
					addCenterLoadingView();
					loadData();
					removeView(errorlayout);
					errorlayout = null;
				}
			});
		}		
		
		if (adapter != null) {
			adapter.clear();
			listView.setVisibility(View.GONE);
		}
		if (loading != null) {
			loading.setVisibility(View.GONE);
			this.removeView(loading);
			loading = null;
		}
	}

	/**
	 * 移除底错误动画界面
	 */
	private void dismissError() {
		if (errorlayout != null) {
			removeView(errorlayout);
			errorlayout = null;
		}
	}

	/**
	 * 注册下载进度监听
	 */
	private void startBindService() {

		setDownUpdateListener();
	}

	/**
	 * Of the listener's callbacks, only onDownServiceNotWork, which reloads the list, and
	 * onDownMessUpdate, which updates a row, change anything.
	 */
	private void setDownUpdateListener() {

		updateDwonProgressListener = new UpdateDownProgressUtil.UpdateDwonProgressListener() {
			@Override
			public void onUpdateProgress(Object source,
					UpdateDownProgressUtil.UpdateProgressThread ppt, DownBean bean, int downSize,
					int totalSize, int downSpeed, News tag, Object holder) {

			}

			@Override
			public void onUpdateDownloadSpeed(final UpdateDownProgressUtil.UpdateProgressThread ppt,
					final String string) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onDownServiceNotWork() {
				logInfo("cccccccccc loadData()  cccccccccccccc");
				loadData();
			}

			@Override
			public void onDownMessUpdate(Object source, final News tag,
					Object holder) {

				// The identity check applies updates only to rows of this view's current adapter;
				// the bar and text change through the handler on the main looper.
				if (source != null && source == adapter
						&& (holder instanceof DownExpandableAdapter.ViewHolder)) { // 该线程持有的page等于当前page
					final DownExpandableAdapter.ViewHolder temp = (DownExpandableAdapter.ViewHolder) holder;
					handler.post(new Runnable() {
						@Override
						public void run() {
							temp.pb_downloadbar.setProgress((int) tag
									.getDownSize());
							temp.tv_mess.setText(tag.getDownMess());
						}
					});
				}

			}
		};

		udpu.addListener(updateDwonProgressListener);
	}

	/**
	 * Each registration is nulled after release, so a second call does nothing. It must be called
	 * when the view is dropped, because the receiver was registered on the context in the
	 * constructor.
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

	public void L(Throwable e) {
		LogCat.e(this.getClass().toString(), e);
	}
	

	private void logInfo(String info) {
		LogCat.i(this.getClass().toString(), info);
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * When scrolling stops, the list is refreshed so rows can redraw in full, for example after a
	 * fling ends.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		this.scrollState = scrollState;
		if (adapter != null) {
			adapter.setScrollState(scrollState);
			if (scrollState == SCROLL_STATE_IDLE) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onClick(View v) {

		if (batch_muen == v) {
			createOperationDialog(v);
			return;
		}
	}

	/**
	 * The popup's actions sit at child indexes 0, 2, 4, 6, 8 and 10. One shared listener compares
	 * the clicked view with each of them and dismisses the popup after any action.
	 */
	private void createOperationDialog(View anchor) {

		final DownloadRecordsEbi downloadApi = DownloadRecordsFactry
				.createDownloadRecordsEbi(getContext());
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.pw_downapp_operation, null);

		final PopupWindow dialog = PopupWindowFactory.createPopupWindow(
				getContext(), layout, anchor, -40, 0);

		final View btn_0 = layout.getChildAt(0);
		final View btn_2 = layout.getChildAt(2);
		final View btn_4 = layout.getChildAt(4);
		final View btn_6 = layout.getChildAt(6);
		final View btn_8 = layout.getChildAt(8);
		final View btn_10 = layout.getChildAt(10);

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (btn_0 == v) {

					if (CommonUtil.DownServerManager != null) {
						CommonUtil.DownServerManager.cancelAll();
					}

				} else if (btn_2 == v) {

					// Resumes unfinished records by passing their download beans to the manager.
					// Nothing happens when there is no manager or no unfinished record.
					List<News> downloadBeans = downloadApi.queryNotFinish();

					if (CommonUtil.DownServerManager != null
							&& downloadBeans != null && downloadBeans.size() > 0) {
						List<DownBean> beans = new ArrayList<DownBean>();
						for (News bean : downloadBeans) {
							beans.add(bean.getDownBean());
						}
						CommonUtil.DownServerManager.exeListDown(context,
								beans);
					}

				} else if (btn_4 == v) {

					List<News> finshedBeans = downloadApi.queryDownloadFinish();
					if (finshedBeans != null && finshedBeans.size() > 0) {
						createDeleteFfileDialog(finshedBeans, downloadApi);
					}

				} else if (btn_6 == v) {

					new LoadApkTask(getContext()).execute("");
				} else if (btn_8 == v) {

					// Both jump buttons send the same action and differ only in the jumpType
					// extra, 59 or 60.
					Intent intent = new Intent("mmy_choose_jump");
					intent.putExtra("jumpType", 59);
					getContext().sendBroadcast(intent);

				} else if (btn_10 == v) {

					Intent intent = new Intent("mmy_choose_jump");
					intent.putExtra("jumpType", 60);
					getContext().sendBroadcast(intent);
				}

				dialog.dismiss();
			}
		};

		btn_0.setOnClickListener(listener);
		btn_2.setOnClickListener(listener);
		btn_4.setOnClickListener(listener);
		btn_6.setOnClickListener(listener);
		btn_8.setOnClickListener(listener);
		btn_10.setOnClickListener(listener);

	}

	/**
	 * On confirm, every finished record is deleted from the database. If the box is still checked,
	 * which is the default, the file is deleted too, with a toast for each failure. The list-reset
	 * broadcast then makes this view's receiver reload.
	 */
	private void createDeleteFfileDialog(final List<News> beans,
			final DownloadRecordsEbi downloadApi) {
		final MyDialogContentView contentView = new MyDialogContentView(
				getContext());
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(
				getContext(), contentView);
		contentView.setIcon(R.drawable.nf_icon);
		contentView.setTitle(R.string.dialog_title);

		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_tv_cb, null);
		TextView show_message = (TextView) layout
				.findViewById(R.id.show_message);
		show_message
				.setText("移除列表中所有的元素");
		final CheckBox not_prompt = (CheckBox) layout
				.findViewById(R.id.not_prompt);
		not_prompt.setText("并同时删除SD卡上的文件");
		not_prompt.setChecked(true);
		contentView.addView(layout);

		contentView.setPositiveButton(R.string.dialog_btn_3,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

						int size = beans.size();
						for (int i = 0; i < size; i++) {

							News bean = beans.get(i);
							downloadApi.delete(bean);

							if (not_prompt.isChecked()) {
								boolean isSuccess = FileUtil.getInstance()
										.deleteSDFile(bean);
								if (!isSuccess) {
									toast(bean.getTitle() + " 删除失败");
								}
							}
						}

						context.sendBroadcast(new Intent(
								"mmy_rest_down_list"));
					}
				});

		contentView.setNegativeButton(R.string.dialog_btn_1,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	public void setSginNum(TextView sginNum) {
		this.sginNum = sginNum;
	}

	/**
	 * Static and shared by every instance; it is read only by the group click log set up for the
	 * "show" action.
	 */
	public static Boolean[] isShield = { false, false, false };

	/**
	 * Adds nothing to Handler's default handling; this view uses it only to post runnables.
	 */
	public class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

		}

	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Each state change updates its row through UpdateDataStateUtil; a state of 5 also
			// triggers a full reload.
			if (action.equals("mmy_down_state")) {

				News bean = (News) intent.getSerializableExtra("bean");
				logInfo("bean = " + bean);
				int downloadState = intent.getIntExtra("state", 0);
				updataAdapterItem(bean);

				if (downloadState == 5) {
					loadData();
				}

			} else if (action.equals("mmy_root_installing")) {

				News bean = (News) intent.getSerializableExtra("bean");
				// The record is marked state 7 before its row update is queued.
				bean.setState(7);
				updataAdapterItem(bean);

			} else if (action.equals("mmy_rest_down_list")
					|| action.equals("mmy_package_added")
					|| action.equals("mmy_package_removed")) {

				// Package changes set both flags, so the next load refreshes the installed list
				// and runs repair again.
				if (action.equals("mmy_package_added")
						|| action.equals("mmy_package_removed")) {
					isNeedUpdateInstallList = true;
					isNeedErrorRepair = true;
				}
				loadData();

			} else if (action.equals("show")) {

				// Returning false lets ExpandableListView keep its default expand and collapse
				// handling; the listener only logs.
				listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						System.out.println("--- click   "
								+ isShield[groupPosition]);
						return false;
					}
				});
			}
		}

		/**
		 * Queues the update on the shared UpdateDataStateUtil, which is given the current adapter
		 * and the main-looper handler.
		 */
		public void updataAdapterItem(News bean) {

			UpdateDataStateUtil.getInstance(PageDownAppListView.this.context).addUpdateWork(
					PageDownAppListView.this.context, adapter, handler, bean);
		}
	}

	private void toast(String str) {
		Toast.makeText(getContext(), str, Toast.LENGTH_LONG).show();
	}

}
