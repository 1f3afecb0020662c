/*
 * Turns a scanned QR string into an action. handleScanResult gets a type code from classifyResult,
 * then either opens a result page, shows a gift dialog, or starts a ParseTask whose loader posts
 * the found app back to downloadApp. The type codes are plain ints shared across classifyResult,
 * handleScanResult and openResultPage: 1 content id, 2 miniapk id, 3 gift code, 4 unknown, 5 link,
 * 6 card text, 7 market package. The shared instance also starts the scanner and opens gift
 * screens. It also sends receive and delete requests for gift codes.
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

import com.pelvodex.app.zxing.MipcaActivityCapture;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.EggJobManager;
import com.pelvodex.market.ui.qrcode.QrGiftDetailsActivity;
import com.pelvodex.market.ui.qrcode.QrGiftListActivity;
import com.pelvodex.market.ui.qrcode.QrResultActivity;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.UpdateManager;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.EggDialogManager;
import com.pelvodex.market.util.FileLogger;

import java.util.regex.Pattern;

/**
 * 扫码工具类
 * 
 */
public class QrCodeHandler {
	private static QrCodeHandler instance = null;

	private QrCodeHandler() {
	}

	/**
	 * The instance is created lazily on the first call and returned to every later caller.
	 */
	public static QrCodeHandler getInstance() {
		if (instance == null) {
			instance = new QrCodeHandler();
		}
		return instance;
	}

	private void dispatchType(Context context, int type, String id) {
		dispatchTypeWithPackage(context, type, id, null);
	}

	/**
	 * Only types 1, 2 and 7 start work here (a miniapk id is looked up by content id, as type 1).
	 * Each runs its loader in a ParseTask behind a progress dialog. Other types do nothing.
	 */
	private void dispatchTypeWithPackage(Context context, int type, String id,
			String data) {
		if (type == 1 || type == 2) {
			Runnable runnable = new ContentLoadRunnable(this, id, context);
			new ParseTask(context).execute(runnable);

		} else if (type == 7) {
			// data holds the full scanned text, which is shown on the result page if the package
			// lookup finds nothing.
			Runnable runnable = new PackageLoadRunnable(this, id, context, data);
			new ParseTask(context).execute(runnable);
		}
	}

