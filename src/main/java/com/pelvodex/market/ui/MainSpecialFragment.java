/*
 * Shows the 精选专辑 album browser: a HeadAndBodyViewLayout with a detailed list on its left and a
 * tiled list on its right, plus a popup that switches both between newest-first and most-viewed
 * order. initBaseData must run before initView, which builds four list views, two layouts by two
 * orders. It keeps them in specialViewMap under fixed keys and puts the newest-first pair in
 * place. detailOrSimple and sortSelectPosition are shared state: the tab listener records the
 * layout shown, the sort popup records the order, and each uses the other's value to decide which
 * view to load. clear unregisters the receiver and clears all four views.
 */
package com.pelvodex.market.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;
import com.pelvodex.market.ui.util.view.PageSimpleSpecialListView;
import com.pelvodex.market.ui.util.view.PageSpecialListView;
import com.pelvodex.market.util.Constant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 精选专辑
 */
public class MainSpecialFragment extends BaseFragment implements View.OnClickListener {
	private View contentView = null;
	private View btn_back = null;
	private TextView tv_title = null;
	private ImageButton btn_menu = null;
	private HeadAndBodyViewLayout album_view = null;// 专辑
	private String[] albumUrl = null;//专辑url
	/**
	 * Index 0 goes to both detailed views, index 1 to both tiled views.
	 */
	private int[] albumType = null;// 专辑类型
	private String[] albumTitle = null;// 专辑标题
	/**
	 * Written by the tab listener; read by the sort popup to pick which new view to load and
	 * select.
	 */
	private int detailOrSimple = 0;// 0表示详情，1表示平铺。默认为0
	private Map<String, View> specialViewMap = null;// 专辑页面Map
	private Handler handler = null;// 消息管理器
	private MyBroadcastReceiver receiver = null;// 广播
	/**
	 * Written by the sort popup and read when it next opens to place the check mark.
	 */
	private int sortSelectPosition = 0;// 排序方式下标

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.activity_special_main, null);
		// Must precede initView, which reads the arrays and the map and, through the popup, the
		// handler.
		initBaseData();// 初始化基础数据
		initView();// 初始化View
		initReceiver();// 注册广播
		setListener();// 初始化监听器
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private View findViewById(int id){
		return contentView.findViewById(id);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		this.btn_back = findViewById(R.id.ra_header_item_view);
		this.tv_title = (TextView) findViewById(R.id.tv_layout_header_item_title);
		tv_title.setText("精选专辑");
		this.btn_menu = (ImageButton) findViewById(R.id.iv_action_bar_menu);
		// 添加详情专辑页面
		PageSpecialListView timeSpecialListView = new PageSpecialListView(getMyActivity(), albumUrl[0],
				Constant.CACHE_XML_ALBUM, albumType[0], null);
		// The hot views differ from the time views only in URL: getAlbumShowUrl(0, 1) and (1, 1)
		// return the same strings as albumUrl[1] and albumUrl[3]; all four share CACHE_XML_ALBUM.
		PageSpecialListView hotSpecialListView = new PageSpecialListView(getMyActivity(), this.getAlbumShowUrl(0, 1),
				Constant.CACHE_XML_ALBUM, albumType[0], null);
		PageSimpleSpecialListView timeSimpleListView = new PageSimpleSpecialListView(getMyActivity(), albumUrl[2],
				Constant.CACHE_XML_ALBUM, albumType[1], null);
		PageSimpleSpecialListView hotSimpleListView = new PageSimpleSpecialListView(getMyActivity(), this.getAlbumShowUrl(1, 1),
				Constant.CACHE_XML_ALBUM, albumType[1], null);
		
		// The sort popup and clear fetch and cast each view by these exact keys.
		specialViewMap.put("time_SpecialListView", timeSpecialListView);
		specialViewMap.put("hot_SpecialListView", hotSpecialListView);
		specialViewMap.put("time_SimpleSpecialListView", timeSimpleListView);
		specialViewMap.put("hot_SimpleSpecialListView", hotSimpleListView);

		album_view = (HeadAndBodyViewLayout) findViewById(R.id.habv);// 专辑
		// Only the newest-first pair is placed at start, matching sortSelectPosition 0.
		album_view.addLeftView(timeSpecialListView);// 添加页面
		album_view.addRightView(timeSimpleListView);// 添加页面

		album_view.select(0);// 默认选择
		album_view.setBackgroundResource(R.color.activity_bg_3);// 设定
		// Only the left list is loaded now; the right one loads when its tab is selected.
		timeSpecialListView.loadData();
		album_view.setBtnTitle(albumTitle[0], albumTitle[1]);// 设定
		// 专辑监听器
		album_view.setListener(new HeadAndBodyViewLayout.OnClickListener() {
			
			@Override
			public void onClick(int selectPosition, View btn) {
				// Position 2 is the sort control, not a page; the popup is rebuilt on each press.
				if (selectPosition == 2) {
					
					createSortMuen(getMyActivity(), btn);// 创建排序菜单
				}
			}

			private void createSortMuen(Context context, View view) {
				// 菜单
				LinearLayout dialogMenuView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pw_item_two_sign, null);// 菜单

				// The two options are the inflated layout's children at indexes 0 and 2.
				final View btn_0 = dialogMenuView.getChildAt(0);// 标签一排
				final View btn_1 = dialogMenuView.getChildAt(2);
				TextView tv_0 = (TextView) btn_0.findViewById(R.id.tv_title);
				TextView tv_1 = (TextView) btn_1.findViewById(R.id.tv_title);
				tv_0.setText("新-旧");
				tv_1.setText("热-冷");

				ImageView imageView = null;// 选中的标签
				// Checks the order now in use; e.g. after 热-冷 was chosen earlier, the second row
				// is marked.
				if (sortSelectPosition == 0) {// 0为第一排
					imageView = (ImageView) btn_0.findViewById(R.id.iv_sign);
				} else {
					imageView = (ImageView) btn_1.findViewById(R.id.iv_sign);
				}
				imageView.setImageResource(R.drawable.dialog_menu_select);
				final PopupWindow dialog = PopupWindowFactory.createPopupWindow(context, dialogMenuView, view, -40, 0);
				
				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v == btn_0) {// 第一排
							sortSelectPosition = 0;// 0表示第一排
							
							// Both slots switch to the chosen order first, then only the visible
							// side is reloaded and re-selected; e.g. with detailOrSimple 1,
							// choosing 热-冷 installs the hot pair, loads the hot tiled view and
							// selects page 1.
							PageSpecialListView listView = (PageSpecialListView) specialViewMap.get("time_SpecialListView");
							album_view.addLeftView(listView);
							PageSimpleSpecialListView detailListView = (PageSimpleSpecialListView) specialViewMap.get("time_SimpleSpecialListView");
							album_view.addRightView(detailListView);
							switch (detailOrSimple) {
								case 0:// 0表示详情。默认为0
									listView.loadData();// 刷新第一个
									album_view.addLeftView(listView);
									album_view.select(0);// 选择第0页
									break;
								case 1:// 1表示平铺
									detailListView.loadData();
									album_view.addRightView(detailListView);
									album_view.select(1);// 选择第1页
									break;
								default:
									break;
							}
						} else if(v==btn_1) {
							// Same steps as the first row, using the hot_ views.
							sortSelectPosition = 1;// 1表示第二排
							
							PageSpecialListView listView = (PageSpecialListView) specialViewMap.get("hot_SpecialListView");
							album_view.addLeftView(listView);
							PageSimpleSpecialListView detailListView = (PageSimpleSpecialListView) specialViewMap.get("hot_SimpleSpecialListView");
							album_view.addRightView(detailListView);
							switch (detailOrSimple) {
								case 0:// 0表示详情。默认为0
									listView.loadData();
									album_view.addLeftView(listView);
									album_view.select(0);// 选择第0页
									break;
								case 1:// 1表示平铺
									detailListView.loadData();
									album_view.addRightView(detailListView);
									album_view.select(1);// 选择第1页
									break;
								default:
									break;
							}
						}

						dismiss();// 菜单
					}

					/**
					 * 取消。起到延时取消的效果
					 */
					private void dismiss() {
						// Runs on the handler made in initBaseData, so each row tap closes the
						// popup 100 ms later.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
							}
						}, 100);
					}

				};
				btn_0.setOnClickListener(listener);
				btn_1.setOnClickListener(listener);
			}

		});
		album_view.setOnChangListener(new HeadAndBodyViewLayout.OnSelectPositonChangListener() {
			
			@Override
			public void onSelectPositonChang(int position, View focusView, View sidesView) {
				// Position 0 loads the focused detailed view and position 1 the tiled side view;
				// the casts require those types in the two slots.
				switch (position) {
					case 0:
						detailOrSimple = 0;// 0表示详情。默认为0
						((PageSpecialListView) focusView).loadData();
						break;
					case 1:
						detailOrSimple = 1;// 1表示平铺
						((PageSimpleSpecialListView) sidesView).loadData();
						break;
					default:
						break;
				}
			}

		});
	}

	/**
	 * 注册广播
	 */
	private void initReceiver() {
		this.receiver = new MyBroadcastReceiver();// 广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_choose_jump");
		// Delivered only from senders holding the APP_BROADCAST permission.
		getMyActivity().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);// 注册
	}

	/**
	 * 广播类
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction().equals("mmy_choose_jump");
		}
	}

	/**
	 * 初始化监听器
	 */
	private void setListener() {
		this.btn_back.setOnClickListener(this);// 返回
		this.btn_menu.setOnClickListener(this);// 点击视图
	}

	/**
	 * 取消数据
	 */
	@Override
	public void clear() {
		// Both the receiver and the map are nulled after release, so a second clear does nothing.
		if (receiver != null) {
			getMyActivity().unregisterReceiver(receiver);// 注销广播
			receiver = null;
		}
		// Each cast expects the view that initView stored under that key.
		if(specialViewMap != null){
			((PageSpecialListView)specialViewMap.get("time_SpecialListView")).clear();
			((PageSpecialListView)specialViewMap.get("hot_SpecialListView")).clear();
			((PageSimpleSpecialListView)specialViewMap.get("time_SimpleSpecialListView")).clear();
			((PageSimpleSpecialListView)specialViewMap.get("hot_SimpleSpecialListView")).clear();
			
			specialViewMap.clear();
			specialViewMap = null;
		}
	}

	/**
	 * 结束
	 */
	private void finish() {
		((MainFrameActivity) getMyActivity()).top_rl_fragment.setVisibility(View.GONE);
		onDestroyView();// 销毁view
		onDestroy();// 销毁
		UiStackManager.getInstance().popFromStack();// 弹出栈
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 
	 * 点击事件对监听器
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (btn_back == v) {
			try {
				// Runs the shell input command with key code 4, KEYCODE_BACK, so this control acts
				// like a hardware back press; a failure to start it is only printed.
				Runtime.getRuntime().exec("input keyevent 4");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (btn_menu == v) {
			((BaseSlidingFragmentActivity) getMyActivity()).getSlidingMenu().toggle();
		}
	}

	/**
	 * 获取专辑详情地址
	 * 
	 * @param locateType 0表示精选专辑  1表示类别专辑
	 * @param orderType 1表示最热排名  0表示最新时间
	 * @return
	 */
	private String getAlbumShowUrl(int locateType, int orderType) {
		// Example: (0, 1) gives the type=p&order=specview feed; any pair outside 0 and 1 falls
		// through to an empty string.
		if (locateType == 0) {// 精选
			if (orderType == 0) {// 最新
				return "http://xml.appmarket.example/v18/special/list.php?type=p&page=";
			} else if (orderType == 1) {// 最火
				return "http://xml.appmarket.example/v18/special/list.php?type=p&order=specview&page=";
			}
		} else if (locateType == 1) {
			if (orderType == 0) {
				return "http://xml.appmarket.example/v18/special/list.php?type=s&page=";
			} else if (orderType == 1) {
				return "http://xml.appmarket.example/v18/special/list.php?type=s&order=specview&page=";
			}
		}
		return "";
	}

	/**
	 * 初始化基础数据
	 */
	private void initBaseData() {
		// 专辑地址 0精选 最新，1精选 最火，2类别 最新，3类别 最火
		albumUrl = new String[] { "http://xml.appmarket.example/v18/special/list.php?type=p&page=",
				"http://xml.appmarket.example/v18/special/list.php?type=p&order=specview&page=",
				"http://xml.appmarket.example/v18/special/list.php?type=s&page=",
				"http://xml.appmarket.example/v18/special/list.php?type=s&order=specview&page=" };
		albumType = new int[] { 6, 7 };// 0精选专辑 1类别专辑
		albumTitle = new String[] { "详细", "平铺" };// 专辑展现方式
		specialViewMap = new HashMap<String, View>();// 专辑页面Map
		// Bound to the thread that runs onCreateView; the popup's delayed dismiss posts to it.
		handler = new Handler();// 消息管理器
	}
}
