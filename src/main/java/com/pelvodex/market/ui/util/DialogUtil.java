/*
 * Factory helpers that build the market UI's dialogs. Content dialogs and waiting dialogs size
 * themselves from the screen width cached in CommonUtil. When the cached content width is zero,
 * they first recompute it from the activity's display. Progress dialogs are built defensively: an
 * exception during construction is written to the file log and null is returned, so callers must
 * null-check the result.
 */
package com.pelvodex.market.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.ProgressDialog2;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

/**
 * 提供各种对话框类型创建函数
 */
public class DialogUtil {

	/**
	 * About 11/12 of the cached screen width, e.g. 480 gives 440; it is computed once at class
	 * load, so it is zero if the width was not yet known then.
	 */
	private static int contentWidth = (int) (CommonUtil.nowWidth * 0.91666668f);

	/**
	 * 创建自定义的对话框
	 * 
	 * @param context
	 *            上下文环境
	 * @param dlgContentView
	 *            自定义的对话框控件
	 * @return 自定义的对话框
	 */
	public static Dialog createContentDialog(Context context,
			MyDialogContentView dlgContentView) {

		Dialog dialog = new Dialog(context, R.style.dialogstyle);

		// Recomputing requires the context to be an Activity, because initScreenMetrics casts it.
		if (contentWidth == 0) {// 屏幕尺寸为零时候重新计算
			initScreenMetrics(context);
		}

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				CommonUtil.nowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Half of the leftover width goes on each side to centre the content; with a width of 480
		// and content of 440 the padding is 20.
		int padding = ((CommonUtil.nowWidth - contentWidth) / 2);

		dlgContentView.setPadding(padding, 0, padding, 0);
		dialog.setContentView(dlgContentView, lp);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}



	/**
	 * 创建进度等待对话框（不带进度条）
	 * 
	 * @param context
	 *            上下文环境
	 * @param prompt
	 *            提示信息字符串id
	 * @return 等待对话框
	 */
	public static ProgressDialog createProgressDialog(Context context,
			int prompt) {
		ProgressDialog dialog = null;
		try {
			dialog = new ProgressDialog(context);
			dialog.setMessage(context.getResources().getString(prompt)
					.toString());
			dialog.setIcon(R.drawable.nf_icon);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
		} catch (Exception e) {
			// A construction failure yields null instead of propagating the exception.
			logError(e);
			dialog = null;
		}
		return dialog;
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param context
	 *            上下文环境
	 * @param prompt
	 *            提示信息字符串
	 * @return 等待对话框
	 */
	public static ProgressDialog showProgressDialog(Context context,
			String prompt) {
		ProgressDialog dialog = null;
		try {
			dialog = ProgressDialog.show(context, null, prompt);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

	
			dialog.setIcon(R.drawable.nf_icon);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.dismiss();
		} catch (Exception e) {
			logError(e);
			dialog = null;
		}
		return dialog;
	}

	public static ProgressDialog2 createTipDialog(Context context) {
		ProgressDialog2 progressDialog = new ProgressDialog2(context);
		progressDialog.setCanceledOnTouchOutside(true);
		return progressDialog;
	}

	/**
	 * 记录异常日志
	 * 
	 * @param e
	 *            异常
	 */
	public static void logError(Throwable e) {
		FileLogger.error(DialogUtil.class.toString(), e);
	}


	 
	/**
	 * 取得等待对话框实例
	 * 
	 * @param context
	 *            上下文环境
	 * @param text
	 *            提示文字
	 * @return 对话框
	 */
	public static AlertDialog createWaitingDialog(Context context, String text) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.waiting_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_content_text);
		tv.setText(text);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		try {
			// An AlertDialog installs its own layout when first shown, so show() has to come
			// before setContentView or the custom view would be replaced.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(view);
		if (contentWidth == 0) {
			initScreenMetrics(context);
		}
		// With a width of 480: padding is 480-440=40 and the window width is 440-40=400.
		int padding = CommonUtil.nowWidth - contentWidth;
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = contentWidth - padding;
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * 计算屏幕高宽
	 * @param context
	 *            上下文环境
	 */
	private static void initScreenMetrics(Context context) {
		// The cast means a non-Activity context fails here with a ClassCastException.
		DisplayMetrics metrics = new DisplayMetrics();
		// 屏幕尺寸为零时，重新计算
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		CommonUtil.nowWidth = metrics.widthPixels;
		CommonUtil.nowHeigth = metrics.heightPixels;

		// Falls back to 480 when the display reports zero width, so contentWidth is never left at
		// zero; the height is stored unadjusted.
		CommonUtil.nowWidth = CommonUtil.nowWidth == 0 ? 480
				: CommonUtil.nowWidth;
		contentWidth = (int) (CommonUtil.nowWidth * 0.91666668f);
	}
}
