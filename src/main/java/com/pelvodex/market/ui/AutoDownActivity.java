/*
 * Shows a full-screen centred text banner, starts an AutoDownTask on a background thread, and five
 * seconds later posts a DelayedStartTask through a main-thread Handler.
 */
package com.pelvodex.market.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

public class AutoDownActivity extends BaseActivity {
    
    /**
     * 动态创建界面组件
     */
    private void createContentView() {

	TextView textView = new TextView(AutoDownActivity.this);
	textView.setText("自动下载开始");
	textView.setTextSize(40);
	textView.setTextColor(getResources().getColor(R.color.about));
	textView.setGravity(Gravity.CENTER);
	textView.setBackgroundResource(R.color.blue);
	setContentView(textView);

    }
    
    /**
     * 启动自动下载任务
     */
    private void startAutoDownload() throws Exception{
	Thread autoDownThread = new Thread(new AutoDownTask(AutoDownActivity.this));
	autoDownThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	// The window feature is requested before super.onCreate and before createContentView, because
	// window features cannot be requested once content has been set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
	createContentView();
	
	try {
	    // Any exception from starting the thread is only printed, so the delayed task below is
	    // still scheduled.
	    startAutoDownload();
	}catch(Exception e) {
	    e.printStackTrace();
	}
	
	// 延迟执行任务
	new Handler().postDelayed(new DelayedStartTask(this), 5000);
    }
}
