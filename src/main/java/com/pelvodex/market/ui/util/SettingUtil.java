/*
 * Builds the settings screen's dialogs and the background jobs behind them, shared through one
 * lazily created instance. A confirm dialog leads to clearData: a worker thread cancels running
 * downloads through pauseDown, then clears the image cache, the files and the download records,
 * and posts every view change to the caller's Handler. checkWifiDown reads two preference flags
 * and the unfinished downloads off the UI thread, then either asks the user or resumes them after
 * a delay. The error-report dialog collects a description and hands it to submitDownLog, which
 * adds phone data, the user id and the download manager's log to one JSON field and sends it over
 * HTTP. The L overloads log through LogCat, tagged with the class name.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.market.down.bean.DownBean;
import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.PhoneModel;
import com.pelvodex.market.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingUtil{
	private static SettingUtil mSettingUtil;
	private SettingUtil(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SettingUtil getInstance(){
		if(mSettingUtil==null)
			mSettingUtil = new SettingUtil();
		return mSettingUtil;
	}
	
	/**
	 * 清除本地数据
	 */
	public void createClearLocalData(final Context context,final Handler mHandler){
		final MyDialogContentView myDialogContentView = new MyDialogContentView(context);
		myDialogContentView.setIcon(R.drawable.nf_icon);
		myDialogContentView.setTitle(R.string.set_clear_title);
		// Reuses the download_size_dialog layout only for its message view; this dialog never
		// reads the checkbox state.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.download_size_dialog, null);
		((TextView)layout.findViewById(R.id.show_message)).setText(R.string.set_clear_message);
		final CheckBox not_prompt = (CheckBox) layout.findViewById(R.id.not_prompt);
		not_prompt.setText("下次不再提示");
		not_prompt.setVisibility(View.GONE);
		not_prompt.setChecked(true);
		myDialogContentView.addView(layout);
		final Dialog clear_dialog = MyDialogFactory.createMyAlertDialog(context, myDialogContentView);
		myDialogContentView.setButton_1("取消", new OnClickListener() {
			public void onClick(View arg0) {
				clear_dialog.dismiss();
			}
		});
		// The handler passed on here must run on the UI thread, because clearData's worker thread
		// changes views only through handler posts.
		myDialogContentView.setButton_3("确定", new OnClickListener() {
			public void onClick(View v) {
				clear_dialog.dismiss();
				clearData(context,mHandler);
			}
		});
		clear_dialog.show();
	}
	
	/**
	 * Does its I/O in doInBackground and decides in onPostExecute. isTip is tested first, so when
	 * both flags are true the dialog is shown and nothing is resumed automatically. Example: isTip
	 * false, isConnectWifiDown true and 3 unfinished tasks resume after 3 s with a toast.
	 */
	public void checkWifiDown(final Context context){
		new AsyncTask<String, String, String> (){
			private MMYSharedPreferences user = null;
			private boolean isTip = false;
			private boolean isConnectWifiDown = false;
			private DownloadRecordsEbi downApi = null;
			private List<News> list = null;
			@Override
			protected String doInBackground(String... params) {
				user = MMYSharedPreferences.getMMYSharedPreferences(context);
				// Both flags default to false, so with neither preference stored no dialog appears
				// and nothing resumes.
				isTip = user.getBoolean("isWifiNoFinishDownTip",false); //wifi环境下未完成所有任务提示
				isConnectWifiDown = user.getBoolean("isConnectWifiDown",false);
				//获取现在所有未完成下载项
				downApi = DownloadRecordsFactry.createDownloadRecordsEbi(context);
				// Each News entry carries the DownBean that is later handed back to the download
				// manager to resume it.
				list = downApi.queryNotFinish();
				return null;
			}
	    	protected void onPostExecute(String str) {
	    		//如果要提示并且有未完成的下载任务
	    		if(isTip && list != null && list.size() > 0){
	    			final MyDialogContentView myDialogContentView = new MyDialogContentView(context);
	    			myDialogContentView.setIcon(R.drawable.nf_icon);
	    			myDialogContentView.setTitle("下载提示");
	    			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.download_size_dialog, null);
	    			((TextView)layout.findViewById(R.id.show_message)).setText("您还有" + list.size() + "个下载任务未完成，是否继续下载?");
	    			final CheckBox not_prompt = (CheckBox) layout.findViewById(R.id.not_prompt);
	    			not_prompt.setText("下次不再提示");
	    			not_prompt.setVisibility(View.VISIBLE);
	    			not_prompt.setChecked(false);
	    			myDialogContentView.addView(layout);
	    			final Dialog dialog = MyDialogFactory.createMyAlertDialog(context, myDialogContentView);
	    			myDialogContentView.setButton_1("取消", new OnClickListener() {
	    				public void onClick(View arg0) {
	    					dialog.dismiss();
	    					//设置下次不再执行下载
	    					if(not_prompt.isChecked()){
	    						user.putBoolean("isWifiNoFinishDownTip", false)
	    							.putBoolean("isConnectWifiDown",false)
	    							.commit();
	    					}
	    				}
	    			});
	    			myDialogContentView.setButton_3("继续下载", new OnClickListener() {
	    				public void onClick(View v) {
	    					dialog.dismiss();
	    					//设置下次不再提示
	    					if(not_prompt.isChecked()){
	    						user.putBoolean("isWifiNoFinishDownTip", false)
	    							.putBoolean("isConnectWifiDown",true)
	    							.commit();
	    					}
							// If DownServerManager is null nothing is resumed, but the jump
							// broadcast below is still sent.
							if(list != null && list.size() > 0 && CommonUtil.DownServerManager != null){
								List<DownBean> downBeans = new ArrayList<DownBean>();
								for(News n:list){
									downBeans.add(n.getDownBean());
								}
								CommonUtil.DownServerManager.exeListDown(context, downBeans);
							}
	    					//跳转至下载列表
	    					Intent intent = new Intent("mmy_choose_jump");
	    					// The values 106 and "downlaod" are passed as they are to whatever
	    					// handles the mmy_choose_jump action.
	    					intent.putExtra("jumpType", 106);
	    					intent.putExtra("choose", "downlaod");
	    					context.sendBroadcast(intent);
	    				}
	    			});
	    			dialog.show();
	    		}else if(isConnectWifiDown && list != null && list.size() > 0){
	    			//如果是前台wifi状态下的非完成下载任务,进行3秒延时发送给服务器进行继续下载
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(list != null && list.size() > 0 && CommonUtil.DownServerManager != null){
								List<DownBean> downBeans = new ArrayList<DownBean>();
								for(News n:list){
									downBeans.add(n.getDownBean());
								}
								CommonUtil.DownServerManager.exeListDown(context, downBeans);
							}
							// This toast also appears when DownServerManager is null and nothing
							// was resumed.
							Toast.makeText(context, "欢迎回来，继续下上次未完成的" + list.size() + "项任务...", Toast.LENGTH_LONG).show();
						}
					}, 3000);
	    		}
	    		super.onPostExecute(str);
	    	}
		}.execute("go");
	}
	
	/**
	 * 暂停下载项
	 * @throws Exception 
	*/
	private void pauseDown(final Context context,Dialog clear_dialog, final TextView clearText,Handler handler,int num) throws Exception{
		// Each call cancels once and sleeps 1 s, so calls 0 to 20 give about 21 s before giving
		// up. Giving up returns normally; the caller checks again and stops clearing.
		if(num>20){
			clear_dialog.dismiss();
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "暂停下载项失败，请稍后重试!", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		//获取下载项
		if(CommonUtil.DownServerManager.isDownServiceDowning()){
			handler.post(new Runnable() {
				@Override
				public void run() {
					clearText.setText("正在暂停下载项...");
				}
			});
			// cancelAll is followed by a 1000 ms sleep before the next recursive check. This runs
			// on clearData's worker thread, so the sleep does not block the UI.
			CommonUtil.DownServerManager.cancelAll();
			Thread.sleep(1000);
			pauseDown(context, clear_dialog, clearText,handler,num+1);
		}
	}
	
	/**
	 * 清除缓存数据，包括数据库记录
	 */
	private void clearData(final Context context,final Handler handler){
		// Shows a progress dialog while a worker thread cancels downloads, clears the image cache,
		// deletes files under external storage /pelvodex/ and removes all download records. All UI
		// changes go through the handler.
		final MyDialogContentView myDialogContentView = new MyDialogContentView(context);
		myDialogContentView.setIcon(R.drawable.nf_icon);
		myDialogContentView.setTitle(R.string.set_clear_title);
		// Each deleted path replaces this text, so only the latest one stays visible. The minimum
		// of four lines keeps the dialog's height steady as the paths change.
		final TextView clearText = new TextView(context);
		clearText.setPadding(20, 10, 20, 10);
		clearText.setTextColor(context.getResources().getColor(R.color.title_color));
		clearText.setMinLines(4);
		myDialogContentView.addView(clearText);
		final Dialog clear_dialog = MyDialogFactory.createMyAlertDialog(context, myDialogContentView);
		// This button only closes the dialog; the worker thread keeps clearing.
		myDialogContentView.setButton_2("知道了", new OnClickListener() {
			public void onClick(View arg0) {
				clear_dialog.dismiss();
			}
		});
		
		//开始清除缓存数据
		new Thread(new Runnable() {
			public void run() {
				try {
					// Downloads are cancelled first so files in the directory are not still being
					// written while it is deleted. If this throws, the image cache, files and
					// records are still removed. If downloads are still running, nothing is cleared.
					pauseDown(context,clear_dialog,clearText,handler,0);
					if(CommonUtil.DownServerManager.isDownServiceDowning()){
						return;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// This has its own try, so a failure while clearing the image cache still lets the
				// file and record deletion run.
				try {
					//清除图片缓存数据
					AsyncImageLoadApiImpl.getInstance(context).clearAll();
				}catch(Exception e){
					e.printStackTrace();
				}
				//清除文件数据
				FileUtil.getInstance().delFilesByDir(Environment.getExternalStorageDirectory()+"/pelvodex/", new FileUtil.OnFileChangeListener(){
					public void onDeleteFiled(final String filePath) {
						//更新本文提示
						updateText("删除文件  -> "+filePath);
					}
					public void onDeleteDirectoryed(String dir) {
						updateText("删除目录  -> "+dir);
					}
					private void updateText(final String str){
						handler.post(new Runnable() {
							public void run() {
								clearText.setText(str);
							}
						});
					}
				});
				
				//清除数据库的下载项
				DownloadRecordsFactry.createDownloadRecordsEbi(context).deleteAll();
				
				//关闭dialog
				handler.post(new Runnable() {
					public void run() {
						clear_dialog.dismiss();
						Toast.makeText(context, R.string.clear_finish, Toast.LENGTH_SHORT).show();
					}
				});
				// Sent straight from the worker thread, right after the dismiss is posted, so
				// receivers of mmy_rest_down_list can act before the dialog has closed.
				context.sendBroadcast(new Intent("mmy_rest_down_list"));
			}
		}).start();
		// The thread has already started; posts to a handler on this same thread run only after
		// this method returns.
		clear_dialog.show();
	}
	
	/**
	 * 提交错误日志对话框
	 */
	public void createSubmitErrorDataDialog(Context context){
		// Passes a null log. With logging on, the box then shows the text "null"; with logging
		// off, "null" is appended to the description on submit.
		createSubmitErrorDataDialog(context,null);
	}
	
	/**
	 * 提交错误日志对话框
	 */
	public void createSubmitErrorDataDialog(final Context context,String downLog){
		final MyDialogContentView myDialogContentView = new MyDialogContentView(context);
		myDialogContentView.setIcon(null);
		myDialogContentView.setTitle(R.string.dialog_submit_error);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_submit_error, null);
		final EditText editText = (EditText) layout.findViewById(R.id.edit);
		// With LogCat.isLoggable, the log is prefilled in the editable box and sent as the user
		// edited it. Otherwise the box starts empty and the log is appended on submit.
		if(LogCat.isLoggable){
			editText.setText("" + downLog);
		}else{
			editText.setText("");
		}
		myDialogContentView.addView(layout);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(context, myDialogContentView);
		myDialogContentView.setNegativeButton(R.string.dialog_btn_negative, new OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// A final copy, so the anonymous listener below can read the log.
		final String logLog = downLog;
		myDialogContentView.setPositiveButton("同意并提交信息", new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Toast.makeText(context, "感谢您帮助我们进步。", Toast.LENGTH_SHORT).show();
				String describe;
				if(LogCat.isLoggable){
					describe = editText.getText().toString();
				}else{
					describe = editText.getText().toString() + "\n "+"下载错误信息： "+logLog;
				}
				submitDownLog(context, describe);
			}
		});
		dialog.show();
	}
	
	/**
	 * 提交下载错误日志
	 */
	public void submitDownLog(final Context context,String describe){
		try{
			//获取手机基本信息
			String phoneData = new PhoneModel(context).getJSONObject().toString();
			//获取用户Uid
			String uid = UserBean.getInstance().getUid();
			//日志信息
			String downLog = CommonUtil.DownServerManager.getDownLog().toString();
			//构建json
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("describe", describe);
			json.put("phoneData", phoneData);
			json.put("downLog", downLog);
			
			L("提交错误日志: "+json.toString());
			// The whole JSON goes in a single form field named "data". The callbacks only log the
			// result, so the user gets no feedback on failure.
			HttpApiFactry.createHttpApiEbi(4).request("http://xml.market.example/v18/usererrorlog.php", new String[]{"data"}, new String[]{json.toString()}, new RequestHttpListener() {
				@Override
				public void onRequestError(Throwable e) {
					L(e);
				}
				@Override
				public <T> void onRequestEnd(T t) {
					L("提交错误日志: "+t);
				}
				@Override
				public void onRequestStart() {
					
				}
			});
		}catch(Exception e){
			L(e);
		}
	}
	
	public void L(String str){
		LogCat.i(getClass().toString(), str);
	}
	
	public void L(String level,String str){
		// Maps the letters i, v, d, w and e to LogCat levels; any other value logs at info. A null
		// level throws.
		if(level.equals("i"))
				LogCat.i(getClass().toString(), str);
		else if(level.equals("v"))
			LogCat.v(getClass().toString(), str);
		else if(level.equals("d"))
			LogCat.d(getClass().toString(), str);
		else if(level.equals("w"))
			LogCat.w(getClass().toString(), str);
		else if(level.equals("e"))
			LogCat.e(getClass().toString(), str);
		else
			LogCat.i(getClass().toString(), str);
	}
	
	public void L(Throwable e){
		LogCat.e(getClass().toString(), e);
	}
}
