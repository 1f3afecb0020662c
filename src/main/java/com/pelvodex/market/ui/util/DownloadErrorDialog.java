/*
 * Builds the download-failure dialog for an app item through a lazily created single instance.
 * createErrorDialog maps the error code to a message and picks button handlers depending on
 * whether the code is 202. It then wraps the content with DialogUtil.createContentDialog and posts
 * a ShowDialogRunnable to the main looper 500 ms later. Only one dialog is tracked: a previous one
 * that is still showing is dismissed before the new one takes its place in the shared field.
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

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.FileLogger;

/**
 * 下载出错对话框创建类
 */
public class DownloadErrorDialog {
	private static DownloadErrorDialog instance = null;

	/**
	 * Holds the most recently created dialog; package-visible and replaced on every
	 * createErrorDialog call.
	 */
	Dialog dialog = null;

	/**
	 * 构造方法 .
	 */
	private DownloadErrorDialog() {
	}

	/**
	 * 获取下载出错对话框类的唯一实例
	 * 
	 * @return 下载出错对话框实例
	 */
	public static DownloadErrorDialog getInstance() {
		// Created on the first call and reused afterwards.
		if (instance == null) {
			instance = new DownloadErrorDialog();
		}
		return instance;
	}

	/**
	 * 记录日志
	 * 
	 * @param e
	 *            异常信息
	 */
	static void logError(Throwable e) {
		FileLogger.error(DownloadErrorDialog.class.toString(), e);
	}

	/**
	 * 创建下载异常提示对话框
	 * 
	 * @return 对话框控件
	 */
	public Dialog createErrorDialog(Context context, NewsItem newsItem,
			int errorType, String packageName) {

		MyDialogContentView sizeDlgContentView = new MyDialogContentView(
				context);
		sizeDlgContentView.setIcon(R.drawable.nf_icon);
		sizeDlgContentView.setTitle("下载异常！");
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.download_size_dialog, null);
		TextView t = (TextView) layout.findViewById(R.id.show_message);
		CheckBox checkBox = (CheckBox) layout.findViewById(R.id.not_prompt);
		checkBox.setText("下次不再提示");
		// The checkbox is hidden but set checked, so it reads as checked if queried.
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		sizeDlgContentView.addView(layout);
		String errorTip = "";
		String appName = newsItem.getTitle();
		// The title may carry HTML markup; fromHtml reduces it to plain text for the message
		// prefix.
		String newTitle = Html.fromHtml(appName).toString();
		String appNote = newTitle + ":\n";
		// Codes 201, 203–209 and 2010–2015 get a specific text prefixed by "code-", e.g. 2013
		// gives "2013-" plus its timeout text; any other code uses the default text. Code 202
		// leaves errorTip empty because its message is built separately below.
		switch (errorType) {
		case 201:
			errorTip = errorType + "-404资源不存在";
			break;
		case 202:
			break;
		case 203:
			errorTip = errorType + "-资源后缀类型错误";
			break;
		case 204:
			errorTip = errorType + "-请求短地址连接超时";
			break;
		case 205:
			errorTip = errorType + "-下载中断，貌似网络不给力，建议您调整网络或稍后重试";
			break;
		case 206:
			errorTip = errorType + "-磁盘繁忙或已满，请清理资源，重新挂载";
			break;
		case 207:
			errorTip = errorType + "-资源被恶意劫持，请稍后重试";
			break;
		case 208:
			errorTip = errorType + "-状态返回码错误，请稍后重试";
			break;
		case 209:
			errorTip = errorType + "-无法与服务器建立下载连接，请稍后重试";
			break;
		case 2010:
			errorTip = errorType + "-数据分段错误，请稍后重试";
			break;
		case 2011:
			errorTip = errorType + "-子线程下载未知错误，请稍后重试";
			break;
		case 2012:
			errorTip = errorType + "-下载无数据返回，请稍后重试";
			break;
		case 2013:
			errorTip = errorType + "-请求长地址连接超时";
			break;
		case 2014:
			errorTip = errorType + "-记录下载索引位数据库异常，请稍后重试";
			break;
		case 2015:
			errorTip = errorType + "-子线程下载连接超时";
			break;
		default:
			errorTip = errorType + "-下载中断，未知的错误，请稍后重试";
			break;
		}

		// Code 202 gets three buttons (try install, retry through a reset, cancel); every other
		// code gets two (retry, cancel).
		if (errorType == 202) {
			String errorNote = appNote + "下载异常！异常类型为：" + errorType
					+ "-资源md5值验不匹配\n" + "异常情况已反馈至蓝鲸，请检查您的网络环境或者尝试重新下载";
			t.setText(errorNote);
			sizeDlgContentView.setButton_3("尝试安装",
					new DownloadItemClickListener(this, context, newsItem));

			sizeDlgContentView.setButton_2("立即重试",
					new ResetDownloadClickListener(this, context, newsItem));
			sizeDlgContentView.setButton_1("算了", new DismissClickListener2(this));
		} else {
			String errorNote = appNote + "下载异常！异常类型为：" + errorTip
					+ ",异常情况已反馈至蓝鲸，您可以尝试安装，无法安装时，可以尝试重新下载";
			t.setText(errorNote);

			sizeDlgContentView.setButton_3("立即重试",
					new DownloadClickListener(this, context, newsItem));
			sizeDlgContentView.setButton_1("算了", new CloseClickListener2(this));
		}

		layout.setOnLongClickListener(new LongClickListener(this, context));

		// Closing the old dialog before the field is overwritten keeps it from staying on screen
		// with nothing referencing it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = DialogUtil
				.createContentDialog(context, sizeDlgContentView);
		// The dialog is returned at once, while the runnable runs 500 ms later on the main thread.
		final Handler handler = new Handler(context.getMainLooper());
		handler.postDelayed(new ShowDialogRunnable(this, context, t), 500);
		return dialog;
	}


}
