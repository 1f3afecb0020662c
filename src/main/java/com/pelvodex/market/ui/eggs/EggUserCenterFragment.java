/*
 * Shows the user's egg center screen: avatar, name, UID, egg totals, the remaining balance, a
 * system notice and buttons that lead to egg, prize, account, gift-box and comment screens.
 * onCreateView registers with EventBus, builds a main-looper handler and a broadcast receiver,
 * fills the views from the UserBean singleton and requests the notice, while onResume fetches the
 * remaining balance. Network callbacks either write views directly or post Messages whose arg1
 * picks a branch in MyHandler. Most moves to other screens go out as "mmy_choose_jump" broadcasts,
 * and onDestroy undoes the receiver and EventBus registrations that onCreateView made.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.BaseEventBusEvent;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.UpDataEggsEvent;
import com.pelvodex.market.ui.eggs.utils.EggPrizeBean;
import com.pelvodex.market.ui.qrcode.util.QrCodeManager;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.TitleAndButtonTopView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.HttpParamUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYToast;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.EggSystemLog;
import com.pelvodex.market.vo.UserBean;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view uses this fragment as its listener, and onClick routes each click by view
 * id.
 */
public class EggUserCenterFragment extends BaseFragment implements View.OnClickListener {

	private Button btn_back = null;
	private LinearLayout la_egg_area = null;
	private TextView tv_not_imei = null;
	private ImageView iv_logo = null;
	private TextView tv_user_name = null;
	private TextView tv_user_id = null;
	private TextView tv_goldenEggs = null;
	private ImageView iv_refresh = null;
	/**
	 * Guards initUserEggs so that only one egg refresh is in flight; it is set before the request
	 * and cleared on every callback path.
	 */
	private boolean isLoadLib = false;
	private TextView tv_system_note = null;
	/**
	 * While true, the listener in startLowAnimation restarts the one-turn rotation after each
	 * turn; the refresh callbacks set it false so the spinner stops after the current turn.
	 */
	private boolean looper_low = false;
	private RelativeLayout function_layout = null;
	private Button testbutton = null;

	private Button btn_my_egg;
	private Button btn_prize;
	private Button btn_manage_account;
	private Button btn_usercenter_baohe;
	private Button btn_login_out;
	private TextView tvRemainingUserEgg;
	private LinearLayout lineUserGoldenEgg;
	private TextView buttonText;
	public static String golden_eggs_font = "<font color='#FF3300'>";
	private MyHandler handler = null;

	public static List<EggPrizeBean> Min_PrizeBean;
	/**
	 * Values for Message.arg1 that select a branch in MyHandler; SYSTEM_NOTICE and LOGIN_OUT also
	 * serve as the requestMode argument of submitRunnable.
	 */
	private static final int LOGIN_OUT = 0;
	private static final int SYSTEM_NOTICE = 1;
	private static final int SUBMIT_LOGINOUT = 2;
	private static final int CONNECT_ERROR = 3;
	private static final int REFRESH_EGG = 4;

	/**
	 * Created in initView, shown by the logout confirm button and dismissed in the SUBMIT_LOGINOUT
	 * branch of MyHandler.
	 */
	private ProgressDialog waitting_dialog = null;
	private Button btn_usercenter_comment = null;
	/**
	 * Compared with 8 in the refresh callbacks to choose between cancelling the view's animation
	 * and clearing looper_low.
	 */
	private Integer sdkVersion = 0;

