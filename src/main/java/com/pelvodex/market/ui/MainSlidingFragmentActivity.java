/*
 * Hosts the main sliding-menu screen: on creation it reports app start to the push agent,
 * registers a receiver for the exit action, and watches the fragment back stack. On resume and
 * pause it broadcasts its state to other components. Back-key handling turns the current
 * UiStackManager page number into one action: close a secondary menu, show the exit dialog on page
 * 70, hand the key to a stored fragment, pop the fragment back stack, or broadcast mmy_choose_jump
 * toward the previous page. The remaining methods are logging, toast and Handler message helpers.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.pelvodex.market.ui.util.MenuUtil;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYToast;
import com.umeng.message.PushAgent;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 主界面
 */
public class MainSlidingFragmentActivity extends BaseSlidingFragmentActivity{
	/**
	 * Sent as the state extra of mmy_activity_state_change by onResume and onPause.
	 */
	public static final int ACTIVITY_RESUME = 1;// 当前页面执行
	public static final int ACTIVITY_PAUSE = 2;// 当前页面暂停

	private Dialog dialog = null;
	private MyBroadcastReceiver receiver = null;// 广播
	/**
	 * Read by onKeyDown under keys 24 and 33; entries are soft references, so each lookup also
	 * checks that get() still returns the fragment.
	 */
	public Map<String,SoftReference<Fragment>> fragmentMap = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();// 友盟推送
		
		initReceiver();// 注册广播
		// A cloud backup page (65 to 68) that leaves by popping the fragment back stack leaves the UI stack too.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			// Back stack size at the previous change; a smaller count now means an entry was
			// popped, not added.
			private int entries = 0;

