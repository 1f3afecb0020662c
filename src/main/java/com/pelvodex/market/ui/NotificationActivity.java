/*
 * Shows an upgrade prompt whose HTML text and download URL come from the launching Intent, and on
 * confirmation downloads the APK to external storage with a MarketDownload task. The task runs a
 * DownloadThread and polls its byte count once a second. It pushes percentages to
 * sendNotification, which updates both the status-bar notification and the on-screen bar and
 * buttons. When the task ends, onPostExecute checks the file's MD5 against serverMD5. It then
 * either posts an install notification and starts installation, or deletes the file and downloads
 * again. The fields link, serverMD5, resetDownTimes and isCancel are shared between the UI
 * callbacks and successive tasks.
 */
package com.pelvodex.market.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.http.util.NetWorkUtil;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.util.download.DownloadThread;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.MD5Util;
import com.pelvodex.market.util.SDUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 自升级的提示界面
 */
public class NotificationActivity extends Activity{
	private String title = null;
	private String link = null;
	/**
	 * Replaces link after a checksum failure once resetDownTimes has reached 1; serverMD5 is
	 * cleared at the same moment so the next task asks the server for a fresh value.
	 */
	private String alternate_link = "http://down.market.example/1";//用于下载失败时，使用备用的下载地址
	private String message = null;
	private String serverMD5 = null;//服务器返回的文件MD5 校验值
    /**
     * Set once in onCreate from the Intent's serverMD5 and never recomputed, so retries and the
     * fallback URL all write to the same file name.
     */
    private  String apkFileName = null;//下载文件名
    
