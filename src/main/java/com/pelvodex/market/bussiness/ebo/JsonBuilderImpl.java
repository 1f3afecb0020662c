/*
 * Turns app and device value objects into org.json structures. The installed-app builder makes one
 * object per app. The two device builders write the same PhoneModel fields, except that
 * createEggPhoneJson, which both request builders use for xequipment, adds a combined imeimac, and
 * createPhoneson adds androidid. Each builder returns null instead of throwing when org.json
 * rejects a value.
 */
package com.pelvodex.market.bussiness.ebo;

import com.pelvodex.market.bussiness.ebi.JsonBuilderApiEbi;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.PhoneModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilderImpl implements JsonBuilderApiEbi {

	@Override
	public JSONArray createInstalledAppJson(List<MyAppInfo> list) {
		// list must be non-null; an empty list yields an empty array.
		JSONArray jsonArray = null;
		JSONObject jsonObj = null;
		try {
			jsonArray = new JSONArray();
			MyAppInfo appInfo = null;
			// Each app becomes an object with packagename, versioncode and title, where title is
			// taken from the app name.
			for (int i = 0, len = list.size(); i < len; i++) {
				jsonObj = new JSONObject();
				appInfo = list.get(i);
				jsonObj.put("packagename", appInfo.getPackageName());
				jsonObj.put("versioncode", appInfo.getVersionCode());
				jsonObj.put("title", appInfo.getAppName());// 名字
				jsonArray.put(jsonObj);
			}

		} catch (JSONException e) {
			// Any JSONException discards the partly built array, and the method returns null.
			LogCat.e("JsonUtilImp", e.getMessage());
			jsonArray = null;
		}
		return jsonArray;
	}



	
	@Override
	public JSONObject createEggPhoneJson(PhoneModel phone) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// With org.json, putting a null value removes the key, so a getter that returns null
			// leaves that field out rather than writing null.
			json.put("mobiletype", phone.getMobileType());
			json.put("sdkversion", phone.getSdkVersion());
			json.put("sdkversionrelease", phone.getSdkVsersionRelease());
			json.put("network", phone.getNetwork());
			json.put("networktype", phone.getNetworktype());
			json.put("bluetoothmac", phone.getBluetoothmac());
			json.put("imei", phone.getImei());
			json.put("wifimac", phone.getWifimac());
			// imeimac is the imei and the wifi MAC joined with no separator.
			json.put("imeimac", phone.getImei() + phone.getWifimac());
			json.put("versionname", phone.getVersionname());
			json.put("versioncode", phone.getVersioncode());
			json.put("softwareversion", phone.getSoftwareversion());
			json.put("basebandversion", phone.getBasebandversion());
			json.put("channel", phone.getChanel());
			json.put("packagename", phone.getPackagename());
			json.put("kernelversion", phone.getKernelversion());
			json.put("modversion", phone.getModversion());

		} catch (JSONException e) {
			LogCat.e("JsonUtilImpl", e);
			json = null;
		}
		return json;
	
	}

	@Override
	public JSONObject createPhoneson(PhoneModel phone) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("mobiletype", phone.getMobileType());
			json.put("sdkversion", phone.getSdkVersion());
			json.put("sdkversionrelease", phone.getSdkVsersionRelease());
			json.put("network", phone.getNetwork());
			json.put("networktype", phone.getNetworktype());
			json.put("bluetoothmac", phone.getBluetoothmac());
			json.put("imei", phone.getImei());
			json.put("wifimac", phone.getWifimac());
			json.put("versionname", phone.getVersionname());
			json.put("versioncode", phone.getVersioncode());
			json.put("softwareversion", phone.getSoftwareversion());
			json.put("basebandversion", phone.getBasebandversion());
			json.put("channel", phone.getChanel());
			json.put("packagename", phone.getPackagename());
			json.put("kernelversion", phone.getKernelversion());
			json.put("modversion", phone.getModversion());
			// androidid appears only in this builder, and imeimac only in the egg builder.
			json.put("androidid", phone.getAndroidID());
		} catch (JSONException e) {
			LogCat.e("JsonUtilImpl", e);
			// As in the other builders, a JSONException makes the result null, so callers must
			// handle a missing object.
			json = null;
		}
		return json;
	
	}

}
