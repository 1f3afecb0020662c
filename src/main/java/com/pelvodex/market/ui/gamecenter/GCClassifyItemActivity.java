/*
 * Shows a paged list screen whose header title and back button come from the fragment arguments,
 * with a PageItemListView below the header that is built from the argument url and then loaded.
 * onCreate must run first, since it reads the arguments and creates the cache map that
 * loadBaseData passes to the list view. The inflated view is kept and reused until clear releases
 * it together with the list view and the cache.
 */
package com.pelvodex.market.ui.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.util.Constant;

import java.util.HashMap;
import java.util.Map;

public class GCClassifyItemActivity extends BaseFragment {
	private View contextView = null;
	private Map<String, Object> cache=null;
	private Intent intent=null;
	private String id=null;
	private String title=null;
	private String url=null;
	PageItemListView listview = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getMyActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_change);
		super.onCreate(savedInstanceState);
		cache = new HashMap<String, Object>();
		intent=getMyActivity().getIntent();	
		id=getArguments().getString("id");
		title=getArguments().getString("title");
		url=getArguments().getString("url");
		// Appends an empty page parameter, so a url of list?cid=3 becomes list?cid=3&page=, which
		// is the string passed to PageItemListView.
		url=url+"&page=";
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is built only once, and later calls return the same tree, so the list and its
		// loaded data survive when the fragment's view is recreated.
		if (contextView == null) {
			LayoutInflater infalter = (LayoutInflater) getMyActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contextView = infalter.inflate(
					R.layout.gamecenter_classify_main, container, false);
			FrameLayout top=(FrameLayout)contextView.findViewById(R.id.ra_apk_top);
			TextView tv_title = (TextView) contextView.findViewById(R.id.tv_layout_header_item_title);
			tv_title.setText(title);
			Button back=(Button) contextView.findViewById(R.id.btn_header_back);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The broadcast carries the next activity tag from UiStackManager, the fixed
					// jumpfrom value 778 and an empty bundle, and whatever receives
					// mmy_choose_jump handles the move.
					int currentTag=UiStackManager.getInstance().getNextActivityTag();
					Intent intent = new Intent("mmy_choose_jump");
					Bundle bundle = new Bundle();
					intent.putExtra("jumpType", currentTag);
					intent.putExtra("jumpfrom", 778);
					intent.putExtra("data", bundle);
					getMyActivity().sendBroadcast(intent);
				}
			});
			loadBaseData(cache);
			
		} else {
			// A view that still has a parent cannot be attached again, so the old parent drops it
			// before it is returned.
			ViewGroup parent = (ViewGroup) contextView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return contextView;
	}
	
	/**
	 * 显示数据
	 * */
	private void loadBaseData(Map<String, Object> cache){
		
		RelativeLayout rl_gamecenter_classify_main = (RelativeLayout) contextView
				.findViewById(R.id.rl_gc_classify_main);
		listview = new PageItemListView(getMyActivity(),
				url,
				Constant.CACHE_XML_MAIN_CHINESIZATION, 3, cache);
		listview.setShowStar(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.ra_apk_top);
		rl_gamecenter_classify_main.addView(listview, params);
		listview.loadData();
	}
	
	@Override
	public void clear() {
		if (contextView != null) {
			contextView = null;
		}
		super.clear();
		
		if (listview != null) {
			listview.clear();
			listview = null;
		}
		
		if (cache != null) {
			cache.clear();
			cache = null;
		}

		System.gc();
	}
	
}
