/*
 * Shows the 总排行 page by giving DataTemplateFragment the paged rank list URL, the hot-app cache
 * path, the value 3 and the title.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.util.Constant;

/**
 * 总排行
 */
public class MainRankingFragment extends DataTemplateFragment {

	public MainRankingFragment() {
		super("http://xml.appmarket.example/v19/list.php?listtype=rank&page=", Constant.CACHE_XML_APP_HOT, 3, "总排行");
	}
	
}
