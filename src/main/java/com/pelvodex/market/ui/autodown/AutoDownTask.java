/*
 * Reads a JSON list from a raw resource and acts on its first item only, once per news id. It
 * starts a metadata fetch on another thread and schedules an animated dialog and its removal
 * through a main-looper Handler. It then waits for the settings object, posts the download, marks
 * the item as handled, writes it to the download records and later broadcasts a list refresh and a
 * jump. run() sleeps while polling, so it blocks whichever thread calls it.
 */
package com.pelvodex.market.ui.autodown;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.PreferenceStore;

import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 自动下载任务
 */
public class AutoDownTask implements Runnable {
	public Activity activity = null;
	View contentView = null;

	@SuppressWarnings("unused")
	private AutoDownTask() {
	}

	public AutoDownTask(Activity act, View contentView) {
		this.activity = act;
		this.contentView = contentView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// Any failure, such as an unreadable resource or malformed JSON, is caught at the end and
		// only printed.
		try {
			InputStream is = activity.getResources().openRawResource(
					R.raw.auto_down);
				byte[] bt = CacheManager.getInstance().loadBytesFromStream(is);
				JSONObject jobject = new JSONObject(new String(bt));
				List<NewsItem> list = (List<NewsItem>) JsonParser.parseByType(jobject.getString("data")
						.getBytes(), 19);
				if (list != null && list.size() > 0) {
					Handler handler = new Handler(activity.getMainLooper());
					NewsItem info = list.get(0);
					PreferenceStore store = PreferenceStore.getInstance(activity);
					
					// The key is the news id plus "_auto_down"; once it is true the whole item is
					// skipped.
					if (!store.getBoolean(info.getNewsId() + "_auto_down", false)) {
						SaveItemRunnable saveItemRunnable = new SaveItemRunnable(
								activity, info);
						new Thread(saveItemRunnable).start();
						int time = 500;
						if (activity instanceof MainFrameActivity) {
							String versionName;
							try {
								versionName = activity.getPackageManager()
										.getPackageInfo(
												activity.getPackageName(), 0).versionName;
							} catch (Exception e) {
								versionName = "1.0";
							}
							// The guide flag defaults to true, so on MainFrameActivity everything
							// after the metadata fetch is skipped until that flag is false, and
							// the handled flag is not set, so a later run tries again.
							if (store.getBoolean(
									"GuideActivity_" + versionName,true)) {
								return;
							}
							// The restore is always posted at 10000 ms, so the dialog stays up
							// about 6 s here versus 9.5 s with the 500 ms default.
							time = 4000;
						}
						/*
						 * 延迟显示动画弹层
						 */
						handler.postDelayed(new ShowDialogRunnable(AutoDownTask.this, info),
								time);
						/*
						 * 10秒后恢复原界面
						 */
						handler.postDelayed(new RestoreViewRunnable(AutoDownTask.this), 10000);
						/*
						 * 等待存储工具初始化
						 */
						while (CommonUtil.appSettings == null) {
							// Polls in 2 s steps because RecordDownloadRunnable calls the settings
							// object without a null check.
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						/* 在主线程中提交该条目 */
						handler.post(new RecordDownloadRunnable(AutoDownTask.this, info));
						/*
						 * 记录已经下载过了
						 */
						store.putBoolean2(info.getNewsId() + "_auto_down", true);
						store.commit2();
						/*
						 * 存储下载数据
						 */
						AppDao dao = DownloadRecordFactory.create(activity);
						info.setState(3);
						info.setDownloadState(4);
						activity.sendBroadcast(new Intent(
								"mmy_auto_down_start"));
						NewsItem old = dao.update(info);
						if (old != null)
							dao.insert(info);
						else
							dao.insertAll(new NewsItem[] { info });
						/**
						 * 延迟5s发送广播通知刷新列表与跳转
						 */
						handler.postDelayed(new SendBroadcastsRunnable(AutoDownTask.this), 5000);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
