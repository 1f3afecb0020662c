package com.pelvodex.market.vo;

import com.pelvodex.market.model.SearchEngine;

/**
 * A search engine of the search page (SearchEngine) under the names the screens use. Two engines
 * are equal when their type matches.
 */
public class SearchEngineBean extends SearchEngine {

	private static SearchEngineBean defaultEngine;
	private static SearchEngineBean hainaEngine;

	/** The market's own engine: SearchEngine.getMayiEngine's id, type and name. */
	public static SearchEngineBean getDefaultSearchEngine() {
		if (defaultEngine == null) {
			defaultEngine = copyOf(getMayiEngine());
		}
		return defaultEngine;
	}

	/** The joint engine: SearchEngine.getHainaEngine's id, type and name. */
	public static SearchEngineBean getHaiNaSearchEngine() {
		if (hainaEngine == null) {
			hainaEngine = copyOf(getHainaEngine());
		}
		return hainaEngine;
	}

	private static SearchEngineBean copyOf(SearchEngine engine) {
		SearchEngineBean bean = new SearchEngineBean();
		bean.setId(engine.getEngineId());
		bean.setType(engine.getType());
		bean.setName(engine.getName());
		return bean;
	}

	public void setId(String id) {
		setEngineId(id);
	}
}
