/*
 * Routes a notification tap by its type extra, which defaults to NOTIFY_TYPE_UPDATE, after a 100
 * ms delay. When MainFrameActivity.context is set, the update and download types broadcast
 * mmy_choose_jump with jumpType 106 and a choose value, then open MainFrameActivity. In that case
 * the depth type opens EggMyGoldEggActivity and the test type opens the feedback screen. Otherwise
 * SplashActivity starts, with the jump extras only for the update type. A second timer finishes
 * this screen after 1000 ms.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.pelvodex.market.ui.eggs.EggMyGoldEggActivity;

/**
 * 根据通知类型，通过 Intent 跳转到不同的页面
 */
public class NotifyManager extends BaseActivity{

	/**
	 * 通知类型
	 */
	public static final int NOTIFY_TYPE_UPDATE =1;
	public static final int NOTIFY_TYPE_DOWN =2;
	public static final int NOTIFY_TYPE_TEST =3;
	public static final int NOTIFY_TYPE_DEPTH =4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
					if(MainFrameActivity.context != null){
						int type = getIntent().getIntExtra("type", NOTIFY_TYPE_UPDATE);
						if(type == NOTIFY_TYPE_UPDATE){
							// The broadcast carries the target tab; starting MainFrameActivity
							// afterwards brings that screen to the front.
							Intent intent = new Intent("mmy_choose_jump");
							intent.putExtra("jumpType", 106);
							intent.putExtra("choose", "user_app");
							sendBroadcast(intent);
							Intent maintent = new Intent(NotifyManager.this, MainFrameActivity.class);
							startActivity(maintent);
						}else if(type == NOTIFY_TYPE_DOWN){
							Intent intent = new Intent("mmy_choose_jump");
							intent.putExtra("jumpType", 106);
							intent.putExtra("choose", "downlaod");
							sendBroadcast(intent);
							Intent maintent = new Intent(NotifyManager.this, MainFrameActivity.class);
							startActivity(maintent);
						}else if(type == NOTIFY_TYPE_DEPTH){
							
							Intent intent = new Intent(NotifyManager.this, EggMyGoldEggActivity.class);
							intent.putExtra("firstPostion",1);
							startActivity(intent);
						}else if(type == NOTIFY_TYPE_TEST){ //众测

							FeedbackAPI.openFeedbackActivity();
						}
					}else{
						
						int type = getIntent().getIntExtra("type",NOTIFY_TYPE_UPDATE);
						if(type == NOTIFY_TYPE_UPDATE){//应用更新
							Intent intent = new Intent(NotifyManager.this,SplashActivity.class);
							intent.putExtra("jumpType", 106);
							intent.putExtra("choose", "user_app");
							startActivity(intent);
						}else{
							Intent intent = new Intent(NotifyManager.this,SplashActivity.class);
							startActivity(intent);
						}
						// Only this branch finishes right away; the main-screen branches rely on
						// the 1000 ms timer below.
						finish();
					}

				
			}
		}, 100);
		
        	// Runs in every case, so the screen also closes for types that match no branch.
        	new Handler().postDelayed(new Runnable() {
		
			@Override
			public void run() {
				finish();
			}
		},1000);
		
	}
	@Override
	public void clear() {
		
	}

}
