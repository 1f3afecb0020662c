/*
 * Turns download-engine callbacks into activity updates, with each event forwarding a state pair
 * to the activity. Most end states also schedule a delayed check that clears the notification once
 * no downloads are counted. After verification, downloads saved in the patch directory must pass
 * PatchUtil first. On failure their increment data is invalidated and saved, and the download list
 * is refreshed by broadcast. On success they follow the same path as full downloads. Toasts and
 * dialogs are posted to the activity's handler rather than run inline.
 */
package com.pelvodex.market.ui;

import android.content.Intent;

import com.pelvodex.down.bean.DownloadTask;
import com.pelvodex.down.bean.PendingDownload;
import com.pelvodex.down.codec.DownloadWorker;
import com.pelvodex.down.listener.DownloadCallback;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.model.ErrorReporter;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.eggsjob.EggJobManager;
import com.pelvodex.market.ui.packageManger.NewUnMpkActivity;
import com.pelvodex.market.ui.packageManger.unzip.StorageHelper;
import com.pelvodex.market.ui.util.NetworkMonitor;
import com.pelvodex.market.ui.util.PatchUtil;
import com.pelvodex.market.util.StoragePaths;

/**
 * 封装下载回调处理
 */
class MainDownloadCallback implements DownloadCallback {

	final MainFrameActivity activity;
	
    MainDownloadCallback(MainFrameActivity activity) {
    	this.activity = activity;
    }
    
    /**
     * Posted with a one-second delay. Each run rechecks the count itself, so scheduling it from
     * several callbacks only repeats the check.
     */
    private void scheduleClear() {
		activity.handler.postDelayed(new ClearNotificationRunnable(this), 1000l);
	}

	private void handleDownloadStatus(int id, DownloadTask dt, int status){
		scheduleClear();
		try{
			if (dt.getTag()!=null&&dt.getTag() instanceof NewsItem) {
				activity.setAppFilePath((NewsItem)dt.getTag(), dt);
			}
			activity.startDownloadTask(dt, status);
		} catch (Exception e) {
			activity.logError(e);
		}
		activity.handler.postDelayed(new ReportStatusRunnable(this, id, dt), 1000l);
		// A storage warning takes precedence: when StorageHelper reports one, it is shown and the
		// 206 response check is skipped. Network state is consulted only when there is neither a
		// warning nor a 206 code.
		String storageWarning = StorageHelper.getInstance().getStorageWarning();
		if (storageWarning != null){
			activity.handler.post(new SetSavePathRunnable(this, storageWarning, dt));
		}else if (dt.getResponseCode()==206){
			activity.handler.post(new SdcardErrorRunnable(this));
		}else{
			NetworkMonitor m = NetworkMonitor.getInstance(activity);
			int netType = m.getConnectionState();
			if(netType==-1){
				if(dt.getFallbackUrl()!=null){
					dt.setFallbackUrl(dt.getFallbackUrl());
				}
			}
		}
		activity.handler.post(new ShowBannerRunnable(this, dt, status));
	}
	
	/**
	 * True when the item's SDK version is no higher than JsonParser.sdkLevel. For example, an item
	 * with version 21 passes at level 23 and fails at level 19.
	 */
	boolean isWithinLimit(NewsItem bean){
		return bean.getSdkVersion()<=JsonParser.sdkLevel;
	}

	@Override
	public void onRequestQueued(PendingDownload downloadTask) {
		// This wake lock is released by ClearNotificationRunnable once the settings count reaches
		// zero or below.
		activity.acquireWakeLock();
		activity.onDownloadState(-1, downloadTask.getTask(), 3, 2);
	}

	@Override
	public void onNewDownload(DownloadWorker downloadTask) {
	}

	@Override
	public void onStatusChanged(DownloadWorker downloadTask, int err, int code) {
		// Only codes 4 and 5 are acted on. Code 4 just records the code on the activity, while
		// code 5 goes through handleDownloadStatus. Other codes are ignored.
		if(err==4){
			try{
				activity.startDownloadTask(downloadTask.getResource(), code);
			} catch (Exception e) {
				activity.logError(e);
			}
		}else if(err==5){
			this.handleDownloadStatus(downloadTask.getId(), downloadTask.getResource(), code);
		}
	}

	@Override
	public void onProgress(DownloadWorker downloadTask, int progress, int finished,
			int speed) {
		activity.forwardDownloadEvent(downloadTask, progress, finished, speed);
	}

