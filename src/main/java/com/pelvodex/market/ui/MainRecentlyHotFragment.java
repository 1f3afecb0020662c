/*
 * Shows the 最近很火 page through DataTemplateFragment, using the topic list with type=1, the main
 * index cache path and the value 3.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.util.Constant;

/**
 * 最近很火
 */
public class MainRecentlyHotFragment extends DataTemplateFragment {

	public MainRecentlyHotFragment() {
		super("http://xmlso.appmarket.example/v18/specialtopics/list.php?type=1&page=", Constant.CACHE_XML_MAIN_INDEX, 3, "最近很火");
	}
	
}
