/*
 * Posts the activity's current star score and the app id as a UTF-8 form to the given URL on the
 * thread that runs it, then tells the activity's handler the outcome. The message uses arg1 5 to
 * mark a score submission and arg2 1 for success or 2 for failure. Whatever happens, the HTTP
 * client is shut down in finally.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Message;
import android.util.Log;

import com.pelvodex.market.bean.AppInfo2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class StarScoreSubmitTask implements Runnable {
	final ShowAppActivity activity;
	private final String url;
	private final AppInfo2 appInfo;
	
	StarScoreSubmitTask(ShowAppActivity activity,String url, AppInfo2 appInfo){
		this.activity = activity;
		this.url = url;
		this.appInfo = appInfo;
	}
	
	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpPost hp = null;
		HttpResponse hresp = null;
		try {
			hp = new HttpPost(url);
			HttpParams params = new BasicHttpParams();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The score is read from the activity when the task runs, not when it is built.
			list.add(new BasicNameValuePair("score", String.valueOf(activity.score)));
			list.add(new BasicNameValuePair("id", appInfo.getId()));
			hp.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			hp.setParams(params);
			hresp = client.execute(hp);
			
			if(hresp!=null){
				HttpEntity entity = hresp.getEntity();
				
				String msg = EntityUtils.toString(entity);
				JSONObject jobj2 = new JSONObject(msg);
					// Only a result of exactly 1 counts as success; any other number, such as 0,
					// sends arg2 2.
					int success = jobj2.getInt("result");
					if(success==1){
						Message mes = activity.handler.obtainMessage();
						mes.arg1 = 5;
						mes.arg2 = 1; //更新成功
						activity.handler.sendMessage(mes) ;
					}else{
						Message mes = activity.handler.obtainMessage();
						mes.arg1 = 5;
						mes.arg2 = 2; //更新失败
						activity.handler.sendMessage(mes) ;
					}
				Log.i("appmarket","提交星星评分数据 :" + "服务器返回的内容 ->" + msg);
			}else{
				Message mes = activity.handler.obtainMessage();
				mes.arg1 = 5;
				mes.arg2 = 2; //更新失败
				activity.handler.sendMessage(mes) ;
			}
		} catch (Exception e) {
			Log.e("appmarket","HttpResponse :"+e.getMessage());
			Message mes = activity.handler.obtainMessage();
			mes.arg1 = 5;
			mes.arg2 = 2; //更新失败
			activity.handler.sendMessage(mes) ;
		} finally {
			// Each run makes its own client, so shutting its connection manager down frees this
			// request's connections.
			client.getConnectionManager().shutdown();
		}
	}
	
}