	private MYBroadcastReceiver receiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Starts the analytics page, which onPause ends, then reloads the balance; any Throwable is
	 * caught so a failed reload cannot break resuming.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().toString());
		try{
			initUserGoldenEgg();
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	/**
	 * Sends a GET with the uid plus the shared parameters. On status 0 it writes data.egg after
	 * "余额:" into tvRemainingUserEgg; any other status shows the server's message as a toast. For
	 * example, {"status":0,"data":{"egg":"12"}} displays 余额:12. Malformed JSON is only printed.
	 * UpDataEggsEvent also calls this method.
	 */
	private void initUserGoldenEgg(){
		UserBean userBean=UserBean.getInstance(getMyActivity());
		OkGo.<String> get("http://xml.market.example/egg/egg_center.php")
				.params("uid",userBean.getUid())
				.params(HttpParamUtil.getParams())
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response.body());
							// The int status is turned into text before comparing, so a status of
							// 0 becomes "0" and matches.
							String status = jsonObject.getInt("status") + "";
							if (status.equals("0")) {
								JSONObject dataObject = jsonObject.getJSONObject("data");
								String eggs=dataObject.getString("egg");
								tvRemainingUserEgg.setText("余额:" + eggs);
							} else {
								Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().toString());
	}

	/**
	 * Without a container it returns null before anything is registered. initUtil runs first so
	 * the handler exists before getSystemNotice can post to it, and initView runs before the fill
	 * steps because they write the views it looks up.
	 */
	public View onCreateView(LayoutInflater inflaterParm,ViewGroup containerParm,Bundle savedInstanceStateParm){
		if (containerParm == null) {
			return null;
		}
		View viewLayout = ((LayoutInflater) getMyActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.activity_egg_user_center_main, containerParm,false);

		// The check matters because onCreateView can run again on the same instance, and EventBus
		// throws when a subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		initUtil();
		initView(viewLayout);
		initUserInfor();
		initBaseData();
		getSystemNotice();
		return viewLayout;
	}

	private void initUtil() {
		handler = new MyHandler(getMyActivity().getMainLooper());

		// If the view is rebuilt, the earlier receiver is unregistered first so that only one
		// stays registered.
		if (receiver != null) {
			getMyActivity().unregisterReceiver(receiver);
		}
		receiver = new MYBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_refresh_top_banner");
		// On Android 13 and later the receiver is registered as not exported; on older versions
		// senders must hold the app's broadcast permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getMyActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getMyActivity().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
		}
	}

	private void initView(View view) {
		View btn_title = view.findViewById(R.id.ra_usercenter_top);

		TitleAndButtonTopView topView = new TitleAndButtonTopView(getMyActivity(),btn_title);

		topView.setTitle("用户中心");
		btn_back = topView.findButtonView();
		
		iv_logo = (ImageView)view.findViewById(R.id.iv_usercenter_logo);
		tv_goldenEggs = (TextView)view.findViewById(R.id.tv_usercenter_egg);
		tv_user_name = (TextView)view.findViewById(R.id.tv_usercenter_uname);
		tv_user_id = (TextView)view.findViewById(R.id.tv_usercenter_uid);
		iv_refresh = (ImageView)view.findViewById(R.id.iv_usercenter_refresh);
		la_egg_area = (LinearLayout)view.findViewById(R.id.btn_usercent_get_egg);
		tvRemainingUserEgg=(TextView) view.findViewById(R.id.tv_remaining_user_egg);
		lineUserGoldenEgg=(LinearLayout) view.findViewById(R.id.line_user_golden_egg);
		buttonText=(TextView)la_egg_area.findViewById(R.id.pelvodex_button_text);
		tv_not_imei = (TextView)view.findViewById(R.id.tv_not_imei);
		tv_system_note = (TextView)view.findViewById(R.id.tv_usercenter_system_message);
		buttonText.setText(VersionManager.getEggTitle(2));
		tv_system_note.setVisibility(View.GONE);

		waitting_dialog = MyDialogFactory.createProgressDialog(getMyActivity(), R.string.pelvodex_unregistering);
				waitting_dialog.setCanceledOnTouchOutside(false);
		intiFunctionView(view);
		setListener();
		
	}

	/**
	 * Fills the egg text, name and UID from UserBean, then broadcasts type 2 with the bean. This
	 * fragment's own receiver picks that up and rewrites the egg text again when the bean's state
	 * is "1".
	 */
	private void initUserInfor() {
		
		UserBean userBean = UserBean.getInstance(getMyActivity());

		tv_goldenEggs.setText(VersionManager.getCurrentEggDescribe(userBean));
		
		String nickName = "<font color='#555555'>" + userBean.getName() + "</font>";
		tv_user_name.setText(Html.fromHtml(nickName));
		
		String nun = "UID:" + userBean.getUid();
		tv_user_id.setText(Html.fromHtml(nun));
		Intent intent = new Intent("mmy_refresh_top_banner");
		intent.putExtra("type", 2);
		intent.putExtra("bean", userBean);
		getMyActivity().sendBroadcast(intent);

	}

	private void initBaseData() {
		
		iv_logo.setVisibility(View.VISIBLE);
		UserBean userBean = UserBean.getInstance(getMyActivity());
		
		// A non-empty IMEI hides the hint; a null or empty one shows a red notice that this phone
		// cannot earn eggs yet.
		if(userBean.getImei(getMyActivity())!=null&&userBean.getImei(getMyActivity()).length()>0){
			tv_not_imei.setVisibility(View.GONE);
		}else{
		
			tv_not_imei.setText(Html.fromHtml("您的手机暂时<font color='#FF4444'>无法获取金蛋</font>，请点击上面按钮了解"));
			tv_not_imei.setVisibility(View.VISIBLE);
		}
		LogUtil.d("EggUserCenterFragment", userBean.getLogo());
		Glide.with(getActivity()).load(userBean.getLogo()).into(iv_logo);
	}

	/**
	 * Asks for page 1 of the notices; submitRunnable hands the raw reply to MyHandler with arg1
	 * SYSTEM_NOTICE.
	 */
	private void getSystemNotice() {
		submitRunnable("http://eggserver.market.example/v16/notice.php", new String[] { "page" }, new String[] { "1" },
				SYSTEM_NOTICE, false);
	}

	private void intiFunctionView(View view) {
		function_layout = (RelativeLayout) view.findViewById(R.id.pelvodex_user_center_function_layout);
		btn_my_egg = (Button)function_layout.findViewById(R.id.btn_usercenter_myegg);
		btn_prize = (Button)function_layout.findViewById(R.id.btn_usercenter_prize);
		btn_manage_account = (Button)function_layout.findViewById(R.id.btn_usercenter_management);
		btn_login_out = (Button)function_layout.findViewById(R.id.btn_usercenter_loginout);
		btn_usercenter_baohe=(Button)function_layout.findViewById(R.id.btn_usercenter_baohe);
		btn_usercenter_comment=(Button)function_layout.findViewById(R.id.btn_usercenter_comment);
		btn_my_egg.setText(VersionManager.getEggTitle(3));
		btn_prize.setText(VersionManager.getEggTitle(7));
		
		// The left padding is 5% of CommonUtil.nowWidth; on a width of 1080 that gives (int)54.0 =
		// 54 px. Only four buttons get it; the gift-box and comment buttons keep their layout
		// padding.
		int paddingLine = (int) (0.05 * CommonUtil.nowWidth);
		
		btn_my_egg.setPadding(paddingLine, 0, 0, 0);
		btn_prize.setPadding(paddingLine, 0, 0, 0);
		btn_manage_account.setPadding(paddingLine, 0, 0, 0);
		btn_login_out.setPadding(paddingLine, 0, 0, 0);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		
		la_egg_area.setOnClickListener(this);
		iv_logo.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		
		btn_my_egg.setOnClickListener(this);
		btn_manage_account.setOnClickListener(this);
		btn_prize.setOnClickListener(this);
		btn_usercenter_baohe.setOnClickListener(this);	
		btn_usercenter_comment.setOnClickListener(this);	
		btn_login_out.setOnClickListener(this);
		lineUserGoldenEgg.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_header_back:
			// Back broadcasts a jump to the next activity tag from UiStackManager, with jumpfrom
			// 778 and an empty data bundle.
			int nextActivityTag = UiStackManager.getInstance().getNextActivityTag();
			 Intent intent = new Intent("mmy_choose_jump");
			 Bundle data=new Bundle();
			 intent.putExtra("jumpType", nextActivityTag);
			 intent.putExtra("jumpfrom",778);
			 intent.putExtra("data", data);
			 getMyActivity().sendBroadcast(intent);
			break;
			case R.id.line_user_golden_egg:
				gotoGoldenEgg();
				break;

		case R.id.btn_usercent_get_egg:
			go2GetEgg();
			break;
		// initUserEggs declares Throwable, so the click handler catches it and only logs it.
		case R.id.iv_usercenter_refresh:
			try {
				initUserEggs();
			} catch (Throwable e) {
				LogCat.e("EggUserCenterFragment", e.getMessage());
			}
			break;
			case R.id.btn_usercenter_loginout:
				loginOutDialog();
				break;

			case R.id.btn_usercenter_myegg:
				gotoMyGoldenEggsActivity();
				break;
			case R.id.btn_usercenter_prize:
				gotoGoldenEggsExchangeActivity();
				break;
			case R.id.btn_usercenter_management:
			gotoUpdateUserInforActivity();
			break;
			case R.id.btn_usercenter_baohe:
				QrCodeManager.getInstance().openGiftListActivity(getMyActivity());
				break;
				// Sets the comment SDK account from the user's uid and name; MyRepliesActivity
				// opens only in the success callback, and an error shows the connection-error
				// toast.
				case R.id.btn_usercenter_comment:
				CyanSdk cyanSdk = CyanSdk.getInstance(getMyActivity());
				UserBean userBean=UserBean.getInstance(getMyActivity());
				AccountInfo userInfo = new AccountInfo();
				userInfo.isv_refer_id = userBean.getUid();
				userInfo.nickname = userBean.getName();
				userInfo.img_url = "234";
				cyanSdk.setAccountInfo(userInfo, new CallBack(){
					@Override
					public void success() {
						 Intent i = new Intent(getActivity(), MyRepliesActivity.class);
						 startActivity(i);
					}
					@Override
					public void error(CyanException e) {
						MMYToast.toastShort(getMyActivity(), R.string.pelvodex_connection_error);
					}
				});
				break;

		default:
			break;
		}
	}
	private void gotoGoldenEgg(){
			Intent intentGolden = new Intent(getActivity(), GoldenEggActivity.class);
			startActivity(intentGolden);
	}
	/**
	 * Broadcasts jumpType 102 and marks that the request comes from the user center.
	 */
	private void go2GetEgg() {
		Intent intent = new Intent("mmy_choose_jump");
		intent.putExtra("jumpType", 102);
		intent.putExtra("isFromToUserCenter", true);
		getMyActivity().sendBroadcast(intent);
	}

	/**
	 * Builds the logout confirmation dialog. The "keep my user name" box starts checked and its
	 * state is passed to loginOut. Confirming shows the waiting dialog before the confirmation
	 * dialog closes.
	 */
	private void loginOutDialog() {

		MyDialogContentView builder = new MyDialogContentView(getMyActivity());
		builder.setTitle("是否退出帐号");
		builder.setIcon(R.drawable.nf_icon);

		LinearLayout la_dialog_loginout = (LinearLayout) LayoutInflater.from(getMyActivity()).inflate(
				R.layout.download_size_dialog, null);

		TextView loginout_message = (TextView) la_dialog_loginout.findViewById(R.id.show_message);

		loginout_message.setText(R.string.pelvodex_user_login_out_mess);
		final CheckBox not_prompt = (CheckBox) la_dialog_loginout.findViewById(R.id.not_prompt);
		not_prompt.setText("帮我保留用户名");
		not_prompt.setVisibility(View.VISIBLE);
		not_prompt.setChecked(true);
		builder.addView(la_dialog_loginout);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(getMyActivity(), builder);

		builder.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				waitting_dialog.setMessage("正在注销..");
				waitting_dialog.show();
				dialog.dismiss();
				loginOut(not_prompt.isChecked());
			}
		});
		dialog.show();
	}

	/**
	 * Passes null keys and values with LOGIN_OUT, so submitRunnable takes its logout branch.
	 */
	private void loginOut(boolean isNoKeyUserName) {
		submitRunnable("http://passport.market.example/egg/market/index/loginout", null, null, LOGIN_OUT, isNoKeyUserName);
	}

	/**
	 * Requests myegg.php with the uid. On success it reads useegg into golden eggs and freezegg
	 * into silver eggs, saves the user, and passes handler and REFRESH_EGG to sendMessage;
	 * MyHandler's REFRESH_EGG branch reruns initUserInfor. It then broadcasts
	 * "reset_exchange_top_view". For example, {"useegg":30,"freezegg":5} stores 30 and 5. Calls
	 * made while isLoadLib is true do nothing.
	 */
	private void initUserEggs() throws Throwable {

		if (!isLoadLib) {
			String[] keys = {"uid"};
			String[] values = {UserBean.getInstance(getMyActivity()).getUid()};
			isLoadLib = true;

			EggHttpApiFactory.createEggHttpApi().request(getMyActivity(),
					"http://eggserver.market.example/v16/myegg.php", keys, values, 2, new RequestHttpListener(){

						@Override
						public void onRequestStart() {
							LogCat.d("EggUserCenterFragment", "开始刷新金蛋");
						}
						@Override
						public void onRequestError(Throwable e) {
							isLoadLib = false;
							// Stops the spinner: if sdkVersion is at least 8 and the view has an
							// animation, that animation is cancelled; otherwise clearing
							// looper_low ends the manual loop.
							if (sdkVersion >= 8 && iv_refresh != null && iv_refresh.getAnimation() != null) {
								iv_refresh.getAnimation().cancel();
							} else {
								looper_low = false;
							}
							LogCat.d("EggUserCenterFragment", "刷新金蛋失败" + e.getMessage());
							
							}
						@Override
						public <T> void onRequestEnd(T result) {
							String msg = (String) result;
							try {
								UserBean userBean = UserBean.getInstance(getMyActivity());
								JSONObject jsonObject = new JSONObject(msg);
								int usableEggs = jsonObject.getInt("useegg");
								int silverKernal = jsonObject.getInt("freezegg");
								userBean.setGolden_eggs(usableEggs);
								userBean.setSilver_eggs(silverKernal);

								UserBean.saveUserInfor(getMyActivity(), userBean);

								isLoadLib = false;
								sendMessage(handler, REFRESH_EGG);
								if (sdkVersion >= 8 && iv_refresh != null && iv_refresh.getAnimation() != null) {
									iv_refresh.getAnimation().cancel();
								} else {
									looper_low = false;
								}

								getMyActivity().sendBroadcast(new Intent("reset_exchange_top_view"));

							} catch (Exception e) {
								LogCat.e("EggUserCenterFragment", e);
								isLoadLib = false;
								
								if (sdkVersion >= 8 && iv_refresh != null && iv_refresh.getAnimation() != null) {
									iv_refresh.getAnimation().cancel();
								} else {
									looper_low = false;
								}
							}
							
						}
				
			});

		}
	}

	/**
	 * Rotates -3600 degrees in 6000 ms around the view's centre, which is ten counterclockwise
	 * turns every 6 s (600 degrees per second), repeated without end.
	 */
	private void startUpdateAnimation(ImageView imageView) {
		Animation mAnimation = null;
		mAnimation = new RotateAnimation(0, -3600, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAnimation.setDuration(6000);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setRepeatCount(Animation.INFINITE);
		imageView.startAnimation(mAnimation);
	}

	/**
	 * Plays one -360 degree turn in 1000 ms and restarts it from onAnimationEnd for as long as
	 * looper_low stays true.
	 */
	private void startLowAnimation(final ImageView imageView) {
		looper_low = true;
		final Animation mAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(1000);
		mAnimation.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(mAnimation);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restart manually while the low-version loop is active
				if (looper_low) {
					imageView.startAnimation(mAnimation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	private void gotoMyGoldenEggsActivity() {

		// A state of "1" counts as a registered user; any other state goes to registration
		// instead.
		if (UserBean.getInstance(getMyActivity()).getState().equals("1")) {
			Intent intent = new Intent(getMyActivity(), EggMyGoldEggActivity.class);
			startActivity(intent);
		} else {
			go2Regist();
		}
	}

	private void gotoGoldenEggsExchangeActivity() {

		if (UserBean.getInstance(getMyActivity()).getState().equals("1")) {

			// Opens the exchange page in DuiBaActivity with its entry URL and the navigation-bar
			// and title colours as extras.
			Intent i = new Intent(getMyActivity(),DuiBaActivity.class);
			i.putExtra("url","http://eggserver.market.example/v19/duiba/duiba_entry.php?");
			i.putExtra("navColor","#3A3949");
			i.putExtra("titleColor","#ffffff");
			startActivity(i);

		} else {
			
			go2Regist();
			
		}
	}

	/**
	 * Broadcasts jumpType 100 with a data bundle whose comeFrom flag is false.
	 */
	private void go2Regist() {
		Intent intent = new Intent("mmy_choose_jump");
		Bundle bundle=new Bundle();
		bundle.putBoolean("comeFrom",false);
		intent.putExtra("jumpType", 100);
		intent.putExtra("data", bundle);
		getMyActivity().sendBroadcast(intent);
	}
	
	private void gotoUpdateUserInforActivity() {
		if (UserBean.getInstance(getMyActivity()).getState().equals("1")) {
			Intent intent = new Intent(getMyActivity(), EggUpdateUserInfoActivity.class);
			startActivity(intent);
		} else {
			go2Regist();
		}
	}

	/**
	 * For LOGIN_OUT the local user is logged out and saved before the request is sent, so the
	 * local logout does not depend on the reply. The reply only triggers SUBMIT_LOGINOUT, or
	 * CONNECT_ERROR if handling it throws. In every other mode the raw result is posted as msg.obj
	 * with arg1 set to requestMode.
	 */
	public void submitRunnable(String url, String[] keys, String[] values, int requestMode, boolean isNoKeyUserName) {
		if(requestMode == LOGIN_OUT){
			UserBean userBean = UserBean.getInstance(getMyActivity());
			userBean.loginOut(isNoKeyUserName,"用户点击注销");
			UserBean.saveUserInfor(getMyActivity(), userBean);
			EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), url, keys, values, 2, new RequestHttpListenerAdapter(){
					@Override
					public <T> void onRequestEnd(T result) {
						try {
							// A non-String result makes the cast throw, and the general catch
							// sends it to doError, which ends in the connection-error toast.
							LogCat.i("EggUserCenterFragment", "result >> " + (String)result);
							sendMessage(SUBMIT_LOGINOUT, 0);
							
						} catch (NullPointerException e) {
							doError(e);
							
						} catch (Exception e) {
							doError(e);
							
						}
					}
				
			});
		} else {
			EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), url, keys, values, 2, new RequestHttpListenerAdapter(){
					@Override
					public <T> void onRequestEnd(T result) {
						sendMessage(requestMode, (Object) result);
					}
			});
		}
		
	}

	/**
	 * Logs the message and posts CONNECT_ERROR with the message in the data bundle; MyHandler only
	 * shows a generic toast for it.
	 */
	private void doError(Exception e) {
		String message = e.getMessage();
		LogCat.e("EggUserCenterFragment", " Exception " + message);
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("message", message);
		msg.setData(data);
		msg.arg1 = CONNECT_ERROR;
		handler.sendMessage(msg);
	}
	
	/**
	 * The three overloads each set arg1 as the branch selector and attach either arg2, a Bundle or
	 * an object.
	 */
	private void sendMessage(int arg1, int arg2) {
		Message msg = handler.obtainMessage();
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}

	private void sendMessage(int arg1, Bundle data) {
		Message msg = handler.obtainMessage();
		msg.arg1 = arg1;
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	private void sendMessage(int arg1, Object obj) {
		Message msg = handler.obtainMessage();
		msg.arg1 = arg1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Bound to the main looper, so every branch can touch views; it dispatches on msg.arg1, not
	 * msg.what.
	 */
	private final class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case LOGIN_OUT:
				break;

			// Closes the waiting dialog, shows a toast and jumps to the next activity tag. If the
			// saved state is no longer "1", it sets the state to "0" and broadcasts a banner
			// refresh of type 1.
			case SUBMIT_LOGINOUT:
				waitting_dialog.dismiss();
				MMYToast.toastShort(getMyActivity(), R.string.pelvodex_cancellation);
				int nextActivityTag = UiStackManager.getInstance().getNextActivityTag();
				Intent intent = new Intent("mmy_choose_jump");
				intent.putExtra("jumpType", nextActivityTag);
				getMyActivity().sendBroadcast(intent);
				UserBean userBean2 = UserBean.getInstance(getMyActivity());
				if(!userBean2.getState().equals("1")){
					userBean2.setState("0");
					// Type 1 does not pass this fragment's receiver, which reacts only to type 2.
					Intent bannerIntent = new Intent("mmy_refresh_top_banner");
					bannerIntent.putExtra("type", 1);
					getMyActivity().sendBroadcast(bannerIntent);
				}
				break;
				
			case CONNECT_ERROR:
				MMYToast.toastLong(getMyActivity(), R.string.pelvodex_connection_error);
				break;

			case REFRESH_EGG :
				initUserInfor();
				break;
				
			// Only status 1 shows the notice. The data string's bytes go to JSONAnalysis with type
			// 18, and the first entry is shown as a coloured line with its content and created
			// time. An empty list makes get(0) throw; that exception, like any other parse error,
			// ends in a toast, and the notice stays hidden.
			case SYSTEM_NOTICE:
				try {

					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int state = jsonObject.getInt("status");
					if (state == 1) {
						byte[] temp = jsonObject.getString("data").getBytes();
						List<EggSystemLog> eggSystemLog = (List<EggSystemLog>) JSONAnalysis.getAnalysisData(temp, 18);
						EggSystemLog eggLog = eggSystemLog.get(0);
						String message_system = "<font color='#99cc33'>系统消息 :</font>" +
								"<font color='#494949'>" + eggLog.getContent() + "</font>" +
								"<font color='#999999'>(" + eggLog.getCreated() + ")</font>";
						tv_system_note.setText(Html.fromHtml(message_system));
						tv_system_note.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					LogCat.e("EggUserCenter", e.getMessage());
					MMYToast.toastShort(getMyActivity(), R.string.pelvodex_connection_error);
				}
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}

		
	}

	/**
	 * Runs on the main thread; of all BaseEventBusEvent values only UpDataEggsEvent reloads the
	 * balance.
	 */
	@Subscribe(threadMode =  ThreadMode.MAIN)
	public void onGetEventBusBean(BaseEventBusEvent baseEventBusEvent) {

		if (baseEventBusEvent != null) {
			if (baseEventBusEvent instanceof UpDataEggsEvent) {
				initUserGoldenEgg();
			}

		}

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A missing type extra defaults to 1 and is ignored; a type 2 bean updates the egg text only
	 * when its state is "1".
	 */
	private class MYBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("mmy_refresh_top_banner")
					&& intent.getIntExtra("type", 1) == 2) {
				UserBean userBean = (UserBean) intent.getSerializableExtra("bean");
				if (userBean.getState().equals("1")) {
					tv_goldenEggs.setText(VersionManager.getCurrentEggDescribe(userBean));
				}
			}

		}

	}

	/**
	 * Unregisters and nulls the receiver, then leaves EventBus, undoing what onCreateView set up.
	 */
	@Override
	public void onDestroy() {
		
		if (receiver != null) {
			getMyActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();

	}
	@Override
	public void clear() {

	}

}
