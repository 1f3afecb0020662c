/*
 * Sends the game center's network requests and passes the results to a
 * PageItemGameCenterView.MyHandler as Messages. Each Message has a ConstantUtil success code in
 * arg1 and the raw response in obj. A single instance, built on first use, holds the request API.
 * A static Context, replaced on every getInstance call, supplies the main looper and sends
 * broadcasts. The login check leads into a registration-number fetch that retries and shares the
 * instance's times counter; its result is also broadcast as an Intent on the main thread.
 */
package com.pelvodex.market.ui.gamecenter.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelvodex.market.bussiness.ebi.AsyncRequestListJSONApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.gamecenter.PageItemGameCenterView;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.UserBean;

import org.json.JSONObject;

public class HttpRequestUtil {

	/**
	 * Each getInstance call overwrites this, so callbacks use whichever context was passed most
	 * recently, not the one that was current when the request started.
	 */
	private static Context context = null;

	private AsyncRequestListJSONApiEbi api = null;
	private static HttpRequestUtil instance = null;

	private HttpRequestUtil() {
		getApi();
	}

	/**
	 * The null check and construction are not synchronized, so they assume calls come from one
	 * thread.
	 */
	public static HttpRequestUtil getInstance(Context context2) {
		context = context2;
		if (instance == null) {
			instance = new HttpRequestUtil();
		}
		return instance;
	}

	private void getApi() {
		// Called once from the constructor, so every request method shares this one API object.
		api = HttpApiFactry.createAsyncRequestListJSONApiEbi(1);
	}

	
	public void loadTopTenData(final PageItemGameCenterView.MyHandler handler) {
		api.request(ConstantUtil.TOP_10, Constant.CACHE_XML_APP_SQUARE_HOME, 26, new RequestHttpListenerAdapter() {
			@Override
			public void onRequestStart() {
			}

			@Override
			public <T> void onRequestEnd(T data) {
				if (data != null) {

					// The message is sent from a Runnable on the main looper, so the handler gets
					// it after any work already queued there. A null result sends nothing.
					new Handler(context.getMainLooper()).post(new Runnable() {
						public void run() {
							if (data != null) {
								sendMessage(handler, ConstantUtil.HANDLER_REQUEST_TOP10_DATA_SUCCESS, data);
							}
						}
					});
				}
				// The adapter's own end handling runs whether or not any data arrived.
				super.onRequestEnd(data);
			}

			@Override
			public void onRequestError(Throwable error) {
				super.onRequestError(error);
			}
		});
	}

	
	/**
	 * Same flow as loadTopTenData, but with the NOW_HOT URL and code 206.
	 */
	public void loadNowHotData(final PageItemGameCenterView.MyHandler handler) {
		api.request(ConstantUtil.NOW_HOT, Constant.CACHE_XML_APP_SQUARE_HOME, 26, new RequestHttpListenerAdapter() {
			@Override
			public void onRequestStart() {
			}

			@Override
			public <T> void onRequestEnd(T data) {
				if (data != null) {
					new Handler(context.getMainLooper()).post(new Runnable() {
						public void run() {
							if (data != null) {
								sendMessage(handler, ConstantUtil.HANDLER_REQUEST_NOWHOT_ITEM_SUCCESS, data);
							}
						}
					});
				}
				super.onRequestEnd(data);
			}

			@Override
			public void onRequestError(Throwable error) {
				super.onRequestError(error);
			}
		});
	}

	
	public void loadClassifyData(final PageItemGameCenterView.MyHandler handler) {
		api.request(ConstantUtil.CLASSIFY_ITEM, Constant.CACHE_XML_MAIN_SPECIAL, 586,
				new RequestHttpListenerAdapter() {

					@Override
					  public <T> void onRequestEnd(T data) {
					  // Unlike the top-ten and hot loaders, this sends straight from the callback
					  // and does not skip null data, so the handler may receive obj == null.
					  sendMessage(handler, ConstantUtil.HANDLER_REQUEST_CLASSIFY_DATA_SUCCESS,
					 data); super.onRequestEnd(data); }

				});
	}

	
	/**
	 * Same direct-send pattern as loadClassifyData, with code 203. loadRecommendImgData below does
	 * the same with ONE_BIG_JDT and code 204.
	 */
	public void loadRecommendData(final PageItemGameCenterView.MyHandler handler) {
		api.request(ConstantUtil.FOUR_SMALL_JDT, Constant.CACHE_XML_MAIN_SPECIAL, 27,
				new RequestHttpListenerAdapter() {
					@Override
					public <T> void onRequestEnd(T data) {
						sendMessage(handler, ConstantUtil.HANDLER_REQUEST_RECOMMEND_DATA_SUCCESS, data);
						super.onRequestEnd(data);
					}
				});
	}

	
	public void loadRecommendImgData(final PageItemGameCenterView.MyHandler handler) {
		api.request(ConstantUtil.ONE_BIG_JDT, Constant.CACHE_XML_MAIN_SPECIAL, 27, new RequestHttpListenerAdapter() {
			@Override
			public <T> void onRequestEnd(T data) {
				sendMessage(handler, ConstantUtil.HANDLER_REQUEST_RECOMMEND_IMG_DATA_SUCCESS, data);
				super.onRequestEnd(data);
			}
		});
	}

	
	public void checkUserLogin(final PageItemGameCenterView.MyHandler handler){
		
		// The uid is sent as the only key/value pair, and the two arrays are matched by index.
		String[] take = {"uid"};
		String [] values = new String[1];
		values[0] = UserBean.getInstance().getUid();
		
		EggHttpApiFactory.createEggHttpApi().request(context, "http://passport.appstore.example/egg/market/index/checklogin", take, values, 2,
				new EggRequestHttpListenerAdapter(2){
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onLoadDataSuccess(T data) {
						try{
							String s = (String) data;
							JSONObject json;
								json = new JSONObject(s);
							int xlogin = json.getInt("xlogin");
							UserBean ub = UserBean.getInstance(context);
							
							// If xlogin is 1, the user is marked logged in (state "1"), the retry
							// counter restarts and the registration number is fetched. Any other
							// value sets state "0" and logs the user out.
							if(xlogin == 1){
								ub.setState("1");
								// Resetting to 0 before getRegNum gives that chain a fresh budget
								// of three attempts.
								HttpRequestUtil.this.times = 0;
								getRegNum(handler);
								new Handler(context.getMainLooper()).post(new Runnable() {
									public void run() {
										// 发送广播
										Intent intent = new Intent("mmy_refresh_top_banner");
										// Type 2 with the user bean signals logged in. Type 1
										// without the bean, in the else branch, signals logged
										// out.
										intent.putExtra("type", 2);
										intent.putExtra("bean", ub);
										context.sendBroadcast(intent);
									}
								});
								
							}else{
								ub.setState("0");
								
								new Handler(context.getMainLooper()).post(new Runnable() {
									public void run() {
										// 发送广播
										Intent intent = new Intent("mmy_refresh_top_banner");
										intent.putExtra("type", 1);
										context.sendBroadcast(intent);
										// Logout runs on the main thread, after the broadcast has
										// been sent.
										ub.loginOut(false, "server,未登录");
									}
								});
							}
						} catch (Exception e) {
							// Parse failures, such as a body that is not JSON or has no xlogin
							// key, end here with only a log entry. No state is set and nothing is
							// broadcast.
							LogCat.e("MainFrameActivity", e.getMessage());
						}
						
					}
					
					@Override
					public void onLoadDataError() {
						
					}
				});
	}

