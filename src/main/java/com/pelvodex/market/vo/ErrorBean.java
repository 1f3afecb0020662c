/*
 * Builds download failure reports and sends them to a remote logging endpoint. An instance wraps
 * one failed download: context, News, DownBean, the link after redirection and an error code. It
 * may also be given server and local MD5 values. sendDownErrorData merges PhoneModel device data
 * with these values into one JSON object and posts it through the main looper. The static
 * sendDownHijacked sends a download's link before and after redirection, plus the user id and
 * device data. Responses and errors are only logged; nothing comes back to the caller.
 */
package com.pelvodex.market.vo;

import android.content.Context;
import android.os.Handler;

import com.market.down.bean.DownBean;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.util.LogCat;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorBean {

	// 组合错误
	public static final int ERROR_COMBINATION = 2017;
	// host
	public static final int ERROR_HOST = 2018;

	private News news = null;
	private DownBean downBean = null;
	private Context context = null;
	/**
	 * Sent as the errors field; the value 202 also adds both MD5 fields to the report.
	 */
	private int error_type = -1; // 错误类型
	private String afterJumpLink = null;

	/**
	 * Set through setServerMd5 and setLocalmd5 before sendDownErrorData is called. They are read
	 * only when error_type is 202 and are otherwise ignored.
	 */
	private String serverMd5 = null;
	private String localmd5 = null;

	public ErrorBean(Context context, News news, DownBean downBean, String afterJumpLink, int errorType) {
		this.context = context;
		this.news = news;
		this.downBean = downBean;
		this.error_type = errorType;
		this.afterJumpLink = afterJumpLink;
	}

	public String getServerMd5() {
		return serverMd5;
	}

	public void setServerMd5(String serverMd5) {
		this.serverMd5 = serverMd5;
	}

	public String getLocalmd5() {
		return localmd5;
	}

	public void setLocalmd5(String localmd5) {
		this.localmd5 = localmd5;
	}

	/**
	 * 提交下载错误的数据
	 * 
	 * @throws Exception
	 */
	public void sendDownErrorData() throws Exception {
		// Starts from the device JSON so the report keys sit beside the phone data. news must be
		// non-null here or the next put throws, and any JSONException reaches the caller through
		// the throws clause.
		JSONObject jsonObject = new PhoneModel(context).getJSONObject();
		jsonObject.put("aid", news.getId());

		jsonObject.put("softversioncode", news.getVcode());
		jsonObject.put("softname", news.getTitle());

		// afterJumpLink may be null, and JSONObject.put with a null value removes the key, so
		// softlink is then absent; the same holds for responseMsg.
		jsonObject.put("softlink", afterJumpLink);

		jsonObject.put("errors", error_type);

		// 添加返回消息
		jsonObject.put("responseMsg", getResponseMsg(downBean));

		// 添加linkType
		if (afterJumpLink != null) {
			// linkType is 1 when the link contains "egg" and 2 otherwise. The after-jump link
			// takes priority over the DownBean link, and when neither exists the key is omitted.
			if (afterJumpLink.contains("egg")) {
				jsonObject.put("linkType", 1);
			} else {
				jsonObject.put("linkType", 2);
			}
		} else if (downBean != null && downBean.getLink() != null) {
			if (downBean.getLink().contains("egg")) {
				jsonObject.put("linkType", 1);
			} else {
				jsonObject.put("linkType", 2);
			}
		}

		// 添加ip
		if (downBean != null) {
			// Only a non-empty IP list is added, copied string by string into a JSONArray under
			// iplist.
			if (downBean.getDownIpList() != null && downBean.getDownIpList().size() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (String ip : downBean.getDownIpList()) {
					jsonArray.put(ip);
				}
				jsonObject.put("iplist", jsonArray);
			}
		}

		// MD5校验失败时附带服务器和本地的MD5
		if (error_type == 202) {
			jsonObject.put("md5", serverMd5);
			jsonObject.put("localmd5", localmd5);
		}

		// The whole report travels as one form field, jsonapplist, holding the JSON text.
		final String[] key = { "jsonapplist" };
		final String[] value = { jsonObject.toString() };

		SystemLogCat("i", "提交下载错误的数据: " + jsonObject.toString());

		// The request starts from a Runnable posted to the main Looper, so sendDownErrorData
		// returns before the request begins. Failures reach onRequestError, which does nothing.
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {

				HttpApiFactry.createHttpApiEbi(4).request("http://xmlso.appstore.example/v18/nodownload.php", key, value, new RequestHttpListener() {

					@Override
					public <T> void onRequestEnd(T result) {
						SystemLogCat("i", "提交下载错误的数据返回的数据: " + result);
					}

					@Override
					public void onRequestStart() {
					}

					@Override
					public void onRequestError(Throwable error) {
					}
				});
			}
		});

	}

	/**
	 * 获取所有的返回消息
	 * 
	 * @param downBean
	 * @return
	 */
	private String getResponseMsg(DownBean downBean) {
		// Joins every response entry with a trailing '#', e.g. [a, b] gives "a#b#". A null
		// DownBean, or a null or empty list, yields null, which drops responseMsg from the report.
		if (downBean != null) {
			if (downBean.getResponseIp() != null && downBean.getResponseIp().size() > 0) {
				StringBuffer sb = new StringBuffer();
				Iterator ips = downBean.getResponseIp().iterator();
				while (ips.hasNext()) {
					sb.append((String) ips.next() + "#");
				}
				return sb.toString();
			}
		}

		return null;
	}

	public static void sendDownHijacked(Context context, DownBean downBean) {
		try {
			// Unlike sendDownErrorData, this starts the request directly on the caller's thread.
			// It also nests the device data as a JSON string under phoneData instead of merging
			// it. Any exception, including one from a null downBean, is caught and logged.
			PhoneModel phoneModel = new PhoneModel(context);
			String phoneDataJson = phoneModel.getJSONObject().toString();

			String downId = downBean.getId();
			String downTitle = downBean.getTitle();
			String beforeJumpLink = downBean.getLink(); // 跳转前
			String afterJumpLink = downBean.getAfterJumpLink(); // 跳转后
			String uid = UserBean.getInstance().getUid();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("downId", downId);
			jsonObject.put("downTitle", downTitle);
			jsonObject.put("beforeJumpLink", beforeJumpLink);
			jsonObject.put("afterJumpLink", afterJumpLink);
			jsonObject.put("uid", uid);
			jsonObject.put("phoneData", phoneDataJson);

			L("提交错误日志: " + jsonObject.toString());

			// Posted as a single form field named data.
			HttpApiFactry.createHttpApiEbi(4).request("http://xml.appstore.example/v18/record_hijacking.php", new String[] { "data" }, new String[] { jsonObject.toString() }, new RequestHttpListener() {

				@Override
				public void onRequestError(Throwable error) {

					L(error);
				}

				@Override
				public <T> void onRequestEnd(T result) {
					L("提交错误日志返回的内容: " + result);
				}

				@Override
				public void onRequestStart() {
				}
			});

		} catch (Exception e) {
			L(e);
		}
	}

	@SuppressWarnings("unused")
	private static void L(String msg) {
		SystemLogCat("i", msg);
	}

	/**
	 * Maps the level letter i, v, d, w or e to the matching LogCat call, using the class-based
	 * tag; any other letter falls back to info level.
	 */
	private static void SystemLogCat(String what, String message) {

		// Class.toString returns "class " followed by the full class name, so the tag carries that
		// prefix.
		String TAG = ErrorBean.class.toString();

		if (what.equals("i")) {
			LogCat.i(TAG, message);
			return;
		}
		if (what.equals("v")) {
			LogCat.v(TAG, message);
			return;
		}
		if (what.equals("d")) {
			LogCat.d(TAG, message);
			return;
		}
		if (what.equals("w")) {
			LogCat.w(TAG, message);
			return;
		}
		if (what.equals("e")) {
			LogCat.e(TAG, message);
			return;
		}

		LogCat.i(TAG, message);
	}

	@SuppressWarnings("unused")
	private static void L(Throwable t) {
		// Logs the throwable at error level under the same class-based tag as the string overload.
		LogCat.e(ErrorBean.class.toString(), t);
	}
}
