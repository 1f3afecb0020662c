/*
 * Shows the 你懂的·福利 page through DataTemplateFragment, using the topic list with type=3 and the
 * value 3, sharing the main index cache path.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.util.Constant;

/**
 * 你懂的·福利
 */
public class MainWelfareFragment extends DataTemplateFragment {

	public MainWelfareFragment() {
		super("http://xmlso.appmarket.example/v18/specialtopics/list.php?type=3&page=", Constant.CACHE_XML_MAIN_INDEX, 3, "你懂的·福利");
	}
	
}
