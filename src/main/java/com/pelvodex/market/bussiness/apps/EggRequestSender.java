/*
 * Sends POST requests through the request service created for type 4, adding device and user
 * fields to whatever the caller passes. The request type picks the common fields: type 1 also
 * sends the device description as JSON under xequipment. xsession is added only when a session
 * exists. The caller's pairs come first, then the common fields, ending with a millisecond xtime
 * stamp. A URL-style string is built only for the debug log.
 */
package com.pelvodex.market.bussiness.apps;

import android.content.Context;

import com.pelvodex.market.bussiness.api.JsonConverter;
import com.pelvodex.market.bussiness.api.PostRequester;
import com.pelvodex.market.bussiness.api.RequestSender;
import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.bussiness.factory.JsonUtilFactory;
import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.model.PhoneInfo;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

public class EggRequestSender implements PostRequester {

	private RequestSender httpClient = null;

	private JsonConverter jsonUtil = null;

	public EggRequestSender() {
		httpClient = RequestFactory.createAdapter(4);
		jsonUtil = JsonUtilFactory.create();
	}

	/**
	 * 合并数组
	 */
	private String[] mergeArrays(String[] params1what, String[] params2what) {
		// The result holds the first array, then the second; for example {a} and {b, c} give {a,
		// b, c}. Neither array may be null.
		String[] params = new String[params1what.length + params2what.length];
		System.arraycopy(params1what, 0, params, 0, params1what.length);
		System.arraycopy(params2what, 0, params, params1what.length, params2what.length);
		return params;
	}

	@Override
	public void post(Context context, String url, String[] names, String[] values, int type,
			ResultCallback handler) {
		UserInfo userInfo = UserInfo.getInstance(context);
		PhoneInfo phoneInfo = new PhoneInfo(context);
		String xequipment = null;
		try {
			JSONObject object = new JSONObject();
			// If the device description cannot be built, the exception is logged and xequipment
			// stays null, yet type 1 still sends it as a value.
			object.put("xequipment", jsonUtil.toJsonObject(phoneInfo));
			xequipment = object.toString();
		} catch (Exception e) {
			FileLogger.error(getClass().toString(), e);
		}
		String session = userInfo.getSessionId();
		String ximei = userInfo.getDeviceId(context);
		String xwifimac = userInfo.getMacAddress(context);
		String xchannel = userInfo.getChannel(context);
		String xversioncode = String.valueOf(userInfo.getVersionCode(context));
		String token = userInfo.getExtra();
		String[] allNames;
		String[] allValues;
		switch (type) {
			case 1:
				if (session != null) {
					allNames = new String[] { "xsession", "ximei", "xwifimac", "xchannel",
							"xversioncode", "token", "xequipment", "xtime" };
					allValues = new String[] { session, ximei, xwifimac, xchannel, xversioncode,
							token, xequipment, String.valueOf(System.currentTimeMillis()) };
				} else {
					allNames = new String[] { "ximei", "xwifimac", "xchannel", "xversioncode",
							"token", "xequipment", "xtime" };
					allValues = new String[] { ximei, xwifimac, xchannel, xversioncode, token,
							xequipment, String.valueOf(System.currentTimeMillis()) };
				}
				break;
			case 2:
				if (session != null) {
					allNames = new String[] { "xsession", "ximei", "xwifimac", "xchannel",
							"xversioncode", "token", "xtime" };
					allValues = new String[] { session, ximei, xwifimac, xchannel, xversioncode,
							token, String.valueOf(System.currentTimeMillis()) };
				} else {
					allNames = new String[] { "ximei", "xwifimac", "xchannel", "xversioncode",
							"token", "xtime" };
					allValues = new String[] { ximei, xwifimac, xchannel, xversioncode, token,
							String.valueOf(System.currentTimeMillis()) };
				}
				break;
			default:
				allNames = null;
				allValues = null;
				break;
		}
		// Names and values are merged separately, so the caller must pass arrays of equal length
		// for each name to stay paired with its value.
		if (names != null) {
			allNames = mergeArrays(names, allNames);
		}
		if (values != null) {
			allValues = mergeArrays(values, allValues);
		}
		String spec = url;
		// Example: url u, names {a}, values {1}, type 2 and no session log u?a=1&ximei=... ending
		// with &xtime=....
		for (int i = 0; i < allNames.length; i++) {
			// 会话和令牌不写入日志
			String value = "xsession".equals(allNames[i]) || "token".equals(allNames[i]) ? "***" : allValues[i];
			if (i == 0) {
				spec = spec + "?" + allNames[i] + "=" + value;
			} else {
				spec = spec + "&" + allNames[i] + "=" + value;
			}
		}
		EggDebugLog.log("请求网络(金蛋)：" + spec);
		// The unmodified url and the arrays are what is sent; the spec string is used only for the
		// log.
		httpClient.sendWithArgs(url, allNames, allValues, handler);
	}

}
