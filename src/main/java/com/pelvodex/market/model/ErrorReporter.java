/*
 * Reports download failures and hijacked downloads to the market server. An instance gathers phone
 * info, the app's id, version and title, the link, the error code, the server response messages,
 * the IP list and, for error 202, both MD5 values into one JSON object, then posts a ReportTask to
 * the main looper to send it. The static reportHijacking builds and sends its own JSON at once
 * with a LogCallback. The static log helpers write through FileLogger, tagged with this class, and
 * LogCallback and ReportCallback use them too. Call setRemoteMd5 and setLocalMd5 before
 * sendDownloadError for their values to be included.
 */
package com.pelvodex.market.model;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.down.model.DownloadTask;
import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交下载错误信息。
 */
public class ErrorReporter {
	private NewsItem appInfo = null;//app实体
	private DownloadTask downloadTask = null;//下载task
	private Context context = null;//上下文
	private int errorCode = -1;//错误代码
	private String downloadLink = null;
	
	private String remoteMd5 = null;
	private String localMd5 = null;
	
	public ErrorReporter(Context context, NewsItem appInfo, DownloadTask downloadTask,
			String downloadLink, int errorCode) {
		this.context = context;
		this.appInfo = appInfo;
		this.downloadTask = downloadTask;
		this.errorCode = errorCode;
		this.downloadLink = downloadLink;
	}
	
	/**
	 * Appends a trailing "#" to each response message, so ["a","b"] gives "a#b#". A null task, a
	 * null list or an empty list returns null, and putting that null into the JSON leaves the
	 * responseMsg key out.
	 */
	private String buildResponseMessage(DownloadTask task) {
		if (null == task || null == task.getResponseMessages() || task.getResponseMessages().size() <= 0)
			return null;
		StringBuffer sb = new StringBuffer();
		for (String str : task.getResponseMessages())
			sb.append(str + "#");
		return sb.toString();
	}

	
	/**
	 * 提交下载被劫持时的信息：下载ID、下载标题、跳转之前的链接、跳转之后的链接、用户UID和手机信息。
	 */
	public static void reportHijacking(Context context, DownloadTask task) {
		// Any exception while building or sending, such as a NullPointerException from a null
		// task, is logged and swallowed, so the caller never sees the failure.
		try {
			// 获取手机信息
			String phoneData = new PhoneInfo(context).toJson().toString();
			String uid = UserInfo.peekInstance().getUid();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("downId", task.getId());
			jsonObject.put("downTitle", task.getTitle());
			jsonObject.put("beforeJumpLink", task.getDownloadUrl());
			jsonObject.put("afterJumpLink", task.getRedirectUrl());
			jsonObject.put("uid", uid);
			jsonObject.put("phoneData", phoneData);
			logInfo("提交错误日志: " + jsonObject.toString());
			// Sends the JSON as the single form field "data" through the adapter RequestFactory
			// builds for 4. The reply or error only reaches the log, through LogCallback.
			RequestFactory.createAdapter(4).sendWithArgs("http://xml.appstore.example/v18/record_hijacking.php",
					new String[] { "data" },
					new String[] { jsonObject.toString() }, new LogCallback());
		} catch (Exception e) {
			logThrowable(e);
		}
	}

	static void logThrowable(Throwable tall) {
		String tag = ErrorReporter.class.toString();
		FileLogger.error(tag, tall);
	}

	/**
	 * Chooses the FileLogger method from a one-letter level: i, v, d, w or e. Any other string
	 * falls back to info, and a null level throws NullPointerException on the first equals.
	 */
	static void logByLevel(String message_level, String message_text) {
		String tag = ErrorReporter.class.toString();
		if (message_level.equals("i"))
			FileLogger.info(tag, message_text);
		else if (message_level.equals("v"))
			FileLogger.verbose(tag, message_text);
		else if (message_level.equals("d"))
			FileLogger.debug(tag, message_text);
		else if (message_level.equals("w"))
			FileLogger.warn(tag, message_text);
		else if (message_level.equals("e"))
			FileLogger.errorMessage(tag, message_text);
		else
			FileLogger.info(tag, message_text);
	}

	static void logInfo(String message_text) {
		logByLevel("i", message_text);
	}
	/**
	 * Needs a non-null context and appInfo. The JSON is built on the calling thread, and JSON
	 * errors propagate as exceptions. The send itself runs later through ReportTask, so any
	 * failure there reaches only ReportCallback.
	 */
	public void sendDownloadError() throws Exception {
		PhoneInfo phoneInfo = new PhoneInfo(context);
		JSONObject jsonBody = phoneInfo.toJson();
		jsonBody.put("aid", appInfo.getNewsId());
		jsonBody.put("softversioncode", appInfo.getVcode());
		jsonBody.put("softname", appInfo.getTitle());
		jsonBody.put("softlink", downloadLink);
		jsonBody.put("errors", errorCode);
		jsonBody.put("responseMsg", buildResponseMessage(downloadTask));
		// linkType is 1 when the link contains "egg" and 2 otherwise. An explicit downloadLink
		// takes precedence over the task's URL, and when neither is present no linkType is
		// written.
		if (downloadLink != null) {
			if (downloadLink.contains("egg"))
				jsonBody.put("linkType", 1);
			else
				jsonBody.put("linkType", 2);
		} else if (downloadTask != null && downloadTask.getDownloadUrl() != null) {
			if (downloadTask.getDownloadUrl().contains("egg"))
				jsonBody.put("linkType", 1);
			else
				jsonBody.put("linkType", 2);
		}
		//add iplist
		if (downloadTask != null && downloadTask.getIpList() != null
				&& downloadTask.getIpList().size() > 0) {
			JSONArray iplistArray = new JSONArray();
			for (String iplist : downloadTask.getIpList())
				iplistArray.put(iplist);
			jsonBody.put("iplist", iplistArray);
		}
		// add err_202_info
		if (errorCode == 202) {
			jsonBody.put("md5", remoteMd5);
			jsonBody.put("localmd5", localMd5);
		}
		final String[] reportNames = new String[] { "jsonapplist" };
		final String[] reportValues = new String[] { jsonBody.toString() };
		logByLevel("i", "提交下载错误的数据: " + jsonBody.toString());
		// Posting to the main looper means ReportTask.run executes on the UI thread after this
		// method has returned.
		Handler handler = new Handler(this.context.getMainLooper());
		final Runnable runable = new ReportTask(this, reportNames, reportValues);
		handler.post(runable);
	}
	
	public void setRemoteMd5(String remoteMd5) {
		this.remoteMd5 = remoteMd5;
	}

	public void setLocalMd5(String localMd5) {
		this.localMd5 = localMd5;
	}
}
