package com.pelvodex.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.util.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LatestFragment extends BaseFragment implements View.OnClickListener {

	public View contextView = null;

	private ImageView btn_back = null;
	
	private TextView tv_title = null;

	public String url = "http://xml.market.example/v18/list.php?listtype=new&page=";
	public String savePath = Constant.CACHE_XML_APP_LATEST;
	public int type = 3;
	private Map<String, Object> cache = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		cache = new HashMap<String, Object>();
		super.onCreate(savedInstanceState);
	}
 
	public PageItemListView listView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contextView == null) {
			LayoutInflater systemInflater = (LayoutInflater) getMyActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contextView = systemInflater.inflate(R.layout.fragment_latest,
					container, false);
			initView();
			initBeasData(cache);
			setListener();
		} else {
			ViewParent parent = contextView.getParent();
			if (parent != null) {
				ViewGroup group = (ViewGroup) parent;
				group.removeAllViewsInLayout();
			}
		}
		return contextView;
	}
	
	public View findViewById(int id){
		return contextView.findViewById(id);
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_header_back);
		tv_title = (TextView)findViewById(R.id.tv_layout_header_item_title);
		listView = (PageItemListView) findViewById(R.id.pil_listview);
	}

	private void initBeasData(Map<String, Object> map) {
		listView.init(getMyActivity(), url, savePath, type, map);
		listView.setShowStar(true);
		listView.loadData();
		tv_title.setText("最新更新");
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == btn_back){
			Intent intent = new Intent("mmy_choose_jump");
			intent.putExtra("jumpType", 70);
			getMyActivity().sendBroadcast(intent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if(listView != null){
			listView.clear();
			listView = null;
		}
		super.onDestroy();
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

}
