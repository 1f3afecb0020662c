/*
 * Wraps the download service in a process-wide singleton that relays its callbacks to any number
 * of registered listeners and decides how each download request is started. The first getInstance
 * call that passes a service builds the manager, points the service's log at a file and, through
 * init, replaces the service's two listeners with fan-out relays over two listener lists. Download
 * requests go through exeDown or exeListDown, then checkSize, which may ask the user to confirm a
 * large download when not on Wi-Fi. Accepted requests then pass through down, which chooses
 * between resuming and clearing based on running tasks and stored incremental-update records. The
 * remaining public methods mostly delegate straight to the service.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.market.down.bean.DownBean;
import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.listener.DownStatisticsListener;
import com.market.down.service.MarkServiceDown;
import com.market.down.util.Downloader;
import com.market.down.util.NetWorkUtil;
import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.News;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 下载服务 管理者 <br>
 * 可以在此添加自己的下载监听者，接收下载中的各种信息（逻辑）
 */
public class DownServerManager {
	/**
	 * Shared instance; set only once, by the first getInstance call that supplies a non-null
	 * service.
	 */
	private static DownServerManager mDownServerManager;
	private MarkServiceDown downServer = null;
	/**
	 * Receivers of download events; init's relay forwards each event to them in the order they
	 * were added.
	 */
	private List<DownLoadListener> list_downLoadListener = null;
	/**
	 * Receivers of statistics events, forwarded in registration order by the second relay set up
	 * in init.
	 */
	private List<DownStatisticsListener> list_downStatisticsListener = null;
	/**
	 * Created lazily, only in exeDown(Context, News) on the large-game branch, before the
	 * uninstall dialog can use it.
	 */
	private PackageUtilApiEbi package_api = null;// 通过包名判断 ，软件 游戏 是否安装
	/**
	 * Folder for the download log file that getInstance creates when the instance is first built.
	 */
	private static String logfiel = Constant.DOWN_FILE_LOG + "/auto/";
	/**
	 * Stores download records keyed by the task's News tag; down reads and deletes them to decide
	 * between resume and restart.
	 */
	private DownloadRecordsEbi downloadApi = null;

	private DownServerManager(Context context, MarkServiceDown downServer) {
		this.downServer = downServer;
		list_downLoadListener = new ArrayList<DownLoadListener>();
		list_downStatisticsListener = new ArrayList<DownStatisticsListener>();
		downloadApi = DownloadRecordsFactry.createDownloadRecordsEbi(context);
		// Must run after the lists are created, because the relays it installs iterate them.
		init();
	}

	/**
	 * Returns the shared instance. Later calls ignore both arguments, and if no earlier call
	 * passed a service, a call with a null service returns null.
	 */
	public static DownServerManager getInstance(Context context, MarkServiceDown downServer) {

		if (mDownServerManager == null && downServer != null) {
			mDownServerManager = new DownServerManager(context, downServer);

			// 下载 日志
			downServer.setLogFile(com.pelvodex.market.util.FileUtil.getInstance().createFile(logfiel, "downlog.txt"));
		}

		return mDownServerManager;
	}

