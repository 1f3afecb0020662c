package com.pelvodex.market.bussiness.apps;

import com.pelvodex.market.bussiness.api.GenericRequester;
import com.pelvodex.market.bussiness.ebo.RequestJSONApiEbiImpl;
import com.pelvodex.market.bussiness.json.JsonParser;

/**
 * The cached list request of the screens that work with NewsItem: RequestJSONApiEbiImpl's fetch,
 * SD-card cache and offline fallback, with the reply parsed by JsonParser. The GenericRequester
 * arguments are RequestJSONApiEbiImpl's: the action is the cache folder, the tries the parse type.
 */
public class CacheLoader extends RequestJSONApiEbiImpl implements GenericRequester {

	public CacheLoader(int connectType) {
		super(connectType);
	}

	@Override
	protected <T> T parse(byte[] bytes, int analysisType) throws Exception {
		return JsonParser.parseByType(bytes, analysisType);
	}
}
