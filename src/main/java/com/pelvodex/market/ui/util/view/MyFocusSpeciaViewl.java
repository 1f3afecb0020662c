/*
 * Drives a banner carousel inside a given or inflated view: it loads a list of News items over
 * HTTP and hands the parsed list to a handler on the main looper. That handler installs an adapter
 * on the paging gallery, labels the first page and starts auto-scroll after four seconds. The
 * object also listens to page changes to keep the position and description labels in step. A
 * broadcast receiver registered at construction reloads data when the network returns and pauses
 * or resumes the gallery on activity state changes, so clear() must be called to unregister it.
 */
package com.pelvodex.market.ui.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.bussiness.ebi.AsyncRequestListJSONApiEbi;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.SpecialViewPagerAdapter;
import com.pelvodex.market.ui.base.view.MyViewPagerGallery;
import com.pelvodex.market.ui.util.MHandler;
import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.vo.News;

import java.util.List;

/**
 * <p>
 * Description:焦点专题视图管理类
 * </p>
 * 
 */
public class MyFocusSpeciaViewl implements ViewPager.OnPageChangeListener {

	private final int HD_TYPE_SPECIAL = 1;

	private AsyncRequestListJSONApiEbi arj_api = null;

	/**
	 * Bound to the context's main looper, so adapter and label updates made after the HTTP
	 * response run on the UI thread.
	 */
	private MyHandler handler = null;

	private MyBroadcastReceiver receiver = null;

	private TextView tv_special_describe;// 焦点专题描述

	private MyViewPagerGallery gl_special = null;// 焦点专题视图

	private SpecialViewPagerAdapter special_adapter = null;// 焦点专题适配器

	private TextView tv_special_position = null;// 显示焦点专题位置

	private ImageView iv_mmy_loading = null;// loading动画视图

	private View convertView = null;

	private Context context = null;

	/**
	 * Last url passed to loadSpecialData, which the receiver reuses when the network returns; it
	 * is null until the first load.
	 */
	private String url = null;

	/**
	 * Called once per handled result, after the adapter is set and auto-scroll is scheduled.
	 */
	private onSpecialLoadListener listener = null;

	public MyFocusSpeciaViewl(Context context, int resId) {
		this.context = context;
		// Inflated with no parent, so layout parameters declared on that layout's root are not
		// applied.
		convertView = LayoutInflater.from(context).inflate(resId, null);
		init();
	}

	public MyFocusSpeciaViewl(Context context, View convertView) {
		this.context = context;
		this.convertView = convertView;
		init();
	}

	/**
	 * Order matters: the handler must exist before any broadcast can start a load, and the views
	 * must be found before a result can reach the handler.
	 */
	private void init() {
		initUtil();
		initSpecialView();
		regRceiver();
	}

	private View findViewById(int id) {
		return convertView.findViewById(id);
	}

	private void initUtil() {
		handler = new MyHandler(context.getMainLooper());
		arj_api = HttpApiFactry.createAsyncRequestListJSONApiEbi(HD_TYPE_SPECIAL);
	}

