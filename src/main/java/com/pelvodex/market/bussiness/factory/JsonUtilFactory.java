/*
 * Returns a new JsonUtilImpl on each call, typed as the JsonConverter interface.
 */
package com.pelvodex.market.bussiness.factory;

import com.pelvodex.market.bussiness.api.JsonConverter;
import com.pelvodex.market.bussiness.apps.JsonUtilImpl;

/**
 * JSON转化工具类
 */
public class JsonUtilFactory {

	public static JsonConverter create() {
		return new JsonUtilImpl();
	}
}
