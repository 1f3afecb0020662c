package com.pelvodex.market.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.util.view.ManagerTitleViewLayout;
import com.pelvodex.market.ui.util.view.MangerActionBarFrameLayout;
import com.pelvodex.market.ui.util.view.MangerActionBarRelativeLayout;
import com.pelvodex.market.ui.util.view.PageDownAppListView;
import com.pelvodex.market.ui.util.view.PageUserAppListView;
import com.pelvodex.market.ui.util.view.ScrollLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * main_bottom_manger
 * 
 */
public class MainBottomManageFragment extends BaseFragment implements
		ManagerTitleViewLayout.OnClickListener, ScrollLayout.ZDYOnScreenChangeListener {

	public static final String TAG_USER_APP = "user_app";
	public static final String TAG_DOWN_LOAD = "downlaod";

	public static final String TAG_KEY = "choose";

	private View contextView = null;
	private ManagerTitleViewLayout topViewTitle = null;
	private TextView tv_sign_left;
	private TextView tv_sign_right = null;
	private ScrollLayout viewPager = null;
	private boolean[] isViewLoadData = null;
	private List<View> view_list = null;
	private Map<String, Object> cache = null;

	public MainBottomManageFragment() {
		super();
		cache = new HashMap<String, Object>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contextView == null) {
			if (JSONAnalysis.SDK_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				contextView = new MangerActionBarFrameLayout(getMyActivity());
			} else {
				contextView = new MangerActionBarRelativeLayout(getMyActivity());
			}
			initBeasView(contextView);
			setListener();
		} else {
			ViewParent parent = contextView.getParent();
			if (parent != null) {
				ViewGroup group = (ViewGroup) parent;
				group.removeAllViewsInLayout();
			}
		}
		initSelect();
		return contextView;
	}

	private void initBeasView(View contextView) {
		if (JSONAnalysis.SDK_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			topViewTitle = (ManagerTitleViewLayout) ((MangerActionBarFrameLayout) contextView).getTabView();
			viewPager = ((MangerActionBarFrameLayout) contextView).getContentView();
		}else {
			topViewTitle = (ManagerTitleViewLayout) ((MangerActionBarRelativeLayout)contextView).getTabView();
			viewPager = ((MangerActionBarRelativeLayout)contextView).getContentView();
		}
		tv_sign_left = (TextView) topViewTitle.findViewById(R.id.tv_sign_1);
		tv_sign_right = (TextView) topViewTitle.findViewById(R.id.tv_sign_2);

		topViewTitle.setLabel(new String[] { "我的应用", "下载管理" });
		topViewTitle.setBackGone();

		view_list = new ArrayList<View>();
		/** 初始化我的应用的界面 */
		PageUserAppListView useApp = new PageUserAppListView(getMyActivity(), cache);
		/** 正在下载、已下载列表 */
		PageDownAppListView downloadView = new PageDownAppListView(getMyActivity());
		useApp.setSginNumView(tv_sign_left);
		downloadView.setSginNum(tv_sign_right);

		view_list.add(useApp);
		view_list.add(downloadView);

		isViewLoadData = new boolean[view_list.size()];
		for (View view : view_list) {
			viewPager.addView(view);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MainFrameActivity mainFrameActivity = (MainFrameActivity) activity;
		mainFrameActivity.setActivityBacground(getResources().getColor(R.color.textviewcolor1));
	}

	/**
	 * 首页默认选择
	 */
	private void initSelect() {
		if (data != null) {
			int val = data.getInt(TAG_KEY, 0);
				if(val == 0){
					selectPosition(0);
				}else{
					selectPosition(1);
				}
		} else {
			selectPosition(0);
		}
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {

		topViewTitle.setOnClickListener(this);
		viewPager.setOnScreenChangeListener(this);
	}

	/**
	 * 选择不同的位置
	 * @param position 位置
	 */
	public void selectPosition(int position) {
		viewPager.snapToScreen(position);
		topViewTitle.setSeletc(position);
		if (!isViewLoadData[position]) {
			if (view_list != null && view_list.size() > 0) {
				View view = view_list.get(position);
				if (view instanceof PageUserAppListView) {
					PageUserAppListView userView = (PageUserAppListView) view;
					userView.loadData();
				} else if (view instanceof PageDownAppListView) {
					PageDownAppListView downView = (PageDownAppListView) view;
					downView.loadData();
				}
				isViewLoadData[position] = true;
			}
		}

		switch (position) {
		case 0:
			tv_sign_left.setVisibility(View.GONE);

			if (tv_sign_right.getTag() == null
					|| (Integer) tv_sign_right.getTag() <= 0) {
				tv_sign_right.setTag(-1);
			} else {
				tv_sign_right.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			tv_sign_right.setVisibility(View.GONE);
			if (tv_sign_left.getTag() == null
					|| (Integer) tv_sign_left.getTag() <= 0) {
				tv_sign_left.setTag(-1);
			} else {
				tv_sign_left.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onClick(int position,View img) {
		selectPosition(position);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private Bundle data = null;

	public void setData(Bundle data) {
		this.data = data;
	}

	@Override
	public void onDestroy() {
		if (view_list != null && view_list.size() > 0) {
			for (View view : view_list) {
				if (view instanceof PageUserAppListView) {
					PageUserAppListView userView = (PageUserAppListView) view;
					userView.clear();
				} else if (view instanceof PageDownAppListView) {
					PageDownAppListView downView = (PageDownAppListView) view;
					downView.clear();
				}
			}
		}

		super.onDestroy();
	}
	
	@Override
	public void OnScreenChange(int currentIndex, int previousIndex,
			Boolean direction, int currentLeft) {
		selectPosition(currentIndex);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().toString());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().toString());
	}

	@Override
	public void clear() {
	}

}
