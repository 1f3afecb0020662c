/*
 * Shows either an egg log or the download manager's log in one text view, refreshes it on tap, and
 * on long press offers to save it to a file. Opening the screen switches the download manager and
 * LogCat into recording mode when the manager exists, so entries keep accumulating while the
 * screen is open. The "isLog" intent extra is read once in onCreate and decides which source both
 * onCreate and onClick read from. The save dialog writes the text on a background task and can
 * also submit the log through SettingUtil.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.SettingUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownLogActivity extends BaseActivity implements View.OnClickListener,
		View.OnLongClickListener {
	private TextView tv_down_log = null;
	/**
	 * True when the intent asked for the egg log, false for the download manager's log; it is set
	 * only in onCreate.
	 */
	private boolean isLog = false;

	@Override
	public void clear() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downlog);
		tv_down_log = (TextView) findViewById(R.id.tv_down_log);
		tv_down_log.setOnClickListener(this);
		tv_down_log.setOnLongClickListener(this);
		// Recording is switched on only if the shared manager exists; otherwise neither flag
		// changes, and in the download-log case the view stays empty.
		if (CommonUtil.DownServerManager != null) {
			CommonUtil.DownServerManager.setRecordLog(true);
			LogCat.isLoggable = true;
		}
		// A missing extra defaults to false, which selects the download log.
		isLog = getIntent().getBooleanExtra("isLog", false);
		if (isLog) {
			tv_down_log.setText(EggsLog.getEggsLog().toString());

		} else {
			if (CommonUtil.DownServerManager != null) {
				tv_down_log.setText(CommonUtil.DownServerManager.getDownLog()
						.toString());
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onLongClick(View v) {
		createSaveLogDialog();
		// Returning false leaves the long press unconsumed, so the view may also deliver its click
		// on release and refresh the text.
		return false;

	}

	@Override
	public void onClick(View v) {
		// Re-reads the chosen log, so a tap shows any entries recorded since the last read.
		if (isLog) {
			tv_down_log.setText(EggsLog.getEggsLog().toString());

		} else {
			if (CommonUtil.DownServerManager != null) {
				tv_down_log.setText(CommonUtil.DownServerManager.getDownLog()
						.toString());
			}
		}
	}
	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().toString());
		MobclickAgent.onResume(this);
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().toString());
		MobclickAgent.onPause(this);
	}
	/**
	 * 创建保存下载日志对话框
	 */
	private void createSaveLogDialog() {
		MyDialogContentView dialogView=new MyDialogContentView(DownLogActivity.this);
		dialogView.setIcon(R.drawable.nf_icon);
		dialogView.setTitle(R.string.dialog_title);
		LinearLayout mainView = (LinearLayout) LayoutInflater.from(DownLogActivity.this)
				.inflate(R.layout.download_size_dialog, null);
		TextView mShowMessageTv=(TextView)mainView.findViewById(R.id.show_message);
		mShowMessageTv.setText("要把下载日志保存到：\n" + Constant.DOWN_FILE_LOG);
		final CheckBox not_prompt=(CheckBox) mainView.findViewById(R.id.not_prompt);
		not_prompt.setText("并提交到服务器");
		// Submission is preselected, so the user must untick the box to only save locally.
		not_prompt.setChecked(true);
		dialogView.addView(mainView);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, dialogView);
		
        dialogView.setNegativeButton("离开", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Leaving closes the whole log screen, not just the dialog.
				finish();
			}
		});
        dialogView.setPositiveButton("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The name comes from the current time down to the second, so two saves within the
				// same second use the same file name.
				final String fileName = new SimpleDateFormat("yyyy年MM月dd日 HH点mm分ss秒")
						.format(new Date()) + ".txt";
				new AsyncTask<String, Boolean, Boolean>() {

					@Override
					protected Boolean doInBackground(String... params) {
						// Writes the text currently shown, encoded with the platform default
						// charset, into the log directory; the Boolean result drives the toast in
						// onPostExecute on the UI thread.
						return FileUtil
								.getInstance()
								.write(Constant.DOWN_FILE_LOG,
										fileName,
										tv_down_log
												.getText()
												.toString()
												.getBytes());
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (result) {
							toast("文件保存于:" + Constant.DOWN_FILE_LOG + fileName);
						} else {
							toast("文件保持失败!");
						}
						super.onPostExecute(result);
					}

				}
				.execute("走你！");
				// The checkbox is read right after the write task starts, so submission neither
				// waits for the file to be saved nor depends on it succeeding.
				if(not_prompt.isChecked()){
					toast("感谢您帮助我们进步。");
					SettingUtil.getInstance().submitDownLog(DownLogActivity.this,"改消息来自于mmytest 打开的页面");
				}
			}
		});
        dialog.show();
	}
}
