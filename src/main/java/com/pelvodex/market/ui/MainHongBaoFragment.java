/*
 * Configures the shared data template with the red-packet topic feed, main index cache path, type
 * 3 and its title.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.util.Constant;

public class MainHongBaoFragment extends DataTemplateFragment {
    public MainHongBaoFragment() {
        super("http://xmlso.appstore.example/v18/specialtopics/list.php?type=5&page=",
                Constant.CACHE_XML_MAIN_INDEX, 3, "一起来抢红包");
    }

}