	@Override
	public void onDownloadCancelled(DownloadWorker downloadTask,
			PendingDownload downloadTask2) {
		// The worker takes priority over the queued request. The queued path passes -1 in place of
		// a worker id, as onRequestQueued does.
		if (downloadTask==null && downloadTask2!=null) {
			activity.onDownloadState(-1, downloadTask2.getTask(), 2, 0);
		}else if (downloadTask!=null) {
			activity.onDownloadState(downloadTask.getId(), downloadTask.getResource(), 2, 0);
		}
		scheduleClear();
	}

	@Override
	public void onDownloadStarted(DownloadWorker downloadTask) {

		DownloadTask downloadTask1 = downloadTask.getResource();
		activity.onDownloadState(downloadTask.getId(), downloadTask1, 3, 4);
		activity.showDownloadNotification(activity.notifyVersionCode, downloadTask1.getAppTitle(), (NewsItem) downloadTask1.getTag());
		
	}

	@Override
	public void onDownloadFinished(DownloadWorker task) {
		activity.onDownloadState(task.getId(), task.getResource(), 2, 7);	
	}

	@Override
	public void onVerifySuccess(DownloadWorker downloadTask) {
		try{
			//下载完成时的回调
			EggJobManager.getInstance(activity).recordEvent(activity, "qb_down_app_finish");
			DownloadTask downloadTask1 = downloadTask.getResource();
			activity.showFinishNotification(downloadTask1.getTitle(), downloadTask1.getSaveFile().getAbsolutePath(), downloadTask1.getAppTitle(), (NewsItem) downloadTask1.getTag());
			scheduleClear();
			
			// Downloads saved into the patch directory must pass PatchUtil.ensureApkReady before
			// being reported as done.
			if(downloadTask1.getSavePath().equals(StoragePaths.patchDir)){
				boolean isReady = PatchUtil.ensureApkReady((NewsItem) downloadTask1.getTag());
				if(!isReady){
					activity.handler.postDelayed(new MergeFailedNotifier(this), 500l);
					// The increment is marked invalid and the size zeroed before the insert, so
					// that state is what gets saved. setIncrement(null) comes after the insert and
					// only changes the in-memory item.
					activity.startDownloadTask(downloadTask1, 2017);
					activity.onDownloadState(downloadTask.getId(), downloadTask.getResource(), 2, 8);
					
					NewsItem bean = (NewsItem) downloadTask1.getTag();
					bean.getIncrement().setValidationSuccess(false);
					bean.setDownSize(0.0F);
					activity.appDao.insert(bean);
					bean.setIncrement(null);
					
					Intent intent = new Intent("mmy_rest_down_list");
					activity.sendBroadcast(intent);
				}else{
					activity.onDownloadState(downloadTask.getId(), downloadTask1, 5, 1);
					NewsItem bean = (NewsItem) downloadTask1.getTag();
					// Items with data type "2" show recommendations right away unless
					// NewUnMpkActivity is in the foreground. Every other type goes through
					// AppInstallRunnable half a second later, which adds the SDK-level check.
					if (bean.getDataType().equals("2")) {
						if (!NewUnMpkActivity.isInForeground)
							activity.dataService.showRecommend(MainFrameActivity.appContext, (NewsItem) downloadTask1.getTag());
					} else {
						activity.handler.postDelayed(new AppInstallRunnable(this,bean, downloadTask1), 500l);
					}
				}
			} else {
				activity.onDownloadState(downloadTask.getId(), downloadTask1, 5, 1);

				NewsItem bean = (NewsItem) downloadTask1.getTag();
				if (bean.getDataType().equals("2")) {
					if (!NewUnMpkActivity.isInForeground)
						activity.dataService.showRecommend(MainFrameActivity.appContext, (NewsItem) downloadTask1.getTag());
				}else{
					activity.handler.postDelayed(new AppInstallRunnable(this,bean, downloadTask1), 500l);
				}
			}
		}catch(Exception e){
			activity.logError(e);
		}
	}

	@Override
	public void onVerifyFailed(DownloadWorker dt) {
		try{
			DownloadTask downloadTask1 = dt.getResource();
			if (downloadTask1.getTag()!=null&&downloadTask1.getTag() instanceof NewsItem) {
				activity.setAppFilePath((NewsItem)downloadTask1.getTag(), downloadTask1);
			}
			activity.startDownloadTask(downloadTask1, 202);
			activity.onDownloadState(dt.getId(), dt.getResource(), 2, 8);
			activity.handler.post(new ShowRecommendRunnable(this, downloadTask1));
			scheduleClear();
		}catch(Exception e){
			activity.logError(e);
		}
	}

	@Override
	public void onHijacked(DownloadWorker task) {
		ErrorReporter.reportHijacking(MainFrameActivity.appContext, task.getResource());
		activity.handler.post(new NetworkBlockedRunnable(this));
	}
}
