/*
 * Passes an install request on to NewUnMpkActivity. onCreate reads the mpk_path and mpk_name
 * extras, and starUnMpkModule forwards them in a new task, adding this app's package name and an
 * isFromMarket flag. This activity then finishes itself three seconds later.
 */
package com.pelvodex.market.ui.packageManger.unzip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.packageManger.NewUnMpkActivity;

/**
 * 安装包
 */
public class InstallActivity extends BaseActivity {

	String path;
	String name=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent=getIntent();
		path=intent.getStringExtra("mpk_path");
		name=intent.getStringExtra("mpk_name");
		System.out.println("mpk_path = " + path);
		System.out.println("mpk_name = " + name);
		starUnMpkModule();
		// The 3 * 1000 ms delay is counted from onCreate, and the finish happens whatever the
		// launched activity does.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 3*1000);

	}

	public void starUnMpkModule() {
		Intent intent = new Intent(this, NewUnMpkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mpk_path", path);
		bundle.putString("mpk_name", name);
		bundle.putString("packageName", getPackageName());
		intent.putExtras(bundle);
		intent.putExtra("isFromMarket", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		System.out.println("再次打开解压模块");
		startActivity(intent);
	}
	

	@Override
	public void clear() {

	}
}
