/*
 * Single instance that tracks internet reachability for the app. register installs a receiver for
 * connectivity changes and for the manual mmy_check_net_work action. A manual request probes at
 * once, while a connectivity change schedules a probe two seconds later on the main looper. The
 * probe task writes connectionState, which getConnectionState reports.
 */
package com.pelvodex.market.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.pelvodex.market.util.FileLogger;

/**
 * 网络状态监听器
 */
public class NetworkMonitor {
	/**
	 * 单实例对象
	 */
	private static NetworkMonitor instance = null;
	/**
	 * 执行线程的句柄
	 */
	private Handler handler = null;
	/**
	 * 网络监控接收器
	 */
	private NetworkReceiver receiver = null;
	/**
	 * 上下文
	 */
	public Context context = null;

	/**
	 * Declared as an inner class so it can reach the outer monitor's handler and connectionState.
	 */
	class NetworkReceiver extends BroadcastReceiver {
		/**
		 * 所属的网络状态监听器
		 */
		final NetworkMonitor monitor = NetworkMonitor.this;
		/**
		 * 最后一次检测网络状态的时间
		 */
		private long lastCheckTime = 0L;
		/**
		 * 用于检查网络状态的地址
		 */
		String[] hosts = { "http://www.qq.com/", "http://www.market.example/",
				"https://www.baidu.com/" };

		/**
		 * 网络探测点索引位
		 */
		int hostIndex = 0;

		private NetworkReceiver() {
		}

		/**
		 * 检测网络状态的函数,可以手动检测或自动检测
		 * 
		 * @param context
		 */
		final void checkNetwork(Context context) {

			NetworkCheckTask checkTask = new NetworkCheckTask(this, context);
			checkTask.execute2("go!");
		}

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Connectivity changes are throttled: a probe is scheduled only when the state is
			// unavailable or more than 2000 ms have passed since the last scheduling. For example,
			// two changes 500 ms apart while the network is available schedule a single probe.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (connectionState == -1
						|| (System.currentTimeMillis() - lastCheckTime) > 2000) {
					lastCheckTime = System.currentTimeMillis();
					handler.postDelayed(new NetworkCheckRunnable(this, context),
							2000);
					return;
				} else {
					return;
				}
			} else {
				// Any other registered action, that is mmy_check_net_work, probes immediately
				// without throttling.
				checkNetwork(context);
			}

		}
	}

	/**
	 * 连接状态: -1为不可用,0为未知,1为可用,
	 */
	int connectionState = 0;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	private NetworkMonitor(Context context) {
		// The first caller's context is kept for the life of the instance and is used for
		// registering the receiver.
		this.context = context;

		handler = new Handler(context.getMainLooper());
	}

	/**
	 * 获取实例对象
	 * 
	 * @param context
	 *            上下文
	 * @return 实例对象
	 */
	public static NetworkMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkMonitor(context);
		}

		return instance;
	}

	/**
	 * 注册网络监控程序
	 */
	public void register() {
		// Calling this twice replaces the field, so only the latest receiver can be unregistered.
		receiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("mmy_check_net_work");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 记录异常日志
	 * 
	 * @param e
	 *            异常对象
	 */
	public void logError(Throwable e) {
		FileLogger.error(getClass().toString(), e);
	}

	/**
	 * 卸载网络监听器
	 */
	public void unregister() {
		// The null check makes unregistering a no-op when nothing is registered or it was already
		// removed.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 获取当前网络连接状态,返回-1,则表示连接不可用, 0表示未知,1表示可用;
	 * 
	 * @return 当前网络连接状态
	 */
	public int getConnectionState() {
		return connectionState;
	}
}
