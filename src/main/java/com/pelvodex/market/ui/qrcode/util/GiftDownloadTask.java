/*
 * Fetches app info for a package name with a blocking HTTP get, so it must run off the main
 * thread. It then either starts a download or opens the app detail screen. Once a status is
 * parsed, DismissDialogTask closes the progress dialog. A status other than 1 also posts
 * LoadFailureTask, and any exception posts LoadExceptionTask; both dismiss the dialog and show a
 * toast.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.pelvodex.net.http.HttpClientFactory;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.util.CommonUtil;

import java.util.List;

import org.json.JSONObject;

class GiftDownloadTask implements Runnable {

	private final Context context;
	private final String packageName;
	private final boolean autoDownload;
	private final ProgressDialog dialog;

	GiftDownloadTask(QrCodeHandler owner, Context context, String packageName,
			boolean autoDownload, ProgressDialog dialog) {
		this.owner = owner;
		this.context = context;
		this.packageName = packageName;
		this.autoDownload = autoDownload;
		this.dialog = dialog;
	}

	final QrCodeHandler owner;

	@Override
	public void run() {
		// Declared outside the try so the catch block can post to it.
		Handler handler = null;
		try {
			handler = new Handler(context.getMainLooper());
			String url = "http://market.example/v18/protocol.php?packagename=" + packageName;
			byte[] r_body = HttpClientFactory.create(1).get(url);
			// Decoded with the platform default charset.
			String result = new String(r_body);
			JSONObject jsonObject = new JSONObject(result);
			final int status = jsonObject.getInt("status");
			// Posted for every parsed status, before the branch below decides between success and
			// LoadFailureTask.
			handler.post(new DismissDialogTask(this, dialog));
			if (status == 1) {
				String data = jsonObject.getString("data");
				final List<NewsItem> appList = (List<NewsItem>) JsonParser
						.parseByType(data.getBytes(), 19);
				// Only the first parsed item is used; an empty list throws, and that is reported
				// through LoadExceptionTask.
				final NewsItem appInfo = appList.get(0);
				// 判断是自动下载还是跳转到应用详情页
				if (autoDownload) {
					// When the global app settings are null, auto download does nothing and no
					// screen is opened.
					if (CommonUtil.appSettings != null) {
						CommonUtil.appSettings.startDownload(context, appInfo.buildDownloadRequest());
					}
				} else {
					Intent intent = new Intent(context, ShowAppActivity.class);
					intent.putExtra("news", appInfo);
					// Always false here, because this branch runs only when autoDownload is false.
					intent.putExtra("isAutoDown", autoDownload);
					context.startActivity(intent);
				}
			} else {
				handler.post(new LoadFailureTask(this, dialog, context));
			}
		} catch (Exception e) {
			handler.post(new LoadExceptionTask(this, dialog, context));
		}
	}

}
