/*
 * Process-wide entry point that client screens use to start, cancel and observe downloads; the
 * actual work is delegated to a DownService. Requests from downloadApp, downloadApps and their
 * callback variants pass through handleDownload. It may first show a mobile-data size dialog, then
 * fans out to dispatchDownload. dispatchDownload chooses normal or priority queueing from the
 * record saved in the AppDao and from whether the save path is the patch directory. Large-game
 * requests from downloadGameOrApk may instead show an uninstall dialog. The listener lists are
 * shared with the two forwarders registered on the service, so service events reach every listener
 * added here.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.down.core.Downloader;
import com.pelvodex.down.codec.HttpHelper;
import com.pelvodex.down.listener.DownloadListener2;
import com.pelvodex.down.listener.StatusListener;
import com.pelvodex.down.model.DownloadTask;
import com.pelvodex.down.model.DownloadTask2;
import com.pelvodex.down.service.DownService;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.api.InstallChecker;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.PreferenceStore;
import com.pelvodex.market.util.StoragePaths;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 下载管理类，开放的客户端应用接口
 */
public class DownloadController {
	/**
	 * Set only by the first getInstance call that passes a non-null service; later calls ignore
	 * their arguments.
	 */
	private static DownloadController instance = null;
	/**
	 * Directory that getInstance hands to CacheManager to place downlog.txt, the service's log
	 * file.
	 */
	private static String downloadDir = StoragePaths.logDir+"/auto/";
	private DownService downService = null;

	/**
	 * Read directly by DownloadListenerForwarder at each event; listeners receive events in the
	 * order they were added.
	 */
	List<DownloadListener2> downloadListeners = null;

	/**
	 * Read directly by SizeListenerForwarder at each status event.
	 */
	List<StatusListener> sizeListeners = null;
	/**
	 * Created lazily in downloadGameOrApk and read by UninstallClickListener; null until a large
	 * game has been requested.
	 */
	InstallChecker installChecker = null;

	/**
	 * Saved download records. dispatchDownload looks the task's item up here and may delete the
	 * record after queueing.
	 */
	private AppDao localGameStore=null;


	/**
	 * The lists are created before registerListeners runs, because the forwarders it registers
	 * read them on every event.
	 */
	private DownloadController(Context context, DownService downService) {
		this.downService = downService;
		downloadListeners = new ArrayList<DownloadListener2>();
		sizeListeners = new ArrayList<StatusListener>();
		localGameStore=DownloadRecordFactory.create(context);
		registerListeners();
	}

	/**
	 * 单例模式，获取实例，第一次调用后必须使用service才能获取。
	 * 
	 * @param context
	 *            Context
	 * @param downService
	 *            DownService下载服务
	 * @return DownloadController
	 * 
	 */
	public static DownloadController getInstance(Context context,
			DownService downService) {
		// With no instance yet and a null service, this returns null, so the first call must
		// supply the service.
		if (instance == null && downService != null) {
			instance = new DownloadController(context, downService);
			CacheManager cacheManager = CacheManager.getInstance();
			File logFile = cacheManager.getCacheFile(downloadDir,"downlog.txt");
			downService.setLogFile(logFile);
		}
		return instance;
	}

	void logError(Throwable t) {
		FileLogger.error(getClass().toString(), t);
	}

	/**
	 * Each task is dispatched with the flag false, so each goes to the normal queue unless
	 * dispatchDownload's own rules pick priority.
	 */
	void downloadAll(List<DownloadTask> downloadTasks) {
		for (DownloadTask task : downloadTasks) {
			this.dispatchDownload(task, false);
		}
	}

	/**
	 * Outcome of a dialog: onConfirm when the user proceeds, onCancel when the user gives up or
	 * presses back.
	 */
	public interface DialogCallback {
		void onConfirm();

		void onCancel();
	}

