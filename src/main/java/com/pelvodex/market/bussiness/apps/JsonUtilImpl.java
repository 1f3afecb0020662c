/*
 * Converts app lists and device details into org.json values. Each method builds the whole
 * structure inside one try block and returns null, not a partial result, when a JSONException
 * occurs.
 */
package com.pelvodex.market.bussiness.apps;

import com.pelvodex.market.bussiness.api.JsonConverter;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.PhoneInfo;
import com.pelvodex.market.util.FileLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilImpl implements JsonConverter {

	@Override
	public JSONArray toJsonArray(List<MyAppInfo> appInfos) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray();
			// appInfos must not be null. Each app becomes an object with packagename, versioncode
			// and title, in list order.
			for (int i = 0; i < appInfos.size(); i++) {
				JSONObject object = new JSONObject();
				MyAppInfo appInfo = appInfos.get(i);
				object.put("packagename", appInfo.getPackageName());
				object.put("versioncode", appInfo.getVersionCode());
				object.put("title", appInfo.getAppName());
				jsonArray.put(object);
			}
			FileLogger.debug("JsonUtilImpl", "数据的长度" + jsonArray.length());
			FileLogger.debug("JsonUtilImpl", "数据的内容" + jsonArray);
		} catch (JSONException e) {
			FileLogger.errorMessage("JsonUtilImp", e.getMessage());
			jsonArray = null;
		}
		return jsonArray;
	}

	@Override
	public JSONObject toJsonObject(PhoneInfo phoneInfo) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			// phoneInfo must not be null, or the first getter call throws.
			object.put("mobiletype", phoneInfo.getMobileType());
			object.put("sdkversion", phoneInfo.getSdkVersion());
			object.put("sdkversionrelease", phoneInfo.getSdkVersionRelease());
			object.put("network", phoneInfo.getNetwork());
			object.put("networktype", phoneInfo.getNetworkType());
			object.put("bluetoothmac", phoneInfo.getBluetoothMac());
			object.put("imei", phoneInfo.getImei());
			object.put("wifimac", phoneInfo.getWifiMac());
			// Joins the IMEI and the Wi-Fi MAC. String.valueOf turns a null IMEI into the text
			// null, so IMEI 123 with MAC aa gives 123aa, and a null IMEI with aa gives nullaa.
			object.put("imeimac", String.valueOf(phoneInfo.getImei()) + phoneInfo.getWifiMac());
			object.put("versionname", phoneInfo.getVersionName());
			object.put("versioncode", phoneInfo.getVersionCode());
			object.put("softwareversion", phoneInfo.getSoftwareVersion());
			object.put("basebandversion", phoneInfo.getBasebandVersion());
			object.put("channel", phoneInfo.getChannel());
			object.put("packagename", phoneInfo.getPackageName());
			object.put("kernelversion", phoneInfo.getKernelVersion());
			object.put("modversion", phoneInfo.getModVersion());
		} catch (JSONException e) {
			FileLogger.error("JsonUtilImpl", e);
			object = null;
		}
		return object;
	}

}
