package com.pelvodex.market.vo;

import com.pelvodex.market.model.SearchKey;

/**
 * A search word of the search page's history and hot words (SearchKey under the name the screens use).
 */
public class SearchEditBean extends SearchKey {
}