	/**
	 * Shown when a large game is already installed. The uninstall button removes the package's key
	 * through installChecker and then confirms; the other button cancels.
	 */
	private void showUninstallDialog(Context context, String packageName, String name,
			DialogCallback callback) {
		MyDialogContentView v = new MyDialogContentView(context);
		v.setTitle("需卸载已安装版");
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_content, null);
		TextView tv = (TextView) layout.findViewById(R.id.show_message);
		tv.setText("注意：继续下载"+name+"（数据+程序一键安装MPK包）时需要您卸载本机已安装的版本，游戏进度等数据将清空。");
		
		v.addView(layout);
		final Dialog dialog = DialogUtil.createContentDialog(context, v);

		v.setButton_3("卸载", new UninstallClickListener(this, dialog, context, packageName, callback));
		v.setButton_2("放弃下载", new CancelClickListener2(this, dialog, callback));
		dialog.show();
	}

	/**
	 * Non-priority form of handleDownload. Returns whether the size dialog was shown instead of
	 * downloading at once.
	 */
	private boolean handleDownloadSize(Context context,
			List<DownloadTask> downloadTasks, DownloadTask task,
			DialogCallback callback) {
		return handleDownload(context, downloadTasks, task, false, callback);
	}

	/**
	 * Either downloads now and confirms the callback, or defers both steps to the size dialog
	 * through DownloadResumeCallback. Returns true only when the dialog was shown.
	 */
	private boolean handleDownload(Context context,
			List<DownloadTask> downloadTasks, DownloadTask task,
			boolean isPriority, DialogCallback callback) {
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		boolean sizeTip = preferenceStore.getBoolean("isOpenDownSizeTip",
				false);
		double size = 0;
		boolean showTip = false;
		// Sizes are checked only when the tip setting is on and wifi is not connected; otherwise
		// size stays 0 and no tip appears.
		if (sizeTip && !HttpHelper.isWifiConnected(context)){ //如果不是wifi网络
			// Threshold in the unit of NewsItem.getSize, default 5; the dialog shows sizes in that
			// unit as M.
			int tipSize = preferenceStore.getInt("downTipSize", 5);
			
			// A non-empty list takes precedence over the single task and its sizes are summed.
			// Every task tag must be a NewsItem, or the cast fails.
			if(downloadTasks!=null&&downloadTasks.size()>0){
				for (DownloadTask downloadTask : downloadTasks) {
					NewsItem newsItem = (NewsItem) downloadTask.getTag();
					size +=newsItem.getSize();
				}
			}else if(task!=null){
				NewsItem app = (NewsItem) task.getTag();
				size = app.getSize();
			}
			// The comparison is strict. With threshold 5, a total of exactly 5.0 downloads at
			// once, while items of 3 and 4 sum to 7 and show the dialog.
			if (tipSize < size) {
				showTip = true;
				
			}
		}
		if (showTip) {
			showSizeTipDialog(
					context,
					downloadTasks,
					task,
					size,
					new DownloadResumeCallback(this, downloadTasks, task,
							isPriority, callback,context));
		} else {
			if (downloadTasks != null && downloadTasks.size() > 0)
				downloadAll(downloadTasks);
			else
				dispatchDownload(task, isPriority);
			// Confirmation is reported only after the tasks have been handed to dispatch.
			if (callback != null) {
				callback.onConfirm();
			}

		}
		return showTip;
	}

	/**
	 * high selects the service's priority queue; otherwise the task goes to its normal queue.
	 */
	final void scheduleTask(DownloadTask task, boolean high) {
		if (high) {
			downService.addPriorityTask(task);
		} else {
			downService.addDownloadTask(task);
		}
	}

	private void logInfo(String text) {
		FileLogger.info(getClass().toString(), text);

	}

	/**
	 * 添加全局下载器监听器
	 */
	private void registerListeners() {
		// The forwarders hold this controller and read its lists at event time, so listeners added
		// later still receive events.
		this.downService.addDownloadListener(new DownloadListenerForwarder(this));
		this.downService.addStatusListener(new SizeListenerForwarder(this));
	}

	public StringBuilder getLog() {
		return downService.getLogBuffer();
	}

	/* --------------------提供给客户端的接口方法 --------------------*/

	public void downloadApp(Context context, DownloadTask task) {
		downloadAppWithFlag(context, task, false);
	}

	/**
	 * 下载字节大小大于给定值并且联网方式不是wifi时将弹出确认对话框询问是否下载
	 * 
	 * @param context
	 *            Context
	 * @param task
	 *            DownloadTask
	 * @param callback
	 *            DialogCallback
	 */
	public void downloadAppWithCallback(Context context, DownloadTask task,
			DialogCallback callback) {
		// Single task, no priority. The callback hears onConfirm either at once or after the size
		// dialog is confirmed.
		handleDownloadSize(context, null, task, callback);
	}

	public void downloadAppWithFlag(Context context, DownloadTask task,
			boolean isPriority) {
		handleDownload(context, null, task, isPriority, null);
	}

	public void downloadApps(Context context, List<DownloadTask> downloadTasks) {
		handleDownloadSize(context, downloadTasks, null, null);
	}

	/**
	 * Builds the mobile-data warning, formatting size with two decimals (7 becomes 7.00). Confirm,
	 * give-up and the back key each route to callback. Confirming with the box ticked turns the
	 * tip setting off for later requests.
	 */
	public void showSizeTipDialog(Context context, List<DownloadTask> tasks,
			DownloadTask task, double size, final DialogCallback callback) {
		final PreferenceStore ps = PreferenceStore.getInstance(context);
		MyDialogContentView v = new MyDialogContentView(context);
		v.setIcon(null);
		v.setTitle(R.string.dialog_down_tip);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.download_size_dialog, null);
		TextView tv = (TextView) layout.findViewById(R.id.show_message);
		DecimalFormat df = new DecimalFormat("#####0.00");
		if (tasks != null && tasks.size() > 0) {
			tv.setText("您要下载的应用大小共为" + df.format(size)
					+ "M，您正在使用手机流量，可能会产生较多资费。是否继续下载？");

		} else {
			tv.setText("您要下载的应用大小为" + df.format(size)
					+ "M，您正在使用手机流量，可能会产生较多资费。是否继续下载？");

		}

		final CheckBox cb = (CheckBox) layout.findViewById(R.id.not_prompt);
		cb.setText("下次不再提示");
		cb.setChecked(false);
		v.addView(layout);

		final Dialog dialog = DialogUtil.createContentDialog(context, v);

		v.setNegativeButton("放弃下载", new NegativeButtonListener(this, dialog, callback));
		v.setPositiveButton("了解，继续下载", new SizeTipConfirmListener(this, dialog, cb, ps, callback));
		dialog.setOnKeyListener(new BackKeyListener(this, callback));
		dialog.show();

	}

	public void downloadAppsWithCallback(Context context,
			List<DownloadTask> downloadTasks, DialogCallback callback) {
		handleDownloadSize(context, downloadTasks, null, callback);
	}

	/**
	 * 取消下载
	 * 
	 * @param task
	 *            下载任务
	 */
	public void cancelDownloadTask(DownloadTask task) {
		downService.cancelDownloadTask(task);
	}

	/**
	 * 开始一个下载任务
	 * 
	 * @param task
	 *            下载参数
	 */
	public void dispatchDownload(DownloadTask task, boolean isCompressDown) {
		// Returns -1 when no downloader has this URL, so the restart branch runs only for a URL
		// that already has a downloader.
		int index = this.downService.findDownloaderIndex(task.getUrl());
		if (index != -1) {
			DownloadTask current = this.downService.getDownloaders()[index]
					.getResource();
			final NewsItem gameDetailApp = (NewsItem) task.getTag();
			final String savePath0=StoragePaths.patchDir;

			// 先取消正在进行的任务，延迟后再以优先方式重新加入
			if (current.getSavePath().equals(savePath0)) {
				cancelDownloadTask(current);
				logInfo("================展亭下仔 ================");
				// new Handler() binds to the calling thread's looper, so this method must run on a
				// thread that has one, such as the UI thread. The 4000 ms delay separates the
				// cancel from the re-add.
				new Handler().postDelayed(new DelayedDownloadTask(this, task), 4000);
				return;
			} else {
				// Otherwise the restart happens only for an item with an enabled increment. If
				// there is none, control falls through and the task is queued by the rules below.
				if (gameDetailApp.getIncrement() != null && gameDetailApp.getIncrement().isEnabled()) {
					cancelDownloadTask(current);
					logInfo("================展亭下仔 ================");
					new Handler().postDelayed(new DelayedDownloadTaskAlt(this, task), 4000);
					return;
				}
			}
		}
		// 查询数据库中保存的下载记录
		NewsItem stored = localGameStore.update((NewsItem) task.getTag());
		
		// With a stored record that has an increment, patch-directory tasks go to the normal
		// queue. Other tasks go to the priority queue and the record is deleted.
		if (stored!=null&&stored.getIncrement()!=null) {
			if(task.getSavePath().equals(StoragePaths.patchDir)){
				scheduleTask(task, false);
			}else{
				scheduleTask(task, true);
				localGameStore.delete(stored);
			}
		}else{
			// Without such a record, patch-directory tasks are always prioritised and any stored
			// record is dropped. Other tasks use isCompressDown as the priority flag.
			final String savePath0=StoragePaths.patchDir;
			if (task.getSavePath().equals(savePath0)) {
				scheduleTask(task, true);
				if(stored!=null){
					localGameStore.delete(stored);
				}
			} else {
				scheduleTask(task, isCompressDown);
			}
		}

	}

	/**
	 * Duplicates are kept, so a listener added twice hears each event twice.
	 */
	public void addDownloadListener(DownloadListener2 downloadListener2) {
		this.downloadListeners.add(downloadListener2);
	}

	/**
	 * Same rules as addDownloadListener, for the status list read by SizeListenerForwarder.
	 */
	public void addTaskListener(StatusListener sts) {
		this.sizeListeners.add(sts);
	}

	public void setSavePath(String savePath) {
		downService.setUrl(savePath);
	}

	public void setEnabled(boolean isWriteLog) {
		downService.setLogEnabled(isWriteLog);
	}

	/**
	 * 下载游戏或者APK进行区分.
	 */
	public boolean downloadGameOrApk(Context context, NewsItem gameDetailApp) {
		boolean isDownloadStart = false;
		// Data type "2" marks a large game; only these are checked for an existing install.
		if ("2".equals(gameDetailApp.getDataType())) {//大型游戏
			System.out.println("大型游戏");
			if (installChecker == null) {
				installChecker = CacheProviderFactory.create(context);
			}
			// If the game is installed, no download starts and false is returned. The dialog's
			// confirm path ends in a toast from UninstallToastCallback.
			if (installChecker.hasKey(context, gameDetailApp.getPname())) {
				// 如果游戏已经安装,弹出卸载提示框
				System.out.println("此游戏已经安装");
				showUninstallDialog(context, gameDetailApp.getPname(), gameDetailApp.getTitle(),
						new UninstallToastCallback(this, context));
			} else {
				// 如果游戏未安装 则开始/继续/续传下载
				System.out.println("此游戏未安装");
				// true is returned even if downloadApps shows the size dialog and the user then
				// gives up.
				downloadApps(context, gameDetailApp.buildDownloadRequest());
				isDownloadStart = true;
			}
		} else {// 普通APK文件
			System.out.println("APK文件");
			downloadApps(context, gameDetailApp.buildDownloadRequest());
			isDownloadStart = true;
		}
		return isDownloadStart;
	}

	public int findTaskIndex(String url) {
		return downService.findDownloaderIndex(url);
	}

	public boolean canPause() {
		return false;
	}

	public void startAll() {
		downService.stopDispatcher();
	}

	/**
	 * True while the service reports it is not idle.
	 */
	public boolean hasRunningTasks() {
		return !downService.isIdle();
	}

	public int getTaskCount() {
		return this.downService.countActiveDownloaders();
	}

	public Downloader[] getTasks() {
		return downService.getDownloaders();
	}

	public ConcurrentLinkedQueue<DownloadTask2> getEvents() {
		return downService.getPendingQueue();
	}
}
