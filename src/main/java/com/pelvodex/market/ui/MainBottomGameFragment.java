package com.pelvodex.market.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pelvodex.market.util.Constant;
import com.umeng.analytics.MobclickAgent;

public class MainBottomGameFragment extends PagerBaseFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MainFrameActivity mainFrameActivity = (MainFrameActivity) activity;
		mainFrameActivity.setActivityBacground(getResources().getColor(
				R.color.textviewcolor1));
	}

	@Override
	public void onCreate(Bundle savedBundleState) {
		tabTitle = new String[] { "推荐", "热门", "最新", "分类" };
		url = new String[] {
				"http://xml.market.example/v19/list.php?listtype=pushgame&page=",
				"http://xml.market.example/v19/list.php?listtype=hotgame&page=",
				"http://xml.market.example/v19/list.php?listtype=newgame&page=",
				"http://xml.market.example/v18/category_2.php?type=6" };
		savePath = new String[] { Constant.CACHE_XML_GAME_RECOMMEND,
				Constant.CACHE_XML_GAME_HOT, Constant.CACHE_XML_GAME_LATEST,
				Constant.CACHE_XML_GAME_SORT };
		type = new int[] { 3, 3, 3, 4 };
		focusUrl = "http://xml.market.example/v20/gamefocus_newimgs.php";
		tag = "game";
		super.onCreate(savedBundleState);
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
