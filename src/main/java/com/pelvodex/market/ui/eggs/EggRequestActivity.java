/*
 * Holds the request dialog that EggRequestManager.showRequestDialog draws from a News object, a
 * message and a state taken from intent extras. The same three extras can arrive from the
 * launching intent in onCreate, from a new intent sent to an existing instance, or from the update
 * broadcast. The close broadcast finishes the activity. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.News;
import com.umeng.analytics.MobclickAgent;

public class EggRequestActivity extends BaseActivity {
	/**
	 * Actions MyBroadcastReceiver listens for; senders of the update action attach news, message
	 * and state extras.
	 */
	public static final String CLOSE_REQUEST_EGGS_ACTIVITY = "pelvodex_close_request_add_eggs_activity";
	public static final String UPDATE_REQUEST_EGGS_ACTIVITY = "pelvodex_update_request_add_eggs_activity";
	private MyBroadcastReceiver receiver = null;
	private Dialog golden_eggs_dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		regMyBroadcastReceiver();
		Intent intent = getIntent();
		News news = (News) intent.getSerializableExtra("news");
		String message = intent.getStringExtra("message");
		// A missing state defaults to 0, and a missing news or message reaches showRequestDialog
		// as null.
		int state = intent.getIntExtra("state", 0);
		// Any exception while building the dialog is only logged, and the activity stays open with
		// no dialog.
		try {
			EggRequestManager.getInstance().showRequestDialog(this, news,
					message, state, null);
		} catch (Exception e) {
			LogCat.e("EggRequestActivity", e.getMessage());
		}		
	}

	private void regMyBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CLOSE_REQUEST_EGGS_ACTIVITY);
		filter.addAction(UPDATE_REQUEST_EGGS_ACTIVITY);
		receiver = new MyBroadcastReceiver();
		// On API 33 and above RECEIVER_NOT_EXPORTED limits the receiver to this app's own
		// broadcasts; below that, a sender must hold the app's broadcast permission.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("pelvodex", "泥马真的来这里啦");
		News news = (News) intent.getSerializableExtra("news");
		String message = intent.getStringExtra("message");
		int state = intent.getIntExtra("state", 0);
		try {
			EggRequestManager.getInstance().showRequestDialog(this, news,
					message, state, null);
		} catch (Exception e) {
			LogCat.e("EggRequestActivity", e.getMessage());
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		Log.i("pelvodex", "MMYRequestEggsActivity  onDestroy");
		// The null check covers a destroy that happens before regMyBroadcastReceiver ran.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The update branch rebuilds the dialog on this activity from the broadcast's own
			// extras, with the same defaults and error logging as onCreate.
			if (action.equals(CLOSE_REQUEST_EGGS_ACTIVITY)) {
				L("接收通知需要关闭");
				finish();
			} else if (action.equals(UPDATE_REQUEST_EGGS_ACTIVITY)) {
			    L("泥马真的来这里啦,通知中更新");
				 toast("泥马真的来这里啦,通知中更新");
				News news = (News) intent.getSerializableExtra("news");
				String message = intent.getStringExtra("message");
				int state = intent.getIntExtra("state", 0);
				try {
					EggRequestManager.getInstance().showRequestDialog(
							EggRequestActivity.this, news, message, state, null);
				} catch (Exception e) {
					LogCat.e("EggRequestActivity", e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Page end is reported before the session pause, matching the other activities' analytics
	 * order.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().toString());
		MobclickAgent.onPause(this);
	}	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().toString());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void clear() {
		
	}

}