			@Override
			public void onBackStackChanged() {
				int uiType = Integer.valueOf(UiStackManager.getInstance().getCurrenTrack());
				if (getSupportFragmentManager().getBackStackEntryCount() < entries && uiType >= 65 && uiType <= 68) {
					UiStackManager.getInstance().popFromStack();
				}
				// Stored after the check for the next comparison; e.g. going from 2 entries to 1
				// while page 66 is on top pops the UI stack once.
				entries = getSupportFragmentManager().getBackStackEntryCount();
			}
		});
	} 
	
	@Override
	protected void onPause() {
		sendBroadcast("mmy_activity_state_change", ACTIVITY_PAUSE);// 当前页面暂停
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		sendBroadcast("mmy_activity_state_change", ACTIVITY_RESUME);// 当前页面执行
		super.onResume();
	}
	
	/**
	 * Wraps the value as the state extra of an intent with the given action and broadcasts it.
	 */
	private void sendBroadcast(String action, int state){
		Intent intent = new Intent(action);
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}
	
	/**
	 * 注册广播
	 */
	private void initReceiver() {
		this.receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_refresh_top_banner");// 刷新头纽
		filter.addAction("exit_pelvodex_market");// 退出
		// Only senders holding the APP_BROADCAST permission are delivered; mmy_refresh_top_banner
		// is in the filter, but the receiver acts only on the exit action.
		registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);// 注册
	}
	
	/**
	 * 上一页回退按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		UiStackManager uiStackManger = UiStackManager.getInstance();
		int stackCount = uiStackManger.getStackSize();
		// Parses the top of the UI stack as a number; every back-key branch below keys off it.
		int uiType = Integer.valueOf(uiStackManger.getCurrenTrack());// 当前页
		LogCat.d("BaseFragmentMenuActivity", "总共有多少页面：" + stackCount);
		LogCat.d("BaseFragmentMenuActivity", "当前页面：" + uiType + " ----------- keyCode :" + keyCode + ",---:" + UiStackManager.getInstance().getCurrenTrack());
		switch (keyCode) {
		// Both key branches cast this to MainFrameActivity, so the running activity must be that
		// subclass.
		case KeyEvent.KEYCODE_MENU:
			((MainFrameActivity) this).getSlidingMenu().toggle();
			Intent intent = new Intent("mmy_click_menu");// 点击
			sendBroadcast(intent);// 发送
			break;
		case KeyEvent.KEYCODE_BACK:
			MainFrameActivity activity = ((MainFrameActivity) this);
			// An open secondary menu takes the back press and closes, leaving the page unchanged.
			if(activity.getSlidingMenu() != null && activity.getSlidingMenu().isSecondaryMenuShowing()){// 二级侧边栏
				activity.getSlidingMenu().toggle();// 显示或者关闭菜单
				return false;
			}
			
			if (uiType == 70) {// 首页表示退出程序
				LogCat.d("BaseFragmentMenuActivity", "当前页面是：" + uiType + ",该退出程序了。");
				MenuUtil.getInstance().showExitDialog(this);
			} else {
				// Page 76 forwards the key to the fragment under 24 while it is still reachable;
				// page 113 with the fragment under 33 present absorbs the press.
				if(uiType == 76 && fragmentMap.get("24") != null
						&& fragmentMap.get("24").get() != null){
					MiniAndBBSFragment html = (MiniAndBBSFragment)fragmentMap.get("24").get();
					html.myOnKeyDown(keyCode);
				}else if(uiType == 113 && fragmentMap.get("33") != null
						&& fragmentMap.get("33").get() != null){// 我的故事
					// 不做跳转
				}else if(uiType >= 65 && uiType <= 68){// 云备份: 同页面里的返回, 回到上一页
					getSupportFragmentManager().popBackStack();
				}else{
					// If the page to return to equals the current one, the jump goes to 70
					// instead; e.g. current 12 and next 12 gives jumpType 70.
					int next = UiStackManager.getInstance().getNextActivityTag();// 返回
					if (uiType == next) {
						LogCat.d("BaseFragmentMenuActivity", "当前界面和要退回的界面相同， 调整为转到首页");
						next = 70;
					}
					
					LogCat.d("BaseFragmentMenuActivity", "当前页面是：" + uiType + " 回退的界面:" + next + ",---:" + UiStackManager.getInstance().getCurrenTrack());
					// The jump is broadcast, not performed here, so fragments listening for
					// mmy_choose_jump carry it out; the bundle is sent empty.
					Intent intentJunp = new Intent("mmy_choose_jump");
					Bundle bundle = new Bundle();
					intentJunp.putExtra("jumpType", next);

					// 更新数据 跳转
					intentJunp.putExtra("jumpfrom", 778);
					intentJunp.putExtra("data", bundle);
					sendBroadcast(intentJunp);
				}
			}
			break;
		}
		// Every path reports the key as not handled.
		return false;
	}
	
	@Override
	public void L(String logText) {
		LogCat.i(this.getClass().toString(), logText);
	}
	
	@Override
	public void L(String level, String logText) {
		// Levels other than i, v, d, w and e are logged at info.
		if(level.equals("i")){
			LogCat.i(this.getClass().toString(), logText);
		}else if(level.equals("v")){
			LogCat.v(this.getClass().toString(), logText);
		}else if(level.equals("d")){
			LogCat.d(this.getClass().toString(), logText);
		}else if(level.equals("w")){
			LogCat.w(this.getClass().toString(), logText);
		}else if(level.equals("e")){
			LogCat.e(this.getClass().toString(), logText);
		}else{
			LogCat.i(this.getClass().toString(), logText);
		}
	}

	@Override
	public void L(Throwable e) {
		LogCat.e(this.getClass().toString(), e);
	}

	@Override
	public void toastLong(String text) {
		MMYToast.toastLong(this, text);
	}
	
	@Override
	public void toast(String text) {
		MMYToast.toastShort(this, text);
	}
	
	@Override
	public void toastLong(int res) {
		MMYToast.toastLong(this, res);
	}
	
	@Override
	public void toast(int res) {
		MMYToast.toastShort(this, res);
	}

	@Override
	public void sendMessage(Handler handler, int arg1) {
		// The value goes into arg1, not what: sendMessage(h, 5) gives arg1=5, arg2=0, obj=null, what=0.
		sendMessage(handler, arg1, 0);
	}
	
	@Override
	public void sendMessage(Handler handler, int arg1, int arg2) {
		sendMessage(handler, arg1, arg2, null);
	}
	
	@Override
	public void sendMessage(Handler handler, int arg1, Object obj) {
		sendMessage(handler, arg1, 0, obj);
	}
	
	/**
	 * 发送消息
	 * @param arg1
	 * @param arg2
	 * @param obj
	 */
	@Override
	public void sendMessage(Handler handler, int arg1, int arg2, Object obj) {
		Message message = null;
		// obtainMessage returns a message already targeted at this handler, so only arg1, arg2 and
		// obj are set before sending.
		message = handler.obtainMessage();
		message.arg1 = arg1;
		message.arg2 = arg2;
		message.obj = obj;
		handler.sendMessage(message);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the exit plays the activity_in and activity_out animations.
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);// 注销广播
			receiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void test(final String mess){
		// Does nothing unless LogCat logging is on; posting to the main looper lets callers on any
		// thread show the toast.
		if(!LogCat.isLoggable){
			return;
		}
		new Handler(this.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				toast(mess);
			}
		});
	}
	
	/**
	 * 广播类
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("exit_pelvodex_market")){
				finish();
			}
		}
	}
	
}