	/**
	 * 注册广播器
	 */
	private void regRceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mmy_net_work_enable");
		intentFilter.addAction("mmy_activity_state_change");
		// Only broadcasts from senders holding the app's broadcast permission are delivered, and
		// the receiver stays registered until clear().
		context.registerReceiver(receiver, intentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	private void initSpecialView() {
		iv_mmy_loading = (ImageView) findViewById(R.id.iv_mmy_loading);
		gl_special = (MyViewPagerGallery) findViewById(R.id.gallery);
		gl_special.setBackgroundResource(R.drawable.main_special_default);
		int h = (CommonUtil.nowWidth * 24) / 67;
		tv_special_describe = (TextView) findViewById(R.id.tv_mess);
		tv_special_position = (TextView) findViewById(R.id.tv_position);
		gl_special.setFocusable(true);
		gl_special.addOnPageChangeListener(this);
	}

	/**
	 * 加载焦点轮播图数据
	 */
	public void loadSpecialData(String url) {
		LogUtil.e("bannertype=1" + url);
		this.url = url;
		// Sends a GET request with the app's version code as the xversioncode parameter.
		OkGo.<String>get(url)
				.params("xversioncode", AppUtils.getVersionCode(context))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						try {
							// The body is turned back into bytes and parsed as data type 20; any
							// exception, including a null result reaching toString, is caught and
							// printed, so no message is sent and the listener is not called.
							Object result = JSONAnalysis.getAnalysisData(response.body().getBytes(), 20);
							LogUtil.e("轮播图  1 " + result.toString());
							// Sends the parsed result as message 1; handleMessage acts on any
							// message whose obj is non-null.
							handler.sendMessage(handler, 1, result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
					}
				});
	}

	/**
	 * 获取loading动画视图
	 */
	public ImageView getLoadingView() {
		return iv_mmy_loading;
	}

	/**
	 * 清除
	 */
	public void clear() {
		// Releases the adapter and unregisters the receiver, nulling both fields, so a second call
		// does nothing and a later result builds a new adapter.
		if (special_adapter != null) {
			special_adapter.clear();
			special_adapter = null;
		}
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 设置加载监听器
	 */
	public void setOnSpecialLoadListener(onSpecialLoadListener listener) {
		this.listener = listener;
	}

	public interface onSpecialLoadListener {
		void onSpecialLoadSuccess();
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On network return it reloads with the last url, or with a fixed default address if
			// nothing has been loaded yet.
			if (action.equals("mmy_net_work_enable")) {
				if (url == null)
					url = "http://xml.appstore.example/v20/gamecenter/four.php";
				loadSpecialData(url);
			} else if (action.equals("mmy_activity_state_change")) {
				if (gl_special != null) {
					// A missing state extra counts as 1, which resumes the gallery; any other
					// value pauses it.
					int state = intent.getIntExtra("state", 1);
					if (state == 1) {
						gl_special.setResume(true);
					} else {
						gl_special.setResume(false);
					}
				}
			}
		}
	}

	public class MyHandler extends MHandler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				List<News> obj = (List<News>) msg.obj;
				LogUtil.e("轮播图"+msg.obj.toString());
				// The adapter is built only when none exists, so one adapter is kept across loads
				// until clear() drops it.
				if (special_adapter == null)
					special_adapter = new SpecialViewPagerAdapter(context, obj);
				gl_special.setAdapter(special_adapter);
				// Fills the labels for the first page; an empty list leaves them as they are.
				onPageSelected(0);
				// Auto-scroll starts 4000 ms after each handled result, and a new delayed start is
				// posted on every load.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gl_special.startAutoScroll();
					}
				}, 4000);
				if (listener != null)
					listener.onSpecialLoadSuccess();
			}
			super.handleMessage(msg);
		}
	}

	public SpecialViewPagerAdapter getSpecial_adapter() {
		return special_adapter;
	}

	/**
	 * Passes the flag to the gallery, which is found during construction.
	 */
	public void setAoutScroll(boolean isScroll) {
		if (gl_special != null)
			gl_special.setAoutScroll(isScroll);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Example: size 5, position 7 gives index 3 and the label "3/5". getItem still receives
		// the raw position. An empty list has no page to label.
		int size = special_adapter.getItems().size();
		if (size == 0)
			return;
		int index = (position % size) + 1;
		tv_special_position.setText(index + "/" + size);
		News news = special_adapter.getItem(position);
		tv_special_describe.setText(news.getAdtitle());
		// The tag holds the raw position as a string, not the 1-based index shown in the label.
		tv_special_describe.setTag(String.valueOf(position));
		tv_special_position.setVisibility(View.VISIBLE);
		tv_special_describe.setVisibility(View.VISIBLE);
	}
}
