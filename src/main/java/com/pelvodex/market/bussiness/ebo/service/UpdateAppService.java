/*
 * Checks a remote server for a newer market app, shows an update notification and, for some
 * triggers, opens the update screen directly. Each start reschedules a wake-up alarm for a random
 * 1 to 15 hours ahead, then runs an UpdateThread with the trigger type from the intent. The thread
 * builds a device-info payload and posts the HTTP request to a handler on the main looper. The
 * response callback parses the update fields and calls exeCheckLink, which probes the download
 * link before notifying. The service stops itself from whichever branch ends the attempt.
 */
package com.pelvodex.market.bussiness.ebo.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.market.down.util.NetWorkUtil;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.ebo.reveiver.AlarmServiceReveiver;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.util.DateUtil;
import com.pelvodex.market.ui.NotificationActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.MHandler;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.PhoneModel;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class UpdateAppService extends Service {
	/**
	 * Fixed notification id, so a newer update notice replaces the earlier one instead of
	 * stacking.
	 */
	public final static int UPDATE_NF_ID = 386367781;
	public final static int UPDATE_TYPE_MARKET_OPEN = 1;
	public final static int UPDATE_TYPE_USER = 2;
	public final static int UPDATE_TYPE_AUTO = 3;

	private boolean isload = false;
	/**
	 * Bound to the main looper in onCreate, which Android runs before onStart, so the posts from
	 * toast and requestCheckUpdate run their Runnables on the UI thread.
	 */
	private MyHandler handler = null;

	@Override
	public void onCreate() {
		handler = new MyHandler(this.getMainLooper());
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		System.out.println("******  驻留系统服务停止 **********");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 定时唤醒服务检测
	public void setAlarmService() {
		// nextInt(15) yields 0..14, so the delay is 1 to 15 hours; for example 4 gives 5 hours, or
		// 18,000,000 ms.
		int time = new Random().nextInt(15) + 1;
		Date date = new Date();
		long triggerAtMillis = System.currentTimeMillis() + (time * 60L * 60L * 1000L);
		date.setTime(triggerAtMillis);
		Intent i = new Intent(this, AlarmServiceReveiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Cancelling the matching PendingIntent first keeps only one pending wake-up when the
		// service is started again.
		alarmManager.cancel(pendingIntent);
		alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
	}

	public void onStart(Intent intent, int startId) {
		try {
			setAlarmService();
		} catch (Exception e) {
			SystemLogCat(e);
		}

		SystemLogCat("d", "************  执行开机检测 " + intent + " ******************8");
		// With no intent or no "type" extra, the check is treated as the automatic kind (3), which
		// is rate-limited by isNeedUpdate.
		int update_type = 3;
		if (intent != null) {
			update_type = intent.getIntExtra("type", 3);
		}
		new UpdateThread(update_type).start();
		super.onStart(intent, startId);
	}

	/**
	 * Keeps the fields parsed from the server reply, which request's callback writes and
	 * exeCheckLink then reads on the same instance.
	 */
	private final class UpdateThread extends Thread {
		private String link = null;
		private String message = null;
		private String serverMD5 = null;
		private String smallTitle = "点击更新";
		private String bigTitle = "木蚂蚁电子市场有更新啦";
		private MMYSharedPreferences user = null;
		private int update_type = 0;
		/**
		 * Set once the request is posted; it tells run whether the service must stop here or
		 * whether the HTTP callback will call stopSelf later.
		 */
		private boolean requested = false;
		// 检测升级失败意思
		private String error = "软件检测升级失败：网络连接异常，请稍后重试!";
		// 当前已经是最新版本
		private String newest = "当前已经是最新版本:)";

		public UpdateThread(int update_type) {
			super();
			this.update_type = update_type;
			user = MMYSharedPreferences.getMMYSharedPreferences(UpdateAppService.this);
		}

		public void run() {
			try {
				// Only the automatic type checks the stored last-notify time; market-open, user
				// and unknown types always send the request.
				switch (update_type) {
				case UPDATE_TYPE_MARKET_OPEN:
					requestCheckUpdate(update_type);
					break;
				case UPDATE_TYPE_USER:
					requestCheckUpdate(update_type);
					break;
				case UPDATE_TYPE_AUTO:
					if (isNeedUpdate()) {
						requestCheckUpdate(update_type);
					}
					break;
				default:
					requestCheckUpdate(update_type);
					break;
				}
			} catch (Exception e) {
				// Only a user-started check shows a toast on failure; background checks fail
				// silently.
				if (update_type == UPDATE_TYPE_USER) {
					toast(error);
				}
			}
			// If no request was posted (skipped auto check or an exception before posting),
			// nothing else will stop the service, so it stops here.
			if (!requested) {
				stopSelf();
			}
			super.run();
		}

		/**
		 * 判断 是否需要检查更新
		 * 
		 * @return 需要 检查更新 返回true
		 */
		private boolean isNeedUpdate() {
			user = MMYSharedPreferences.getMMYSharedPreferences(UpdateAppService.this);
			// "updateTime" is written by exeCheckLink after a notification is shown; -1 means it
			// was never written, so a check is due.
			long intervalTime = user.getLong("updateTime", -1);
			if (intervalTime != -1) {
				Date date = new Date(intervalTime);

				Date nowDate = new Date(System.currentTimeMillis());

				int days = DateUtil.getIntervalDays(date, nowDate);
				// DateUtil.getIntervalDays counts the days from the stored time to now; a gap
				// below 6060 skips the check.
				if (days < 6060) {
					SystemLogCat("d", "************ 时间限制 ******************8");
					return false;
				}
			}
			return true;
		}

		private void requestCheckUpdate(final int update_type) throws Exception {

			LogUtil.e("这个是强更吗",    " 11111 ");

			PhoneModel phoneModel = new PhoneModel(UpdateAppService.this);
			JSONObject jsonObject = phoneModel.getJSONObject();
			// The request API takes parallel key and value arrays; the single "jsonmap" entry
			// carries the device JSON wrapped under "androidlistalldata".
			final String[] key = new String[] { "jsonmap" };
			JSONObject jsonmap = new JSONObject();
			jsonmap.put("androidlistalldata", jsonObject);
			final String[] value = new String[] { jsonmap.toString() };
			LogCat.d("UpdateAppService", "到这里还没有问题1");
			// The request is started from the main-looper handler, not from this worker thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					request(key, value,update_type);
				}
			});
			requested = true;

		}

		private void request(String[] key, String[] value, final int update_type) {
			String url = "http://update.appmarket.example/update/";
			EggHttpApiFactory.createEggHttpApi().request(UpdateAppService.this, url, key, value, 2, new RequestHttpListener() {

				@Override
				public void onRequestStart() {

					LogUtil.e("这个是强更吗",    " 11111111111 ");
				}

				@Override
				public void onRequestError(Throwable e) {

					LogUtil.e("这个是强更吗",    " 1111122222222 "+e);
					if (update_type == UPDATE_TYPE_USER) {
						toast(error);
					}
					stopSelf();
				}

				@Override
				public <T> void onRequestEnd(T jsonstr) {
					// A null reply skips parsing but still reaches stopSelf below.
					if (jsonstr != null) {
						try {

							String jsonStr = (String) jsonstr;
							LogUtil.e("这个是强更吗",    " 111113333333 "+jsonStr);
							System.out.println("检查更新返回数据  " + jsonStr);
							// The server answers the plain string "1" when no update exists; any
							// other body is parsed as JSON, and a missing field throws, which the
							// catch handles.
							if (jsonStr.equals("1")) {
								// 返回值是1 标识没有可更新文件
								LogUtil.e("这个是强更吗    没有");
								if (update_type == UPDATE_TYPE_USER) {
									toast(newest);
								}
							} else {
								LogUtil.e("这个是强更吗    有");
								JSONObject jsonO = new JSONObject(jsonStr);
								link = jsonO.getString("url");
								message = jsonO.getString("message");
								serverMD5 = jsonO.getString("md5");
								smallTitle = jsonO.getString("smalltitle");
								bigTitle = jsonO.getString("bigtitle");
								LogUtil.e("这个是强更吗    有  88");
								exeCheckLink(update_type);
							}
						} catch (Exception e) {
							if (update_type == UPDATE_TYPE_USER) {
								toast(error);
							}
						}
					}
					// Runs after exeCheckLink returns, so the notification and any activity launch
					// are issued before the service stops.
					stopSelf();
				}

			});
		}

		private void exeCheckLink(final int uType) {

			LogUtil.e("这个是强更吗    有  55 ");

			if (link != null && link.length() > 0 && link.contains("http://")) {

				LogUtil.e("这个是强更吗    有  44 ");
				HttpURLConnection con = null;
				try {
					// The link is opened first and must answer 200 and resolve to an .apk URL,
					// checked against con.getURL() so a redirected address is judged by where it
					// ends up.
					con = NetWorkUtil.getNetWorkConnect(link);
					int responseCode = con.getResponseCode();
					if (responseCode != HttpURLConnection.HTTP_OK) {
						throw new Exception("请求返回的状态码：" + responseCode + " \n地址跳转后的地址: " + con.getURL().toString());
					}

					String[] downFilter = new String[] { "apk" };
					boolean isApk = downUrlFilter(con.getURL().toString(), downFilter);
					if (isApk) {

					} else {
						throw new Exception("检测到，下载类型不匹配 : " + con.getURL().toString());
					}	

					LogUtil.e("这个是强更吗    有  22 ");

					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					Notification.Builder builder = new Notification.Builder(UpdateAppService.this.getBaseContext());
					builder.setSmallIcon(R.drawable.nf_icon); // 设置图标
					builder.setTicker("木蚂蚁电子市场有更新了"); // 在状态栏显示的提示
					builder.setWhen(System.currentTimeMillis());
					Notification n = builder.build();

					n.flags = Notification.FLAG_AUTO_CANCEL;// 点击消息后消失

					// 获取 消息启动 主Activity
					PackageManager packageManager = UpdateAppService.this.getPackageManager();
					Intent my_Intent = new Intent(Intent.ACTION_MAIN, null);
					try {
						PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
						my_Intent.addCategory(Intent.CATEGORY_LAUNCHER);
						my_Intent.setPackage(packageInfo.packageName);
					} catch (Exception e) {
						SystemLogCat(e);
					}
					// Takes the first launcher activity of this package; an empty result makes
					// next() throw, which the outer catch logs, so no notification is shown.
					ResolveInfo resolveinfo = packageManager.queryIntentActivities(my_Intent, 0).iterator().next();
					if (resolveinfo == null) {
						throw new Exception("ResolveInfo = null ");
					}
					LogUtil.e("这个是强更吗    有  33 ");
					String pkg = resolveinfo.activityInfo.packageName;

					// 指向点击之后 停留的上下文Activity
					Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
					notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Targets NotificationActivity by name in the resolved package and passes the
					// link, message and MD5 it needs to perform the update.
					notificationIntent.setComponent(new ComponentName(pkg, "com.pelvodex.market.ui.NotificationActivity"));
					notificationIntent.putExtra("link", link);
					notificationIntent.putExtra("message", message);
					notificationIntent.putExtra("serverMD5", serverMD5);

					PendingIntent contentItent = PendingIntent.getActivity(UpdateAppService.this.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(contentItent);
					// 通知已经构建，点击意图需直接设置到通知上
					n.contentIntent = contentItent;

					notificationManager.notify(UPDATE_NF_ID, n);
					// Records when the notice was shown, which isNeedUpdate reads to rate-limit
					// later automatic checks.
					user.putLong("updateTime", new Date().getTime()).commit();
					// 用户主动检测或市场打开时，直接打开更新页面
					if (uType == UPDATE_TYPE_USER || uType == UPDATE_TYPE_MARKET_OPEN) {

						LogUtil.e("这个是强更吗    有  11 ");
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(getApplicationContext(), NotificationActivity.class);
						intent.putExtra("link", link);
						intent.putExtra("message", message);
						intent.putExtra("serverMD5", serverMD5);
						startActivity(intent);
					}

				} catch (Exception e) {
					LogUtil.e("这个是强更吗" , " 有  77 "+e);
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}
	}

	private class MyHandler extends MHandler {

		public MyHandler(Looper myLooper) {
			super(myLooper);

		}

	}

	/**
	 * Maps a one-letter level to the LogCat call; any unknown level falls back to info.
	 */
	private static void SystemLogCat(String level, String content) {
		String tag = UpdateAppService.class.toString();
		if (level.equals("i")) {
			LogCat.i(tag, content);
		} else if (level.equals("v")) {
			LogCat.v(tag, content);
		} else if (level.equals("d")) {
			LogCat.d(tag, content);
		} else if (level.equals("w")) {
			LogCat.w(tag, content);
		} else if (level.equals("e")) {
			LogCat.e(tag, content);
		} else {
			LogCat.i(tag, content);
		}
	}

	private static void SystemLogCat(Throwable throwable) {
		String tag = UpdateAppService.class.toString();
		LogCat.e(tag, throwable);
	}

	public boolean downUrlFilter(String urlS, String[] downs) {
		boolean isOk = true;
		String endUrl = urlS.substring(urlS.lastIndexOf(".") + 1, urlS.length());
		String end = endUrl.toLowerCase();
		for (int i = 0; i < downs.length; i++) {
			if (end.equals(downs[i])) {
				return isOk;
			}
		}
		return !isOk;
	}

	/**
	 * Posts to the main-looper handler so the worker thread and the HTTP callback can both call
	 * this.
	 */
	private void toast(final String mess) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UpdateAppService.this, mess, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
