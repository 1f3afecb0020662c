/*
 * Binds the splash screen to the download service. On connect it takes a service from the binder,
 * builds the shared download controller and stores it in CommonUtil.appSettings. On disconnect it
 * posts a warning toast to the main thread.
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

class DownServiceConnection2 implements ServiceConnection {
	final SplashActivity activity;
	DownServiceConnection2(SplashActivity splashActivity) {
		this.activity = splashActivity;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		DownService.LocalBinder binder = (DownService.LocalBinder) service;
		DownService downloadService = binder.selectService(1); // 选择某个service
	    // Other code that reads CommonUtil.appSettings sees the controller only after this
	    // callback has run.
	    CommonUtil.appSettings = DownloadController.getInstance(activity, downloadService);
	    // The save path is taken from the app metadata stored under CommonUtil.umengChannelKey.
	    CommonUtil.appSettings.setSavePath(PhoneInfo.readMetaData(activity, CommonUtil.umengChannelKey));

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The toast is posted through a Handler on the activity's main looper so it is shown on
		// the UI thread.
		new Handler(activity.getMainLooper()).post(new DownServiceDisconnectToast(this));
	}
}
