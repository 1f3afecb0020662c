/*
 * Binds the activity to the download service. On connection it gets the service from the binder,
 * stores a download controller built from it in the static CommonUtil.appSettings, sets the save
 * path from PhoneInfo.readMetaData for the channel key, and then registers the activity's download
 * listeners. On disconnection it posts a toast to the main thread.
 */
package com.pelvodex.market.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.pelvodex.down.service.DownService;
import com.pelvodex.market.model.PhoneInfo;
import com.pelvodex.market.ui.util.DownloadController;
import com.pelvodex.market.util.CommonUtil;

class DownServiceConnection implements ServiceConnection {
	final MainFrameActivity activity;

	DownServiceConnection(MainFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is cast to DownService.LocalBinder, so any other binder type throws
		// ClassCastException here.
		DownService downService = ((DownService.LocalBinder) service).selectService(1);
		CommonUtil.appSettings = DownloadController.getInstance(this.activity, downService);
		CommonUtil.appSettings.setSavePath(PhoneInfo.readMetaData(activity,
				CommonUtil.umengChannelKey));
		activity.registerDownListeners();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// A Handler on the main looper makes the toast run on the UI thread, whatever thread this
		// callback arrives on.
		Handler h = new Handler(activity.getMainLooper());
		Runnable notifier = new ServiceDisconnectedNotifier(this);
		h.post(notifier);
	}
}
