/*
 * Declares conversion of a MyAppInfo list into a JSON array and of a PhoneInfo into a JSON object.
 */
package com.pelvodex.market.bussiness.api;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.PhoneInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JsonConverter {

	JSONArray toJsonArray(List<MyAppInfo> list);

	JSONObject toJsonObject(PhoneInfo phoneInfo);

}
