/*
 * Receives download progress callbacks and, for the item tied to the activity's operate layout,
 * posts a message carrying the percentage and the item to the activity's UI handler. Only
 * onItemProgress acts; the idle, speed and item-updated callbacks do nothing.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.pelvodex.down.codec.FileSizeFormatter;
import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.util.DownloadProgressNotifier;

/**
 * 下载进度监听器
 *
 */
class DownloadProgressListener implements DownloadProgressNotifier.UpdateCallback {
	final CopyOfShowAppActivity activity;

	DownloadProgressListener(CopyOfShowAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIdle() {
		
	}

	@Override
	public void onSpeed(DownloadProgressNotifier.UpdateWorker updateWorker, String speed) {
		
	}

	@Override
	public void onItemUpdated(Object downloadFragment, NewsItem item, Object worker) {
		
	}

	@Override
	public void onItemProgress(Object downloadFragment, DownloadProgressNotifier.UpdateWorker worker, DownloadTask task, int speed, int progress, int totalSize,
			NewsItem item, Object param) {
		// Filters by identity: progress reported for any other downloadFragment, or with a null
		// item, is dropped.
		if(downloadFragment != null && item != null && downloadFragment == activity.operateLayout){
			TextView textView = activity.downloadResultText;
			
			FileSizeFormatter.format(speed);
			
			Message msg = activity.uiHandler.obtainMessage();
			msg.arg1 = 59;
			msg.what = 1;
			Bundle bundle = new Bundle();
			// Percentage as a float, e.g. progress 250 of totalSize 1000 gives 25.0; with
			// totalSize 0 the float division yields Infinity or NaN instead of throwing.
			bundle.putFloat("down_size", (float)progress/totalSize * 100);
			msg.obj = textView;
			bundle.putSerializable("bean", item);
			msg.setData(bundle );
			// Delivered after 100 ms with arg1 59 and what 1; msg.obj carries the text view the
			// handler should update.
			activity.uiHandler.sendMessageDelayed(msg, 100);
		}
	}

}
