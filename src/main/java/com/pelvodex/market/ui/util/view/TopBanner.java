/*
 * Frame layout for the app's top banner that flips between two centered text views with push-up
 * animations and shows a network-error popup driven by broadcasts. Construction loads the
 * animations and registers a receiver for three actions, guarded by an app permission. The text
 * views are created lazily on the first showMarket or showEgg call. An error broadcast builds and
 * shows a popup unless one is already showing, and an enable broadcast dismisses it. The receiver
 * stays registered on the context until the owner calls clearReceive.
 */
package com.pelvodex.market.ui.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.ui.NetworkErrorActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.vo.UserBean;

/**
 * app top banner
 */
public class TopBanner extends FrameLayout {
	public static final int SHOW_TYPE_MARKET = 1;
	public static final int SHOW_TYPE_EGG = 2;
	private Animation in;
	private Animation out;
	private TextView market = null;
	private TextView egg = null;
	private LayoutInflater inflater = null;
	private MyBroadcastReceiver receiver = null;
	/**
	 * Stays null until the first error broadcast; each later error that arrives while no popup is
	 * showing replaces it with a new one.
	 */
	private PopupWindow networkConnec_popupWindown = null;

	public TopBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TopBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TopBanner(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		initAnimation();
		initReceive();
	}

	private void initView() {
		market = (TextView) inflater.inflate(R.layout.top_banner_textview, null);
		market.setText("木蚂蚁电子市场");
		egg = (TextView) inflater.inflate(R.layout.top_banner_textview, null);
		egg.setText("热烈欢迎");

		// Both views fill the banner and overlap; visibility decides which one is seen.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(market, params);
		addView(egg, params);
		egg.setVisibility(View.GONE);
		
		market.setGravity(android.view.Gravity.CENTER);
		egg.setGravity(android.view.Gravity.CENTER);
		
	}

	private void initAnimation() {
		in = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
		out = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out);
	}

	
	/**
	 * 创建网络异常提示
	 */
	private void createNetworkErrorTip() {
		View contentView = inflater.inflate(R.layout.network_error_notify, null);
		// Passes the factory this banner, full width, content height and a y offset of minus the
		// banner's current height.
		networkConnec_popupWindown = PopupWindowFactory.createPopupWindow(getContext(),
				R.style.Animation_push, contentView, TopBanner.this, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0, -getHeight());
		// Tapping the tip opens the network error screen.
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), NetworkErrorActivity.class);
				getContext().startActivity(intent);
			}
		});
	}
	/**
	 * 显示Market
	 */
	public void showMarket() {
		// Both text views are created together, so a null market means neither exists yet.
		if (market == null) {
			initView();
		}
		// The incoming view animates in while the other animates out, then visibility is switched;
		// on the first call egg is already hidden.
		market.startAnimation(in);
		egg.startAnimation(out);
		market.setVisibility(View.VISIBLE);
		egg.setVisibility(View.GONE);
	}

	/**
	 * 显示Egg
	 * @param userName
	 */
	public void showEgg(String userName) {
		if (market == null) {
			initView();
		}

		market.startAnimation(out);
		egg.startAnimation(in);
		// userName replaces the egg text on every call.
		egg.setText(userName);
		market.setVisibility(View.GONE);
		egg.setVisibility(View.VISIBLE);

	}

	/**
	 * 注册广播接收者注册消息
	 */
	private void initReceive() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_refresh_top_banner");
		filter.addAction("mmy_net_work_error");
		filter.addAction("mmy_net_work_enable");
		// Only senders holding the named permission can deliver these actions to this receiver.
		getContext().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// the refresh action is received but not handled
			if (!action.equals("mmy_refresh_top_banner")) {
				if (action.equals("mmy_net_work_enable")) {
					// 网络正常
					if (networkConnec_popupWindown != null && networkConnec_popupWindown.isShowing()) {
						networkConnec_popupWindown.dismiss();
					}
				} else if (action.equals("mmy_net_work_error")) {
					// 网络异常
					if (networkConnec_popupWindown == null || !networkConnec_popupWindown.isShowing()) {
						createNetworkErrorTip();
					}
				}
			}
		}
	}

	private void checkImei(UserBean bean) {
		/** 检测imei 是否为空 **/
		String imei = bean.getImei(getContext());
		// A null or empty IMEI shows a long toast.
		if (imei == null || imei.length() <= 0) {
			Toast.makeText(getContext(), R.string.toast_not_imei, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 注销注册广播接收者
	 */
	public void clearReceive() {
		// Clearing the field makes repeat calls do nothing; after this the banner no longer reacts
		// to broadcasts.
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
