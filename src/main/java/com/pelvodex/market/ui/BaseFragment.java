/*
 * Base for fragments, giving the same tagged logging, toast and Handler message helpers as the
 * activity bases. getMyActivity falls back from the current host to the activity cached in
 * onAttach, then to MainFrameActivity.context. The cache is filled in onAttach and cleared in
 * onDestroy. The toast and test helpers call getActivity() directly, so they need the fragment to
 * be attached.
 */
package com.pelvodex.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYToast;

/**
 *
 * 简介:
 *　　　 fragment的基类
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 释放内存的时候执行, 子类按需重写。
	 */
	public void clear() {
	}

	/**
	 * Lets getMyActivity still return a host after getActivity() has become null; released in
	 * onDestroy.
	 */
	private Activity activity = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * 防止fragment出现空指针<br/>
	 * 都取不到时重启应用并结束当前进程
	 */
	public Activity getMyActivity() {
		// The fallbacks run in order: the current host, then the cached one, then the static
		// main-frame context cast to Activity.
		if (getActivity() != null) {
			return getActivity();
		} else if (activity != null) {
			return activity;
		} else if (MainFrameActivity.context != null) {
			return (Activity) MainFrameActivity.context;
		}
		L("这是命吗...getMyActivity() == null");
		Intent intent = new Intent("com.pelvodex.market.ui.restart");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Detached, the fragment has no host to start it: the application starts it.
		CrashApplication.context.startActivity(intent);
		// The process is killed right after the restart intent is started, so the restarted
		// activity comes up in a fresh process.
		android.os.Process.killProcess(android.os.Process.myPid());
		return null;
	}

	/**
	 * 消除泄露.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the cached reference here lets the host activity be collected once the fragment
		// is destroyed.
		activity = null;
	}

	/**
	 * i 标签打印
	 */
	public void L(String msg) {
		LogCat.i(this.getClass().toString(), msg);
	}

	/**
	 * 根据级别标签来打印log
	 */
	public void L(String level, String msg) {
		if (level.equals("i")) {
			LogCat.i(this.getClass().toString(), msg);
		} else if (level.equals("v")) {
			LogCat.v(this.getClass().toString(), msg);
		} else if (level.equals("d")) {
			LogCat.d(this.getClass().toString(), msg);
		} else if (level.equals("w")) {
			LogCat.w(this.getClass().toString(), msg);
		} else if (level.equals("e")) {
			LogCat.e(this.getClass().toString(), msg);
		} else {
			LogCat.i(this.getClass().toString(), msg);
		}

	}

	public void L(Throwable ex) {

		LogCat.e(this.getClass().toString(), ex);
	}

	public void toastLong(String str) {

		MMYToast.toastLong(getActivity(), str);
	}

	public void toast(String str) {
		MMYToast.toastShort(getActivity(), str);
	}

	public void toastLong(int resId) {

		MMYToast.toastLong(getActivity(), resId);
	}

	public void toast(int resId) {
		MMYToast.toastShort(getActivity(), resId);
	}

	public void sendMessage(Handler handler, final int arg1) {
		sendMessage(handler, arg1, 0);
	}

	public void sendMessage(Handler handler, final int arg1, int arg2) {
		sendMessage(handler, arg1, arg2, null);
	}

	public void sendMessage(Handler handler, final int arg1, Object obj) {
		sendMessage(handler, arg1, 0, obj);
	}

	public void sendMessage(Handler handler, final int arg1, int arg2, Object obj) {
		// Unlike the activity versions, a null handler is ignored and no message is sent.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Prints with System.out rather than LogCat, prefixed by the class name and "+++>".
	 */
	public void SYS(String str) {
		System.out.println(this.getClass().toString() + "+++>\n " + str);
	}

	public void test(final String mess) {
		if (LogCat.isLoggable) {
			// getActivity() must be non-null here, so this helper only works while the fragment is
			// attached.
			Handler handler = new Handler(getActivity().getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					toast(mess);
				}

			});
		}
	}

	public void test(final Throwable ex) {
		if (LogCat.isLoggable) {
			Handler handler = new Handler(getActivity().getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					// The toast shows the throwable's message, which is null for exceptions
					// created without one.
					toast(ex.getMessage());

				}

			});
		}
	}
}
