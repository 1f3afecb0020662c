/*
 * Builds and shows the download error dialog for one News item. The title, with HTML markup
 * stripped, is followed by a message chosen from the error code, and the buttons offered depend on
 * whether the code is an MD5 mismatch. A singleton keeps the dialog in a field: any dialog still
 * showing is dismissed before a new one replaces it, and every button and the long-press handler
 * dismiss through that field, so they act on the latest dialog. Showing is posted to the main
 * looper with a 500 ms delay, and a failed show falls back to a long Toast of the same text.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.market.down.listener.DownLoadListener;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.News;

/**
 * 下载错误提示工具类
 */
public class DownErrorUitl {
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static DownErrorUitl downErrorUitl;

	/**
	 * The dialog last built. Click handlers read this field when they run, not when they were
	 * created, so a later call redirects their dismiss to the newer dialog.
	 */
	private Dialog down_error_dialog = null;

	private DownErrorUitl() {
	}

	public static DownErrorUitl getInstance() {
		if (downErrorUitl == null) {
			downErrorUitl = new DownErrorUitl();
		}
		return downErrorUitl;
	}

	/**
	 * 显示下载错误对话框，延迟 500 毫秒弹出
	 */
	public Dialog showErrorDialog(final Context context, final News news,
			int errorCode, String showmessage) {
		MyDialogContentView myDialogContentView = new MyDialogContentView(
				context);
		myDialogContentView.setIcon(R.drawable.nf_icon);
		myDialogContentView.setTitle("下载异常！");

		LinearLayout download_size_dialog = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.download_size_dialog, null);

