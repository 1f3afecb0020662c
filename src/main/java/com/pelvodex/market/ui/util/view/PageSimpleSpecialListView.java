/*
 * Reuses the PageItemListView list page with its constructor arguments unchanged, changing only
 * the adapter, which becomes an AlbumSimpleAdapter over the given items.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;

import com.pelvodex.market.ui.base.adapter.AlbumSimpleAdapter;
import com.pelvodex.market.vo.News;

import java.util.List;
import java.util.Map;

public class PageSimpleSpecialListView extends PageItemListView {

	public PageSimpleSpecialListView(Context context, String pageName, String url, int type,Map<String,Object> map) {
		super(context, pageName, url,type,map);
	}

	@Override
	public AlbumSimpleAdapter createAdapter(List<News> list) {
		return new AlbumSimpleAdapter(getContext(), list);
	}

}
