/*
 * Drives a banner carousel: a request object from HttpApiFactry loads a list of News items under a
 * cache key, and the result goes to a handler on the main looper. For each result that handler
 * builds a fresh adapter, sets it on the paging gallery, labels page 0, schedules auto-scroll
 * after four seconds and notifies the listener. An applets flag switches both the source address
 * and the adapter's mode. A broadcast receiver registered at construction reloads on network
 * return and pauses or resumes the gallery, so clear() must be called to unregister it.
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

import com.pelvodex.market.bussiness.ebi.AsyncRequestListJSONApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.SpecialViewPagerAdapter_sort;
import com.pelvodex.market.ui.base.view.MyViewPagerGallery;
import com.pelvodex.market.ui.util.MHandler;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.vo.News;

import java.util.List;

/**
 * <p>Description:焦点专题视图管理类</p>
 */
public class MyFocusSpeciaViewl1 implements ViewPager.OnPageChangeListener {
	private final int HD_TYPE_SPECIAL = 1 ;
	private AsyncRequestListJSONApiEbi arj_api = null ;
	private MyHandler handler = null ;
	private MyBroadcastReceiver receiver = null ;
	private TextView tv_special_describe ;//焦点专题描述
	private MyViewPagerGallery gl_special = null ;//焦点专题视图
	private SpecialViewPagerAdapter_sort special_adapter = null ;//焦点专题适配器
	private TextView tv_special_position = null ;//显示焦点专题位置
	private ImageView iv_mmy_loading = null ;//loading动画视图
	private View convertView = null;
	private Context context = null ;
	
	private String url = null ;
	
	/**
	 * Set only by the three-argument constructor; when true, loads go to a fixed applets address
	 * and each new adapter gets the flag through setApplets.
	 */
	private Boolean isApplets = false;
	
	private onSpecialLoadListener listener = null ;
	/**
	 * Inflates the layout with no parent and leaves isApplets false.
	 */
	public MyFocusSpeciaViewl1(Context context,int resId) {
		this.context = context;
		convertView = LayoutInflater.from(context).inflate(resId, null);
		init();
	}
	
	public MyFocusSpeciaViewl1(Context context,View convertView,Boolean isApplets) {
		this.context = context;
		this.convertView = convertView;
		this.isApplets = isApplets;
		init();
	}
	
	private void init()
	{
		initUtil();
		initSpecialView();
		regRceiver();
	}
	
	private View findViewById(int id)
	{
		return convertView.findViewById(id);
	}
	
	private void initUtil()
	{
		handler = new MyHandler(context.getMainLooper());
		arj_api = HttpApiFactry.createAsyncRequestListJSONApiEbi(HD_TYPE_SPECIAL);
	}
	
	/**
	 * 注册广播器
	 */
	private void regRceiver()
	{
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mmy_net_work_enable");
		intentFilter.addAction("mmy_activity_state_change");
		context.registerReceiver(receiver, intentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}
	
	private void initSpecialView()
	{
		iv_mmy_loading = (ImageView)findViewById(R.id.iv_mmy_loading);
		gl_special = (MyViewPagerGallery) findViewById(R.id.gallery);
		gl_special.setBackgroundResource(R.drawable.main_special_default);
		// Gallery height is five ninths of the screen width: a width of 1080 gives 1080*5/9 = 600,
		// and integer division truncates, so 1000 gives 555.
		int h = (CommonUtil.nowWidth * 5) / 9;
		gl_special.setMinimumHeight(h);
		// getLayoutParams is non-null only when the gallery sits inside a parent in the view tree,
		// which this line requires.
		gl_special.getLayoutParams().height = h;
		tv_special_describe = (TextView) findViewById(R.id.tv_mess);
		tv_special_position = (TextView) findViewById(R.id.tv_position);
		gl_special.setFocusable(true);
		gl_special.addOnPageChangeListener(this);
	}
	
	/**
	 * 加载焦点轮播图数据
	 */
	public void loadSpecialData(String url)
	{
		// The caller's url is stored before the applets override, so a reload from the receiver
		// passes the original url and the override is applied again.
		this.url = url;
		if(isApplets){
			url = "http://xml.appstore.example/v19/xiaochengxu/focusimgs.php";
		}
		// The cache key and the value 20 go through to the request object; onRequestEnd forwards
		// whatever it receives, and handleMessage ignores a null result.
		arj_api.request(url,Constant.CACHE_XML_MAIN_SPECIAL, 20, new RequestHttpListenerAdapter()
		{
			@Override
			public <T> void onRequestEnd(T result) {
			    handler.sendMessage(handler, 1, result);
				super.onRequestEnd(result);
			}
		});
	}
	
	/**
	 * 获取loading动画视图
	 */
	public ImageView getLoadingView()
	{
		return iv_mmy_loading;
	}
	
	/**
	 * 清除
	 */
	public void clear()
	{
		// Unregisters the receiver and drops the adapter, nulling both fields, so repeated calls
		// do nothing.
		if(special_adapter != null)
		{
			special_adapter.clear();
			special_adapter = null ;
		}
		if(receiver != null)
		{
			context.unregisterReceiver(receiver);
			receiver = null ;
		}
	}
	
	/**
	 * 设置加载监听器
	 */
	public void setOnSpecialLoadListener(onSpecialLoadListener listener)
	{
		this.listener = listener ;
	}
	
	public interface onSpecialLoadListener
	{
		void onSpecialLoadSuccess() ;
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("mmy_net_work_enable"))
			{
				// Reloads with the last stored url; when isApplets is true the fixed applets
				// address is used instead.
				loadSpecialData(url);
			}else if(action.equals("mmy_activity_state_change")){
				if(gl_special != null){
					// A missing state extra counts as 1 and resumes the gallery; other values
					// pause it.
					int state = intent.getIntExtra("state", 1);
					if(state == 1){
						gl_special.setResume(true);
					}else{
						gl_special.setResume(false);
					}
				}
			}
		}
	}
	
	public class MyHandler extends MHandler
	{

		public MyHandler(Looper looper) {
			super(looper);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null)
			{
				List<News> obj = (List<News>) msg.obj;
				// A new adapter is built for each result, so every load replaces the list shown.
				special_adapter = new SpecialViewPagerAdapter_sort(context,obj);
				special_adapter.setApplets(isApplets);
				gl_special.setAdapter(special_adapter);
				special_adapter.notifyDataSetChanged();
				// Labels page 0 directly, since the labels are otherwise filled only from
				// page-change callbacks.
				onPageSelected(0);
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						gl_special.startAutoScroll(); 
					}
				}, 4000); 
				if(listener != null)
					listener.onSpecialLoadSuccess();
			}
			super.handleMessage(msg);
		}
	}
	
	public SpecialViewPagerAdapter_sort getSpecial_adapter() {
		return special_adapter;
	}

	public void setAoutScroll(boolean isScroll)
	{
		if(gl_special != null)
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
		// Example: 4 items and position 6 give 6 % 4 + 1 = 3 and the label "3/4", while the tag
		// keeps the raw position 6. special_adapter must already be set, as handleMessage does
		// before calling this.
		int size = special_adapter.getItems().size() ;
		int index = (position % size) + 1 ;
		tv_special_position.setText(index + "/" + size);
		News news = special_adapter.getItem(position);
		tv_special_describe.setText(news.getAdtitle());
		tv_special_describe.setTag(String.valueOf(position));
		tv_special_position.setVisibility(View.VISIBLE);
		tv_special_describe.setVisibility(View.VISIBLE);
	}
}
