/*
 * Shows the progress of a batch delete of local APKs as a progress bar, a percentage and the name
 * of the current file, driven by broadcasts from whatever runs the deletion. A receiver registered
 * in onCreate reads the operate, name, size and num extras and updates the views. It closes the
 * activity once the last item is reported. A Timer steps a three-dot blinking animation every 500
 * ms on the UI thread. The stop button takes two taps: the first sets the static flag on
 * LocalApkManageFragment and the second closes the screen. onDestroy cancels the timer and
 * unregisters the receiver.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 批量删除进度条
 */
public class LocalApkDeleteProgressActivity extends Activity{

	private RelativeLayout batchBarContent;
	private ProgressBar bar;
	/**
	 * Percentage shown on the bar, computed in the receiver as num*100/size.
	 */
	private int barLength;
	private ImageView batchStop=null;
	private TextView  batchRunText=null;
	private TextView  batchRunIng1=null;
	private TextView  batchRunIng2=null;
	private TextView  batchRunIng3=null;
	private TextView  batchFinishedSize=null;
	private UpdateProgressBar updateProgressBar=null;
	/**
	 * onResume finishes the activity when this is true.
	 */
	private boolean isStop=false;
	/**
	 * Phase 0 to 3 of the dot animation, advanced on each timer tick.
	 */
	private int textColorChange=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.batch_progress);
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 获取屏幕分辨率宽度
		batchBarContent = (RelativeLayout) this.findViewById(R.id.batch_bar_content);
		// The panel takes 90% of the screen width, e.g. 1080 px gives (int)(1080*0.9) = 972 px.
		batchBarContent.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.9),LinearLayout.LayoutParams.WRAP_CONTENT));
		bar = (ProgressBar) this.findViewById(R.id.batch_progress_bar);
		// A max of 100 lets the computed percentage be passed straight to setProgress.
		bar.setMax(100);
		barLength=0;
		
		batchStop=(ImageView)this.findViewById(R.id.batch_stop);
		batchStop.setOnClickListener(batchStopListener);
		
		batchRunText=(TextView)this.findViewById(R.id.batch_run_text);
		batchRunText.setText("正在读取文件中");
		
		batchRunIng1=(TextView)this.findViewById(R.id.batch_run_ing1);
		batchRunIng2=(TextView)this.findViewById(R.id.batch_run_ing2);
		batchRunIng3=(TextView)this.findViewById(R.id.batch_run_ing3);
		
		batchFinishedSize=(TextView)this.findViewById(R.id.batch_finished_size);
		batchFinishedSize.setText("0%");
		
		
		updateProgressBar=new UpdateProgressBar();
		
		//注册广播，以便接收后台发来的数据
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelvodex.market.ui.LocalApkReciver");
		Log.d("BATCH", "收到广播没？1");
		// Only senders holding this permission reach the receiver; this registration is paired
		// with the unregister in onDestroy.
		registerReceiver(updateProgressBar, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
		Log.d("BATCH", "收到广播没？2");
		// The first tick comes after 1 ms and then one every 500 ms.
		timer.schedule(task, 1, 500);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no more ticks are posted to views of a destroyed activity.
		timer.cancel();
		if (updateProgressBar != null) {
			unregisterReceiver(updateProgressBar);
		}
	}
	
	View.OnClickListener batchStopListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The first tap sets the shared static flag to true and only changes the text; a later
			// tap, with the flag already true, closes the screen.
			if (LocalApkManageFragment.isBatchOperationStoped == true) {

				batchRunText.setText("正在取消操作");
				finish();

			} else if (LocalApkManageFragment.isBatchOperationStoped == false) {
				LocalApkManageFragment.isBatchOperationStoped = true;
				batchRunText.setText("正在停止操作，请稍候");

			}

		}
	};
	
	/**
	 * 刷新进度的广播，这里它来接数据
	 * 
	 */
	public class UpdateProgressBar extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("BATCH", "收到广播没？");
			String operate = intent.getStringExtra("operate");
			myLog(operate);
			
			String name = intent.getStringExtra("name");
			myLog(name);
			
			int size = intent.getIntExtra("size", 0);
			int mum = intent.getIntExtra("num", 0);
			myLog("size=" + size + "	" + "mum=" + mum);
			// Integer percentage, truncated: num=3 and size=4 give 300/4 = 75, and num=1 with
			// size=3 gives 33.
			barLength=mum*100/size;
			Log.d("BATCH", barLength+"%");
			
			// A value over 100 leaves the bar and the percentage text as they were.
			if(barLength<=100){
				batchFinishedSize.setText(barLength+"%");
				bar.setProgress(barLength);
				Log.d("BATCH", barLength+"%");
			}
			// Only a delete broadcast for an item strictly between the first and the last shows
			// "deleting"; when num equals size the file is shown as done and the activity closes.
			if(operate.equals("delete") && mum>1 && mum<size){
				Log.d("BATCH", "收到广播没？");
				batchRunText.setText(name+" "+"正在删除中");
			}else if(operate.equals("delete") && mum>=1 && mum==size){
				batchRunText.setText(name+" "+"删除完毕");
				Log.d("BATCH", "收到广播没？");
				finish();//删除完毕，关闭该Activity
			}
			
		}

	}
	
	public void myLog(String message) {
		Log.i("TAG", this.getClass().toString() + "	" + message);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().toString());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isStop){
			finish();
		}
		
		MobclickAgent.onPageStart(this.getClass().toString());
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 设置运行过程中的字体颜色如下，模仿文字的闪动 
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so the view changes are posted to the UI
			// thread.
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					// The cycle goes from all three dots transparent to one, two, then three white
					// dots, so a full loop takes four ticks, about 2 s.
					if (textColorChange == 0) {
						textColorChange = 1;
						batchRunIng1.setTextColor(Color.TRANSPARENT);
						batchRunIng2.setTextColor(Color.TRANSPARENT);
						batchRunIng3.setTextColor(Color.TRANSPARENT);
					} else if (textColorChange == 1) {
						textColorChange = 2;
						batchRunIng1.setTextColor(Color.WHITE);
						batchRunIng2.setTextColor(Color.TRANSPARENT);
						batchRunIng3.setTextColor(Color.TRANSPARENT);
					} else if (textColorChange == 2) {
						textColorChange = 3;
						batchRunIng1.setTextColor(Color.WHITE);
						batchRunIng2.setTextColor(Color.WHITE);
						batchRunIng3.setTextColor(Color.TRANSPARENT);
					} else if (textColorChange == 3) {
						textColorChange = 0;
						batchRunIng1.setTextColor(Color.WHITE);
						batchRunIng2.setTextColor(Color.WHITE);
						batchRunIng3.setTextColor(Color.WHITE);
					}

				}
			});
		}
	};
	Timer timer = new Timer();

}