		TextView show_message = (TextView) download_size_dialog
				.findViewById(R.id.show_message);
		CheckBox not_prompt = (CheckBox) download_size_dialog
				.findViewById(R.id.not_prompt);
		not_prompt.setText("下次不再提示");
		not_prompt.setVisibility(View.GONE);
		// The checkbox from the shared layout is hidden, so its checked state is never shown to
		// the user here.
		not_prompt.setChecked(true);
		myDialogContentView.addView(download_size_dialog);
		// Html.fromHtml turns the title's markup into plain text before it heads the message.
		String message = Html.fromHtml(news.getTitle()).toString() + ":"
				+ "\n";
		final String message1;
		// An MD5 mismatch is the only code that offers installing the downloaded file anyway, next
		// to a retry and a cancel.
		if (errorCode == DownLoadListener.DOWN_ERROR_TYPE_MD5_NOT_MATCH) {
			message = message + "下载异常！异常类型为：" + errorCode
					+ "-资源md5值验不匹配" + "\n";
			message = message + "异常情况已反馈至木蚂蚁，请检查您的网络环境或者尝试重新下载";
			show_message.setText(message);
			myDialogContentView.setButton_3("尝试安装", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PackageUtilApiEbi packageUtilApiEbi = PackageUtilApiEbiFactry
							.createPackageUtilApi(context);
					try {
						packageUtilApiEbi.installApkByNews(context, news);
					} catch (Exception e) {
						logError(e);
					}
					down_error_dialog.dismiss();
				}
			});
			myDialogContentView.setButton_2("立即重试", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This retry passes true as an extra argument, then resets downSize to 0 and
					// turns on log recording, unlike the retry in the other branch.
					CommonUtil.DownServerManager.exeDown(context,
							news.getDownBean(), true);
					news.setDownSize(0);
					if (CommonUtil.DownServerManager != null) {
						CommonUtil.DownServerManager.setRecordLog(true);
					}
					down_error_dialog.dismiss();
				}
			});
			myDialogContentView.setButton_1("算了", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					down_error_dialog.dismiss();

				}
			});

		} else {
			// Each code maps to one text after the number. For example, DOWN_ERROR_TYPE_404 gives
			// the code followed by its not-found text, and any code not listed falls to the
			// default text.
			if (errorCode == DownLoadListener.DOWN_ERROR_TYPE_404) {
				message1 = errorCode + "-404资源不存在";
			} else {
				switch (errorCode) {
				case DownLoadListener.DOWN_ERROR_TYPE_SUFFIX:
					message1 = errorCode + "-资源后缀类型错误";
					break;
				case DownLoadListener.DOWN_ERRPR_SHORT_TIME_OUT:
					message1 = errorCode + "-请求短地址连接超时";
					break;
				case DownLoadListener.DOWN_REQUEST_ERROR_NET_DISCONNECTED:
					message1 = errorCode
							+ "-下载中断，貌似网络不给力，建议您调整网络或稍后重试";
					break;
				case DownLoadListener.DOWN_REQUEST_DEVICE_BUSY:
					message1 = errorCode + "-磁盘繁忙或已满，请清理资源，重新挂载";
					break;
				case DownLoadListener.DOWN_ERROR_HIJACKED:
					message1 = errorCode + "-资源被恶意劫持，请稍后重试";
					break;
				case DownLoadListener.DOWN_ERROR_RESPONSE_CODE:
					message1 = errorCode + "-状态返回码错误，请稍后重试";
					break;
				case DownLoadListener.DOWN_ERROR_INPUT_STREAM_NULL:
					message1 = errorCode + "-无法与服务器建立下载连接，请稍后重试";
					break;
				case DownLoadListener.DOWN_ERROR_RANGE_SIZE:
					message1 = errorCode + "-数据分段错误，请稍后重试";
					break;
				case DownLoadListener.DOWN_ERROR_THREED_UNKNOWN:
					message1 = errorCode + "-子线程下载未知错误，请稍后重试";
					break;
				case DownLoadListener.DOWN_ERROR_NOT_DATA:
					message1 = errorCode + "-下载无数据返回，请稍后重试";
					break;
				case DownLoadListener.DOWN_ERRPR_LONG_TIME_OUT:
					message1 = errorCode + "-请求长地址连接超时";
					break;
				case DownLoadListener.DOWN_ERRPR_DATABASE:
					message1 = errorCode + "-记录下载索引位数据库异常，请稍后重试";
					break;
				case DownLoadListener.DOWN_ERRPR_THREAD_TIME_OUT:
					message1 = errorCode + "-子线程下载连接超时";
					break;
				default:
					message1 = errorCode + "-下载中断，未知的错误，请稍后重试";
					break;
				}
			}
			message = message + "下载异常！异常类型为：" + message1
					+ ",异常情况已反馈至木蚂蚁，您可以尝试安装，无法安装时，可以尝试重新下载";

			show_message.setText(message);
			myDialogContentView.setButton_3("立即重试", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retries without the extra flag and without resetting the download size.
					CommonUtil.DownServerManager.exeDown(context,
							news.getDownBean());

					down_error_dialog.dismiss();
				}
			});
			myDialogContentView.setButton_1("算了", new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					down_error_dialog.dismiss();

				}
			});
		}
		// Long-pressing the message area asks SettingUtil to create the error-report dialog and
		// closes this one; returning false leaves the long click unconsumed.
		download_size_dialog.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 创建提示错误信息dialog
				SettingUtil.getInstance().createSubmitErrorDataDialog(context);
				down_error_dialog.dismiss();
				return false;
			}
		});
		// Only one error dialog is kept: a visible earlier one is dismissed before the field is
		// overwritten.
		if (down_error_dialog != null && down_error_dialog.isShowing()) {
			down_error_dialog.dismiss();
		}
		down_error_dialog = MyDialogFactory.createMyAlertDialog(context,
				myDialogContentView);
		// A final copy lets the anonymous Runnable read the message text for the Toast.
		final TextView show_message1 = show_message;
		// The show is delayed 500 ms on the context's main looper; if show throws, the same text
		// appears as a long Toast instead.
		new Handler(context.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					down_error_dialog.show();
				} catch (Exception e) {
					Toast.makeText(context, show_message1.getText(),
							Toast.LENGTH_LONG).show();
				}
			}
		}, 500);

		// The dialog is returned before it is shown, since showing happens only after the delay.
		return down_error_dialog;

	}

	/**
	 * Logs under the class's toString, which is "class " followed by the full class name.
	 */
	private static void logError(Throwable e) {
		LogCat.e(DownErrorUitl.class.toString(), e);
	}
}
