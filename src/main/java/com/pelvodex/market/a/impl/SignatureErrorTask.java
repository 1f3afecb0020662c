/*
 * Runnable that builds and shows the signature-mismatch dialog. It inflates the message layout
 * into a MyDialogContentView and gives the dialog three exits. The negative button retries the
 * install, the positive button uninstalls the old version, and Back removes the app from
 * installingMap.
 */
package com.pelvodex.market.a.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;

class SignatureErrorTask implements Runnable {

	private final Context context;
	private final String packageName;
	private final NewsItem app;
	final RootInstallTask owner;

	SignatureErrorTask(RootInstallTask owner, Context context, String packageName, NewsItem app) {
		this.owner = owner;
		this.context = context;
		this.packageName = packageName;
		this.app = app;
	}

	@Override
	public void run() {
		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView.setIcon(R.drawable.nf_icon);
		contentView.setTitle("签名异常");

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.download_size_dialog, null);
		((TextView) layout.findViewById(R.id.show_message))
				.setText("将要安装的软件与已存的版本签名不一致，可能您手机上已有的是盗版或汉化版，继续安装需卸载已装的版本，且已有登录或游戏进度等数据将丢失。");

		CheckBox checkBox = (CheckBox) layout.findViewById(R.id.not_prompt);
		checkBox.setText("下次不再提示");
		// The checkbox is hidden and pre-checked, so the layout's option not to prompt again has
		// no visible effect in this dialog.
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);

		contentView.addView(layout);
		final Dialog dialog = DialogUtil.createContentDialog(context, contentView);

		// Both button listeners receive the dialog so that each can dismiss it. show is called
		// last, after every handler has been attached.
		contentView.setNegativeButton("尝试安装", new RetryInstallListener(this, dialog, context, packageName, app));
		contentView.setPositiveButton("卸载旧版", new UninstallOldListener(this, dialog, app, context));

		dialog.setOnKeyListener(new DialogKeyListener(this, app));
		dialog.show();
	}
}