	/**
	 * Replaces the service's download and statistics listeners with relays. Any listener set on
	 * the service directly would be overwritten here.
	 */
	private void init() {
		downServer.setListener(new DownLoadListener() {

			@Override
			public void onDownStart(Downloader mDownloader) {
				for (DownLoadListener down : list_downLoadListener) {
					down.onDownStart(mDownloader);
				}
			}

			@Override
			public void onDownProgressChange(Downloader mDownloader, int total, int mDowned, int speed) {
				for (DownLoadListener down : list_downLoadListener) {
					try {
						down.onDownProgressChange(mDownloader, total, mDowned, speed);
					} catch (Exception e) {
						L(e);
					}
				}

			}

			@Override
			public void onDownError(Downloader mDownloader, int total, int mDowned) {
				for (DownLoadListener down : list_downLoadListener) {
					down.onDownError(mDownloader, total, mDowned);
				}

			}

			@Override
			public void onAppDownFirst(Downloader mDownloader) {
				for (DownLoadListener down : list_downLoadListener) {
					down.onAppDownFirst(mDownloader);
				}

			}

			@Override
			public void onVerifyMd5Success(Downloader mDownloader) {
				for (DownLoadListener down : list_downLoadListener) {
					down.onVerifyMd5Success(mDownloader);
				}
			}

			@Override
			public void onVerifyMd5Fail(Downloader mDownloader) {
				for (DownLoadListener down : list_downLoadListener) {
					down.onVerifyMd5Fail(mDownloader);
				}
			}

			@Override
			public void onDownCanceled(Downloader mDownloader, Task task) {
				for (DownLoadListener down : list_downLoadListener) {
					down.onDownCanceled(mDownloader, task);
				}
			}

			// After all receivers are notified, the calling thread is held for one second before
			// control returns to the service.
			@Override
			public void onVerifyMd5(Downloader mDownloader) {
				for (DownLoadListener down : list_downLoadListener) {
					down.onVerifyMd5(mDownloader);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					L(e);
				}
			}

			@Override
			public void onDownQueueOffer(Task task) {

				for (DownLoadListener down : list_downLoadListener) {
					down.onDownQueueOffer(task);
				}
			}

			@Override
			public void onRequestHijacked(Downloader mDownloader) {
				for (DownLoadListener down : list_downLoadListener) {
					down.onRequestHijacked(mDownloader);
				}
			}

			@Override
			public void onHijackedIsGood(Downloader mDownloader) {
				for (DownLoadListener down : list_downLoadListener) {
					down.onHijackedIsGood(mDownloader);
				}
			}

			// Not forwarded; registered receivers never see this event.
			@Override
			public void onPelvoDexDomainNameCorrection(Downloader mDownloader, boolean isFirst) {

			}
		});

		downServer.setDownStatisticsListener(new DownStatisticsListener() {

			@Override
			public void onVerifyMd5Success(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onVerifyMd5Success(mDownloader);
				}
			}

			@Override
			public void onVerifyMd5Fail(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onVerifyMd5Fail(mDownloader);
				}
			}

			@Override
			public void onVerifyMd5(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onVerifyMd5(mDownloader);
				}
			}

