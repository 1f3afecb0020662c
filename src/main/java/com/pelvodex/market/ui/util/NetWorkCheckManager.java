/*
 * Tracks whether the network actually works by probing fixed URLs and announcing the outcome as
 * broadcasts. One lazily created instance keeps the first context it was given and a handler on
 * that context's main looper; initReceiver must run before any checks happen, and clear
 * unregisters the receiver. The receiver reacts to connectivity changes and to the
 * mmy_check_net_work action, records the state in netType and sends mmy_net_work_enable or
 * mmy_net_work_error.
 */
package com.pelvodex.market.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.LogCat;

import java.net.HttpURLConnection;

/**
 * 网络监听管理器
 * 
 */
public class NetWorkCheckManager {

	private static NetWorkCheckManager netWorkCheckManager;
	private Handler handler = null;
	private MyBroadcastReceiver receiver = null;
	public Context context = null;
	/** 
	 * -1 = 网络错误  0 = 网络未连接 1=网络正常
	 */
	private int netType = 0;

	private NetWorkCheckManager(Context context) {
		this.context = context;
		handler = new Handler(context.getMainLooper());
	}
	
	public static NetWorkCheckManager getInstance(Context context){
		if(netWorkCheckManager==null){
			netWorkCheckManager = new NetWorkCheckManager(context);
		}
		return netWorkCheckManager;
	}
	

	public void initReceiver(){
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("mmy_check_net_work");
		context.registerReceiver(receiver, filter);
	}

	public void clear(){
		if(receiver!=null){
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	public int getNetType() {
		return netType;
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver {
		private long oldTime = 0;
		/**
		 * 检测网络的地址池
		 */
		private String[] checkUrl = null;
		private int count = 0;
		
		public MyBroadcastReceiver() {
			checkUrl = new String[]{"http://www.qq.com/","http://www.appstore.example/","https://www.baidu.com/"};
		}
		
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				// Connectivity changes are throttled: a check is scheduled 2 seconds later only if
				// the last result was an error or more than 2 seconds have passed since the last
				// scheduled check.
				if(netType==-1 || System.currentTimeMillis() - oldTime > 2000){
					oldTime = System.currentTimeMillis();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							check(context);
						}
					}, 2000);
				}
			} else {
				// The explicit check action probes immediately, without throttling.
				check(context);
			}
		}
		
		/**
		 * 检查网络，失败时依次尝试下一个地址
		 * @param context
		 */
		private void check(final Context context){
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) { // 实质性方法
					HttpURLConnection conn = null;
					try {
						LogCat.i(getClass().toString(), "检查网络状态："+checkUrl[count]);
						// count picks the URL and then advances; it is kept between attempts, so a
						// failure retries with the next of the three URLs.
						conn = NetWorkCheckUtil.getNetWorkConnect(checkUrl[count++]);
						int httpCode = conn.getResponseCode();
						if(httpCode!=200){
							netType = -1;
							// Example: failures on URLs 0 and 1 leave count at 2 and retry; a
							// third failure makes count 3, sends the error broadcast and resets
							// count to 0.
							if(count>2){
								context.sendBroadcast(new Intent("mmy_net_work_error"));
								count = 0;
							}else {
								check(context);
							}
						} else{
							int oldType = netType;
							// Any success resets count, so the next check starts again from the
							// first URL.
							count = 0;
							netType = 1;
							context.sendBroadcast(new Intent("mmy_net_work_enable"));
							conn.disconnect();
						}
					} catch (Exception e) {
						L(e);
						netType = -1;
						if(count>2){
							context.sendBroadcast(new Intent("mmy_net_work_error"));
							count = 0;
						}else {
							check(context);
						}
					} finally {
						if(conn!=null){
							conn.disconnect();
						}
					}
					return null;
				}
			}.execute("go!");
		}
	}

	public void L(String str){
		LogCat.i(this.getClass().toString(), str);
	}

	public void L(Throwable e){
		LogCat.e(this.getClass().toString(), e);
	}

	private void toast(final String mess){
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
