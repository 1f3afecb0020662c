/*
 * Builds, on the first onCreateView, a root view with a tab strip and a horizontally scrolling
 * content layout, using a different root layout class by SDK level. It fills the layout with list
 * and sort pages from the parallel arrays tabTitle, url, savePath and type, which must be set
 * before the view is created. Tab clicks snap the scroll layout, and screen changes are routed
 * into selectPosition. selectPosition highlights the tab and loads a page's data on its first
 * showing or after an error, tracked per page in isViewLoadData. The built view is kept and reused
 * across onCreateView calls, and onDestroy clears the pages and the arrays.
 */
package com.pelvodex.market.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;
import com.pelvodex.market.ui.util.view.PageItemExpandableListView;
import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.ui.util.view.PageItemSortView;
import com.pelvodex.market.ui.util.view.PageSpecialListView;
import com.pelvodex.market.ui.util.view.PagerBaseActionBarFrameLayout;
import com.pelvodex.market.ui.util.view.PagerBaseActionBarRelativeLayout;
import com.pelvodex.market.ui.util.view.ScrollLayout;
import com.pelvodex.market.ui.util.view.TopTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于滑动框架的碎片视图
 */
public class PagerBaseFragment extends BaseFragment  implements TopTabLayout.OnClickListener,ScrollLayout.ZDYOnScreenChangeListener{
	
	public View contextView=null;
	/** 滑动选项卡视图*/
	public TopTabLayout top_navigation=null;
	/** 内容滑动界面*/
	public ScrollLayout scrollLayout=null;
	/** 查询所有应用页面与应用排行页的标签*/
	public String[] tabTitle=null;
	/** 查询所有应用页面与应用排行页的链接*/
	public String[] url=null;
	/** 查询所有应用页面与应用排行页的保存名字*/
	public String[] savePath=null;
	/** 游戏精选显示的url*/
	public String focusUrl=null;
	/** 标签*/
	public String tag=null;
	/** 加载类型*/
	public int[] type=null;
	
	/** 界面是否加载的标志*/
	public boolean[] isViewLoadData=null;
	
	private MyHandler handler=null;//操作主线程UI
	/** 加载数据所需要的参数*/
	private Map<String,Object> cache=null;
	
	private PageItemSortView sortView=null;
	
	private int current_position=0;//当前所在的选择页
	private String title=null;//标题
	
	/** 视图控件集合*/
	public List<View> view_list=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Bound to the main looper, but handleMessage only defers to the superclass, so messages
		// sent here have no effect.
		handler=new MyHandler(getMyActivity().getMainLooper());
		cache=new HashMap<String, Object>();
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L("onCreateView() = "+contextView);
		// Pages are built only once; later calls reuse the same view tree, so the old parent must
		// let go of it before it is returned again.
		if(null==contextView){
			if(JSONAnalysis.SDK_VERSION>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				contextView=new PagerBaseActionBarFrameLayout(getMyActivity());
			else
                contextView=new PagerBaseActionBarRelativeLayout(getMyActivity());
			initView();
			initBeasData(cache);
			setListener();
		}else{
			//需要先移除父控件的关联控件，否则报已经存在父控件的异常
			ViewParent parent=contextView.getParent();
			if(null!=parent){
				((ViewGroup)parent).removeAllViewsInLayout();
			}
		}
		// When the layout already shows current_position, selection is run directly; otherwise the
		// layout is snapped to that page instead of calling selectPosition here.
		if(scrollLayout.getCurScreen()==current_position)
			selectPosition(current_position);
		else
			scrollLayout.snapToScreen(current_position);
		return contextView;
	}
	
	/** 初始化视图*/
	private void initView(){
		View titleView=null;
		if(JSONAnalysis.SDK_VERSION>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			titleView=((PagerBaseActionBarFrameLayout)contextView).getTabView();
			scrollLayout=((PagerBaseActionBarFrameLayout)contextView).getContentView();
		}else{
			titleView=((PagerBaseActionBarRelativeLayout)contextView).getTabView();
			scrollLayout=((PagerBaseActionBarRelativeLayout)contextView).getContentView();
		}
		
		top_navigation=new TopTabLayout(getMyActivity(), titleView);
		
		// A two-entry title array sets the tab strip to two tabs; other lengths keep the tab
		// strip's own count.
		if(tabTitle.length==2)//表示为游戏，只有两个选项
			top_navigation.setTopCount(2);
		top_navigation.setTitle(tabTitle);
	}
	