	private NotificationManager nm       = null;
	private ProgressBar downloadbar	     = null;  //进度条
	private TextView updateMarkerButton  = null; //立即更新或开始下载
	private TextView cancelMarkerButton  = null; //以后再说或 取消下载
	private TextView updateMessage 		 = null;  //升级 描述
	/**
	 * 0 means the next checksum failure retries the same link; 1 or more switches to
	 * alternate_link. It is never reset.
	 */
	private int resetDownTimes 			 = 0;  //重新下载文件的次数
	/**
	 * Set by the cancel button; the download loop stops polling when it is true, and onPostExecute
	 * then only clears notifications instead of installing.
	 */
	private boolean isCancel 	   		 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.update_pelvodex);

		downloadbar 		 = (ProgressBar) findViewById(R.id.downloadbar);
		updateMarkerButton 	 = (TextView) findViewById(R.id.updateMarkerButton);
		cancelMarkerButton 	 = (TextView) findViewById(R.id.cancelMarkerButton);
		updateMessage 		 = (TextView) findViewById(R.id.updateMessage);
		
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		Intent nfIntent = getIntent();
		title = getResources().getString(R.string.download_title);
		link = nfIntent.getStringExtra("link");
		message = nfIntent.getStringExtra("message");
		
		serverMD5 = nfIntent.getStringExtra("serverMD5");//md5 
		apkFileName    = serverMD5+".apk";
		
		System.out.println("link:nf_activy=="+link);
		Log.i("pelvodex", "message = "+message);
		
		//升级描述按 HTML 显示
		updateMessage.setText(Html.fromHtml(message));
		
		updateMarkerButton.setOnClickListener(new View.OnClickListener() {//立即更新按钮，开始下载
			
			@Override
			public void onClick(View v) {
			    // The label equals 立即更新 only before a download starts, because sendNotification
			    // relabels this button with the progress; later taps just close the screen, and
			    // nothing here cancels the running task.
			    if(!updateMarkerButton.getText().toString().equals("立即更新")){
				    finish();
				    return;
			    }
				// sendNotification(0) shows the bar at 0 percent right away, before the task's
				// first progress update arrives about a second later.
				if(new SDUtils().getIsSD()){//SD存在
					new MarketDownload().execute(link);
					sendNotification(0);  //初始化进度条
					Toast.makeText(NotificationActivity.this, "开始下载...", Toast.LENGTH_LONG).show();
					nm.cancel(891014); 
					nm.cancel(386367781); 
				}else{
					Toast.makeText(NotificationActivity.this, "SDCARD不存在!", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		cancelMarkerButton.setOnClickListener(new View.OnClickListener() {  //木蚂蚁提示取消按钮
			
			@Override
			public void onClick(View v) {
				// Set before finish so a running task exits its polling loop and onPostExecute
				// skips installation.
				isCancel = true;
				nm.cancel(386367781); 
				nm.cancel(386367781); 
				finish();
			}
		});	
	}
	
	/**
	 * Returns true when serverMD5 is null or empty, so a missing server value skips verification.
	 * Otherwise the file's MD5 is lowercased and must equal serverMD5 exactly as given.
	 */
	private boolean checkMD5(String serverMD5,File file ){
		 boolean isok = true;
		 //判断文件正确性
		 if(serverMD5 == null || serverMD5.equals("")){
			 SystemLogCat("i", "服务器的MD5 值 木有  ");
		 }else{
			String smd5 = serverMD5;
			String fmd5 = MD5Util.GetFileMD5(file);
			fmd5 = fmd5.toLowerCase();
			SystemLogCat("i", "serverMD5 = "+smd5+"   fileMD5 = "+fmd5);
			if(fmd5 != null && !fmd5.equals("") && smd5.equals(fmd5)){//校验通过
					isok = true;				
			}else{//校验 失败
				isok = false;
			}
			
		 }
		 return isok;
	}
	
	/***
	 * 通过 json 获取服务器的MD5 值
	 * @param pid
	 * @param down_url
	 */
	private String getServerMD5(String pid,String down_url){
		String md5 =null;
		try {
			String[] key = new String[]{"id","url"};
			String[] value = new String[]{pid,down_url};
			
			String str = HttpApiFactry.createSimpleRequestHttpEbi(4).request("http://xmlso.market.example/md5.php",key, value);
			
			JSONObject obj = new JSONObject(str);
			int status = obj.getInt("status");
			if(status == 1){
				JSONObject data = obj.getJSONObject("data");
				md5 = data.getString("md5");
				SystemLogCat("i", pid+" 取得服务器的md5 "+md5);
			}
		} catch (Exception e) {
			SystemLogCat(e);
		}
		return md5;
		
	}
	
	/***
	 * 当文件的 MD5值 校验失败时调用 删除文件
	 * @param downLink
	 */
	private void deleteMyFile(String downLink){
		try {
			//获取文件名
			String tmp_name = apkFileName;
			
			//文件路径
			String filePath = Constant.DOWN_FILE_APK + tmp_name; 
			File downFile = new File(filePath);
			if(downFile.exists()){
				downFile.delete();
				SystemLogCat("i", "删除文件:  "+filePath);
			}
		} catch (Exception e) {
			SystemLogCat(e);
		}
	}
	
/**
 * The result is the last computed percent. It stays -1 on a non-200 response or on a failure
 * before any percent is computed.
 */
public class MarketDownload extends AsyncTask<String,Integer,Integer>{	
		
		/**
		 * The loop below runs once, so this single thread fetches the whole remaining range.
		 */
		private DownloadThread[] fds = new DownloadThread[1];
		
		@Override
		protected Integer doInBackground(String... params) {
			String url = params[0];
			int percent = 0;// 下载进度百分比，-1 表示失败
			int fileSize = 0;//原始文件大小
			try {
				percent = -1;
				HttpURLConnection conn=NetWorkUtil.getNetWorkConnectGET(url);
				if(conn.getResponseCode()==200){
					InputStream is=conn.getInputStream();//获取资源
					
					String name = apkFileName;//文件名
               
					fileSize=conn.getContentLength();//资源大小
										
					// getContentLength returns -1 when the length is unknown. The body is then
					// read fully into memory just to count bytes, and a second connection is
					// opened because the first stream is used up.
					if(fileSize == -1){
						ByteArrayOutputStream message = new ByteArrayOutputStream();  
				           byte[] buffer = new byte[1024];  
				           int len;  
				           while ((len = is.read(buffer, 0, 1024)) > 0) {  
				               message.write(buffer, 0, len);  
				           }  
				           fileSize = message.size();
				           message.flush();
				           message.close();//关闭流
				           is.close();
				           conn.disconnect();
				           
				           //流已读完，重新建立连接
				           conn=NetWorkUtil.getNetWorkConnectGET(url);
				           is = conn.getInputStream();
					}
					
					if(serverMD5 == null || serverMD5.equals("")){
						// The lookup uses the URL the connection reports, which can differ from
						// url after redirects.
						serverMD5 = getServerMD5("1",conn.getURL().toString());
					}  
					// This connection only supplies the size and the checksum lookup;
					// DownloadThread is given its own URL object.
					is.close();
					conn.disconnect();

					File downFile = new SDUtils().createSDFile(Constant.DOWN_FILE_APK, name);

					// The existing file length is the resume offset, cast to int.
					int downLen = (int) downFile.length();// 已经下载好的大小

					// With a divisor of 1, block always equals fileSize. For example, fileSize
					// 5000 and downLen 2000 make the thread below get 2000, 5000 and 2000.
					int block = fileSize%1==0?fileSize/1:fileSize/1+1;
					
						for (int i = 0; i < 1; i++) {
							DownloadThread fdt=new DownloadThread(new URL(url),downFile,downLen+block*i,i==0?block*(i+1):block*(i+1)-1 , downLen+block*i);
							fdt.setName("Thread"+i);
							fdt.start();
							fds[i]=fdt;
						}
						
						try{
						// Example: 2000 of 5000 bytes gives 40.
						percent = Double.valueOf(downLen * 1.0 / fileSize * 100).intValue();
						}catch(Exception e){
							e.printStackTrace();
						}
						boolean finish=false;
						int downLen_bak =0;
						int downWaitTime=0;//阻塞等待时间
						// Each round sums downLen and the thread's byte count. It treats the
						// download as finished only when every thread reports finished.
						while(!finish && isCancel==false){
							try {
								finish=true;
								int curLen = downLen;
								for (int i = 0; i < fds.length; i++) {
									
									curLen=(int) (curLen+fds[i].getDownloadedBytes());
									if(!fds[i].isFinished()){
										finish=false;
									}
								}
								try{
									percent = Double.valueOf(curLen * 1.0 / fileSize * 100).intValue();
								}catch(Exception e){
									e.printStackTrace();
								}
								Thread.sleep(1000);
								
								// The wait counter resets only when percent differs from the
								// previous round's nonzero value. After 20 consecutive rounds
								// without change, the threads are stopped and the loop breaks with
								// a percent below 100, which onPostExecute treats as a stall and
								// restarts.
								if(downLen_bak!=0 && downLen_bak!=percent){//百分比有变化时重新计时
									downWaitTime=0;
								}else if(++downWaitTime>=20){//允许阻塞时间，超时则停止下载线程
									for (int i = 0; i < fds.length; i++) {
										fds[i].setStopRequested(true);
										fds[i].interrupt();
									}
									System.out.println("================线程阻塞===============");
									break;
								}
								
								// sendNotification reads only values[0]; the byte counts are
								// passed but unused there.
								publishProgress(percent, curLen,fileSize);//更新 通知栏
								downLen_bak=percent;
							} catch (Exception e) {
								e.printStackTrace();
								return percent;
							}
						}
				
					// Runs after a normal finish, a stall or a cancel; finished threads are
					// unaffected.
					for (int i = 0; i < fds.length; i++) 
						fds[i].setStopRequested(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			return percent;
		}
		
		/**
		 *更新notification  
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
		sendNotification(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			if(isCancel){
				nm.cancel(386367781); 
				nm.cancel(891014); 
			}else if (result>=100) {//下载以后时触发安装
				String tmp_file_name = apkFileName;// 文件名
				File downFile = new SDUtils().createSDFile(Constant.DOWN_FILE_APK, tmp_file_name);
				
				// On success, the progress notification is replaced by the install notification
				// before installation starts and the screen closes.
				if(checkMD5(serverMD5, downFile)){
					String path = downFile.getAbsolutePath();
					nm.cancel(891014); 
					sendInstallNotification(path);
					
					PackageUtilApiEbiFactry.createPackageUtilApi(NotificationActivity.this)
							.installAPKFile(NotificationActivity.this,downFile.getAbsolutePath());
					
					finish();
				}else{
					/**
					 * 校验失败：首次失败删除文件重新下载，再次失败则转用备用的url地址下载
					 */
					if(resetDownTimes >= 1){
						deleteMyFile(link);
						link = alternate_link;
						serverMD5 = null;
						MarketDownload mul = new MarketDownload();
						mul.execute(link);
						
						SystemLogCat("i", "转用备用的下载地址 "+link);
					}else{
						SystemLogCat("i", "重复下载次数 "+resetDownTimes);
						resetDownTimes=resetDownTimes+1;

						deleteMyFile(link);
						
						MarketDownload mul = new MarketDownload();
						mul.execute(link);
					}
				}
			}else{//没有下载成功 time-out 重新下载
				// -1 means no usable response, and no retry happens. Any other result below 100,
				// including a stall, starts a new task on link, which resumes from the current
				// file length.
				if(result==-1){
					Toast.makeText(NotificationActivity.this, "请链接网络执行该操，木蚂蚁点亮移动生活！", Toast.LENGTH_SHORT).show();
				}else{
					MarketDownload mul = new MarketDownload();
					mul.execute(link);
				}
			}
		}
	}

/**
 * Runs on the UI thread via onProgressUpdate, because it touches views. values[0] is a percent
 * drawn against a maximum of 100. Posting under 891014 means the install notification, which uses
 * the same id, later replaces this one.
 */
public void sendNotification(Integer...values){
	
	Notification noti = new Notification(android.R.drawable.stat_sys_download, title+"开始下载...", System.currentTimeMillis());
	noti.flags=0;
	noti.contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
	noti.contentView.setProgressBar(R.id.nf_progressbar, 100, values[0], false);
	noti.contentView.setImageViewResource(R.id.nf_icon, android.R.drawable.stat_sys_download);
	noti.contentIntent = PendingIntent.getActivity(NotificationActivity.this, 0,new Intent(), 0);
	noti.contentView.setTextViewText(R.id.nf_progress, values[0]+"%");				
	noti.contentView.setTextViewText(R.id.nf_title,title);
	
	downloadbar.setVisibility(View.VISIBLE);
	downloadbar.setProgress(values[0]);
	updateMarkerButton.setText("后台下载:("+values[0]+"%)");
	cancelMarkerButton.setText("取消");
	
	nm.notify(891014,noti); 
}

	/**
	 * 通知有关下载结束通知
	 * 
	 * @param downloadPath
	 */
	public void sendInstallNotification(String downloadPath) {
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification noti = new Notification(R.drawable.icon, title,
				System.currentTimeMillis());
		Notification.Builder nfBuilder = new Notification.Builder(this);
		nfBuilder.setSmallIcon(R.drawable.icon);

		nfBuilder.setTicker(title);
		nfBuilder.setWhen(System.currentTimeMillis());
		File apk = new File(downloadPath);
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.pelvodex.market.ui.TTFileProvider", apk) : Uri.fromFile(apk);
		Intent TagIntent = new Intent(Intent.ACTION_VIEW, uri);
		TagIntent.setData(uri);
		TagIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		TagIntent.setClassName("com.android.packageinstaller",
				"com.android.packageinstaller.PackageInstallerActivity");
		nfBuilder.setContentIntent(PendingIntent.getActivity(
				getApplicationContext(), 0, TagIntent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		noti = nfBuilder.build();
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		noti.defaults = Notification.DEFAULT_SOUND;
		nm.notify(891014, noti);
	}
	
	/***
	 * 清除通知栏
	 */
	@Override
	public void finish(){
		if(nm != null){
			nm.cancel(386367781);
		}
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/***
	 * 配置变化事件
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	/**
	 * Maps a level letter to the matching Log call, with unknown letters logged at info level. The
	 * prefix is the class name after its last dot.
	 */
	private static void SystemLogCat(String items,String msg){
		String className = NotificationActivity.class.toString();
		if(items.equals("i"))
			Log.i("pelvodex", className.substring(className.lastIndexOf(".")+1)+" ->  "+msg);
		else if(items.equals("v"))
			Log.v("pelvodex", className.substring(className.lastIndexOf(".")+1)+" ->  "+msg);
		else if(items.equals("d"))
			Log.d("pelvodex", className.substring(className.lastIndexOf(".")+1)+" ->  "+msg);
		else if(items.equals("w"))
			Log.w("pelvodex", className.substring(className.lastIndexOf(".")+1)+" ->  "+msg);
		else if(items.equals("e"))
			Log.e("pelvodex", className.substring(className.lastIndexOf(".")+1)+" ->  "+msg);
		else
			Log.i("pelvodex", className.substring(className.lastIndexOf(".")+1)+" ->  "+msg);
	}
	private static void SystemLogCat(Throwable log){
		String className = NotificationActivity.class.toString();
		Log.e("pelvodex", className.substring(className.lastIndexOf(".")+1)+" ->  "+log.getMessage(),log);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls are paired across onResume and onPause for the analytics agent.
		MobclickAgent.onPageStart(getClass().toString());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().toString());
		MobclickAgent.onPause(this);
	}
	
}
