/*
 * Shows the featured list: it reads device values saved in shared preferences, builds a paged list
 * address from them, hands it to a MainFocusItemListView and then asks the view to load.
 * onCreateView must create the loading image first, then bind the list view, then fill in the
 * data, because each step uses what the step before it set.
 */
package com.pelvodex.market.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelvodex.market.ui.util.view.MainFocusItemListView;
import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;

import java.util.HashMap;

/**
 * 推荐页
 */
public class FeaturedFragment  extends Fragment {
	private String ximei;
	private String xchannel;
	private String macAddress;
	private String model;
	private String api_level;
	private String mUrl;

	private MainFocusItemListView listview = null;
	
	// 加载动画ui
	private ImageView img_loading;
	public FeaturedFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_featured, container, false);
		// Created before initViews because setLoadingView there takes this image.
		img_loading = new ImageView(getActivity());
		img_loading.setImageResource(R.drawable.loading_logo);
		initViews(view);
		initDatas();
		return view;
	}

	private void initDatas() {

		// Each key defaults to an empty string, so a missing value yields an empty query parameter
		// rather than an error.
		ximei = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString(
				"ximei", "");
		macAddress = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString(
				"macAddress", "");
		model = MMYSharedPreferences.getMMYSharedPreferences(getActivity())
				.getString("model", "");
		api_level = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString(
				"api_level", "");
		xchannel = AppUtils.getAppChannel(getActivity());

		// Channel "m1500" gets its own base path; every other channel, including an empty one,
		// uses the general path.
		if ("m1500".equals(AppUtils.getAppChannel(getActivity()))) {
			mUrl = "http://xml.market.example/v19/qudaobao/index.php?";
		} else {
			mUrl = "http://xml.market.example/v19/index.php?";
		}
		
		
		// The query ends with "page=" left without a value, and it is passed along with the cache
		// key, the number 3 and an empty map, as init takes them.
		listview.init(getActivity(), mUrl + "xchannel=" + xchannel + "&ximei="
				+ ximei + "&model=" + model + "&xwifimac=" + macAddress
				+ "&api_level=" + api_level + "&page=",
				Constant.CACHE_XML_MAIN_INDEX, 3, new HashMap<String, Object>());

		LogUtil.e("FeaturedFragment       ",  mUrl + "xchannel=" + xchannel + "&ximei="
				+ ximei + "&model=" + model + "&xwifimac=" + macAddress
				+ "&api_level=" + api_level + "&page=");
		// An empty adapter built with resource id 0 is set before loading starts.
		listview.getListView().setAdapter(new ArrayAdapter(getActivity(), 0));
		listview.getListView().setDivider(null);
		listview.loadData();
	}

	private void initViews(View view) {
		listview = (MainFocusItemListView) view.findViewById(R.id.pilv_listview);
		listview.setLoadingView(img_loading);
	}
	
	/**
	 * 清理列表
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list view is null if the view was never created.
		if (listview!=null) {
			listview.clear();
		}
	}
	
	

}
