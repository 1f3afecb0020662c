/*
 * Shows the 无限金币 page through DataTemplateFragment, using the topic list with type=2, the main
 * index cache path and the value 3.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.util.Constant;

/**
 * 无限金币
 */
public class MainStarCoinsFragment extends DataTemplateFragment {

	public MainStarCoinsFragment() {
		super("http://xmlso.appmarket.example/v18/specialtopics/list.php?type=2&page=", Constant.CACHE_XML_MAIN_INDEX, 3, "无限金币");
	}
	
}
