/*
 * Runs as an invisible activity for push notifications: it starts the splash screen, reads the
 * intent extras and finishes at once. The type extra selects an action: open or download a news
 * item, jump to a topic, open a web page, or switch a main module. Each action is handed to
 * checkMarketRunning, which polls on a background thread until the main screen and download
 * manager exist. For news items, the network request runs on that thread; results and
 * progress-dialog updates go through MyHandler on the main looper.
 */
package com.pelvodex.market.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.pelvodex.market.R;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.MHandler;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.News;

import java.net.URLEncoder;
import java.util.List;

/**
 * 推送处理类
 */
public class PushManagerActivity extends BaseActivity{
	private final int MANAGE_SHOW_NEWS_DIALOG=1;
	/** 定义一个加载窗口*/
	private ProgressDialog app_dialog=null;
	private MyHandler handler=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=new MyHandler(getMainLooper());
		// The splash is started before parsing so the app launches, while each action waits in
		// checkMarketRunning for it to come up.
		startActivity(new Intent(PushManagerActivity.this,SplashActivity.class));//为了启动程序
		parameterPars();
		finish();
	}
	
	private class MyHandler extends MHandler{

		public MyHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// arg1 selects the dialog message, and arg2 is its state: 1 shows it, 0 dismisses it,
			// 2 dismisses and reports a load failure, and 3 dismisses and reports a connection
			// error.
			switch (msg.arg1) {
			case MANAGE_SHOW_NEWS_DIALOG:
				// The dialog is built once, on the main frame's context rather than this finished
				// activity's.
				if(app_dialog==null)
					app_dialog = MyDialogFactory.createProgressDialog(MainFrameActivity.context, R.string.pelvodex_golden_eggs_down_11);
				if(msg.arg2==1){
					app_dialog.show();
				}else if(msg.arg2==0){
					app_dialog.dismiss();
				}else if(msg.arg2==2){
					app_dialog.dismiss();
					toast("加载数据失败，已反馈至应用市场.请稍后再试");
				}else if(msg.arg2==3){
					app_dialog.dismiss();
					toast(R.string.pelvodex_connection_error);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	/**
	 * 参数解析
	 */
	private void parameterPars(){
		Intent intent=getIntent();
		String typeText=intent.getStringExtra("type");
		// Without a type extra, only the splash launch takes place.
		if(typeText==null)
			return;
		int type=0;
		try{
			// An unparsable type leaves 0, which matches no case.
			type=Integer.parseInt(typeText);
		}catch (Exception e) {}
		switch (type) {
		case 1:
			String action=intent.getStringExtra("action");
			String id=intent.getStringExtra("id");
			// Only action "1" (view details) or "2" (download) does anything; any other value, or
			// none, is ignored.
			if(action!=null&&action.equals("1")){
				exeApp(id, 1);
			}else if(action!=null&&action.equals("2")){
				exeApp(id, 2);
			}
			break;
		case 2:
			String list_id=intent.getStringExtra("list_id");
			String id2=intent.getStringExtra("id");
			// The list ids come as one string split on '#', so "a#b" becomes ["a","b"].
			String[] list_ids=list_id==null?null:list_id.split("#");
			exeSpecia(list_ids,id2);
			break;
		case 3:
			exeUrl();
			break;
		case 4:
			int position=0;
			try{
				// A missing or unparsable position or select falls back to 0.
				position=Integer.parseInt(intent.getStringExtra("position"));//要跳转的主体模块
			}catch (Exception e) {
				L(e);
			}
			int select=0;
			try{
				select=Integer.parseInt(intent.getStringExtra("select"));//要跳转的子模块,内部的选卡
			}catch (Exception e) {
				L(e);
			}
			exeModule(position,select);
			break;
		}
	}

	private void exeApp(final String id,final int action){
		checkMarketRunning(new Runnable() {
			
			public void run() {
				loadData(MainFrameActivity.context, id, action);
			}
		});
	}
	
	private void exeSpecia(final String[] list_id,final String id){
		checkMarketRunning(new Runnable() {
			
			public void run() {
				openSpeciaDetails(MainFrameActivity.context, list_id, id);
			}
		});
		
	}
	
	private void exeUrl(){
		checkMarketRunning(new Runnable() {
			public void run() {
				Intent intent=new Intent(PushManagerActivity.this,MainHttpSpecialActivity.class);
				Intent pushIntent=getIntent();
				intent.putExtra("title", pushIntent.getStringExtra("title"));
				intent.putExtra("url", pushIntent.getStringExtra("url"));
				intent.putExtra("logo", pushIntent.getStringExtra("logo"));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 点击底部通栏，跳转到相应项目
	 * @param position 跳转的目标项目
	 * @param select 跳转的目标页面
	 */
	private void exeModule(final int position,final int select){
		checkMarketRunning(new Runnable() {
			public void run() {
				Intent brocast=new Intent("mmy_choose_jump");
				/** 跳转的目标项目*/
				brocast.putExtra("jumpType", position);
				/** 跳转的目标页面*/
				brocast.putExtra("selectPosition", select);
				sendBroadcast(brocast);
			}
		});
	}
	
	/**
	 * 加载新闻信息
	 * @param context 上下文
	 * @param id 新闻编号
	 * @param action 操作行为,1为查看详情，2为下载
	 */
	private void loadData(final Context context,String id,final int action){
		try{
			// Shows the progress dialog before the blocking request on this background thread.
			handler.sendMessage(handler, MANAGE_SHOW_NEWS_DIALOG, 1);
			String url="http://xml.market.example/v19/content.php?id="+URLEncoder.encode(id);
			List<News> list=(List<News>) HttpApiFactry.createRequestJSONApiEbi(3).request(url, "pelvodex/cache/xml/news/content/", 3);
			// An empty result throws here and, like a network failure, ends in the catch with
			// state 2.
			final News news=list.get(0);
			if(news!=null){
				// Opening or downloading is posted to the main looper, since this method runs on
				// the polling thread.
				handler.post(new Runnable() {
					
					public void run() {
						if(action==1)
							startShowNewsActivity(context, news);
						else if(action==2)
							CommonUtil.DownServerManager.exeDown(context, news.getDownBean());
					}
				});
			}
			// Dismisses the dialog whether or not a news item was found.
			handler.sendMessage(handler, MANAGE_SHOW_NEWS_DIALOG, 0);
		}catch (Exception e) {
			L(e);
			handler.sendMessage(handler, MANAGE_SHOW_NEWS_DIALOG, 2);
		}
	}
	
	private void startShowNewsActivity(Context context,News news){
		Intent intent=new  Intent();
		intent.setClass(PushManagerActivity.this, ShowAppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("news", news);
		context.startActivity(intent);
	}
	
	/**
	 * 启动专题详情
	 * @param context 上下文
	 * @param list_id 要跳转的列表名
	 * @param albumId 专题编号
	 */
	private void openSpeciaDetails(Context context,String[] list_id,String albumId){
		Intent brocast=new Intent("mmy_choose_jump");
		/** 跳转的目标项目*/
		brocast.putExtra("jumpType", 1);//所要跳转到的界面
		Bundle data=new Bundle();
		data.putStringArray("list_id", list_id);
		data.putString("albumId", albumId);
		brocast.putExtra("data", data);
		context.sendBroadcast(brocast);
	}
	
	/**
	 * 检测程序是否正在运行，如果没有运行则延迟运行
	 * @param runnable 要执行的函数
	 */
	private void checkMarketRunning(final Runnable runnable){
		Runnable r=new Runnable() {
			public void run() {
				// Up to 15 checks, each after a one-second sleep, so the action runs at the
				// earliest after about 1 s and is dropped silently after about 15 s.
				int num=15;
				while(num>0){
					num--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						L(e);
					}
					if(CommonUtil.DownServerManager!=null&&MainFrameActivity.context!=null){
						// The action runs on this polling thread, not the main thread.
						runnable.run();
						break;
					}
				}
			}
		};
		new Thread(r).start();
	}


	public void clear() {
	}
}
