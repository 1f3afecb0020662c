/*
 * Counts distinct user actions per day and, when the count reaches a threshold not yet used, asks
 * an egg server for a reward and shows it. State lives in the "qb" SharedPreferences file.
 * "qb_msg" holds "date#count", each action name is a boolean set once per day, and
 * "request_qb_<threshold>" marks thresholds already used. The singleton loads or resets that state
 * once, when first created. requestQB then bumps the count, checks the thresholds and fires the
 * network call, whose success starts QBAwardActivity and broadcasts the new egg total.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.UserBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class QBManager {
	private static QBManager mQBManager;

	/**
	 * Each action key doubles as a SharedPreferences boolean, so one action adds to the count at
	 * most once per day.
	 */
	public static final String QB_LOGIN = "qb_login";
	public static final String QB_OPEN_APP = "qb_open_app";
	public static final String QB_OPEN_GAME = "qb_open_game";
	public static final String QB_COMMENTS_APP = "qb_comments_app";
	public static final String QB_DOWN_APP_FINISH = "qb_down_app_finish";
	public static final String QB_OPEN_APP_DETAILS = "qb_open_app_details";
	public static final String QB_CLICK_APP_UPDATE = "qb_click_app_update";
	public static final String QB_OPEN_MANAGER = "qb_open_manager";
	public static final String QB_OPEN_MENU = "qb_open_menu";
	public static final String QB_OPEN_SET = "qb_open_set";
	public static final String QB_OPEN_QR = "qb_open_qr";
	public static final String QB_OPEN_ABOUT = "qb_open_about";
	public static final String QB_SEARCHER = "qb_searcher";
	public static final String QB_OPEN_EGG = "qb_open_egg";
	public static final String QB_CLICK_FOCUS_IMG = "qb_click_focus_img";
	public static final String QB_SCORE_APP = "qb_score_app";

	public static final String QB_OPEN_MAIN_FIND = "qb_main_find";
	public static final String QB_OPEN_MAIN_SPECIAL = "qb_main_special";
	public static final String QB_OPEN_MAIN_RANKING = "qb_main_ranking";
	public static final String QB_OPEN_MAIN_HAND_SWIM = "qb_main_hand_swim";
	public static final String QB_OPEN_MAIN_SMALL_TOOL = "qb_main_small_tool";
	public static final String QB_OPEN_MAIN_WELFARE = "qb_main_welfare";
	public static final String QB_OPEN_MAIN_MPK_GAME = "qb_main_mpk_game";
	public static final String QB_OPEN_MAIN_XB_RECOMMEND = "qb_main_xb_recommend";
	public static final String QB_OPEN_MAIN_NECESSARY = "qb_main_necessary";
	public static final String QB_OPEN_MAIN_RECENTLY_HOT = "qb_main_recently_hot";
	public static final String QB_OPEN_MAIN_STAR_COINS = "qb_main_star_coins";
	private final String FILE_NAME = "qb";
	/**
	 * Ascending counts at which a reward request is made; each one fires at most once until the
	 * file is cleared.
	 */
	private int[] BQ_TIMES = {3,6,9,11,15,20,24,27};
	private SimpleDateFormat sdf = null;
	private int num = 0;
	private SharedPreferences user = null;
	private QBManager(Context context){
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		init(context);
	}

	private void init(Context context) {
		user = context.getSharedPreferences(FILE_NAME, 0);
		String msg = user.getString("qb_msg",null);
		String today = sdf.format(new Date());

		// A record from an earlier day resets the count and clears the whole file, so yesterday's
		// action and threshold flags stop blocking today. A missing record leaves num at 0; in
		// every case today's date and count are then written back.
		if(null != msg){
			String[] parts = msg.split("#");
			if(today.equals(parts[0])){
				try{
					// A record with no "#" part or a non-numeric count throws here and falls back
					// to 0.
					num = Integer.parseInt(parts[1]);
				}catch(Exception e){
					num = 0;
				}
			}else{
				num = 0;
				user.edit().clear().commit();
			}
		}
		user.edit().putString("qb_msg", today+"#"+num).commit();
	}
	
	/**
	 * The context is used only on the first call; later calls return the same instance whatever
	 * context is passed.
	 */
	public static QBManager getInstance(Context context){
		if(null == mQBManager){
			mQBManager = new QBManager(context);
		}
		return mQBManager;
	}

	public void requestQB(final Context context,String action){
		final UserBean userBean = UserBean.getInstance();
		// Only users whose state is "1" take part; everyone else neither counts nor requests.
		if(userBean == null || !"1".equals(userBean.getState()))return;
		// Because of short-circuiting, once num reaches 15 isCanAdd is skipped, so the action is
		// not marked and the count stays at 15.
		if(num < 15 && isCanAdd(action)){
			num++;
			String today = sdf.format(new Date());
			user.edit().putString("qb_msg", today+"#"+num).commit();
		}

		// This runs even when no increment happened; the per-threshold flags keep a threshold from
		// requesting twice.
		if(isCanRequestQB()){
			requestQB(context,num,userBean);
		}
	}

	//1天时间同类操作只加一次
	private boolean isCanAdd(String action){
		// The flag is written on the first sighting itself, so true comes back once per key until
		// the file is cleared.
		boolean flag = false;
		if(!user.getBoolean(action, false)){
			flag = true;
			user.edit().putBoolean(action, true).commit();
		}
		return flag;
	}

	//同一组调用加入一个奖励广告页面
	private boolean isCanRequestQB(){
		boolean flag = false;
		// Stops at the first threshold reached but not yet flagged and flags it, so one call fires
		// at most one request. For example, with num 7, 3 flagged and 6 not, it flags 6 and
		// returns true; a repeat call with num 7 returns false.
		for(int i=0; i<BQ_TIMES.length; i++){
			boolean check = user.getBoolean("request_qb_"+BQ_TIMES[i], false);
			if(num >= BQ_TIMES[i] && !check){
				user.edit().putBoolean("request_qb_"+BQ_TIMES[i], true).commit();
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void requestQB(final Context context,final int num, final UserBean userBean){
		String[] keys = {"num","uid"};
		String[] values = {String.valueOf(num),userBean.getUid()};
		// Bound to the main looper so the activity start and broadcast run on the main thread,
		// whatever thread delivers the response.
		final Handler handler = new Handler(context.getMainLooper());

		EggHttpApiFactory.createEggHttpApi().request(context, "http://eggserver.example/v19/JD.php",
				keys, values, 2,
				new RequestHttpListenerAdapter() {

					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					public <T> void onRequestEnd(T result) {
						if (result != null) {
							try{
								// The result must be a JSON string; a non-String result or a
								// missing field throws and is routed to onRequestError. Any status
								// other than 1 is ignored without effect.
								JSONObject obj = new JSONObject((String)result);
								if(obj.getInt("status") == 1){
									final int allegg = obj.getInt("allegg");
									final int egg = obj.getInt("egg");
									handler.post(new Runnable(){
										public void run(){
											Intent adIntent = new Intent(context, QBAwardActivity.class);
											adIntent.putExtra("allegg", allegg);
								            adIntent.putExtra("egg", egg);
								            context.startActivity(adIntent);
											// The cached bean gets the server's total before it is
											// broadcast, so receivers of "mmy_refresh_top_banner"
											// see the new count.
											userBean.setGolden_eggs(allegg);//更新金蛋总数
								            Intent intent = new Intent("mmy_refresh_top_banner");
								        	intent.putExtra("type", 2);
								        	intent.putExtra("bean", userBean);
								        	context.sendBroadcast(intent);
										}
									});
								}
							}catch(Exception e){
								onRequestError(e);
							}
						}
					}

					@Override
					public void onRequestError(Throwable error) {
						L(error);
						// Logs first, then leaves the rest to the adapter's default handling.
						super.onRequestError(error);
					}
				});
	}

	public void L(Throwable error) {
		// The tag is the class's toString, such as "class
		// com.pelvodex.market.ui.eggsjob.QBManager".
		LogCat.e(getClass().toString(), error);
	}
}
