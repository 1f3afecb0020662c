/*
 * Shows a full-screen reward screen with an animated petal view and a button labelled with the egg
 * count passed in the "egg" extra. A Timer thread ticks every 10 ms after a 2 s delay, and each
 * tick is handed to a main-thread Handler that redraws the FlowerView. onDestroy stops both of
 * these before the view's bitmaps are released. The back key is swallowed, so the button's click,
 * which shows a toast and finishes the screen, is the only exit handled here.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.FlowerView;
import com.pelvodex.market.util.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class QBAwardActivity extends BaseActivity implements View.OnClickListener {
	private FlowerView mFlowerView;
	private ImageView iv_xm = null;
	private Button btn = null;
	private Timer timer = null;
	private Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this has to come before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qb_award_main);
		Intent intent = getIntent();
		final int egg = intent.getIntExtra("egg", 0);// 获得的金蛋个数
		int allegg = intent.getIntExtra("allegg", 0);// 合计金蛋个数
		mFlowerView = (FlowerView) findViewById(R.id.flowerview);
		iv_xm = (ImageView) findViewById(R.id.iv_xm);
		btn = (Button) findViewById(R.id.iv_btn);
		btn.setText("领取" + egg + "金蛋");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;

		// Integer math multiplies before dividing: a screen width of 480 gives an image 400 wide
		// and 500 high, keeping a 4:5 ratio.
		int width = (CommonUtil.nowWidth * 400 / 480);
		iv_xm.getLayoutParams().width = width;
		iv_xm.getLayoutParams().height = width * 5 / 4;

		mFlowerView.setWH(CommonUtil.nowWidth, CommonUtil.nowHeigth, density);
		mFlowerView.loadBitmaps();
		mFlowerView.initPetals();
		timer = new Timer();
		// This Handler is created on the UI thread in onCreate, so runnables posted to it from the
		// Timer thread run where the view may be touched.
		handler = new Handler();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mFlowerView.refresh();
					}
				});
			}
		}, 2000, 10);
		mFlowerView.setOnClickListener(this);
		iv_xm.setOnClickListener(this);
		btn.setOnClickListener(this);
		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btn.setTextColor(getResources().getColor(
							R.color.text_golden_2));
					break;
				case MotionEvent.ACTION_MOVE:
					btn.setTextColor(getResources().getColor(
							R.color.text_golden_1));
					break;
				case MotionEvent.ACTION_UP:
					btn.setTextColor(getResources().getColor(
							R.color.text_golden_1));
					break;
				}
				// Returning false leaves the event unconsumed, so the button's click listener
				// still fires; this listener only swaps the text colour as press feedback.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled and queued posts are cleared before recycling, so no further
		// refresh is scheduled once the bitmaps are released.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		mFlowerView.recycleBitmaps();
	}
	
	@Override
	public void onClick(View v) {
		// The flower view and image are also registered as click targets, but they fall through
		// here with no action.
		if (btn == v) {
			toast("新年快乐！红包已存入您的帐号，进入【用户 中心】即可查看~");
			QBAwardActivity.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void clear() {

	}

}
