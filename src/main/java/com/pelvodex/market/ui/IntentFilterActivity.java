/*
 * Handles an incoming intent that names a resource: for type 1 with an "id" extra, it fetches that
 * item's JSON on a worker thread, fills a News object, starts the splash screen and then, after a
 * delay, opens ShowAppActivity with the object. Any other type, a missing id or any exception
 * during the fetch ends with a toast and finish. The handler on the main looper carries every UI
 * step back from the worker thread.
 */
package com.pelvodex.market.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.vo.News;

import org.json.JSONObject;

import java.net.URLEncoder;

public class IntentFilterActivity extends BaseActivity {
	private MyHandler handler = null;

	@Override
	public void clear() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the untitled window is set up before any content is
		// attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		handler = new MyHandler(getMainLooper());
		Intent intent = getIntent();

		// A missing extra yields -1, which falls into the unknown-type branch.
		final int type = intent.getIntExtra("type", -1);
		if (type == 1) {
			final String id=intent.getStringExtra("id");
			if(id!=null){
				openShowNewsActivity(id);
			}else{
				toast("查询不到指定的资源");
				finish();
			}
		} else {
			toast("未知的数据类型，无法处理~");
			finish();
		}
	}

	private void openShowNewsActivity(final String id) {
		final ProgressDialog progressDialog=MyDialogFactory.createProgressDialog(this, R.string.loading);
		progressDialog.show();
		Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				
				try{
				// The id is URL-encoded as UTF-8 before it is appended to the query.
				String path="http://xml.market.example/v19/content.php?id="+URLEncoder.encode(id, "UTF-8");
				byte[] b= HttpApiFactory.getHttpApi(HttpApi.HTTP_CONNECT_GET).getUrlContentByte(path);
				// Decodes the response bytes with the platform default charset.
				JSONObject jsonObj = new JSONObject(new String(b));
				
				final News temp = new News();

				temp.setId(id);
				
				JSONAnalysis.getShowNewsData(jsonObj, temp);
				// A null MainFrameActivity.context means the main screen is not up, so the show
				// page waits 6000 ms after starting the splash screen instead of 1000 ms.
				if(MainFrameActivity.context==null){
					Intent intent=new Intent(IntentFilterActivity.this, SplashActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					L("先启动电子市场");
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.dismiss();
							Intent intent=new Intent(IntentFilterActivity.this, ShowAppActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("news", temp);
							startActivity(intent);
							L("后启动展示页");
							finish();
						}
					}, 6000);
				}else{
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.dismiss();
							
						}
					});
					Intent intent=new Intent(IntentFilterActivity.this, SplashActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.dismiss();
							Intent intent=new Intent(IntentFilterActivity.this, ShowAppActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("news", temp);
							startActivity(intent);
							L("后启动展示页");
							finish();
						}
					}, 1000);
				}
				
				
				
			} catch (Exception e) {
				// Catches network, encoding and JSON failures alike; the UI work is posted because
				// this code runs on the worker thread.
				L(e);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							toast("查询不到指定的资源");
							progressDialog.dismiss();
							finish();
							
						}
					});
				
			}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 自定义handler
	 */
	private final class MyHandler extends Handler {

		/**
		 * Bound to the main looper, so posted runnables run on the UI thread; handleMessage adds
		 * nothing to the default behaviour.
		 */
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	}
}
