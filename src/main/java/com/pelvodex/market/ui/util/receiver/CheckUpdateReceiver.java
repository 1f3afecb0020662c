/*
 * Reacts to system package broadcasts. When an app is installed, it starts an asynchronous update
 * check for that package and tells other screens through app broadcasts; when an app is removed,
 * it forwards the removal the same way. sendNotify is public and static, so callers can pass a
 * list of updatable apps with a source code. Codes 1 and 2 post a summary notification and send an
 * "mmy_app_list_update" broadcast, code 3 posts a notification for one newly installed app, and
 * any other code does nothing. Notifications are posted only while the "isTipUpdateNotify"
 * preference is true, which is its default.
 */
package com.pelvodex.market.ui.util.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.pelvodex.market.bussiness.ebi.ImageLoadCallbackAdapter;
import com.pelvodex.market.bussiness.ebi.OnCheckUpdateListener;
import com.pelvodex.market.bussiness.factory.ChceckUpdateFactory;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.ui.NotifyManager;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.ImageUtil;
import com.pelvodex.market.ui.util.NetWorkCheckUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.MyAppInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CheckUpdateReceiver extends BroadcastReceiver {

	/**
	 * Id of the summary notification and request code of the single-app PendingIntent. noti_id + 1
	 * is the fallback id for a single-app notification.
	 */
	public static int noti_id =20130904;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogCat.d("CheckUpdate", "当前action:" + action);
		// Wi-Fi state changes are received but lead to no action.
		if (action.equals("android.net.wifi.STATE_CHANGE")) {
			if (NetWorkCheckUtil.checkWifi(context)) {
				// wifi连接时不做处理
			}
		} else if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			// 获取安装的包名
			String packageName = getPackageName(intent);
			// The check runs with source code 3, so a non-empty result reaches the single-app
			// branch of sendNotify.
			checkUpdate(context, packageName);
			// 发送广播信息，到我的下载里面
			sendMyBroadcast(context, "mmy_package_added", packageName);
			// Both broadcasts go out right away, before the asynchronous check has reported back.
			context.sendBroadcast(new Intent("install").putExtra("pkgName", packageName));
		} else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
			String packageName=getPackageName(intent);
			logInfo("被卸载应用包名→ "+packageName);
			sendMyBroadcast(context, "mmy_package_removed", packageName);
		}
	}

	
	private void sendMyBroadcast(Context context,String action,String packageName){
		Intent intent=new Intent(action);
		// The extra carries the app info that the search API returns for this package name.
		intent.putExtra("appInfo", SearchPackageApiEbiFactry.createSearchPackageApi(context,1).searchMyAppInfoByPackageName(context, packageName));
		intent.putExtra("packageName", packageName);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 通过Intent获取对应的packageName
	 * 
	 * @param intent
	 * @return
	 */
	private String getPackageName(Intent intent) {
		// Data strings look like "package:com.example.app", and cutting the first eight characters
		// leaves "com.example.app". A null data string is returned as null, and an empty one stays
		// empty.
		String ret = "";
		ret = intent.getDataString();
		LogCat.d("CheckUpdateReciver", "监听到了软件安装" + ret);
		if (ret != null && ret.length() > 0) {
			// 去掉"package:"前缀
			ret = ret.substring(8);
		}
		return ret;
	}


	/**
	 * 判断相应的软件是否可以更新
	 * @param context
	 * @param packageName
	 */
	private void checkUpdate(final Context context, String packageName) {
		// Results arrive through the listener, and only a non-empty list leads to a notification.
		ChceckUpdateFactory.createAsyncChceckUpdateApi().exeCheckUpdate(context, packageName, 3, new OnCheckUpdateListener() {
			@Override
			public void onEnd(List<MyAppInfo> data, boolean needUpdateIsallSame) {
				if(data != null && data.size() > 0){
					sendNotify(context, data, 3);
				}
			}
			
			@Override
			public void onError(Throwable e) {
				
			}
		});
	}
	
	public static void sendNotify(final Context context,List<MyAppInfo> data,int fromWhere){
		// Case 2 has no break, so a Wi-Fi call records both events and then, like case 1, goes on
		// to the summary block after the switch. Case 3 and default return, so that block runs
		// only for codes 1 and 2.
		switch (fromWhere) {
		case 2:
			MobclickAgent.onEvent(context, "prompt_update_wifi");
			// 继续统计prompt_update_start
		case 1:
			MobclickAgent.onEvent(context, "prompt_update_start");
			break;
		case 3:
			// 新安装的软件有更新时，单独提示该软件
			MobclickAgent.onEvent(context, "prompt_update_new");
			if (MMYSharedPreferences.getMMYSharedPreferences(context).getBoolean("isTipUpdateNotify", true)) {
				// Only the first app in the list is announced.
				final MyAppInfo newApp=data.get(0);
				String showText="";
				PackageManager packageManager=context.getPackageManager();
				// The notification text is the same whether or not the package lookup succeeds;
				// success only sets the app's icon resource.
				try {
					PackageInfo pk=packageManager.getPackageInfo(newApp.getPackageName(), 0);
					newApp.setIcon(pk.applicationInfo.icon);
					showText="亲，您刚安装的"+newApp.getAppName()+"有更新的版本哦";
				} catch (Exception e) {
					LogCat.e(CheckUpdateReceiver.class.toString(), e);
					showText="亲，您刚安装的"+newApp.getAppName()+"有更新的版本哦";
				}
				
				final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intentT=new Intent(context, NotifyManager.class).putExtra("type", 1);
				PendingIntent contentIntent = PendingIntent.getActivity(context, noti_id,
						intentT, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				final Notification nf=new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.nf_icon)
						.setTicker(showText)
						.setContentTitle(showText)
						.setAutoCancel(true)
						.setContentIntent(contentIntent)
						.setWhen(System.currentTimeMillis()).build();
				nf.contentView = Notification.Builder.recoverBuilder(context, nf).createContentView(); // no longer filled by build()
				// The default icon stays in the recovered content view until the app image has
				// loaded.
				nf.contentView.setImageViewResource(android.R.id.icon, R.drawable.icon);
				
				// The notification is posted only inside this callback, once the image load
				// reports back with a drawable or with null.
				ImageFactry.createImageApi(context).loadDrawableImage(newApp.getPackageName(), new ImageLoadCallbackAdapter() {
					@Override
					public void imageLoaded(Drawable drawable, String imageUrl) {
						if (drawable != null)
							nf.contentView.setImageViewBitmap(android.R.id.icon, ImageUtil.drawableToBitmap(drawable));
						else
							nf.contentView.setImageViewResource(android.R.id.icon, R.drawable.icon);
						// The app's id becomes the notification id, so different apps do not
						// replace each other. An id that is not a number, such as "abc", falls
						// back to noti_id + 1.
						int ID=0;
						try {
							ID=Integer.parseInt(newApp.getId());
						} catch (Exception e) {
							ID=noti_id+1;
						}
						nm.notify(ID,nf);
						super.imageLoaded(drawable, imageUrl);
					}
				});
				 
			}
			return;
		default:
			return;
		}
		{
			// The count in the text is the full list size, so 12 apps give "哇，您有12款软件可以更新啦".
			int appNum = data.size();
			String showText = "哇，您有" + appNum + "款软件可以更新啦";
			String appName = "";
			for (int i = 0; i < appNum; i++) {
				if (i >= 10) {
					break;
				}
				MyAppInfo app = data.get(i);
				if (i == appNum - 1) {
					appName = appName + app.getAppName();
				} else {
					appName = appName + app.getAppName() + ",";
				}
			}
			// 更新通知栏显示的APP更新的数量
			if (MMYSharedPreferences.getMMYSharedPreferences(context).getBoolean("isTipUpdateNotify", true)) {
			// 通知栏增加跳转到更新界面的action
			NotificationManager nm=null;
			PendingIntent contentIntent=null;
			Notification nf=null;
			Intent intentT=new Intent(context, NotifyManager.class).putExtra("type", 1);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the
			// summary. Posting under noti_id keeps a single summary notification that each call
			// overwrites.
			contentIntent = PendingIntent.getActivity(context, 0,intentT, PendingIntent.FLAG_CANCEL_CURRENT);
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nf=null;
				NotificationCompat.Builder noti=new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.nf_icon)
				.setTicker(showText)
				.setContentTitle(showText)
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis());
					nf=noti.build();
					nm.notify(noti_id, nf);
			}
			// The list-update broadcast is sent even when notifications are turned off, and
			// carries the count and the source code.
			Intent intent = new Intent("mmy_app_list_update");
			intent.putExtra("appNum", data.size());
			intent.putExtra("type", fromWhere);
			context.sendBroadcast(intent);
		}
	}

	private static void logInfo(String val) {
		LogCat.i(CheckUpdateReceiver.class.toString(), val);
	}

}