	/**加载基本数据*/
	protected void initBeasData(Map<String,Object> cache) {
		view_list=new ArrayList<View>();
		// More than two urls gives the four-page layout: index 3 is a sort view, index 2 a list
		// with stars, and the others plain lists. savePath and type must be at least as long as
		// url.
		if(url.length>2){
			isViewLoadData=new boolean[4];
			for(int i=0;i<url.length;i++){
				if(i==3){
					// 游戏排行
					sortView=new PageItemSortView(getMyActivity(),url[i], focusUrl,savePath[i], type[i]);
					sortView.setTag(tag);
					view_list.add(sortView);
				}else if(i==2){
					//应用排行
					PageItemListView listView=new PageItemListView(getMyActivity(), url[i], savePath[i], type[i], cache);
					listView.setShowStar(true);
					view_list.add(listView);
				}else{
					PageItemListView listView=new PageItemListView(getMyActivity(), url[i], savePath[i], type[i], cache);
					view_list.add(listView);
				}
			}
		}else{
			// With two or fewer urls, index 0 is a list flagged with setIsApplets(true), and index
			// 1 is a sort view built with the extra true argument.
			isViewLoadData=new boolean[2];
			for(int i=0;i<url.length;i++){
				if(i==0){
					PageItemListView listView=new PageItemListView(getMyActivity(), url[i], savePath[i], type[i], cache);
					listView.setIsApplets(true);
					view_list.add(listView);
				}else {
					//游戏精选
					sortView=new PageItemSortView(getMyActivity(),url[i], focusUrl,savePath[i], type[i],true);
					sortView.setTag(tag);
					view_list.add(sortView);
				}
			}
		}
		for(View view:view_list)
			scrollLayout.addView(view);
	} 
	
	/**设置监听事件*/
	private void setListener(){
		top_navigation.setOnClickListener(this);
		scrollLayout.setOnScreenChangeListener(this);
	}
	
	/**选卡点击事件*/
	public void onClick(int position, View v) {
		if(position != scrollLayout.getCurScreen())
			scrollLayout.snapToScreen(position);
	}
	
	/**设置默认选择*/
	public void setCurrentPosition(int position){
		current_position=position;
	}
	
	/**选择*/
	public void selectPosition(int position){
		// Auto-scroll and the layout tag are reset first, so only a selected sort view turns
		// auto-scroll back on and tags the layout.
		current_position=position;
		top_navigation.setSeletc(position);
		if(null!=sortView){
			sortView.setAoutScroll(false);
		}
		scrollLayout.setTag(null);
		if(null!=view_list&&view_list.size()>0){
			// position must index into view_list and isViewLoadData; selecting page 2 on a
			// two-page fragment would throw.
			View selectView=view_list.get(position);
			if(selectView instanceof PageItemListView){
				if(!isViewLoadData[position]||((PageItemListView)selectView).isShowError())//加载过的界面不再加载
					((PageItemListView)selectView).loadData();
			}else if(selectView instanceof PageItemSortView){
				if(!isViewLoadData[position]||((PageItemSortView)selectView).isShowError())//加载过的界面不再加载
					((PageItemSortView)selectView).loadData();
					// This block sits outside the load check, so it runs on every selection of a
					// sort view, tagging the layout with its gallery view.
					if (sortView!=null)
					{
						sortView.setAoutScroll(true);

						scrollLayout.setTag(sortView.getRl_gallery());
					}
				
			}else if(selectView instanceof PageItemExpandableListView){
				if(!isViewLoadData[position]||((PageItemExpandableListView)selectView).isShowError()){//加载过的界面不再加载
					((PageItemExpandableListView)selectView).loadData();
					scrollLayout.setTag(selectView);
				}
					
			}else if(selectView instanceof PageSpecialListView){
				if(!isViewLoadData[position]||((PageSpecialListView)selectView).isShowError()){
					((PageSpecialListView)selectView).loadData();
				}
			}else if(selectView instanceof HeadAndBodyViewLayout){
				if(!isViewLoadData[position])//加载过的界面不再加载
					((HeadAndBodyViewLayout)selectView).select(0);
			}
			
			// Set after any selection, so a later reselection skips loading unless the page
			// reports an error.
			isViewLoadData[position]=true;
		}
	}
	
	public void onDestroyView(){
		super.onDestroyView();
	}

	public void onDestroy() {
		// Only list and sort views are cleared; other view types are just dropped when the list is
		// emptied.
		if(null!=view_list&&view_list.size()>0){
			for(View view:view_list){
				if(view instanceof PageItemListView)
					((PageItemListView)view).clear();
				else if((view instanceof PageItemSortView))
					((PageItemSortView)view).clear();
			}
			view_list.clear();
			isViewLoadData=null;
			view_list=null;
		}
		tabTitle=null;
		url=null;
		savePath=null;
		type=null;
		if(null!=cache){
			cache.clear();
			cache=null;
		}
		super.onDestroy();
	}
	
	/**滑动屏监听事件*/
	public void OnScreenChange(int oldIndex, int newIndex,Boolean isSwitching,int FlipperControl) {
		// Swipes reach the same selection path as tab clicks, so the tab highlight and lazy
		// loading follow either input.
		selectPosition(oldIndex);
	}
	
	private class MyHandler extends Handler{

		public MyHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
		}
		
	}
	
	public void clear() {
	}
}
