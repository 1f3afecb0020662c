/*
 * Builds and drives the right-hand sliding menu: onCreate fills a grid list and an operation list
 * of MenuItemBean entries, and onCreateView inflates a layout chosen by SDK level, binds the grid
 * through MenuAdapter and inflates one row per operation. Header, exit row, operation rows and
 * grid cells all route through onclick, which toggles the sliding menu at once and runs the action
 * half a second later. Actions are chosen by the item's function code, and most of them send an
 * "mmy_choose_jump" broadcast carrying a jumpType. A receiver is registered in onCreate and
 * unregistered in onDestroy, and it refreshes the user header, the update badge on grid item 1 and
 * the marker on grid item 0.
 */
package com.pelvodex.market.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.SearchPackageApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.base.adapter.MenuAdapter;
import com.pelvodex.market.ui.base.view.MyGridView;
import com.pelvodex.market.ui.detection.DetectionActivity;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.util.MenuUtil;
import com.pelvodex.market.ui.util.SettingUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.MenuItemBean;
import com.pelvodex.market.vo.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 碎片
 * 类名称：RightFragment
 */
public class RightFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	

	/**
	 * Filled in initBaseData in this order: feature codes 0 to 6 without the third, then the
	 * installed apps among codes 8 to 13, then code 17. Codes 0 and 1 are always added, so
	 * positions 0 and 1 are fixed, and the receiver relies on that.
	 */
	private List<MenuItemBean> gridList = null;//列表
	
	/**
	 * Holds codes 7, 14, 15 and 16 in order, and each one becomes a row in la_content.
	 */
	private List<MenuItemBean> operationList = null;//操作列表

	/**
	 * Loads drawable resources for item logos and for the header fallback, so it must exist before
	 * initBaseData builds the items.
	 */
	private AsyncImageLoadApiEbi imageApi = null;

	private SettingUtil settingUtil = null;

	/**
	 * Checks whether apps are installed while the grid is built, and launches them for codes 8 to
	 * 13.
	 */
	private PackageUtilApiEbi packApi = null;

	private SearchPackageApiEbi searApi = null;

	/**
	 * Created in initUtil on the thread that runs onCreate, so delayed click actions run on that
	 * thread.
	 */
	private Handler handler = null;

	/**
	 * Non-null from onCreate until onDestroy unregisters it.
	 */
	private MyBroadcastReceiver receiver = null;

	//view部分
	private View contextView = null;
	
	private LinearLayout la_content = null;

	private View rl_top = null;

	private TextView tv_user = null;//用户

	private TextView tv_user_egg = null;//金蛋数
	
	private ImageView logo = null;  //头像
	
	private TextView manageSign = null;

	private MyGridView gridView=null;

	/**
	 * Also measured on screen to work out the bottom padding on API 19 and above.
	 */
	private View tv_exit = null;
	
	/**
	 * First read in onCreate, then read again and overwritten by the delayed runnable in initView.
	 */
	private int statusBarTop = 0;
	
	/**
	 * Set only when the host is a MainFrameActivity, and otherwise stays 0.
	 */
	private int virtualMenuY = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initBaseData builds items with imageApi and packApi, so initUtil must run
		// first.
		this.initUtil();
		this.initBaseData();//数据构造
		this.initReceiver();
		this.initStatusBarHeight();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Takes the top of the window's visible display frame as the status bar height.
	 */
	private void initStatusBarHeight() {
		Rect frame = new Rect();
		getMyActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarTop = frame.top;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Uses right_menu_sdk_14 from API 14 and right below that, so both layouts must hold every
		// id that initView looks up.
		if(JSONAnalysis.SDK_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){//4.0
			contextView = inflater.inflate(R.layout.right_menu_sdk_14,null);
		}else{
			contextView = inflater.inflate(R.layout.right,null);
		}
		// initView assigns the fields that addDataView and setListener use, so it has to run
		// before them.
		this.initView();
		this.addDataView(inflater);
		this.setListener();
		return contextView;
	}

	private View findViewById(int id){
		return contextView.findViewById(id);
	}

	private void initView(){
		rl_top=findViewById(R.id.rl_top);
		tv_user =(TextView)findViewById(R.id.tv_user_name);
		tv_user_egg=(TextView)findViewById(R.id.tv_user_egg);
		logo =(ImageView)findViewById(R.id.iv_logo);
		la_content=(LinearLayout)findViewById(R.id.la_content);
		tv_exit=findViewById(R.id.tv_exit);
		
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic
		// minimum size is set first.
		Drawable drawable= getResources().getDrawable(R.drawable.menu_exit);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		TextView tv = (TextView)tv_exit.findViewById(R.id.tv_title);
		tv.setCompoundDrawables(drawable, null, null, null);
		
		gridView=(MyGridView)findViewById(R.id.grid_view);
		gridView.setScroll(false);
		
		// Delayed by one second so the layout has been done and getLocationOnScreen reports real
		// coordinates; the padding is applied only on API 19 and above.
		contextView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(JSONAnalysis.SDK_VERSION >= Build.VERSION_CODES.KITKAT){//4.4 设置padding
					
					Activity act = getMyActivity();
					if(act instanceof MainFrameActivity){
						virtualMenuY = ((MainFrameActivity)act).getVirtualMenuY();
					}
					
					int[] q = new int[2];
					tv_exit.getLocationOnScreen(q);
					int x = q[0];
					int y = q[1];
					
					// Bottom padding is the exit row's screen y minus virtualMenuY plus 3 px; for
					// example, y 1700 and virtualMenuY 1680 give 23. Top padding is the status bar
					// height read here, after the window has been laid out.
					Rect frame = new Rect();
					contextView.getWindowVisibleDisplayFrame(frame);
					statusBarTop = frame.top;
					contextView.setPadding(0, statusBarTop, 0, y - virtualMenuY+3);
				}
			}
		}, 1000);
	}
	


	/**
	 * Registered with a broadcast permission, so only senders that hold it are delivered; the null
	 * handler means onReceive runs on the main thread.
	 */
	private void initReceiver() {
		receiver=new MyBroadcastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("mmy_refresh_top_banner"); //更新头像
		filter.addAction("mmy_app_list_update");//app升级
		filter.addAction("mmy_prompt_egg");//金蛋提示
		getMyActivity().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);		
	}
	
	
	/** 
	 * 工具类 
	 */
	private void initUtil() {

		imageApi=ImageFactry.createImageApi(getMyActivity());

		settingUtil=SettingUtil.getInstance();
		packApi=PackageUtilApiEbiFactry.createPackageUtilApi(getMyActivity());
		searApi=SearchPackageApiEbiFactry.createSearchPackageApi(getMyActivity(), 0);
		handler = new Handler();
	}
	
	/**
	 * The code, image and title arrays are parallel by index. If none of the six packages is
	 * installed, gridList ends up with codes 0, 1, 3, 4, 5, 6 and 17, which is seven items.
	 */
	private void initBaseData() {
		gridList = new ArrayList<MenuItemBean>();
		operationList = new ArrayList<MenuItemBean>();
		int[] gridCodes = { 0,1,2,3,4,5,6};//功能列表ID、type=1，不需要做下载、包名检测
		int[] operationCodes = { 7,14,15,16};//操作列表ID、type=3，不需要做下载、
		int[] gridNextCodes ={8,9,10,11,12,13};//type=2，需要检测包名
		int[] moreAppCode=new int[]{17};
		
		int[] imageIds_1 = new int[] { R.drawable.menu_egg_icon,R.drawable.menu_manage_icon, R.drawable.menu_cloud_backup_icon, R.drawable.menu_app_move_icon,
				R.drawable.menu_apk_manager_icon, R.drawable.menu_mpk_manager_icon,R.drawable.menu_isu_icon_icon };//功能列表图片
		
		int[] moreAppIcon={R.drawable.menu_more};
		
		
		int[] imageIds_2 = new int[] {R.drawable.menu_zxing_icon_apk,R.drawable.menu_task_icon_apk, R.drawable.menu_wifi_icon_apk, R.drawable.menu_bizhi_icon_apk,
				R.drawable.menu_miaochuan_icon_apk, R.drawable.menu_mini_icon_apk,};//需要检测包名

		String[] title_1 = new String[] {"赚金蛋", "应用管理", "云备份", " 软件搬家", "APK管理","MPK管理", "极速版" };
		String[] operationTitle_2=new String[]{"清空缓存","反馈","设置","关于"};//操作列表
		String[] title_2 = new String[] {"二维码", "一键任务管理器", "虚拟数据线", "一键壁纸风景版","妙传", "MINI版电子市场"};
		String[] moreTitle=new String[]{"更多"};

		// Index i here matches code gridNextCodes[i], icon imageIds_2[i] and title title_2[i].
		String[] packageName = new String[] { "com.google.zxing.android", "com.yiyijiu.taskmanager.activity","com.pelvodex.wiftp",
				"com.yiyijiu.wallpaper.scenery", "com.android.miaochuan", "com.pelvodex.market3g.ui" };
		//填充数据
		createMenuItemBeanData(gridList, gridCodes, imageIds_1, title_1,null ,1);
		// Each entry is kept only if packApi reports its package as installed.
		createMenuItemBeanData(gridList,gridNextCodes,imageIds_2,title_2,packageName,2);
		createMenuItemBeanData(gridList,moreAppCode,moreAppIcon,moreTitle,null,1);
		
		// Uses the overload without images, so operation items get no logo.
		createMenuItemBeanData(operationList, operationCodes, operationTitle_2, null, 3);
	}
	
	/**
	 * Passes null imageIds, so no logo is set on any item.
	 */
	private void createMenuItemBeanData(List<MenuItemBean> list, int[] codes,
			String[] titles, String[] packageName, int type) {
		createMenuItemBeanData(list, codes, null, titles, packageName, type);
	}
	
	/**
	 * The loop runs over titles.length, so codes and any non-null imageIds or packageName must be
	 * at least that long. Both the id and the function code take the same code.
	 */
	private void createMenuItemBeanData(List<MenuItemBean> list, int[] codes,
			int[] imageIds, String[] titles, String[] packageName, int type) {
		for (int i = 0; i < titles.length; i++) {

			// The skip depends on position 2 of any type-1 call. Here it drops code 2 from
			// gridCodes, while the one-entry moreAppCode call never reaches index 2.
			if(type==1 && i==2){
				continue;
				//不显示云备份
			}
			MenuItemBean menuItemBean = new MenuItemBean();
			menuItemBean.setId(codes[i]);
			menuItemBean.setFunction_code(codes[i]);
			menuItemBean.setTitle(titles[i]);
			menuItemBean.setType(type);
			if (imageIds != null) {
				menuItemBean.setLogo(imageApi.loadDrawableImage(imageIds[i]));
			}
			// Because uninstalled apps are left out, grid positions do not match codes, which is
			// why exeOnClick switches on the function code.
			if (packageName != null) { //判断是否安装
				if (packApi.isInstall(getMyActivity(), packageName[i])) {
					menuItemBean.setPackage_name(packageName[i]);
					list.add(menuItemBean);
				}
			} else {
				list.add(menuItemBean);
			}
		}
	}
	
	
	//view数据显示
	private void addDataView(LayoutInflater inflater) {
		
		//功能列表
		MenuAdapter gridAdapter=new MenuAdapter(getMyActivity(),gridList);
		// The receiver later casts the grid's adapter back to MenuAdapter, so the adapter must
		// stay of that type.
		gridView.setAdapter(gridAdapter);
		
		
		//添加操作列表
		for (int i = 0; i < operationList.size(); i++) {
			MenuItemBean menuItemBean = operationList.get(i);
			// Inflated without a parent, and each row is added to la_content below.
			View itemView = inflater.inflate(R.layout.right_menu_operation_item, null);
			
			TextView tView = (TextView) itemView.findViewById(R.id.tv_title);
			tView.setText(menuItemBean.getTitle());
			ViewGroup.LayoutParams layoutParams = tView.getLayoutParams();
			int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.menu_operation_item_height);
			// The title's existing params object is changed before the row is attached, so the new
			// height applies at the first layout.
			layoutParams.height = dimensionPixelSize;
			itemView.setBackgroundResource(R.drawable.menu_pressed_style);
			//不需要分割线
			if(i==0){
				// The first row hides its divider, so dividers appear only between rows.
				ImageView iView= (ImageView) itemView.findViewById(R.id.iv_divider);
				iView.setVisibility(View.GONE);
			}
			
			// The tag carries the item to onClick. rl_top and tv_exit carry no tag, so they arrive
			// with a null item and are matched by identity.
			itemView.setTag(menuItemBean);
			itemView.setOnClickListener(this);//事件
			la_content.addView(itemView);
			
			//监听
			if(menuItemBean.getTitle() != null && menuItemBean.getTitle().equals("关于")){
				// The long press turns on record logging and LogCat only when
				// CommonUtil.DownServerManager is non-null. It returns true, which consumes the
				// press, so no click follows.
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if(CommonUtil.DownServerManager != null){
							CommonUtil.DownServerManager.setRecordLog(true);
							LogCat.isLoggable = true;
							toast("调试模式已经开启,感谢您的支持:）");
						}
						return true;
					}
				});
			}
			
			//监听
			if(menuItemBean.getTitle() != null && menuItemBean.getTitle().equals("反馈")){
				// A long press on the feedback row opens DetectionActivity instead of the feedback
				// screen.
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {

						Intent intent = new Intent(getMyActivity(), DetectionActivity.class);
						getMyActivity().startActivity(intent);
						return true;
					}
				});
			}
		}
		
	}

	/**
	 * Clicks on the header and exit row go through onClick and read the view's tag, while grid
	 * clicks go through onItemClick and read the adapter item; both end in onclick.
	 */
	private void setListener() {
		rl_top.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		MenuItemBean menuItemBean = (MenuItemBean) view.getTag();
		onclick(view, menuItemBean);//处理事件
	}

	public void onclick(final View view, final MenuItemBean menuItemBean) {
		this.menuToggle(); //切换侧滑菜单
		// The menu toggles at once and the chosen action runs 500 ms later through handler. view
		// and menuItemBean are captured for that delayed call.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				exeOnClick(view, menuItemBean);
			}
		}, 500);
	}

	/**
	 * Casts the host to BaseSlidingFragmentActivity, so any other host would throw
	 * ClassCastException.
	 */
	private void menuToggle() {
		((BaseSlidingFragmentActivity) getActivity()).getSlidingMenu().toggle();
	}
	
	/**
	 * The header is checked first, then the exit row, then the item's function code, so a null
	 * item is reached only when neither view matched.
	 */
	private void exeOnClick(View view, MenuItemBean menuItemBean) {
		if (rl_top == view) { //用户登录
			// A state of "1" counts as logged in. getState must not be null, or equals throws.
			if (UserBean.getInstance().getState().equals("1")) {//登录成功
				Intent it = new Intent("mmy_choose_jump");
				Bundle bundle = new Bundle();
				it.putExtra("jumpType", 101);
				it.putExtra("jumpfrom", 778);
				it.putExtra("data", bundle);
				getMyActivity().sendBroadcast(it);
			} else {
				startActivity(new Intent(getMyActivity(),EggLoginDialogActivity.class));
			}
		} else if (tv_exit == view) {
			MenuUtil.getInstance().showExitDialog(getMyActivity()); //退出程序
		}else if (menuItemBean != null) { //处理功能列表及操作列表触发事件
			// Logged for each grid or operation item before dispatch, but not for the header or
			// the exit row.
			MobclickAgent.onEvent(getMyActivity(), "right_menu_use");
			switch (menuItemBean.getFunction_code()) {
			case 0:
				Intent it = new Intent("mmy_choose_jump");
				Bundle bundle = new Bundle();
				it.putExtra("jumpType", 102);
				it.putExtra("jumpfrom", 778); //跳转到金蛋
				it.putExtra("data", bundle);
				getMyActivity().sendBroadcast(it);
				break;
			case 1:
				chooseJump(106);
				break;
			case 3:
				chooseJump(61);
				break;
			case 4:
				chooseJump(59);
				break;
			case 5:
				chooseJump(60);
				break;
            case 6:
                chooseJump(76);
                break;
			case 7:
				// A fresh Handler is passed on each call, created on the thread that runs
				// exeOnClick.
				settingUtil.createClearLocalData(getMyActivity(), new Handler());
				break;
			case 8:
			// Codes 8 to 13 fall through to a single launch. Only installed apps were added with a
			// package name, so getPackage_name is set here.
			case 9:
			case 10:
			case 11:

			case 12:
			case 13:
				packApi.openAppByPackageName(getMyActivity(),
						menuItemBean.getPackage_name());
				break;
			case 14:
				FeedbackAPI.openFeedbackActivity();
				break;
			case 15:
				Intent i = new Intent(getMyActivity(),SettingActivity.class);
				getMyActivity().startActivity(i);
				break;
			case 16:
				// Any exception from showAbout is caught and passed to L.
				try {
					MenuUtil.getInstance().showAbout(getMyActivity());
				} catch (Exception e) {
					L(e);
				}
				break;
			// This is the last case, so it needs no break.
			case 17:
				chooseJump(105);
			}
		}
	}
	
	/**
	 * Only pages 106 and 105 add extras. For example, chooseJump(61) sends just jumpType 61, while
	 * chooseJump(106) also sends choose "user_app" and isFromRight true.
	 */
	private void chooseJump(int page) {
		Intent Intent = new Intent("mmy_choose_jump");
		Intent.putExtra("jumpType", page);
		if(page== 106)//应用管理
		{
			Intent.putExtra("choose", "user_app");
			Intent.putExtra("isFromRight", true);
		} else if(page== 105){//更多应用

			 Intent.putExtra("selectPosition",1);
		}
	
		getMyActivity().sendBroadcast(Intent);
	}
	
	
	/**
	 * Holds the update count across broadcasts, which is why it is a field and not a local.
	 */
	private final class MyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Changed only by a non-zero "appNum" extra. For example, a broadcast with 5 followed by
		 * one with 0 keeps showing 5.
		 */
		private int appNum = 0;
		public MyBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			//更新头像
			if (action.equals("mmy_refresh_top_banner")) {
				UserBean UserBean = com.pelvodex.market.vo.UserBean
						.getInstance();
				// When logged in, the header shows the name, the HTML egg count and the logo
				// loaded asynchronously; otherwise it shows the login prompt, hides the egg count
				// and sets the side_pic fallback as the background.
				if (UserBean.getState().equals("1")) { //显示用户信息
					// For example, 12 eggs become <font color='#99cc33'>12</font>
					// <small>个金蛋</small>.
					String eggCountHtml = "<font color=" + "'" + "#99cc33" + "'"
							+ ">" + UserBean.getGolden_eggs() + "</font>"
							+ " <small>" + "个金蛋" + "</small>";
					tv_user.setText(UserBean.getName());
					tv_user_egg.setVisibility(View.VISIBLE);
					tv_user_egg.setText(Html.fromHtml(eggCountHtml));
					AsyncImageLoadApiImpl asyn = AsyncImageLoadApiImpl
							.getInstance(getMyActivity());
					asyn.displayImage(UserBean.getLogo(), logo, //头像
							asyn.getDisplayImageOptions("menu_egg_user_logo"));
				} else {
					tv_user.setText("登陆/注册");
					tv_user_egg.setVisibility(View.GONE);
					logo.setBackgroundDrawable(imageApi
							.loadDrawableImage(R.drawable.side_pic));
				}
			//软件升级
			} else if (action.equals("mmy_app_list_update")) {
				if (gridList == null)
					return;
				int num = intent.getIntExtra("appNum", 0);
				
				int type = intent.getIntExtra("type", 0);
				if (num != 0) {
					appNum = num;
				}
				int appNum1 = 0;
				appNum1 = this.appNum;
				// Index 1 always holds code 1, the app-management item, because codes 0 and 1 are
				// added unconditionally.
				MenuItemBean menuItemBean = gridList.get(1);
				// A count of 3 shows the dot with 3, while 0 or a negative count hides the dot but
				// still stores that number.
				if (appNum1 <= 0) {
					menuItemBean.setShowManagerMess(false);// 设置是否显示管理应用红色小点
				} else {
					menuItemBean.setShowManagerMess(true);// 设置是否显示管理应用红色小点
				}
				menuItemBean.setUpdateNum(appNum1);// 设置小红点上的数字

				// The item was changed in place, so the adapter is told to redraw.
				MenuAdapter adpter = (MenuAdapter) gridView.getAdapter();
				adpter.notifyDataSetChanged();
			
			}else if (action.equals("mmy_prompt_egg")) { //金蛋
				boolean isChange = intent.getBooleanExtra("isChange", false);
				// Broadcasts that arrive before onCreateView has set the adapter are ignored.
				if(gridView != null && gridView.getAdapter() != null){
					if (isChange) {
						((MenuAdapter)gridView.getAdapter()).getItem(0).setShowEggMess(true);
						((MenuAdapter)gridView.getAdapter()).notifyDataSetChanged();
					} else {
						((MenuAdapter)gridView.getAdapter()).getItem(0).setShowEggMess(false);
						((MenuAdapter)gridView.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters once and nulls the field, so a second onDestroy skips the unregister.
		if (receiver != null) {
			getMyActivity().unregisterReceiver(receiver);
			receiver=null;
		}
		super.onDestroy();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same class-name key.
		MobclickAgent.onPageStart(getClass().toString());
	}

	

	@Override
	public void onPause() {	
		super.onPause();
		MobclickAgent.onPageEnd(getClass().toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Adapter adapter= gridView.getAdapter();
		// The item is taken by grid position, and the view is a grid cell, so exeOnClick goes
		// straight to the function-code switch.
		onclick(view, (MenuItemBean)adapter.getItem(position));
		
	}

	
	
	
}
