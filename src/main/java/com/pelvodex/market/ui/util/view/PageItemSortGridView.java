/*
 * Shows a grid of categories loaded with OkGo from a JSON object keyed "1", "2" and so on.
 * getSortData turns that object into Sort items, which go into a SortAdapter on the first load.
 * Setup comes either from the four-argument constructor or from init, which also keeps the owning
 * PageItemSortView so the grid can fit its height to it and reset its scroll after loading. A
 * centered loading view stays until data or an error arrives. The error layout tap, a network
 * broadcast and the special-load callback all lead to refresh, which hides the error and calls
 * loadData again.
 */
package com.pelvodex.market.ui.util.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.SortAdapter;
import com.pelvodex.market.ui.base.view.MyGridView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PageItemSortGridView extends FrameLayout implements MyFocusSpeciaViewl.onSpecialLoadListener {
	private Context context = null;
	private String url = null;
	private String savePath = null;
	private int type = 4;
	private MyGridView gridView = null;// 显示BODY
	private SortAdapter adapter = null;
	private MyHandler handler = null;
	private boolean loadListDataError = false;// 是否有错误发生
	private Loading loading = null;// 列表数据加载动画
	private ErrorAnimLayout errorlayout = null;// 错误页面
	private MyBroadcastReceiver receiver = null;// 广播接收器
	private PageItemSortView sortView = null;// 父容器，获取高度
	private String tag;
	private Boolean isApplets=false;

	public PageItemSortGridView(Context context) {
		super(context);
	}

	public PageItemSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageItemSortGridView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	public PageItemSortGridView(Context context, String url, String savePath, int type) {
		super(context);
		this.context = context;
		this.url = url;
		this.savePath = savePath;
		this.type = type;

		initBaseData();
	}

	
	/**
	 * Used when the grid is inflated from a layout: context comes from the view and sortView is
	 * kept for sizing and scroll reset. Each call runs initBaseData again, which adds another grid
	 * and registers another receiver.
	 */
	public void init(PageItemSortView sortView, String url, String savePath, int type,Boolean isApplets) {
		context = getContext();
		this.url = url;
		this.savePath = savePath;
		this.type = type;
		this.sortView = sortView;
		this.isApplets=isApplets;
		initBaseData();
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 描述：初始化组件
	 */
	private void initBaseData() {
		// 初始化View
		initView();
		// 初始化一些工具类
		initUtil();
		regReceiver();
		// Runs after initUtil because it posts to handler, which is null before that.
		setViewHeight();
	}

	/**
	 * 描述：设置Grid高度
	 */
	private void setViewHeight() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 计算父容器高度
				if (sortView != null) {
					// Posted so that the parent has a measured height. The grid height is the
					// parent's height minus 12/25 of CommonUtil.nowWidth: a 1600-high parent with
					// nowWidth 1080 gives 1600 - 518 = 1082.
					int height = (sortView.getHeight() - CommonUtil.nowWidth * 12 / 25);
					setMinimumHeight(height);
					getLayoutParams().height = height;
				}
			}
		});

	}

	/**
	 * 描述：广播接收器注册
	 */
	private void regReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mmy_net_work_enable");
		// Only senders holding the given permission can deliver the network-enabled action to this
		// receiver.
		context.registerReceiver(receiver, intentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	/**
	 * 描述：初始化Grid
	 */
	private void initView() {
		gridView = (MyGridView) inflate(context, R.layout.grid_view, null);
		gridView.setScroll(false);
		addView(gridView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 没有数据的时候中间的加载进度条
		addCenterLoadingView();
	}

	/**
	 * 描述：获取中间的加载进度条
	 */
	private void addCenterLoadingView() {
		if (loading == null) {
			loading = (Loading) LayoutInflater.from(context).inflate(R.layout.my_loading, null);
			addView(loading, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		} else {
			loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 描述：删除进度条
	 */
	public void removeCenterLoadingView() {
		if (loading != null) {
			loading.setVisibility(View.GONE);
			// The loading view is detached and forgotten, so addCenterLoadingView inflates a new
			// one next time.
			removeView(loading);
			loading = null;
		}
	}

	/**
	 * 描述：初始化工具类
	 */
	private void initUtil() {
		handler = new MyHandler(context.getMainLooper());
	}

	/**
	 * 描述：加载数据
	 */
	public void loadData() {
		// While an error is visible, the request goes through refresh, which hides the error,
		// shows loading and calls back here with no error showing.
		if (isShowError()) {
			refresh();
		} else {
			OkGo.get(url).execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					try {
						JSONObject object = new JSONObject(response.body());
						final List<Sort> dataList = getSortData(object);
						loadListDataError = false;
						if (dataList != null) {
							removeCenterLoadingView();
							setAdapterData(dataList);
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
						loadListDataError = true;
						showError(e1);
					}

				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					loadListDataError = true;
							// The error body becomes the Throwable message shown by the error
							// layout.
							showError(new Throwable(response.body()));
					
				}
			});
		}
	}

	private static List<Sort> getSortData(JSONObject object) throws JSONException {
		List<Sort> dataList = new ArrayList<>();
		// Reads keys "1" through object.length() in order, so three keys must be "1", "2" and "3";
		// a gap throws JSONException and the error layout is shown. id, total, title and logo are
		// required, while type and tagpy are optional.
		int size = object.length() + 1;
		for (int i = 1; i < size; i++) {
			Sort sort = new Sort();
			JSONObject dataObject = object.getJSONObject(String.valueOf(i));
			sort.setId(dataObject.getString("id"));
			sort.setCount(dataObject.getString("total"));
			sort.setTitle(dataObject.getString("title"));

			if (dataObject.has("type")) {
				sort.setType(dataObject.getString("type"));
			}
			if (dataObject.has("tagpy")) {
				sort.setTagpy(dataObject.getString("tagpy"));
			}
			sort.setLogo(dataObject.getString("logo"));

			dataList.add(sort);
		}
		return dataList;
	}

	/**
	 * 描述：给适配的数据
	 */
	private void setAdapterData(List<Sort> dataList) {
		if (adapter == null) {
			// Only on first load: the entry from key "1", when present, is dropped and never
			// shown.
			if (!dataList.isEmpty()) {
				dataList.remove(0);
			}
			adapter = new SortAdapter(context, dataList, tag,isApplets);
			gridView.setAdapter(adapter);
			// 宽高全屏显示
			gridView.setVisibility(View.VISIBLE);
			getLayoutParams().height = LayoutParams.FILL_PARENT;

		} else {
			// Later loads only notify the existing adapter; the new dataList is not handed to it.
			adapter.setNotifyOnChange(true);
			adapter.notifyDataSetChanged();
		}
		// 数据加载完后,重置父容器的滚动位置
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (sortView != null) {
					sortView.restScrollView();
				}
			}
		}, 100);

	}

	/**
	 * 描述：显示错误布局
	 * 
	 * @param e
	 *            错误
	 */
	private void showError(Throwable e) {
		// A hidden error layout is simply shown again. A new one is built with 5 passed to
		// ErrorAnimLayout, records e and reloads on tap. In both cases the loading view is
		// removed.
		if (errorlayout != null && errorlayout.getVisibility() == View.GONE) {
			errorlayout.setVisibility(View.VISIBLE);
		} else if (errorlayout == null) {
			errorlayout = new ErrorAnimLayout(context, 5);
			errorlayout.setErrorMessage(e);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			addView(errorlayout, layoutParams);
			errorlayout.setOnClickListener(new ErrorAnimLayout.OnClickListener() {
				@Override
				public void onClick() {
					refresh();
				}
			});
		}
		removeCenterLoadingView();
	}

	/**
	 * 描述：移除错误布局
	 */
	private void removerErrorView() {
		if (errorlayout != null) {
			errorlayout.setVisibility(View.GONE);
			removeView(errorlayout);
			errorlayout = null;
		}
	}

	/**
	 * 描述：页面刷新
	 */
	private void refresh() {
		removerErrorView();
		addCenterLoadingView();
		loadData();
	}

	/**
	 * 描述：页面是否在显示错误
	 */
	public boolean isShowError() {
		if (errorlayout != null && errorlayout.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 描述：页面回收
	 */
	public void clear() {
		if (receiver != null) {
			// Needed when the view is discarded, because the receiver is registered on the context
			// and stays registered until this runs.
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onSpecialLoadSuccess() {
		// 专题成功之后,判断是否有错误,如果有就刷新
		if (isShowError()) {
			refresh();
		}
	}

	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Handles no messages of its own; it is used only to post runnables onto the main
			// looper.
			super.handleMessage(msg);
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			L("接收到广播： " + action);
			if (action.equals("mmy_net_work_enable")) {
				// 如果有错误的时候重新加载数据
				if (isShowError()) {
					refresh();
				}
			}
		}
	}

	private void L(String log) {
		LogCat.i(getClass().toString(), log);
	}

	private void L(Throwable log) {
		LogCat.e(getClass().toString(), log);
	}

}
