/*
 * Shows the current user's gift list in a full-size list, with a loading overlay while data is
 * fetched and an error overlay when it fails or is empty. Construction runs init, which builds a
 * main-looper handler and the image API, registers a receiver for the network-enabled broadcast,
 * then inflates the list. loadData picks between reusing adapter data, starting a POST request
 * carrying the user's uid, or refreshing out of the error state. Request callbacks parse the JSON
 * reply and post every view change through the handler. The receiver stays registered from
 * construction until the owner calls clear.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.ErrorAnimLayout;
import com.pelvodex.market.ui.util.view.Loading;
import com.pelvodex.market.util.MMYToast;
import com.pelvodex.market.vo.UserBean;

import java.util.List;

import org.json.JSONObject;

public class QrGiftListView extends FrameLayout {

	/**
	 * Set once in initData and passed to exeAsyncLoad by loadData.
	 */
	private String url = null;
	
	private ListView listView = null;
	
	private QrGiftListAdapter adapter = null;

	private Loading loading = null;
	
	private LinearLayout la_bottomLoading = null;
	
	private ImageView iv_smallLoaing = null;
	
	/**
	 * Its being non-null and VISIBLE is the whole error state that isShowError and onWorkEnable
	 * test.
	 */
	public ErrorAnimLayout errorlayout = null;

	/**
	 * Registered in the constructor and unregistered only in clear, so an owner that never calls
	 * clear leaves it registered on the context.
	 */
	private MyBroadcastReceiver receiver = null;
	
	private AsyncImageLoadApiEbi imageApi = null;
	
	/**
	 * Bound to the main looper, so runnables posted from the request callbacks can touch views.
	 */
	private Handler handler = null;

	/**
	 * 构造器
	 * @param context
	 */
	public QrGiftListView(Context context) {
		super(context);
		init();
	}

	/**
	 * 构造器
	 * @param context
	 * @param attrs
	 */
	public QrGiftListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	/**
	 * 构造器
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public QrGiftListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		init();
	}

	/**
	 * 初始化方法
	 * 　初始化调用流程:
	 * 　　初始化实用工具类,
	 * 　　初始化数据类,
	 * 　　初始化view,这里的view从xml文件生成.
	 */
	private void init() {
		// initUtil has to run first because it creates the handler and image API that later
		// loading steps use.
		initUtil();
		initData();
		initView();
	}

	/**
	 * 初始化数据,设置请求地址
	 */
	private void initData() {
		url = "http://hao.market.example/?c=haoapi&a=transform&action=giftBox";
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		layoutFromCode();
	}



	private void layoutFromCode() {
		// Inflated with no parent, so its size comes only from the MATCH_PARENT params given to
		// addView.
		listView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.listview_item, null);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}


	/**
	 * 注册网络可用的广播事件
	 */
	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_net_work_enable");
		receiver = new MyBroadcastReceiver();
		// Only senders holding the named permission can reach this receiver; with a null
		// scheduler, onReceive runs on the main thread.
		getContext().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	/**
	 * 初始化一些工具类在方法
	 */
	private void initUtil() {
		handler = new Handler(getContext().getMainLooper());
		imageApi = ImageFactry.createImageApi(getContext());
		regReceiver();
	}

	/**
	 * 显示中间的加载画面
	 */
	public void addCenterLoadingView() {
		// Reuses the overlay if one exists; a newly added one is the FrameLayout's last child, so
		// it draws over the list.
		if (loading == null) {
			loading = (Loading) LayoutInflater.from(getContext()).inflate(R.layout.my_loading, null);
			addView(loading, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else {
			loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏和移除加载中控件
	 */
	public void removeCenterLoadingView() {
		if (loading != null) {
			loading.setVisibility(View.GONE);
			removeView(loading);
			// Cleared so the next addCenterLoadingView inflates a fresh overlay instead of showing
			// a detached one.
			loading = null;
		}
	}


	/**
	 * 设置适配器
	 * @param list
	 */
	private void setAdapterData(List<GiftBean> list) {
		// The first call also sets the divider. Later calls replace the adapter with one built
		// from the new list and notify it.
		if (adapter == null) {
			adapter = createAdapter(list);
			listView.setAdapter(adapter);
			// The list keeps its divider, so the drawable is loaded only on the first fill.
			listView.setDivider(imageApi.loadDrawableImage(R.drawable.list_bottom_divide));
		} else {
			adapter = createAdapter(list);
			listView.setAdapter(adapter);
			adapter.setNotifyOnChange(true);
			updateListDataState();
		}
		removeCenterLoadingView();
	}

	/**
	 * 更新数据
	 */
	private void updateListDataState() {
		adapter.notifyDataSetChanged();
	}

	public QrGiftListAdapter createAdapter(List<GiftBean> appList) {
		return new QrGiftListAdapter(getContext(), appList);
	}
	
	/**
	 * 加载数据
	 * 如果当前显示错误界面,则刷新重新加载数据。
	 */
	public void loadData() {
		//判断是否出错了
		if(isShowError()){
			// refresh removes the error layout before calling loadData again, so this branch is
			// not taken a second time.
			refresh();
			return;
		}
		
		//适配器中没有数据时显示加载界面并请求数据,否则直接显示已有数据
		if (adapter == null|| adapter.getCount() <= 0) {
			addCenterLoadingView();
			// The overlay stays until setAdapterData or showError removes it.
			exeAsyncLoad(url);
		} else {
			removeCenterLoadingView();
			// Cached rows are shown again without a network call.
			listView.setAdapter(adapter);
			updateListDataState();
		}
	}
	
	/**
	 * 刷新
	 * 	移除错误界面,显示加载界面后重新加载数据.
	 */
	public void refresh() {
		removerErrorView();
		addCenterLoadingView();
		// If the adapter already has rows, loadData removes the overlay just added.
		loadData();
	}
	
	/**
	 * 是否是出错的界面
	 */
	public boolean isShowError(){
		//显示出错的话,一般都会创造一个错误界面,就简单的判断错误界面存不存就好了
		return errorlayout != null && errorlayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 显示错误
	 * @param throwable
	 * @param type 1表示没有数据
	 */
	public void showError(Throwable throwable,int type){
		// Three cases: a hidden existing layout is shown again with type-specific content; a
		// visible one is left as is; a missing one is built, given the error and a
		// click-to-refresh listener.
		if(errorlayout != null&& errorlayout.getVisibility() == View.GONE){
			errorlayout.setVisibility(View.VISIBLE);
			// Type 1 is the empty-box case raised by status 0; any other type shows the animated
			// error image.
			if(type == 1){
				errorlayout.setImage(R.drawable.error_type_7);
				errorlayout.setMess("宝盒还是空的哦~\n<font color='#ffffff'>可以去开发平台上领取礼包<br/>http://hao.market.example</font>");
			}else{
				errorlayout.setImageBackgroundResource(R.anim.error_anim);
			}
		}else{
			if (errorlayout == null) {
				errorlayout = new ErrorAnimLayout(getContext(),3);
				errorlayout.setErrorMessage(throwable);
				if(type == 1){
					errorlayout.setImage(R.drawable.error_type_7);
					errorlayout.setMess(Html.fromHtml("宝盒还是空的哦~<br/> <br/> <font color='#999999'>可以去开发平台上领取礼包<br/>http://hao.market.example</font>"));
				}
				addView(errorlayout, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				//点击错误后刷新数据
				errorlayout.setOnClickListener(new ErrorAnimLayout.OnClickListener() {
					@Override
					public void onClick() {
						refresh();
					}
				});
			} 
		}
		removeCenterLoadingView();
	}
	
	/**
	 * 移除错误界面
	 */
	public void removerErrorView(){
		if(errorlayout != null){
			errorlayout.setVisibility(View.GONE);
			removeView(errorlayout);
			errorlayout = null;
		}
	}
	
	/**
	 * 异步请求数据
	 */
	protected void exeAsyncLoad(String url) {
		// The form has one field, uid, taken from the user singleton.
		String[] postname = { "uid" };
		String[] postvalue = { UserBean.getInstance().getUid() };
		
		EggHttpApiFactory.createEggHttpApi().request(getContext(), url, postname, postvalue, 2,new RequestHttpListenerAdapter() {
			public <T> void onRequestEnd(T result) {
				if(result != null){
					try {
						// A result that is not a String or not valid JSON throws here and goes to
						// onRequestError through the catch.
						final JSONObject jsonObject = new JSONObject((String)result);
						final int status= jsonObject.getInt("status");
						// Status 1 parses the data array into the list, 0 shows the empty-box
						// screen, and any other value becomes an error carrying the reply's
						// message field.
						if(status == 1){
							final List<GiftBean> list = JSONAnalysis.getGiftBeanList(jsonObject.getJSONArray("data"));
							handler.post(new Runnable() {
								public void run() {
									removeCenterLoadingView();
									setAdapterData(list);
								}
							});
						}else if(status == 0){
							handler.post(new Runnable() {
								public void run() {
									showError(new Exception("该用户没有任何的数据"),1);
								}
							});
						}else{
							// If the reply has no message field, getString throws and the catch
							// reports that exception instead.
							String message = jsonObject.getString("message");
							onRequestError(new Exception(message));
						}
					}catch (Exception e) {
						onRequestError(e);
					}
				}else{
					onRequestError(new Exception("数据返回为空"));
				}
				super.onRequestEnd(result);
			}
			
			// Shows a toast and the error screen of type 0 on the main thread.
			public void onRequestError(final Throwable e) {
				handler.post(new Runnable() {
					public void run() {
						toast("数据加载失败:"+e.getMessage());
						showError(e,0);
					}
				});
				super.onRequestError(e);
			}
		});
	}
	
	public void onWorkEnable() {
		// Only the error state is retried; a list already on screen is not reloaded.
		if(isShowError()){
			refresh();
		}
	}
	
	public void clear() {
		if(adapter!=null){
			adapter.clear();
		}
		// Nulling the field makes a second clear skip unregistering.
		if(receiver != null){
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 封装Toast提示
	 * @param msg
	 */
	public void toast(String msg) {
		MMYToast.toastShort(getContext(), msg);
	}
	
	/**
	 * 广播的Receiver类
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Checks the action again, even though the filter registers only this one.
			if (intent.getAction().equals(
					"mmy_net_work_enable")) {
				onWorkEnable();
			}
		}
	}

}