	/**
	 * Counts registration-number attempts for this instance. It is shared with checkUserLogin,
	 * which resets it.
	 */
	int times=0;
	private void getRegNum(final PageItemGameCenterView.MyHandler handler){
		// The counter is incremented before the check. Starting from 0, calls 1, 2 and 3 send a
		// request and call 4 returns. So one chain makes at most three requests, with a retry
		// after an error callback or a parse failure.
		times++;
		if(times>=4){
			return;
		}
		String[] take = {"uid"};
		String [] values = new String[1];
		values[0] = UserBean.getInstance().getUid();
		
		EggHttpApiFactory.createEggHttpApi().request(context, ConstantUtil.REGEST_NUM, take, values, 2,
				new EggRequestHttpListenerAdapter(2){
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onLoadDataSuccess(T data) {
						int regnum = 0;
						
						 try {
							 String s = (String) data;
								JSONObject json;
									json = new JSONObject(s);
								String dataInfor = json.getString("data");
								int status = json.getInt("status");
								
								// Status 1 carries a nested JSON string under "data". Its regnum
								// is stored on the user and saved, and then the handler gets code
								// 207 with the raw response string as obj.
								if(status==1){
									JSONObject dataJson = new JSONObject(dataInfor);
									regnum = dataJson.getInt("regnum");
									UserBean ub = UserBean.getInstance(context);
									ub.setRegnum(""+regnum);
									
									UserBean.saveUserInfor(context, ub);
									sendMessage(handler,ConstantUtil.HANDLER_REQUEST_REGNUM_ITEM_SUCCESS,data);
								}else if(status==0){
									json.getString("message");
								}
						} catch (Exception e) {
							// Retries recurse through getRegNum, and the times counter limits how
							// many happen.
							getRegNum(handler);
						}
					}
					
					@Override
					public void onLoadDataError() {
						getRegNum(handler);
					}
				});
	}

	/**
	 * Every call in this class uses this overload, so arg2 is always 0.
	 */
	private void sendMessage(Handler handler,int arg1,Object object) {
		sendMessage(handler,arg1,0,object);
	}
	private void sendMessage(Handler handler,int arg1,int arg2,Object object) {
		// obtainMessage binds the message to this handler, so sendMessage delivers it on that
		// handler's looper.
		Message message = handler.obtainMessage();
		message.arg1 = arg1;
		message.arg2 = arg2;
		message.obj = object;
		handler.sendMessage(message);
	}

	/**
	 * These are numbered 1 to 5 and are separate from the 201–207 codes; sendMessage here never
	 * uses them.
	 */
	public static final int FOUR_JDT = 0x1;		//小四角进度
	public static final int ONE_JDT = 0x2;	//大图进度
	public static final int NOW_HOE = 0x3;		//当前最热
	public static final int TOP_10 = 0x4;			//Top10
	public static final int CLASSIFY_ITEM = 0x5;				//内容二级分类
	
}
