/*
 * Shows album items using PageItemListView's loading and binding, with an AlbumAdapter and with
 * the list divider removed.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.market.ui.base.adapter.AlbumAdapter;
import com.pelvodex.market.vo.News;

import java.util.List;
import java.util.Map;

/**
 * 专栏
 * @Description: 专栏
 * 
 */
public class PageSpecialListView extends PageItemListView {
	//是否展示分割栏
	private boolean isShowDivider=true;
	public PageSpecialListView(Context context,String pageName,String url,int type,Map<String,Object> map){
		super(context, pageName, url,type,map);
	}
	@Override
	public AlbumAdapter createAdapter(List<News> list) {
		// The divider is cleared here, when the adapter is created, and again in setAdapterData
		// after each data set.
		getListView().setDivider(null);
		return new AlbumAdapter(getContext(), list);
	}
	@Override
	public void setAdapterData(List<News> list) {
		// After the parent binds the data, this removes the divider and refreshes at once. When
		// isShowDivider is false, it also posts one more refresh to run after the current message.
		super.setAdapterData(list);
		if(listView!=null&&adapter!=null){
			listView.setDivider(null);
			adapter.notifyDataSetChanged();
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if(!isShowDivider){
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public AlbumAdapter getAdapter() {
		return (AlbumAdapter) super.getAdapter();
	}
	public void setShowDivider(boolean isShowDivider) {
		this.isShowDivider = isShowDivider;
	}
	
}
