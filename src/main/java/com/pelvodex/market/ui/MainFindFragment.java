/*
 * Fixes the template's list URL ending in page=, cache key, 3 and title.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.util.Constant;

public class MainFindFragment extends DataTemplateFragment {

	public MainFindFragment() {
		super("http://xmlso.market.example/v18/specialtopics/list.php?type=4&page=",
				Constant.CACHE_XML_MAIN_INDEX,
				3,
				"发现·有意思");
	}

}
