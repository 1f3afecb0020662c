/*
 * List adapter for app entries that also hosts package-name lookup and root-permission prompts.
 * searchPackage starts a PackageInfoFetcher on a new thread. The fetcher reports back through
 * openAppDetail or postResult, which sends a Message to ResultHandler on the main looper so the
 * toasts run on the UI thread. Both dialog methods build a titled content dialog whose confirm and
 * cancel buttons are listener classes holding this adapter and the dialog.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;

import java.util.List;

/**
 * 包名检索的适配器
 * */
public class PackageSearchAdapter extends ArrayAdapter<MyAppInfo>  {

	public Context context = null;
	private Handler handler = null;
	private final int messageType = 14;
	public PackageSearchAdapter(Context context, List<MyAppInfo> data) {

		super(context, 0, data);
		this.context = context;
		// Bound to the context's main looper, so handleMessage runs on the UI thread whichever
		// thread calls postResult.
		handler = new ResultHandler(context.getMainLooper());
	}

	private final class ResultHandler extends Handler {

		public ResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// arg1 selects the message kind. For kind 14, arg2 2 shows the not-yet-listed toast
			// and 3 shows the network toast; other values show nothing.
			switch (msg.arg1) {
			case 14:
				if (msg.arg2 == 2) {
					Toast.makeText(context, "该应用尚未收录，已反馈至示例市场.请稍后再试",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg2 == 3) {
					Toast.makeText(context, "网络连接不稳定，请检查网络.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}

	}
	void postResult(int aMsgTyppe, int aResult) {
		// The whole payload travels in arg1 and arg2, with no object attached.
		Message msg = handler.obtainMessage();

		msg.arg1 = aMsgTyppe;
		msg.arg2 = aResult;

		handler.sendMessage(msg);
	}

	void openAppDetail(NewsItem anItem) {

		Intent intent = new Intent();
		intent.setClass(context, ShowAppActivity.class);
		// If a ShowAppActivity is already in the task, the activities above it are cleared instead
		// of a new one being stacked; the item goes as the "news" extra.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("news", anItem);
		this.context.startActivity(intent);

	}
	
	
	/***
	 * root权限请求提示对话框
	 * */
	public void showMoveNoRootDialog(final CacheManager apkOperator,final MyAppInfo itemApp) {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tv=new TextView(context);
		tv.setText(R.string.batch_move_no_root_message);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(15f);
		layout.addView(tv);

		MyDialogContentView moveSystemRootContent = new MyDialogContentView(context);
		moveSystemRootContent.setTitle(R.string.batch_get_root_title);
		moveSystemRootContent.setIcon(null);
		moveSystemRootContent.addView(layout);

		final Dialog moveRootDialog = DialogUtil.createContentDialog(context, moveSystemRootContent);
		// Confirm passes the operator and app item on to RootRequestListener, which acts on them
		// when root is not available; cancel only dismisses.
		moveSystemRootContent.setPositiveButton("确定", new RootRequestListener(this,moveRootDialog,apkOperator,itemApp));
		moveSystemRootContent.setNegativeButton("取消", new MoveCancelListener(this,moveRootDialog));

		moveRootDialog.show();
	}

	/***
	 * 包名检索的线程
	 * @param packageName 待检索的包名
	 * */
	public void searchPackage(String packageName){

		System.out.println("包名检索    packageName = "+packageName);
		PackageInfoFetcher searcher = new PackageInfoFetcher(this,packageName);
		// Each call starts its own thread, and results arrive later through postResult or
		// openAppDetail.
		new Thread(searcher).start();

	}

	/***
	 * root权限请求提示对话框
	 * */
	public void showNoRootDialog() {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tv=new TextView(context);
		tv.setText(R.string.batch_no_root_message);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(15f);
		layout.addView(tv);

		MyDialogContentView rootContent = new MyDialogContentView(context);
		rootContent.setTitle(R.string.batch_no_root_title);
		rootContent.setIcon(null);
		rootContent.addView(layout);

		final Dialog rootRequestDialog = DialogUtil.createContentDialog(context, rootContent);
		// Confirm checks root again and stores the root flags; cancel only dismisses.
		rootContent.setPositiveButton("确定", new RootGrantListener(this,rootRequestDialog));
		rootContent.setNegativeButton("取消",new NoRootCancelListener(this,rootRequestDialog));

		rootRequestDialog.show();
	}

}
