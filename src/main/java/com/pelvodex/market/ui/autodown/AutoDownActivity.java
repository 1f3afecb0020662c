/*
 * Takes the id after the first '=' in the launch URI and forwards it to MainFrameActivity with
 * auto-download extras. A Loading view shows meanwhile, and this activity closes itself after two
 * seconds.
 */
package com.pelvodex.market.ui.autodown;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.Loading;

public class AutoDownActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features go in before super.onCreate and setContentView, because they cannot be
		// requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_change);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(new Loading(this));
		String id = getIntent().getData().toString();
		id = getRequestId(id);
		startMarket(id);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);

	}

	private String getRequestId(String id) {
		return id.substring(id.indexOf("=") + 1).trim();
	}

	private void startMarket(String id) {

		Intent intent = new Intent();
		// CLEAR_TOP returns to an existing MainFrameActivity instead of stacking a new one. The
		// extras tell it to open the download flow for this id.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("choose", "downlaod");
		intent.putExtra("auto_down", "auto_down");
		intent.putExtra("id", id);
		intent.setClass(getApplicationContext(), MainFrameActivity.class);
		startActivity(intent);
	}

	@Override
	public void clear() {

	}
}
