/*
 * Reports download lifecycle events to Umeng analytics as named events, with the activity as
 * context. Most callbacks send one general event and then a second one split by the task's type:
 * type "1" counts as apk, anything else as mpk. onDownloadStarted is the only callback that also
 * touches app state, forwarding a state update to the activity. The queued, status-change,
 * progress and verify-failed callbacks send nothing.
 */
package com.pelvodex.market.ui;

import com.pelvodex.down.bean.DownloadTask;
import com.pelvodex.down.bean.PendingDownload;
import com.pelvodex.down.codec.DownloadWorker;
import com.pelvodex.down.listener.StatusListener;
import com.umeng.analytics.MobclickAgent;

class DownloadStatsListener implements StatusListener {

	final MainFrameActivity activity;
	
    DownloadStatsListener(MainFrameActivity activity) {
    	this.activity = activity;
    }
    
	@Override
	public void onRequestQueued(PendingDownload task) {

	}

	@Override
	public void onNewDownload(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_app_down");
		DownloadTask task1 = task.getResource();
		// A null resource falls into the mpk branch instead of throwing. A non-null task must have
		// a non-null type here, or equals throws.
		if (task1 != null && task1.getType().equals("1")) {
			// Among apk downloads, a URL containing "egg" counts toward the egg event and any
			// other URL, including a null one, toward the normal event. The overall apk event is
			// sent in both cases.
			if (task1.getUrl() != null && task1.getUrl().contains("egg")) {
				MobclickAgent.onEvent(activity, "new_app_apk_egg_down");
			} else {
				MobclickAgent.onEvent(activity, "new_app_apk_normal_down");
			}
			MobclickAgent.onEvent(activity, "new_app_apk_down");
		} else {
			MobclickAgent.onEvent(activity, "new_app_mpk_down");
		}
	}

	@Override
	public void onStatusChanged(DownloadWorker downloadTask, int status, int code) {

	}

	@Override
	public void onProgress(DownloadWorker downloadTask, int value, int energy,
			int speed) {

	}

	@Override
	public void onDownloadCancelled(DownloadWorker downloadTask,
			PendingDownload downloadTask2) {
		MobclickAgent.onEvent(activity, "new_down_cancle");
		DownloadTask downloadTask1 = null;
		// Either the running worker or the queued request can describe the cancelled download, and
		// the worker wins when both are given. When neither is given, the task stays null and the
		// mpk event is sent.
		if (downloadTask == null && downloadTask2 != null) {
			downloadTask1 = downloadTask2.getTask();
		} else if (downloadTask != null) {
			downloadTask1 = downloadTask.getResource();
		}
		if (downloadTask1 != null && downloadTask1.getType().equals("1")) {
			MobclickAgent.onEvent(activity, "new_down_cancle_apk");
		} else {
			MobclickAgent.onEvent(activity, "new_down_cancle_mpk");
		}
	}

	@Override
	public void onDownloadStarted(DownloadWorker downloadTask) {
		// Forwards the worker's id and task to the activity with the fixed codes 3 and 6 before
		// the analytics event is sent.
		activity.onDownloadState(downloadTask.getId(), downloadTask.getResource(), 3, 6);
		MobclickAgent.onEvent(activity, "new_execute_down_method");
	}

	@Override
	public void onDownloadFinished(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_down_finish");
		DownloadTask task1 = task.getResource();
		// Same null-tolerant split as onNewDownload: a worker without a task is counted as mpk.
		if (task1 != null && task1.getType().equals("1")) {
			MobclickAgent.onEvent(activity, "new_down_down_finish_apk");
		} else {
			MobclickAgent.onEvent(activity, "new_down_down_finish_mpk");
		}
	}

	@Override
	public void onVerifySuccess(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_verify_success");
		DownloadTask task1 = task.getResource();
		if (task1 != null && task1.getType().equals("1")) {
			MobclickAgent.onEvent(activity, "new_down_verify_success_apk");
		} else {
			MobclickAgent.onEvent(activity, "new_down_verify_success_mpk");
		}
	}

	@Override
	public void onVerifyFailed(DownloadWorker task) {
	}

	@Override
	public void onHijacked(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_request_hijacked");
	}

	@Override
	public void onRequestStart(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_request_down_start");
		// Unlike onNewDownload, this callback and the other request callbacks dereference
		// getResource() without a null check, so the worker must carry a task.
		if(task.getResource().getType().equals("1")){
			MobclickAgent.onEvent(activity, "new_down_request_down_start_apk");
		}else{
			MobclickAgent.onEvent(activity, "new_down_request_down_start_mpk");
		}
	}

	@Override
	public void onRequestError(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_request_down_error");
		if(task.getResource().getType().equals("1")){
			MobclickAgent.onEvent(activity, "new_down_request_down_error_apk");
		}else{
			MobclickAgent.onEvent(activity, "new_down_request_down_error_mpk");
		}
	}

	@Override
	public void onStandbyStart(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_standby_start");
		if(task.getResource().getType().equals("1")){
			MobclickAgent.onEvent(activity, "new_down_standby_start_apk");
		}else{
			MobclickAgent.onEvent(activity, "new_down_standby_start_mpk");
		}
	}

	@Override
	public void onStandbyError(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_request_standby_error");
		if(task.getResource().getType().equals("1")){
			MobclickAgent.onEvent(activity, "new_down_request_standby_error_apk");
		}else{
			MobclickAgent.onEvent(activity, "new_down_request_standby_error_mpk");
		}

	}

	@Override
	public void onRequestApk(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_request_apke");
	}

	@Override
	public void onRequestIp(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_request_ip");
	}

	@Override
	public void onContinueStart(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_type_continue_start");
		// The literal sits on the left of equals here, so a null type goes to the mpk event
		// instead of throwing.
		if("1".equals(task.getResource().getType())){
			MobclickAgent.onEvent(activity, "new_down_type_continue_start_apk");
		}else{
			MobclickAgent.onEvent(activity, "new_down_type_continue_start_mpk");
		}

	}

	@Override
	public void onContinueError(DownloadWorker task) {
		MobclickAgent.onEvent(activity, "new_down_request_continue_error");
		if(task.getResource().getType().equals("1")){
			MobclickAgent.onEvent(activity, "new_down_request_continue_error_apk");
		}else{
			MobclickAgent.onEvent(activity, "new_down_request_continue_error_mpk");
		}
	
	}

}
