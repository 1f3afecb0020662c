/*
 * Drives a banner gallery of NewsItem entries inside a given root view. A download through the
 * Downloader ends in GalleryLoadCallback, which hands the list to GalleryHandler on the main
 * looper. The handler builds the pager adapter, binds it, notifies any GalleryListener and
 * schedules GalleryRefreshTask. Page changes update a "current/total" counter and the title text.
 * A broadcast receiver reloads the last URL when a network event arrives and pauses or resumes the
 * gallery on activity-state events. release() must be called to drop the adapter and unregister
 * that receiver.
 */
package com.pelvodex.market.ui.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.api.Downloader;
import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.SpecialPagerAdapter;
import com.pelvodex.market.ui.base.view.MyViewPagerGallery;
import com.pelvodex.market.ui.util.MessageSender;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.StoragePaths;

import java.util.List;

/**
 * 广告轮播视图
 */
public class GalleryPresenter implements ViewPager.OnPageChangeListener {

	
	/**
	 * Record type passed to RequestFactory when the loader is created.
	 */
	private final int defaultType = 1;

	private Downloader dataLoader = null;

	/**
	 * Last URL given to loadData; the network receiver reloads it.
	 */
	private String currentUrl;

	/**
	 * Package-visible so GalleryLoadCallback can send results through it.
	 */
	GalleryHandler handler = null;

	private SpecialPagerAdapter adapter;

	private TextView  positionView;
	
	
	private TextView  messageView;

	private ImageView loadingView = null;

	/**
	 * 信号接收器
	 */
	private GalleryNetworkReceiver networkReceiver = null;

	private View rootView = null;

	private Context context = null;

	/**
	 * Package-visible so GalleryRefreshTask can reach it through the handler's presenter.
	 */
	MyViewPagerGallery gallery = null;

	private GalleryListener listener = null;

	public GalleryPresenter(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
		init();
	}

	private View findView(int viewId) {
		return rootView.findViewById(viewId);
	}

	/**
	 * init
	 */
	private void init() {

		initHandlerAndLoader();

		initViews();

		// Registration comes last, once the handler, loader and gallery that the receiver's
		// callbacks use are in place.
		registerReceiver();
	}

	/**
	 * 初始化Handler和数据加载器
	 */
	private void initHandlerAndLoader() {
		handler = new GalleryHandler(context.getMainLooper());
		dataLoader = RequestFactory.createRecordHandler(defaultType);
	}

	/**
	 * 注册信号接收器
	 */
	private void registerReceiver() {
		networkReceiver = new GalleryNetworkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_net_work_enable");
		filter.addAction("mmy_activity_state_change");
		// Only senders holding this permission can deliver the two actions; the null scheduler
		// means onReceive runs on the main thread.
		context.registerReceiver(networkReceiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		loadingView = (ImageView) findView(R.id.iv_mmy_loading);
		gallery = (MyViewPagerGallery) findView(R.id.gallery);
		gallery.setBackgroundResource(R.drawable.main_special_default);

		// Height is 24/67 of screen width, multiplied before dividing so integer math keeps
		// precision: width 1080 gives 25920 / 67 = 386 pixels.
		int height = CommonUtil.screenWidth * 24 / 67;
		gallery.setMinimumHeight(height);
		gallery.getLayoutParams().height = height;

		messageView =  (TextView)findView(R.id.tv_mess);
		
		positionView =  (TextView)findView(R.id.tv_position);

		gallery.setFocusable(true);
		gallery.setPageChangeListener(this);
	}

	public ImageView getLoadingView() {
		return loadingView;
	}

	@Override
	public void onPageSelected(int position) {

		// Requires the adapter built by GalleryHandler with at least one item, since the size is
		// used as a modulo divisor.
		int size = adapter.getItems().size();

		// Maps the pager position into the item range: with 5 items, position 7 gives 2 and the
		// label "3/5".
		int currentItem = position % size;

		String indexText = (currentItem + 1) + "/" + size;

		positionView.setText(indexText);
		
		NewsItem app = adapter.getItemAt(position);
		messageView.setText(app.getAdTitle());
		// The tag keeps the raw pager position, not the wrapped index.
		messageView.setTag(String.valueOf(position));
		
		positionView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 加载数据
	 * 
	 * @param url
	 *            待加载的统一资源定位符
	 */
	public void loadData(String url) {
		currentUrl = url;
		// A new callback is made per call; its result arrives through the handler.
		dataLoader.download(url, StoragePaths.specialXmlDir, 20, new GalleryLoadCallback(this));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 是否自动轮播
	 * 
	 * @param autoScroll
	 *            自动轮播flag
	 */
	public void setAutoScroll(boolean autoScroll) {
		if (gallery != null) {
			gallery.setAoutScroll(autoScroll);
		}
	}

	/**
	 * Handler
	 */
	public class GalleryHandler extends MessageSender {

		final GalleryPresenter presenter = GalleryPresenter.this;

		public GalleryHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// Any non-null payload is treated as the item list, whatever the message code; a
				// null payload skips the rebind.
				List<NewsItem> data = (List<NewsItem>) msg.obj;

				adapter = new SpecialPagerAdapter(context, data);

				gallery.setAdapter(adapter);

				adapter.notifyDataChanged();

				a(0);
				
				// After 4000 ms the gallery's start2 is invoked on this same handler's looper.
				handler.postDelayed(new GalleryRefreshTask(this), 4000);

				if (listener != null) {
					listener.onLoaded();
				}

			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 数据加载完成监听器
	 */
	public interface GalleryListener {
		/**
		 * 调用时机：加载完数据并更新画廊控件后
		 */
		public void onLoaded();
	}

	/**
	 * android.content.BroadcastReceiver : 网络状态和界面状态广播接收器
	 * 
	 */
	private class GalleryNetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent i) {

			String action = i.getAction();

			if (action.equals("mmy_net_work_enable")) {

				// Reloads whatever URL the last loadData call stored.
				loadData(currentUrl);

			} else if (action.equals("mmy_activity_state_change") && gallery != null) {
				// A missing extra defaults to 1, which resumes; every other value pauses.
				int state = i.getIntExtra("state", 1);
				if (state == 1) {
					gallery.setResume(true);
				} else {
					gallery.setResume(false);
				}
			}
		}

	}

	public SpecialPagerAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 释放适配器并注销接收器
	 */
	public void release() {
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}

		if (networkReceiver != null) {
			// Nulling the field makes a repeated release skip the unregister call.
			context.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

}