	/**
	 * The post runnables call this on the main looper. It does nothing when settings are unset. An
	 * item that passes the eggs check goes through the egg flow with DownloadJumpCallback; any
	 * other item is queued as a download, and a jump broadcast is sent.
	 */
	void downloadApp(Context context, NewsItem item) {
		if(CommonUtil.appSettings == null ){
			return ;
		}
		if(item.checkEggsEligibility(context, UpdateManager.cachedItems)){
			DownloadJumpCallback downloadCallback = new DownloadJumpCallback(
					this, context);
			Handler handler = new Handler(context.getMainLooper());
			EggDialogManager.getInstance().startEggFlow(context, item, handler, downloadCallback);
		}else{
			if(CommonUtil.appSettings != null){
				CommonUtil.appSettings.addDownload(context, item.buildDownloadRequest());
			}
			Intent intent = new Intent("mmy_choose_jump");
			intent.putExtra("jumpType", 106);
			intent.putExtra("choose", "downlaod");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Starts QrResultActivity with the text and the type code; handleScanResult passes 4 or 5
	 * here, and the package fallback passes 5.
	 */
	void openResultPage(Context context, String result, int type) {
		Intent intent = new Intent(context, QrResultActivity.class);
		intent.putExtra("result", result);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * Shows a progress dialog on the calling thread, then runs GiftDownloadTask on a new thread.
	 * The task receives the dialog and the showDialog flag, and nothing here dismisses the dialog.
	 */
	private void loadQrContent(Context context, String url, boolean showDialog) {

		ProgressDialog dialog = DialogUtil.showProgressDialog(context, "加载中...");
		dialog.show();
		Runnable runnable = new GiftDownloadTask(this, context, url,
				showDialog, dialog);

		new Thread(runnable).start();
	}

	/**
	 * The checks run in order and the first match wins: the download host by its path, then the
	 * gift-code marker, then non-http schemes, then any host or path against a domain pattern. Any
	 * exception is logged and falls through to the final card check.
	 */
	private int classifyResult(String result) {
		try {
			Uri uri = Uri.parse(result);
			String host = uri.getHost();
			String path = uri.getPath();
			logMessage("data = " + result);
			logMessage("host = " + host);
			logMessage("path = " + path);

			// Splitting on a leading slash gives an empty first element: '/123' becomes ["",
			// "123"], and '/miniapk/55' becomes ["", "miniapk", "55"].
			String[] array_path = path.split("/");
			for (int j = 0; j < array_path.length; j++) {
				logMessage("array_path[" + j + "] = " + array_path[j]);
			}
			if (host != null && host.equals("down.appmarket.example")) {
				// A miniapk link needs its id after "/miniapk"; a bare "/miniapk" is unknown.
				if (path != null && path.contains("miniapk") && array_path.length > 2) {
					return 2;
				} else if (array_path[1] != null) {
					try {
						// 检查第二个参数是否为整数id
						Integer.parseInt(array_path[1]);
						// For '/123' the id parses, giving 1; for '/abc' the parse fails, giving
						// 4.
						return 1;
					} catch (Exception e) { // 第二个参数不是整数
						return 4;
					}
				}
			} else if (result != null && result.contains("mumayiencodeqrcode")) {
				// 扫描到二维码礼包核心代码
				return 3;
			} else if ((host != null || path != null)
					&& result.contains("://")
					&& !result.contains("http://")) {
				// 非 http 协议
				if (result.contains("market://details")) {
					return 7;
				} else {
					return 5;
				}
			} else if (host != null || path != null) {
				Pattern pattern = Pattern
						.compile("http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
				if (!result.contains("http://")) {
					result = "http://" + result;
				}
				if (pattern.matcher(result).find()) {
					return 5;
				} else {
					return 4;
				}
			}
		} catch (Exception e) {
			logException(e);
		}
		// 其余情况按名片或未知资源处理
		return (result.toUpperCase().contains("MECARD")) ? 6 : 4;
	}

	/**
	 * Shows a fixed notice whose checkbox is hidden and pre-checked. The dialog is built before
	 * the buttons so both listeners can hold it; 'view gift' also receives the scanned text.
	 */
	private void showGiftReceivedDialog(Context context, String qrData) {
		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView.setIcon(R.drawable.nf_icon);
		contentView.setTitle("提示");
		LayoutInflater mInflater = LayoutInflater.from(context);// 自定义DIalog
		LinearLayout ll = (LinearLayout) mInflater.inflate(
				R.layout.download_size_dialog, null);
		TextView textView = (TextView) ll.findViewById(R.id.show_message);
		textView.setText("恭喜你,你已经成功领取了礼包兑换码,现在就去我的宝盒查看吧。");
		CheckBox box = (CheckBox) ll.findViewById(R.id.not_prompt);
		box.setText("下次不再提示");
		box.setVisibility(View.GONE);
		box.setChecked(true);
		contentView.addView(ll);
		Dialog dialog = DialogUtil.createContentDialog(context, contentView);
		contentView.setButton_3("查看礼包",
				new LoginGiftClickListener(this, dialog,context,qrData) );
		contentView.setButton_1("取消", new DismissDialogClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * Opens the scanner for a result with request code 1, then records an open event with
	 * EggJobManager.
	 */
	public void scanQrCode(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivityForResult(intent, 1);
		EggJobManager.getInstance(context).recordEvent(context, "qb_open_qr");
	}

	public void openGiftList(Context context) {
		Intent intent = new Intent(context, QrGiftListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Reads the 'result' extra and acts on it by type; a null result does nothing. Types 1, 2 and
	 * 7 pull an id out of the text and go through dispatch, while the other types open a screen or
	 * dialog directly.
	 */
	public void handleScanResult(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String result = bundle.getString("result");
		bundle.clear();
		if (result != null) {
			int type = classifyResult(result);
			String id = null;
			String packageName = null;
			Uri uri = Uri.parse(result);
			String path = uri.getPath();
			String[] array_path = null;
			switch (type) {
			case 1:
			case 2:
				array_path = path.split("/");
				for (int j = 0; j < array_path.length; j++) {
					logMessage("array_path[" + j + "] = " + array_path[j]);
				}
				if (type == 1) {
					id = array_path[1];
					dispatchType(context, type, id);
				} else if (type == 2) {
					id = array_path[2];
					dispatchType(context, type, id);
				}
				break;
			case 3:
				showGiftReceivedDialog(context, result);

				break;
			case 4:
				// 跳到结果页面
				logMessage("未知的资源 = " + result);
				try {
					openResultPage(context, result, 4);
				} catch (Exception e) {
					logException(e);
				}
				break;
			case 5:
				Uri uri1 = Uri.parse(result);
				if (uri1.getHost() != null || uri1.getPath() != null) {
					if (!result.contains("://")) {
						result = "http://" + result;
					}
				}
				openResultPage(context, result, 5);
				break;
			case 6:
				// 扫描名片

				String[] ss = result.split(";");
				// Puts one field per line. For example, 'MECARD:N:A;TEL:1;;' yields 'MECARD:N:A'
				// and 'TEL:1', each ending in a newline, because split drops the trailing empty
				// parts.
				StringBuilder cardInfo = new StringBuilder();
				if (ss != null) {
					for (int i = 0; i < ss.length; i++) {
						cardInfo.append(ss[i] + "\n");
					}
				}
				openResultPage(context, cardInfo.toString(), 4);
				break;
			case 7:
				array_path = result.split("=");
				if (array_path.length > 1) {
					packageName = array_path[1].split("&")[0];
					dispatchTypeWithPackage(context, type, packageName, result);
				}
				break;
			default:
				break;
			}
		}
	}

	public void openGiftDetails(Context context, GiftBean bean) {
		Intent intent = new Intent(context, QrGiftDetailsActivity.class);
		intent.putExtra("bean", bean);
		context.startActivity(intent);
	}

	/**
	 * Shows a progress dialog, then sends the current user's id and name together with the scanned
	 * code. The names and values are parallel arrays, so their order must stay matched.
	 */
	public void receiveGift(Context context, String qrData) {
		ProgressDialog dialog = DialogUtil.showProgressDialog(context,
				"正在领取礼包...");
		dialog.show();

		String[] ants = { "uid", "uname", "qrGiftCode" };
		UserInfo userInfo = UserInfo.peekInstance();
		String[] var = { userInfo.getUid(), userInfo.getName(), qrData };
		GiftReceiveCallback callback = new GiftReceiveCallback(this, context, dialog);

		EggRequestFactory.create().request(
				context,
				"http://hao.appmarket.example/?c=haoapi&a=transform&action=getCode",
				ants, var, 2, callback);

	}

	public void logException(Exception e) {
		FileLogger.error(getClass().toString(), e);
	}

	public void logMessage(String message) {
		FileLogger.errorMessage(getClass().toString(), message);
	}
	/**
	 * Uses the same request shape as receiveGift: code id, user id and the bean's gift code, each
	 * paired by position with its name.
	 */
	public void deleteGift(Context context, GiftBean bean) {
		ProgressDialog dialog = DialogUtil.showProgressDialog(context,
				"正在删除...");
		dialog.show();

		String[] ants = { "codeid", "uid", "qrGiftCode" };
		UserInfo userInfo = UserInfo.peekInstance();
		String[] var = { bean.getCodeId(), userInfo.getUid(),
				bean.getQrGiftCode() };
		GiftDeleteCallback callback = new GiftDeleteCallback(this, context, dialog);

		EggRequestFactory.create().request(
				context,
				"http://hao.appmarket.example/?c=haoapi&a=transform&action=delGift",
				ants, var, 2, callback);
	}

	/**
	 * The two entry points differ only in the showDialog flag passed to GiftDownloadTask; both of
	 * them show the progress dialog.
	 */
	public void loadWithProgress(Context context, String url) {
		loadQrContent(context, url, true);
	}
	public void loadWithoutProgress(Context context, String url) {
		loadQrContent(context, url, false);
	}

}