			@Override
			public void onDownStart(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onDownStart(mDownloader);
				}
			}

			@Override
			public void onDownQueueOffer(Task task) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onDownQueueOffer(task);
				}
			}

			@Override
			public void onDownProgressChange(Downloader mDownloader, int total, int mDowned,
					int speed) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onDownProgressChange(mDownloader, total, mDowned, speed);
				}
			}

			@Override
			public void onDownError(Downloader mDownloader, int total, int mDowned) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onDownError(mDownloader, total, mDowned);
				}
			}

			@Override
			public void onDownCanceled(Downloader mDownloader, Task task) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onDownCanceled(mDownloader, task);
				}
			}

			@Override
			public void onAppDownFirst(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onAppDownFirst(mDownloader);
				}
			}

			@Override
			public void onRequestStandbyDownSuccess(Downloader mDownloader) {

				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestStandbyDownSuccess(mDownloader);
				}
			}

			@Override
			public void onRequestStandbyDownStart(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestStandbyDownStart(mDownloader);
				}
			}

			@Override
			public void onRequestStandbyDownError(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestStandbyDownError(mDownloader);
				}
			}

			@Override
			public void onRequestSourceStation(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestSourceStation(mDownloader);
				}
			}

			@Override
			public void onRequestDownSuccess(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestDownSuccess(mDownloader);
				}
			}

			@Override
			public void onRequestDownStart(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestDownStart(mDownloader);
				}
			}

			@Override
			public void onRequestDownError(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestDownError(mDownloader);
				}
			}

			@Override
			public void onRequestContinueDownSuccess(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestContinueDownSuccess(mDownloader);
				}
			}

			@Override
			public void onRequestContinueDownStart(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestContinueDownStart(mDownloader);
				}
			}

			@Override
			public void onRequestContinueDownError(Downloader mDownloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestContinueDownError(mDownloader);
				}
			}

			@Override
			public void onRequestHijacked(Downloader downloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestHijacked(downloader);
				}
			}

			@Override
			public void onRequestIpDown(Downloader downloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onRequestIpDown(downloader);
				}
			}

			@Override
			public void onHijackedIsGood(Downloader downloader) {
				for (DownStatisticsListener downStatisticsListener : list_downStatisticsListener) {
					downStatisticsListener.onHijackedIsGood(downloader);
				}
			}

			// Left empty, so this statistics event is not passed to registered receivers either.
			@Override
			public void onPelvoDexDomainNameCorrection(Downloader downloader, boolean isFirst) {

			}
		});

	}

	/**
	 * 简单的下载
	 */
	public void down(DownBean downBean, boolean isDelete) {
		/**
		 * 如果该任务正在下载，需要时先取消，延时后清空重新下载
		 */
		int downLoaderIndexById = downServer.getDownLoaderIndexById(downBean.getId());
		// The service reports -1 when no active downloader has this id.
		if (downLoaderIndexById != -1) {
			// 如果在下载对象中
			final DownBean runningBean = downServer.getDownloaderArray()[downLoaderIndexById]
					.getDownBean();
			// The bean's tag must be a News; the cast fails for any other tag type.
			final News tag = (News) downBean.getTag();
			// 如果正在下载的保存路径是补丁目录
			if (runningBean.getSavePath().equals(Constant.DOWN_FILE_APK_PATCH)) {
				// 取消下载
				cancelDown(runningBean);
				L("================展亭下仔 ================");
				// new Handler() binds to the calling thread's Looper, so this branch must be
				// called from a thread that has one, usually the main thread. The delay gives the
				// cancelled task time to stop before the clearing restart.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						downIltimate(downBean, true);
					}
				}, 4000);
				return;
			}
			// 如果是增量更新
			if (tag.getIncrement() != null && tag.getIncrement().isValidationSuccess()) {
				cancelDown(runningBean);
				L("================展亭下仔 ================");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						downIltimate(downBean, true);
					}
				}, 4000);
				return;
			}
		}

		// The lookup is keyed by the same News tag, so a null or non-News tag breaks here too.
		News downLoadDate = downloadApi.queryOneData((News) downBean.getTag());
		/**
		 * 已有增量下载记录时：补丁继续下载，否则清空重新下载并删除记录
		 */
		if (downLoadDate != null && downLoadDate.getIncrement() != null) {
			// Example: a record with incremental data and a patch-folder path resumes and keeps
			// the partial file. The same record with any other path restarts from scratch and
			// deletes the record.
			if (downBean.getSavePath().equals(Constant.DOWN_FILE_APK_PATCH)) {
				// 那么继续下载
				downIltimate(downBean, false);
			} else {
				// 就从新下载
				downIltimate(downBean, true);
				downloadApi.delete(downLoadDate);
			}
		} else {

			/**
			 * 保存到补丁目录时清空重新下载，并删除已有的下载记录
			 */
			if (downBean.getSavePath().equals(Constant.DOWN_FILE_APK_PATCH)) {
				// Patch downloads without an incremental record always start clean, and any plain
				// record left for them is removed.
				downIltimate(downBean, true);
				if (downLoadDate != null) {
					downloadApi.delete(downLoadDate);
				}
			} else {
				downIltimate(downBean, isDelete);
			}
		}
	}

	/**
	 * Single switch between the two service entry points: isDelete true discards any existing data
	 * before starting, false lets the service continue what it has.
	 */
	private void downIltimate(DownBean downBean, boolean isDelete) {
		if (isDelete) {
			downServer.downAadClear(downBean);
		} else {
			downServer.down(downBean);
		}
	}

	// 列表下载
	private void downList(List<DownBean> listDownBean) {
		for (DownBean downBean : listDownBean) {
			down(downBean, false);
		}
	}

	/**
	 * 应用内 点击 开始下载的按钮 调用该方法
	 */
	public void exeDown(Context context, DownBean downBean, boolean isBusy) {

		checkSize(context, null, downBean, isBusy, null);

	}

	public void exeDown(Context context, DownBean downBean) {
		exeDown(context, downBean, false);
	}

	/**
	 * 应用内 点击 开始下载的按钮 调用该方法 在这里判断打开 给用户展示一个 提示框
	 */

	public boolean exeDown(Context context, News tag) {
		String state = tag.getDataType();
		boolean isDown = true;
		if ("2".equals(state)) {
			// 大型游戏
			System.out.println("大型游戏");
			// 这里执行判断安装逻辑
			if (package_api == null) {
				package_api = PackageUtilApiEbiFactry.createPackageUtilApi(context);
			}
			if (package_api.isInstall(context, tag.getPname())) {
				// 已安装
				System.out.println("此游戏已经安装");
				createUnInstallDialog(context, tag.getPname(), tag.getTitle(),
						new OnDownClickListener() {
							@Override
							public void onClickPositive() {
								Toast.makeText(context, "请卸载完成后再来下载噢 ：）", Toast.LENGTH_LONG).show();
							}

							@Override
							public void onClickNegative() {
								// 放弃下载不做动作
							}
						});
				isDown = false;
			} else {
				// 未安装
				System.out.println("此游戏未安装");
				exeDown(context, tag.getDownBean());
			}
		} else {
			System.out.println("APK文件");
			exeDown(context, tag.getDownBean());
		}
		return isDown;
	}

	public void exeDown(Context context, DownBean downBean, OnDownClickListener onClickListener) {
		checkSize(context, null, downBean, onClickListener);

	}

	/**
	 * List variant with no caller callback; the size prompt, if any, sums the whole list.
	 */
	public void exeListDown(Context context, List<DownBean> listDownBean) {
		checkSize(context, listDownBean, null, null);
	}

	public void exeListDown(Context context, List<DownBean> listDownBean, OnDownClickListener onClickListener) {
		checkSize(context, listDownBean, null, onClickListener);

	}

	/**
	 * Returns whether the confirmation dialog was shown. The prompt is only considered when the
	 * user setting is on (default off) and Wi-Fi is not connected. The combined size of the tags
	 * is then compared with the user's threshold, which defaults to 5. Example: threshold 5 and
	 * two apps of 3.2 and 2.5 give 5.7, which is over 5, so the dialog appears. A single app of
	 * exactly 5 does not prompt, since only a larger size triggers it.
	 */
	private boolean checkSize(final Context context, final List<DownBean> listDownBean,
			final DownBean downBean, final boolean isDelete, final OnDownClickListener onClickListener) {
		LogUtils.e("被调用了几次 4 ");
		MMYSharedPreferences user = MMYSharedPreferences.getMMYSharedPreferences(context);
		boolean isOpenDownSizeTip = user.getBoolean("isOpenDownSizeTip", false);
		boolean isSmallerSize = false;
		double downSize = 0d;
		if (isOpenDownSizeTip && !NetWorkUtil.checkWifi(context)) {
			// 开启提示
			// 获取用户设定的下载提示大小
			int sizeMb = user.getInt("downTipSize", 5);
			// A non-empty list takes precedence over the single bean; an empty list falls back to
			// downBean.
			if (listDownBean != null && listDownBean.size() > 0) {

				// 遍历 集合
				for (DownBean bean : listDownBean) {

					downSize += ((News) bean.getTag()).getSize();
				}
			} else if (downBean != null) {
				News app = (News) downBean.getTag();
				downSize = app.getSize();
			}

			if (sizeMb < downSize) {
				isSmallerSize = true;
			} else {
				isSmallerSize = false;
			}
		}
		if (isSmallerSize) {
			LogUtils.e("被调用了几次 3 ");
			// 文件大于设置的大小
			createDownSizeDialog(context, listDownBean, downBean, downSize, new OnDownClickListener() {

				public void onClickPositive() {

					if (listDownBean != null && listDownBean.size() > 0) {

						downList(listDownBean);
					} else {
						down(downBean, isDelete);
					}
					if (onClickListener != null) {
						onClickListener.onClickPositive();
					}
				}

				public void onClickNegative() {
					// Only a single-bean request is reset and announced; for a list the caller's
					// negative callback is the only effect.
					if (listDownBean == null || listDownBean.size() <= 0) {

						News app = (News) downBean.getTag();
						// 恢复状态
						app.setDownloadState(0);

						// Broadcast so screens showing this app can return it to state 0; the
						// extra flag lets receivers tell this broadcast apart from others with the
						// same action.
						Intent i = new Intent("mmy_down_state");
						i.putExtra("bean", app);

						// 标记由 DownServerManager 发出
						i.putExtra("isDownServerManager", true);

						i.putExtra("state", app.getState());
						context.sendBroadcast(i);
					}

					if (onClickListener != null) {
						onClickListener.onClickNegative();
					}

				}
			});

		} else {
			// 文件小于设置的大小
			// 正常下载
			if (listDownBean != null && listDownBean.size() > 0) {

				downList(listDownBean);
			} else {
				down(downBean, isDelete);
			}
			// Without a prompt the caller is told the download was accepted straight away.
			if (onClickListener != null) {
				onClickListener.onClickPositive();
			}
		}
		return isSmallerSize;
	}

	private boolean checkSize(final Context context, final List<DownBean> listDownBean,
			final DownBean downBean, final OnDownClickListener onClickListener) {
		// Same check with isDelete false.
		return checkSize(context, listDownBean, downBean, false, onClickListener);
	}

	/**
	 * 给用户展示一个下载流量提示框
	 */
	public void createDownSizeDialog(final Context context, final List<DownBean> listDownBean,
			final DownBean downBean, double downSize_mp, final OnDownClickListener onClickListener) {

		final MMYSharedPreferences user = MMYSharedPreferences.getMMYSharedPreferences(context);

		MyDialogContentView myDialogContentView = new MyDialogContentView(context);
		myDialogContentView.setIcon(null);
		myDialogContentView.setTitle(R.string.dialog_down_tip);
		// 加载 类布局 到这个View布局中
		LinearLayout dialog_content_layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.download_size_dialog, null);

		TextView show_message = (TextView) dialog_content_layout.findViewById(R.id.show_message);

		// Always two decimals: 5.7 is shown as 5.70, 12 as 12.00.
		DecimalFormat df = new DecimalFormat("#####0.00");

		if (listDownBean != null && listDownBean.size() > 0) {
			LogUtils.e("更新应用的弹窗 1 ");
			show_message.setText("您要下载的应用大小共为" + df.format(downSize_mp) + "M，您正在使用手机流量，可能会产生较多资费。是否继续下载？");
		} else {
			LogUtils.e("更新应用的弹窗 2 ");
			show_message.setText("您要下载的应用大小为" + df.format(downSize_mp) + "M，您正在使用手机流量，可能会产生较多资费。是否继续下载？");
		}

		final CheckBox not_prompt = (CheckBox) dialog_content_layout.findViewById(R.id.not_prompt);
		not_prompt.setText("下次不再提示");
		// Starts unchecked each time, so the prompt is only turned off when the user ticks the box
		// and then continues.
		not_prompt.setChecked(false);

		// 将布局添加到自定义Dialog的View
		myDialogContentView.addView(dialog_content_layout);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(context, myDialogContentView);
		// 放弃下载的点击事件
		myDialogContentView.setNegativeButton("放弃下载", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onClickListener.onClickNegative();

			}
		});
		// 了解 继续下载的点击更新事件
		myDialogContentView.setPositiveButton("了解，继续下载", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (not_prompt.isChecked()) {
					// Turns off the setting that checkSize reads, so later mobile-data downloads
					// skip the prompt. Committed immediately rather than applied in the
					// background.
					user.putBoolean("isOpenDownSizeTip", false).commit();
				}

				onClickListener.onClickPositive();

			}
		});
		// Back is treated as Give up. The listener returns false, so the event is still passed on
		// after the callback.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					dialog.dismiss();

					onClickListener.onClickNegative();
				}

				return false;
			}
		});
		dialog.show();
	}

	/**
	 * 取消任务下载
	 */
	public void cancelDown(DownBean downBean) {
		downServer.cancelDown(downBean);

	}

	/**
	 * 添加下载监听者
	 */
	public void addOnDownListener(DownLoadListener downLoadListener) {
		list_downLoadListener.add(downLoadListener);

	}

	/**
	 * There is no matching remove method here, so statistics listeners stay registered for the
	 * manager's lifetime.
	 */
	public void addOnDownStatisticsListener(DownStatisticsListener downStatisticsListener) {
		list_downStatisticsListener.add(downStatisticsListener);

	}

	/**
	 * 设置下载服务的渠道
	 */
	public void setChannel(String channel) {
		downServer.setChannel(channel);
	}

	/**
	 * Removes one occurrence; a listener added twice still gets events once.
	 */
	public void removeDownListener(DownLoadListener downLoadListener) {
		list_downLoadListener.remove(downLoadListener);

	}

	/**
	 * 卸载 已经安装的 应用
	 */
	private void createUnInstallDialog(final Context context, final String packageName, String title,
			final OnDownClickListener onClickListener) {
		MyDialogContentView myDialogContentView = new MyDialogContentView(context);
		myDialogContentView.setTitle("需卸载已安装版");

		// 加载 类布局 到这个View布局中
		LinearLayout dialog_content_layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_content, null);
		TextView show_message = (TextView) dialog_content_layout.findViewById(R.id.show_message);

		show_message.setText("注意：继续下载" + title + "（数据+程序一键安装MPK包）时需要您卸载本机已安装的版本，游戏进度等数据将清空。");
		myDialogContentView.addView(dialog_content_layout);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(context, myDialogContentView);

		myDialogContentView.setButton_3("卸载", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				package_api.uninstallAppByPackageName(context, packageName);
				onClickListener.onClickPositive();
			}
		});

		myDialogContentView.setButton_2("放弃下载", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onClickListener.onClickNegative();
			}
		});
		dialog.show();
	}

	/**
	 * Logging helpers that tag messages with this class's name; the Throwable form logs at error
	 * level.
	 */
	private void L(String info) {
		LogCat.i(getClass().toString(), info);
	}

	private void L(Throwable t) {
		LogCat.e(getClass().toString(), t);
	}

	/**
	 * Two-way result of a user prompt, used both for callers' notifications and for the dialogs'
	 * internal wiring.
	 */
	public interface OnDownClickListener {
		/**
		 * 确定
		 */
		public void onClickPositive();

		/**
		 * 取消
		 */
		public void onClickNegative();

	}

	/**
	 * Gives access to the log buffer kept by the service.
	 */
	public StringBuffer getDownLog() {
		return downServer.getDownLog();
	}

	public boolean isDownServiceDowning() {
		return false;
	}

	/**
	 * Cancels every task through the service; listeners hear about each cancellation through the
	 * service's own callbacks.
	 */
	public void cancelAll() {
		downServer.cancelDownAll();
	}

	public boolean isEmpty() {
		return downServer.isEmpty();
	}

	public int getDowningNumber() {
		return downServer.getDowningNumber();
	}

	/**
	 * Returns the service's own array, the same one down indexes by the result of
	 * getDownLoaderIndexById.
	 */
	public Downloader[] getDownloaderArray() {
		return downServer.getDownloaderArray();
	}

	public int getDownTaskQueueSize() {
		return downServer.getDownTaskQueueSize();
	}

	/**
	 * The queue is returned as the service holds it, not as a copy made here.
	 */
	public ConcurrentLinkedQueue<Task> getDownTaskQueue() {
		return downServer.getDownTaskQueue();
	}

	public int getDownLoaderIndexById(String id) {
		return downServer.getDownLoaderIndexById(id);
	}

	public void setRecordLog(boolean isRecordLog) {
		downServer.setRecordLog(isRecordLog);
	}

	/**
	 * Stops the service; the shared instance still refers to it afterwards.
	 */
	public void stopSelf() {
		downServer.stopSelf();
	}

}
