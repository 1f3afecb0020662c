/*
 * Turns the text of a scanned QR code into an action: a market app download, a gift-code prompt,
 * or a result screen that shows a URL or other text. open starts the scanner for a result, and the
 * caller passes the returned Intent to dataProces, which classifies the text with getDataType and
 * switches on the type. Package lookups run off the main thread and post their UI work back to the
 * main looper. Gift claim and delete call an HTTP API behind a progress dialog and end in a toast.
 * QrGiftListAdapter uses the shared instance to open details, delete gifts and open game details.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.app.zxing.MipcaActivityCapture;
import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.eggsjob.QBManager;
import com.pelvodex.market.ui.qrcode.QrGiftDetailsActivity;
import com.pelvodex.market.ui.qrcode.QrGiftListActivity;
import com.pelvodex.market.ui.qrcode.QrResultActivity;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonAppDownUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.StoragePaths;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class QrCodeManager {

	/**
	 * Created on the first getInstance call and reused after that; the class has no other fields,
	 * so every caller shares one stateless object.
	 */
	private static QrCodeManager mQrCodeManager;
	/**
	 * Request code passed to startActivityForResult; the caller's onActivityResult should match it
	 * before handing the Intent to dataProces.
	 */
	public static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Type codes returned by getDataType. URL and unknown are also sent to QrResultActivity as its
	 * "type" extra.
	 */
	public static final int CODE_TYPE_MARKET_APK = 1;
	public static final int CODE_TYPE_MARKET_MINIAPK = 2;
	public static final int CODE_TYPE_GAME_GIFT = 3;
	public static final int CODE_TYPE_UNKNOWN = 4;
	public static final int CODE_TYPE_URL = 5;
	public static final int CODE_TYPE_CARD = 6;
	public static final int CODE_TYPE_GOOGLE_MARKET = 7;

	private QrCodeManager() {
	}

	public static QrCodeManager getInstance() {
		if (mQrCodeManager == null) {
			mQrCodeManager = new QrCodeManager();
		}
		return mQrCodeManager;
	}

	public void open(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, MipcaActivityCapture.class);
		// CLEAR_TOP finishes any activities above a scanner already in the task instead of
		// stacking a second scanner.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		QBManager.getInstance(context).requestQB(context, "qb_open_qr");
	}

	/**
	 * Expects the intent to carry extras; a missing "result" string does nothing.
	 */
	public void dataProces(Context context, Intent intent){
		Bundle bundle = intent.getExtras();
		String result = bundle.getString("result");
		bundle.clear();

		if (result != null) {
			int type = getDataType(result);
			switch (type) {
			case CODE_TYPE_MARKET_APK:
			case CODE_TYPE_MARKET_MINIAPK:
				Uri uri = Uri.parse(result);
				String path = uri.getPath();
				String[] array_path = path.split("/");

				for (int i = 0; i < array_path.length; i++) {
					L("array_path[" + i + "] = " + array_path[i]);
				}

				// The path is split on "/", so "/1234" gives ["", "1234"] and the APK id is index
				// 1, while "/miniapk/1234" gives ["", "miniapk", "1234"] and the id is index 2.
				// getDataType only returns MINIAPK when that third segment exists.
				if(type == CODE_TYPE_MARKET_APK)
					downLoadApk(context,type,array_path[1]);
				else
					downLoadApk(context,type,array_path[2]);
				break;
			case CODE_TYPE_GAME_GIFT:
				createGiftDialog(context,result);
				break;
			case CODE_TYPE_UNKNOWN:
				L("未知的资源 = " + result);
				try {
					createResultDialog(context,result,CODE_TYPE_UNKNOWN);
				} catch (Exception e) {
					L(e);
				}					
				break;

			// Card fields separated by ";" are shown one per line as plain text. For example,
			// "MECARD:N:A;TEL:1;" becomes "MECARD:N:A\nTEL:1\n", because split drops the trailing
			// empty field.
			case CODE_TYPE_CARD:			
				String[] results	= result.split(";");
				StringBuilder	info	= new StringBuilder();
				if(results!=null){
					for(int j=0;j<results.length;j++){
						info.append(results[j]+"\n");
					}
				}
				createResultDialog(context,info.toString(),CODE_TYPE_UNKNOWN);

				break;
			case CODE_TYPE_URL:
				uri = Uri.parse(result);
				String host = uri.getHost();
				path = uri.getPath();
				// A bare host or path gets the http prefix so the result screen receives a full
				// URL; text that already has a scheme is left as is.
				if((host != null || path != null) && !result.contains("://")){
					result = "http://" + result;
				}
				createResultDialog(context,result,CODE_TYPE_URL);
				break;

			case CODE_TYPE_GOOGLE_MARKET:
				String name = result.substring(result.indexOf('=') + 1);
				int amp = name.indexOf('&');
				if (amp >= 0) name = name.substring(0, amp);
				downLoadApk(context,type,name,result);
				break;
			}
		}
	}

	private void downLoadApk(final Context context,final int type,final String id){
		downLoadApk(context,type,id,null);
	}

	/**
	 * Both branches do the lookup on AsyncProcesTask and post the download back to the main
	 * looper. A market APK or mini-APK is looked up by its id; one with no match, or with no
	 * download manager, ends silently. A Google market link with no match falls back to showing
	 * the scanned text as a URL.
	 */
	private void downLoadApk(final Context context,final int type,final String id,final String data){
		if(type == CODE_TYPE_MARKET_APK || type == CODE_TYPE_MARKET_MINIAPK){
			Runnable	task	= new Runnable() {
				@Override
				public void run() {
					String xml_Url = "http://xml.appstore.example/v19/content.php?id=" + id;
					// The JSON response is cached under the qr folder on external storage, and
					// only the first News in the list is downloaded.
					final List<News> list = (List<News>) HttpApiFactry.createRequestJSONApiEbi(3).request(xml_Url,StoragePaths.externalStorageDir + "pelvodex/cache/xml/qr/",3);
					if (CommonUtil.DownServerManager != null) {
						if(list != null && list.size() > 0){
							// download is posted to the main looper, so its broadcasts and
							// download calls run on the UI thread.
							new Handler(context.getMainLooper()).post(new Runnable() {
								public void run() {
									download(context,list.get(0));
								}
							});
						}
					}
				}
			};
			AsyncProcesTask	mAsyncProcesTask	= new AsyncProcesTask(context);
			mAsyncProcesTask.execute(task);
		}
		else if(type == CODE_TYPE_GOOGLE_MARKET){
			Runnable	task	= new Runnable() {
				@Override
				public void run() {

					String xml_Url = "http://search.appstore.example/v18/protocol.php?packagename=" + id;
					final List<News> list = (List<News>) HttpApiFactry.createRequestJSONApiEbi(3).request(xml_Url,StoragePaths.externalStorageDir + "pelvodex/cache/xml/qr/",3);
					if (CommonUtil.DownServerManager != null && list != null && list.size() > 0) {
						new Handler(context.getMainLooper()).post(new Runnable() {
							public void run() {
								download(context,list.get(0));
							}
						});
					}else{

						// Called directly from the task rather than posted, since it only builds
						// an Intent and calls startActivity.
						createResultDialog(context,data,QrCodeManager.CODE_TYPE_URL);
					}
				}
			};
			AsyncProcesTask	mAsyncProcesTask	= new AsyncProcesTask(context);
			mAsyncProcesTask.execute(task);
		}
	}

	/**
	 * news.isNeesEggDown, checked against the installed-app list, picks between two routes. One
	 * goes through CommonAppDownUtil, which broadcasts only from onDownload. The other calls
	 * DownServerManager.exeDown and broadcasts at once.
	 */
	private void download(final Context context,News news){
		if (CommonUtil.DownServerManager != null) {
			if(news.isNeesEggDown(context, UpdateDataStateUtil.installAppList)){
				CommonAppDownUtil.getInstance().exeDown(context, news, new Handler(context.getMainLooper()), new CommonAppDownUtil.OnDownListener() {

					@Override
					public void onDownloadCancel(int state, News news) {
					}

					@Override
					public void onDownload(int state, News news) {
						// Receivers match this action and these extras exactly, so the strings
						// must stay as written here and at the second broadcast below.
						Intent intent = new Intent("mmy_choose_jump");
						intent.putExtra("jumpType",106);
						intent.putExtra("choose","downlaod");
						context.sendBroadcast(intent);
					}
				});
			}else{
				CommonUtil.DownServerManager.exeDown(context, news.getDownBean());
				Intent intent = new Intent("mmy_choose_jump");
				intent.putExtra("jumpType",106);
				intent.putExtra("choose","downlaod");
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * The order of checks decides the type. The download host comes first, then the gift marker,
	 * then the scheme-less or http text check, then the other schemes. Anything that throws falls
	 * through to the MECARD test.
	 */
	private int getDataType(String data){
		try {
			Uri uri = Uri.parse(data);
			String host = uri.getHost();
			String path = uri.getPath();
			L("data = " + data);
			L("host = " + host);
			L("path = " + path);
			// Text with a scheme but no "//", such as "MECARD:N:A;", has a null path, so this
			// split throws. Control then reaches the MECARD check after the catch.
			String[] array_path = path.split("/");
			for (int i = 0; i < array_path.length; i++) {
				L("array_path[" + i + "] = " + array_path[i]);
			}

			if(host!=null&&host.equals("down.appstore.example")){
				// A miniapk link needs its id after "/miniapk"; a bare "/miniapk" is unknown.
				if(path!=null&&path.contains("miniapk")&&array_path.length > 2){
					return CODE_TYPE_MARKET_MINIAPK;
				}
				// A non-numeric first segment such as "/abc" fails parseInt and is unknown. A path
				// with no segment throws an index error and ends in the catch.
				if(array_path[1] != null){
					try {
						Integer.parseInt(array_path[1]);
						return CODE_TYPE_MARKET_APK;
					} catch (Exception e) {
						return CODE_TYPE_UNKNOWN;
					}
				}
			}
			
			if(data!=null&&data.contains("mumayiencodeqrcode")){
				return CODE_TYPE_GAME_GIFT;
			}

			if((host != null || path != null) && !data
					.contains("://") || data.contains("http://")){
				if(host != null || path != null){
					Pattern pattern = Pattern.compile("http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
					if(!data.contains("http://")){
						data = "http://" + data;
					}
					boolean isUrl = pattern.matcher(data).find();
					if(isUrl){
						return CODE_TYPE_URL;
					}else{
						return CODE_TYPE_UNKNOWN;
					}
				}
			}else{
				// Reached when the text has a scheme other than http. Market detail links are
				// checked before the generic "://" test, which would otherwise claim them as URLs.
				if(data.contains("market://details")){
					return CODE_TYPE_GOOGLE_MARKET;
				}else if(data.contains("://")){
					return CODE_TYPE_URL;
				}else{
					return CODE_TYPE_UNKNOWN;
				}
			}
		} catch (Exception e) {
			L(e);
		}
		// 无法按地址解析时，按名片格式判断
		if(data.toUpperCase().contains("MECARD")){
			return CODE_TYPE_CARD;
		}
		return CODE_TYPE_UNKNOWN;
	}

	/**
	 * Opens QrResultActivity rather than a dialog, passing the text and type as extras.
	 */
	private void createResultDialog(Context context,String result,int type){		
		Intent	intent	= new Intent(context,QrResultActivity.class);
		intent.putExtra("result", result);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	private void createGiftDialog(final Context context,final String result){
		final MyDialogContentView layout = new MyDialogContentView(context);
		layout.setIcon(R.drawable.nf_icon);
		layout.setTitle("提示");

		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.download_size_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.show_message);
		textView.setText("恭喜你,你已经成功领取了礼包兑换码,现在就去我的宝盒查看吧。");
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.not_prompt);
		checkBox.setText("下次不再提示");
		// The shared layout's checkbox is hidden and pre-checked, so only the message shows.
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		layout.addView(view);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(context, layout);

		layout.setButton_3("查看礼包", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// A user state of "1" claims the gift at once. Any other state opens
				// EggLoginDialogActivity with the scanned text as qrGiftCode.
				if("1".equals(UserBean.getInstance().getState())){
					requestGift(context,result);
				}else{
					Intent	intent	= new Intent(context,EggLoginDialogActivity.class);
					intent.putExtra("isFormQrGift", true);
					intent.putExtra("qrGiftCode", result);
					context.startActivity(intent);				
				}
			}
		});

		layout.setButton_1("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Sends uid, name and code as form values. Status 1 dismisses the dialog, toasts and opens the
	 * gift list. Any other status, a JSON error or null data goes to onRequestError. Both outcomes
	 * post to the main looper before touching the dialog, so they work on whatever thread the HTTP
	 * layer calls back on.
	 */
	public void requestGift(final Context context,final String qrGiftCode){
		final ProgressDialog dialog = MyDialogFactory.createProgressDialog(context, "正在领取礼包...");
		dialog.show();

		String keys[] = {"uid","uname","qrGiftCode"};
		UserBean me = UserBean.getInstance();
		String values[] = {me.getUid(),me.getName(),qrGiftCode};
		EggHttpApiFactory.createEggHttpApi().request(context, "http://gift.appstore.example/?c=haoapi&a=transform&action=getCode", keys, values, 2, new RequestHttpListenerAdapter(){
			@Override
			public <T> void onRequestEnd(T data) {
				if(data != null){
					try {
						String json = (String)data;
						JSONObject jsonObject = new JSONObject(json);
						int status = jsonObject.getInt("status");
						if(status == 1){
							new Handler(context.getMainLooper()).post(new Runnable() {
								public void run() {
									dialog.dismiss();
									Toast.makeText(context, "领取礼包成功", Toast.LENGTH_SHORT).show();
									openGiftListActivity(context);
								}
							});
						}else{
							String message = jsonObject.getString("message");
							// The failure toast shows the server's "message" field.
							onRequestError(new Exception(message));
						}
					} catch (Exception e) {
						onRequestError(e);
					}
				}else{
					onRequestError(new Exception("数据返回为空"));
				}
				// Runs after every branch, including those that already reported an error.
				super.onRequestEnd(data);
			}

			@Override
			public void onRequestError(final Throwable t) {
				new Handler(context.getMainLooper()).post(new Runnable() {
					public void run() {
						dialog.dismiss();
						Toast.makeText(context, "领取礼包失败："+t.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
				super.onRequestError(t);
			}
		});
	}

	/**
	 * Looks the package up and starts its download without opening the app page.
	 */
	public void downLoadGame(Context context,String packageName){
		searchForPackageName(context, packageName,true);	
	}

	/**
	 * Looks the package up and opens ShowAppActivity with the first match.
	 */
	public void openGameDetails(Context context,String packageName){
		searchForPackageName(context,packageName,false);
	}

	public void openGiftDetails(Context context,GiftBean bean){
		Intent	intent	= new Intent(context,QrGiftDetailsActivity.class);
		intent.putExtra("bean", bean);
		context.startActivity(intent);
	}

	public void openGiftListActivity(Context context){
		Intent	intent	= new Intent(context,QrGiftListActivity.class);
		context.startActivity(intent);

	}

	/**
	 * Works like requestGift with codeid, uid and code. Success only dismisses the dialog and
	 * shows a toast.
	 */
	public void deleteGift(final Context context,GiftBean bean){
		final ProgressDialog dialog = MyDialogFactory.createProgressDialog(context, "正在删除...");
		dialog.show();

		String keys[] = {"codeid","uid","qrGiftCode"};
		UserBean me = UserBean.getInstance();
		String values[] = {bean.getCodeId(),me.getUid(),bean.getQrGiftCode()};
		EggHttpApiFactory.createEggHttpApi().request(context, "http://gift.appstore.example/?c=haoapi&a=transform&action=delGift", keys, values, 2, new RequestHttpListenerAdapter(){
			@Override
			public <T> void onRequestEnd(T data) {
				if(data != null){
					try {
						String json = (String)data;
						JSONObject jsonObject = new JSONObject(json);
						int status = jsonObject.getInt("status");
						if(status == 1){
							new Handler(context.getMainLooper()).post(new Runnable() {
								public void run() {
									dialog.dismiss();
									Toast.makeText(context, "礼包删除成功", Toast.LENGTH_SHORT).show();
								}
							});
						}else{
							String message = jsonObject.getString("message");
							onRequestError(new Exception(message));
						}
					} catch (Exception e) {
						onRequestError(e);
					}
				}else{
					onRequestError(new Exception("数据返回为空"));
				}
				super.onRequestEnd(data);
			}

			@Override
			public void onRequestError(final Throwable t) {
				new Handler(context.getMainLooper()).post(new Runnable() {
					public void run() {
						dialog.dismiss();
						Toast.makeText(context, "删除礼包失败："+t.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
				super.onRequestError(t);
			}
		});
	}

	/**
	 * Runs on a new plain thread. The dialog is dismissed once the status is read. Status 1 parses
	 * "data" into News and acts on the first item. Any other status, or any exception, posts a
	 * dismiss and a load-failure toast.
	 */
	private void searchForPackageName(final Context context,final String packageName,final boolean isAutoDown){
		final ProgressDialog dialog = MyDialogFactory.createProgressDialog(context,"加载中...");
		dialog.show();

		Runnable run = new Runnable() {
			@Override
			public void run() {
				Handler handler = null;
				try {
					handler	= new Handler(context.getMainLooper());
					byte[] data = HttpApiFactory.getHttpApi(HttpApi.HTTP_CONNECT_GET).getUrlContentByte("http://search.appstore.example/v18/protocol.php?packagename=" + packageName);
					// Decoded with the platform default charset.
					String string = new String(data);
					JSONObject jsonObject = new JSONObject(string);
					int status = jsonObject.getInt("status");
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
					if(status == 1){
						List<News> list = (List<News>) JSONAnalysis.getAnalysisData(jsonObject.getString("data").getBytes(), JSONAnalysis.PACKAGE_NAME_SEARCH);
						// An empty list throws here, and the catch reports it as a load failure.
						News news = list.get(0);

						// With auto-download on, nothing happens when DownServerManager is null,
						// and no message is shown.
						if(isAutoDown){
							if (CommonUtil.DownServerManager != null) {
								CommonUtil.DownServerManager.exeDown(context,	news.getDownBean());
							}
						}else{
							// Started from the worker thread; startActivity only needs the
							// context.
							Intent	intent	= new Intent(context,ShowAppActivity.class);
							intent.putExtra("news", news);
							intent.putExtra("isAutoDown", isAutoDown);
							context.startActivity(intent);
						}
					}else{						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		};
		Thread t = new Thread(run);
		t.start();
	}

	/**
	 * Logs at error level, tagged with the class name.
	 */
	public void L(String log){
		LogCat.e(getClass().toString(), log);
	}

	public void L(Exception e){
		LogCat.e(getClass().toString(), e);
	}
}
