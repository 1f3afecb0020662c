/*
 * Adapts the request listener so subclasses only handle success or missing data. onRequestEnd
 * sends a null result to onLoadDataError and passes type 2 results straight to onLoadDataSuccess.
 * For other types it reads an xlogin field from the JSON string first and calls onLoadDataSuccess
 * only when login is accepted. The start and error callbacks do nothing.
 */
package com.pelvodex.market.bussiness.ebo;

import android.content.Intent;

import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.util.LogCat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EggRequestHttpListenerAdapter implements
		RequestHttpListener {


	/**
	 * REQUEST_TYPE_USER stays in effect when the no-argument constructor is used.
	 */
	private int type = REQUEST_TYPE_USER;
	private final int LOGIN_DEFAULT = -11; // 返回数据中没有 xlogin 字段时的默认值
	public static final int REQUEST_TYPE_DEFAULT = 0; // 默认接口
	public static final int  REQUEST_TYPE_USER = 1;		//  个人信息中心专用接口
	public static final int  REQUEST_TYPE_EGG_ZQ = 2;	//  蛋专区接口
	

	
	
	
	public EggRequestHttpListenerAdapter(int type){
		this.type = type;
	}
	
	public EggRequestHttpListenerAdapter(){
		
	}
	
	
	
	// 只成功返回才调用此方法
	public abstract <T> void onLoadDataSuccess(T t) ;

	@Override
	public void onRequestStart() {
		
	}


	
	@Override
	public <T> void onRequestEnd(T t) {
		LogCat.fd("FENGYAGANG", "data : " + t);
		if (t != null) {
			LogCat.fd("FENGYAGANG", "type : " + type);
			
			if(REQUEST_TYPE_EGG_ZQ ==  type){
				onLoadDataSuccess(t);
			}else{
				// Results for types other than 2 must be Strings, or this cast throws. An xlogin
				// of 1, or no xlogin at all (-11), counts as success. Any other value skips
				// onLoadDataSuccess, and only type 1 also sends the "mmy_user_login_error"
				// broadcast, provided MainFrameActivity.context is set.
				String data = (String) t;
				// 1 表示已经登陆 ， -11表示默认就是登陆的 ， 1 > 且 不等于-11 的返回值就要登陆
				if ( checkLogin(data) != 1 && checkLogin(data) != LOGIN_DEFAULT) {
					
					if ( type == REQUEST_TYPE_USER) {
						Intent i = new Intent(
								"mmy_user_login_error");
						if (MainFrameActivity.context != null)
							MainFrameActivity.context.sendBroadcast(i);
					}
				} else {

					// 调用成功方法
					onLoadDataSuccess(t);
				}
			}	
			

		} else {
			onLoadDataError();
		}
	}

	@Override
	public void onRequestError(Throwable t) {

	}
	
	
	
	
	/**
	 * Returns xlogin as an int, or -11 when the key is missing or the text does not parse as JSON,
	 * so non-JSON bodies count as success.
	 */
	private int checkLogin(String data){
		int type = LOGIN_DEFAULT;
		try {
			//返回的数据如果不是JSON格式就会调用JSONObject 就会出现异常
			JSONObject jo = new JSONObject(data);
			if(jo.has("xlogin")){
				type = jo.getInt("xlogin");
			}
		} catch (JSONException e) {
			LogCat.e("EggRequestHttpListenerAdapter", e);
		} catch (Exception e) {
			LogCat.e("EggRequestHttpListenerAdapter", e);
		}
		
		return type;
	}
	
	
	/**
	 * 返回数据为空时调用
	 */
	public abstract void onLoadDataError();

}
