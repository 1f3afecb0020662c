/*
 * Sets up a four-page pager. The pages are a "必备" expandable list, a ranking list, an album page
 * pairing a detailed and a tiled album list, and an app/game page pairing two three-column lists.
 * onCreate fills the URL, action, type and title arrays that initPages later reads by index, so it
 * must run first. Both paired pages report button changes to onChange, which loads the list for
 * the chosen side only when it is selected. Tapping an item in the detailed album list broadcasts
 * a jump request carrying album ids. Analytics page markers follow onResume and onPause.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvodex.market.ui.base.adapter.PageSpecialAdapter;
import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;
import com.pelvodex.market.ui.util.view.PageItemExpandableListView;
import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.ui.util.view.PageSimpleSpecialListView;
import com.pelvodex.market.ui.util.view.PageSpecialListView;
import com.pelvodex.market.util.Constants;

import java.util.ArrayList;
import java.util.Map;

public class MainBottomDefultFragment extends PagerBaseFragment implements HeadAndBodyViewLayout.OnChangListener {
    /**
     * 专辑地址
     */
    private String[] specialUrls = null;
    /**
     * 专辑类型
     */
    private int[] specialTypes = null;
    /**
     * 按钮标题
     */
    private String[] buttonTitles = null;
    
    /**
     * 应用地址
     */
    private String[] appUrls = null;
    /**
     * 标题
     */
    private String[] tabTitles = null;
    /**
     * Column count for each of the two app lists; onCreate sets both to 3.
     */
    private int[] columnCounts = null;

    /**
     * 设置页签属性
     */
    private void setupTabs() {
	// Indices 2 and 3 are the album and app pages added by initPages. This method must therefore
	// run after those views have been added to pageViews.
	HeadAndBodyViewLayout specialView = (HeadAndBodyViewLayout) pageViews.get(2);
	specialView.setOnChangListener(this);
	// 详细
	PageSpecialListView itemView1 = (PageSpecialListView) specialView.getHeadView();
	// The detailed list uses jumpType 0, which sends a broadcast. The tiled list uses jumpType 1,
	// which falls to the default branch and does nothing.
	itemView1.getListView().setOnItemClickListener(new JumpClickListener(itemView1, 0));
	// 平铺
	PageSimpleSpecialListView itemView2 = (PageSimpleSpecialListView) specialView.getBodyView();
	itemView2.getListView().setOnItemClickListener(new JumpClickListener(itemView2, 1));
	HeadAndBodyViewLayout appView = (HeadAndBodyViewLayout) pageViews.get(3);
	appView.setOnChangListener(this);
    }

    @Override
    public void onChange(int position, View leftView, View rightView) {
	// Position 0 selects the head (left) view and position 1 the body (right) view. Any other
	// position is ignored, and a view of another type is not loaded.
	if (position == 0) {
	    if (leftView instanceof PageSpecialListView) {
		((PageSpecialListView) leftView).loadData();
	    } else if (leftView instanceof PageItemListView) {
		((PageItemListView) leftView).loadData();
	    }
	} else if (position == 1) {
	    if (rightView instanceof PageSimpleSpecialListView) {
		((PageSimpleSpecialListView) rightView).loadData();
	    } else if (rightView instanceof PageItemListView) {
		((PageItemListView) rightView).loadData();
	    }
	}
    }

    @Override
    protected void initPages(Map<String, Object> params) {
	pageViews = new ArrayList<View>();
	// One loaded flag is kept per page, matching the four pages added below.
	pageLoaded = new boolean[4];

	// 必备
	PageItemExpandableListView itemView1 = new PageItemExpandableListView(getMyActivity(), urls[0], actions[0], pageTypes[0]);
	pageViews.add(itemView1);
	PageItemListView itemView2 = new PageItemListView(getMyActivity(), urls[1], actions[1], pageTypes[1], params);
	pageViews.add(itemView2);

	// 专辑
	PageSpecialListView specialView1 = new PageSpecialListView(getMyActivity(), specialUrls[0], actions[2], specialTypes[0], params);
	// Both album lists share actions[2], and each is given its own type from specialTypes.
	PageSimpleSpecialListView specialView2 = new PageSimpleSpecialListView(getMyActivity(), specialUrls[2], actions[2], specialTypes[1], params);
	HeadAndBodyViewLayout specialView = new HeadAndBodyViewLayout(getMyActivity(), specialView1, specialView2);
	specialView.setBtnTitle(buttonTitles[0], buttonTitles[1]);
	pageViews.add(specialView);

	// 应用游戏
	PageItemListView appView1 = new PageItemListView(getMyActivity(), appUrls[0], actions[3], columnCounts[0], params);
	PageItemListView appView2 = new PageItemListView(getMyActivity(), appUrls[1], actions[3], columnCounts[1], params);
	HeadAndBodyViewLayout appView = new HeadAndBodyViewLayout(getMyActivity(), appView1, appView2);
	appView.setBtnTitle(tabTitles[0], tabTitles[1]);
	pageViews.add(appView);

	// 设置页签属性
	setupTabs();

	// Views are added in list order, so each pager index matches its pageViews index.
	// selectPage(0) then shows the "必备" page.
	for (View itemView : pageViews) {
	    pageContainer.addView(itemView);
	}
	selectPage(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	specialUrls = new String[] { "http://xml.market.example/v18/special/list.php?type=p&page=",
		"http://xml.market.example/v18/special/list.php?type=p&order=specview&page=",
		"http://xml.market.example/v18/special/list.php?type=s&page=",
		"http://xml.market.example/v18/special/list.php?type=s&order=specview&page=" };
	specialTypes = new int[] { 6, 7 };
	buttonTitles = new String[] { "详细", "平铺" };
	appUrls = new String[] { "http://xmlso.market.example/v18/list.php?listtype=speaksoft&page=",
		"http://xmlso.market.example/v18/list.php?listtype=speaksofthot&page=",
		"http://xmlso.market.example/v18/list.php?listtype=speakgame&page=",
		"http://xmlso.market.example/v18/list.php?listtype=speakgamehot&page=" };
	tabTitles = new String[] { "应用", "游戏" };
	columnCounts = new int[] { 3, 3 };
	titles = new String[] { "必备", "排行", "专辑", "汉化" };
	urls = new String[] { "http://xml.market.example/v18/necessary.php",
		"http://xml.market.example/v18/list.php?listtype=hotsoft&page=",
		"http://xml.market.example/v18/special/list.php?type=p&page=", "http://xml.market.example/v18/category.php" };
	actions = new String[] { Constants.ActionPageNecessary, Constants.ActionPageRanks, Constants.ActionPageCategory, Constants.ActionPageSubjectArea };
	pageTypes = new int[] { 5, 3, 6, 4 };
    }

    @Override
    public void onDestroyView() {
	// Only the paired pages are walked here, and both halves of each pair are released before the
	// superclass tears down the view.
	if (pageViews != null && pageViews.size() > 0) {
	    for (View rootView : pageViews) {
		if (rootView instanceof HeadAndBodyViewLayout) {
		    HeadAndBodyViewLayout headAndBodyView = (HeadAndBodyViewLayout) rootView;
		    PageItemListView listView1 = (PageItemListView) headAndBodyView.getHeadView();
		    listView1.release();
		    PageItemListView listView2 = (PageItemListView) headAndBodyView.getBodyView();
		    listView2.release();
		}
	    }
	}
	super.onDestroyView();
    }

    @Override
    public void onPause() {
	super.onPause();
	// The page name is the class's toString, for example "class
	// com.pelvodex.market.ui.MainBottomDefultFragment". It pairs with the onPageStart call in
	// onResume.
	com.umeng.analytics.MobclickAgent.onPageEnd(this.getClass().toString());
    }

    @Override
    public void onResume() {
	super.onResume();
	com.umeng.analytics.MobclickAgent.onPageStart(this.getClass().toString());
    }

    /**
     * 专辑点击监听器
     * 
     */
    private class JumpClickListener implements AdapterView.OnItemClickListener {
	private int jumpType = 0;
	private View listView = null;

	public JumpClickListener(View listView, int jumpType) {
	    this.jumpType = jumpType;
	    this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    switch (jumpType) {
	    case 0:
		// The broadcast carries jumpType 1 and a bundle holding every id from the adapter together
		// with the tapped album's id.
		Intent intent = new Intent("mmy_choose_jump");
		intent.putExtra("jumpType", 1);
		// This cast holds because only itemView1, a PageSpecialListView, is given jumpType 0.
		PageSpecialListView specialView1 = (PageSpecialListView) listView;
		PageSpecialAdapter adapter = specialView1.getPageAdapter();
		Bundle bundle = new Bundle();
		bundle.putStringArray("list_id", adapter.getIdArray());
		bundle.putString("albumId", adapter.getItem(position).getAlbum().getId());
		intent.putExtra("data", bundle);
		getMyActivity().sendBroadcast(intent);
		break;
	    default:
		break;
	    }
	}
    }
}
