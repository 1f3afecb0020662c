/*
 * Shows and saves the settings screen: a column of on/off rows, a download-size seek bar with its
 * own switch, and buttons that clear data, restore defaults, check for updates and open the about
 * screen. All switch states live in one boolean array indexed like dataKey. onCreate loads that
 * array from MMYSharedPreferences, builds the rows, and only then binds the listeners; onStop
 * writes the array and downTipSize back. Each click flips an entry of the shared array in place
 * and redraws its row. The image-mode slot (2) and the root slot (6) have extra side effects, and
 * the root slot's final state is decided by a confirmation dialog.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.RootApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.ChceckUpdateFactory;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.RootApiEbiFactory;
import com.pelvodex.market.ui.detection.DetectionActivity;
import com.pelvodex.market.ui.eggsjob.QBManager;
import com.pelvodex.market.ui.util.MHandler;
import com.pelvodex.market.ui.util.MenuUtil;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.SettingUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Container that findMyView fills with the inflated switch rows, in index order.
	 */
	private LinearLayout  setting_top_layout = null ;

	// 获取布局对象
	private LayoutInflater inflater = null;

	/**
	 * Built on the main looper, so runnables the switches post through it run on the UI thread.
	 */
	private MyHandler handler = null;

	private SettingUtil settingUtil = null ;
	
	private RelativeLayout setting_seekbar_layout = null;
	private SeekBar seekBar = null;
	private final int  HD_UPDATE_CLEAR_DATA = 1;

	// 开关项的RelativeLayout
	private RelativeLayout[] items = new RelativeLayout[10];
	// 存放显示title的id值

	private int [] title = new int [] {
			R.string.set_aout_prompt_push_title,
			R.string.set_tip_update_title,
			R.string.set_not_image,
			R.string.set_1_title_1,
			R.string.set_down_1,
			R.string.set_down_tip_text,
			R.string.set_open_root_title,
			R.string.set_root_auto_install_title,
			R.string.set_aout_delete_title,
			R.string.set_aout_prompt_egg_title,
	};

	/**
	 * Text shown under each row while its switch is off, indexed like title; a row that is on
	 * shows R.string.set_on instead.
	 */
	private int [] message = new int [] {
			R.string.set_aout_prompt_push_off,
			R.string.set_tip_update_mess,
			R.string.toast_image_mode_3,
			R.string.set_1_off,
			R.string.set_down_off,
			R.string.set_down_tip_off,
			R.string.set_open_root_off,
			R.string.set_root_auto_install_off,
			R.string.set_auto_delete_off,
			R.string.set_aout_prompt_egg_off,
	};

	/**
	 * Current switch states, one per dataKey entry: slots 0–9 follow the row indices and slot 10
	 * belongs to the seek-bar switch. The listeners hold this same array and flip its entries in
	 * place, so it is refilled on reset rather than replaced.
	 */
	private boolean [] onOrOffState = new boolean[]{
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false
	};

	/**
	 * Preference keys, indexed exactly like onOrOffState; reordering either array moves stored
	 * values to different settings.
	 */
	public static String[] dataKey=new String[]{
			"isPushEnable",
			"isTipUpdateNotify",
			"isLoadImage",
			"isCache",
			"isWifiNoFinishDownTip",
			"isFinishDownTip",
			"isOpenRoot",
			"isAutoInstall",
			"isAoutDelete",
			"isPromptEgg",
			"isOpenDownSizeTip"
	};

	/**
	 * Size in MB shown beside the seek bar; this 1 is overwritten on load, where a missing stored
	 * value gives 5.
	 */
	private int downTipSize = 1;

	private TextView seekbar_size = null;
	/**
	 * Switch image for the seek-bar row, driven by onOrOffState[10].
	 */
	private ImageView seekBra_onOrOff_button;

	// 底部
	private LinearLayout updateButton = null;
	private TextView clearButton = null;
	private TextView reset_data = null;
	private TextView aboutButton = null;
	/**
	 * Spins while an update check runs; onResume clears the spin.
	 */
	private ImageView updateImage = null;
	// 头部
	private TextView setting_title = null;
	private  TextView  setting_back = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_main);

		//获取布局对象
		inflater = LayoutInflater.from(this);

		handler = new MyHandler(getMainLooper());
		settingUtil = SettingUtil.getInstance();

		//初始化控件
		findMyView();
		//初始化
		initSharedPreferencesData();
		// Runs after the rows are inflated and the states are loaded, and before setListener, so
		// the seek-bar progress set inside it reaches no change listener yet.
		setOnOffItemsData(items, title, message, onOrOffState);
		//添加监听器
		setListener();

		QBManager.getInstance(this).requestQB(this,"qb_open_set");

		
	}

	/**
	 * 初始化控件
	 */
	private void findMyView() {

		//linearlayout
		setting_top_layout = (LinearLayout) findViewById(R.id.setting_top_layout);

		setting_seekbar_layout = (RelativeLayout) findViewById(R.id.setting_seekbar_layout);
		seekBar = (SeekBar) findViewById(R.id.setting_seekBar);


		
		setting_back = (Button) findViewById(R.id.btn_header_back);
		setting_title=(TextView)findViewById(R.id.tv_layout_header_item_title);
		setting_title.setText("设置");
		seekbar_size = (TextView) findViewById(R.id.seekbar_size);
		seekBra_onOrOff_button = (ImageView) findViewById(R.id.seekBra_onOrOff_button);
		clearButton = (TextView) findViewById(R.id.setting_clean_button);
		reset_data = (TextView) findViewById(R.id.setting_reset_button);
		aboutButton = (TextView) findViewById(R.id.setting_about_button);
		updateButton =(LinearLayout) findViewById(R.id.setting_update_layout);
		updateImage = (ImageView) findViewById(R.id.setting_update_image);
		// The loop stops at items.length-1, so nine rows (0–8) are inflated and items[9] stays
		// null; setOnOffItemsData uses the same bound, so it touches only these rows.
		for(int i = 0 ; i < items.length-1 ;i ++){
			items[i] = (RelativeLayout) inflater.inflate(R.layout.activity_setting_item, null);
			
			// Only the first row gets the top background; every later row gets the middle one.
			if(i == 0){
				items[i].setBackgroundResource(R.drawable.setting_top_bg);
			}else{
				items[i].setBackgroundResource(R.drawable.setting_middle_bg);
			}
			setting_top_layout.addView(items[i]);
		}
	}

	/**
	 * 初始化开关按钮item
	 * 
	 * @param relative        所有开关的RelativeLayout
	 * @param mes       提示消息
	 * @param onOrOffState 设置开关的初始状态（true(on),false(off)) ;
	 * @param <T>
	 */
	private <T> void setOnOffItemsData(RelativeLayout[] relative, int[] ti, T mes, boolean[] onOrOffState) {

        // Each row is read by child position (0 title, 1 status text, 2 switch image), so the row
        // layout must keep that order.
        for (int i = 0; i < relative.length - 1; i++) {

            TextView show_title = (TextView) relative[i].getChildAt(0);
            show_title.setText(ti[i]);

            TextView show_message = (TextView) relative[i].getChildAt(1);
            ImageView onOrOffButton = (ImageView) relative[i].getChildAt(2);

            /*
             * set data
             */
            if (onOrOffState[i]) {

                show_message.setText(R.string.set_on);
                onOrOffButton.setImageResource(R.drawable.pelvodex_setting_on);

            } else {
                // mes is cast to int[] at each use, so passing any other type throws
                // ClassCastException here.
                show_message.setText(((int[]) mes)[i]);
                onOrOffButton.setImageResource(R.drawable.pelvodex_setting_off);
            }

			// The switch image and the whole row get separate title-type listeners for the same
			// slot, so a tap on either flips the same state entry and redraws both views.
			onOrOffButton.setOnClickListener(new MyOnOrOffClickListener(
					onOrOffButton, show_message, ((int[]) mes), onOrOffState, i));

			relative[i]
					.setOnClickListener(new MyOnOrOffClickListener(onOrOffButton,
							show_message, ((int[]) mes), onOrOffState, i));

		}
		seekbar_size.setText("当前设置提示大小为:"+downTipSize+"MB");
		// After a reset the change listener is already attached, so setMYSeekBar can run here and
		// copy the bar's progress back into downTipSize.
		seekBar.setProgress(downTipSize);
		// The seek-bar switch and its layout both use slot relative.length, which is 10, the
		// isOpenDownSizeTip entry.
		seekBra_onOrOff_button.setOnClickListener(new MyOnOrOffClickListener(
				seekbar_size, seekBra_onOrOff_button, seekBar,
				((int[]) mes), onOrOffState, relative.length));

        setting_seekbar_layout.setOnClickListener(new MyOnOrOffClickListener(
				seekbar_size, seekBra_onOrOff_button, seekBar,
				((int[]) mes), onOrOffState, relative.length));

        if(onOrOffState[relative.length]){
			seekBra_onOrOff_button.setImageResource(R.drawable.pelvodex_setting_on);
		}else {
			seekBra_onOrOff_button.setImageResource(R.drawable.pelvodex_setting_off);
		}

		for(int i = 0; i < onOrOffState.length ; i ++){
			SystemLogCat("i",onOrOffState[i] + "");
		}
	}

	/**
	 * 读取sharepreferences值到控件上
	 */
	public void initSharedPreferencesData(){
		MMYSharedPreferences shared = MMYSharedPreferences.getMMYSharedPreferences(this);
		for(int i = 0; i < dataKey.length ; i ++){
			// A key that was never written reads as false, so a fresh install starts with every
			// switch off.
			onOrOffState[i] = shared.getBoolean(dataKey[i], false);
			SystemLogCat("i",dataKey[i]+"   "+onOrOffState[i]);
		}
		downTipSize=shared.getInt("downTipSize",5);
	}

	/**
	 * 控件上的数据到写入sharepreferences
	 */
	public void writeSharedPreferences(){
		MMYSharedPreferences shared = MMYSharedPreferences.getMMYSharedPreferences(this);
		for(int i = 0;i<dataKey.length;i++){
			shared.putBoolean(dataKey[i], onOrOffState[i]);
			SystemLogCat("i",i+"  "+dataKey[i]+"  "+onOrOffState[i]);
		}
		shared.putInt("downTipSize",downTipSize);
		// Values are stored only once commit runs. Because onStop calls this method, every change
		// made on screen is saved when the activity stops.
		shared.commit();
	}

	/**
	 * 给控件添加监听器
	 */
	private void setListener() {
		setting_back.setOnClickListener(new MyButtonOnclickListener());
		clearButton.setOnClickListener(new MyButtonOnclickListener());
		reset_data.setOnClickListener(new MyButtonOnclickListener());
		aboutButton.setOnClickListener(new MyButtonOnclickListener());
		// The same listener class also handles the about button's long press.
		aboutButton.setOnLongClickListener(new MyButtonOnclickListener());
		updateButton.setOnClickListener(new MyButtonOnclickListener());
		seekBar.setOnSeekBarChangeListener(new MySeekBarChangeListener());
	}

	/**
	 * 
	 * 按钮监听器的实现类
	 *          更新/清理数据/关于/返回/恢复默认设置
	 *         
	 */
    private final class MyButtonOnclickListener implements View.OnClickListener, View.OnLongClickListener {
		@Override
		public void onClick(View v) {

			if (v == clearButton) {//清理闪存

				settingUtil.createClearLocalData(SettingActivity.this,handler);
			} else if (v == aboutButton) {//关于

				try {

					MenuUtil.getInstance().showAbout(SettingActivity.this);
				} catch (Exception e) {

					L(e);
				}
			} else if (v == updateButton) {//更新
				// The check runs asynchronously. The spin started next lasts ten seconds unless
				// onResume clears it first.
				ChceckUpdateFactory.createAsyncChceckUpdateApi()
						.exeCheckMarketUpdateService(SettingActivity.this, 2);
				startUpdateAnimation(updateImage);
				
				
			} else if (setting_back == v) {//返回

				finish();
			}else if(reset_data == v){//恢复默认设置

				createResetData();
			}
		}



		@Override
		public boolean onLongClick(View v) {
			if (v == aboutButton) {
				// The detection screen opens only while CommonUtil.DownServerManager is set;
				// otherwise the long press does nothing here.
				if (CommonUtil.DownServerManager != null) {
					Intent intent = new Intent(SettingActivity.this,
							DetectionActivity.class);
					SettingActivity.this.startActivity(intent);
				}
			}
			// Returning false leaves the long press unconsumed, so the platform still delivers the
			// ordinary click on release and the about screen opens too.
			return false;
		}
	}

	/**
	 * 设置开关响应事件的监听器
	 */
	private final class MyOnOrOffClickListener implements View.OnClickListener {

		private TextView textView = null;
		/**
		 * This is the activity's own array, so a toggle here is what writeSharedPreferences later
		 * stores.
		 */
		private boolean onOrOffState[] = null;
		private int message[] = null;
		private int position;
		/**
		 * Chooses how onClick redraws: "titleOnClick" for rows, "SeekBar" for the seek-bar switch,
		 * and anything else for the plain variant.
		 */
		private String type = null;
		private ImageView imageView = null;

		/**
		 * 通用开关响应监听器的构造函数
		 * 
		 * @param textView
		 *            设置状态显示控件
		 * @param message
		 *            提示信息消息
		 * @param onOrOffState
		 *            开关按钮的状态数组
		 * @param position
		 *            当前设置项的数组下坐标
		 */
		public MyOnOrOffClickListener(ImageView imageView, TextView textView, int[] message, boolean[] onOrOffState,
				int position) {
			this.textView = textView;
			this.message = message;
			this.onOrOffState = onOrOffState;
			this.position = position;
			// 类型-> title的事件的监听器
			this.imageView = imageView;
			type = "titleOnClick";
		}

		/**
		 * SeekBar开关监听器的构造函数
		 * 
		 * @param textView
		 *            设置状态显示控件
		 * @param message
		 *            提示信息消息
		 * @param onOrOffState
		 *            开关按钮的状态数组
		 * @param position
		 *            当前设置项的数组下坐标
		 */
		public MyOnOrOffClickListener(TextView textView, ImageView imageView, SeekBar seekBar, int[] message,
				boolean[] onOrOffState, int position) {
			this.textView = textView;
			this.message = message;
			this.onOrOffState = onOrOffState;
			this.position = position;
			// 类型 -> SeekBar开关的事件的监听器
			type = "SeekBar";
			this.imageView = imageView;
		}

		/**
		 * 除过seekBar下面的开关，但是是上面的title都是开关功能的构造函数
		 * 
		 * @param textView
		 *            设置状态显示控件
		 * @param message
		 *            提示信息消息
		 * @param onOrOffState
		 *            开关按钮的状态数组
		 * @param position
		 *            当前设置项的数组下坐标
		 */
		public MyOnOrOffClickListener(TextView textView, int[] message, boolean[] onOrOffState, int position) {
			this.textView = textView;
			this.message = message;
			this.onOrOffState = onOrOffState;
			this.position = position;
			type = "isNOSeekBar";
		}

		public void onClick(View v) {

			// The state flips before any branch, so every branch below reads the new value.
			onOrOffState[position] = !onOrOffState[position];
			// Slot 2 (isLoadImage): true stops network image loading at once. False turns it back
			// on and shows a progress dialog for 3000 ms before a confirmation toast.
			if(position==2){
				if(onOrOffState[position]){
					Toast.makeText(SettingActivity.this,R.string.toast_image_mode_1,Toast.LENGTH_SHORT).show();
					((AsyncImageLoadApiImpl) ImageFactry.createImageApi(SettingActivity.this)).setLoadNet(false);
				}else{
					((AsyncImageLoadApiImpl) ImageFactry.createImageApi(SettingActivity.this)).setLoadNet(true);
					final ProgressDialog pd= MyDialogFactory.createProgressDialog(SettingActivity.this,R.string.toast_image_modeing);
					pd.show();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Any exception from dismissing or toasting after the delay is caught
							// and passed to L, so it does not escape the handler.
							try{
								pd.dismiss();
								Toast.makeText(SettingActivity.this,R.string.toast_image_mode_2,Toast.LENGTH_SHORT).show();
							}catch (Exception e){
								L(e);
							}
						}
					}, 3000);


				}



			}else if (position == 6){//根权限

				// Slot 6 (isOpenRoot): turning it on opens the root dialog, whose buttons set the
				// final state. The redraw below still runs at once, so the row shows on until a
				// dialog button or Back changes it.
				if(onOrOffState[position]){
					createRequestRootDiaolg(position,imageView,textView);
				}else{
					toast(	"root 权限关掉之后，电子市场就没有那么强大了");
				}

				
				
			}

			// For example, when row 3 is turned on it shows set_on and the on image; when turned
			// off it shows message[3], set_1_off.
			if (type.equals("titleOnClick")) {

				if (onOrOffState[position]) {
					textView.setText(R.string.set_on);
					imageView.setImageResource(R.drawable.pelvodex_setting_on);
				} else {
					textView.setText(message[position]);
					imageView.setImageResource(R.drawable.pelvodex_setting_off);
				}
			} else if (type.equals("SeekBar")) {
				if(onOrOffState[position]){
					imageView.setImageResource(R.drawable.pelvodex_setting_on);
                }else {
					imageView.setImageResource(R.drawable.pelvodex_setting_off);
                }
			} else {
				// This variant stores no image, so it redraws the clicked view, which must be an
				// ImageView.
				ImageView onOrOffButton = (ImageView) v;
				if (onOrOffState[position]) {
					textView.setText(R.string.set_on);
					onOrOffButton.setImageResource(R.drawable.pelvodex_setting_on);
				} else {
					textView.setText(message[position]);
					onOrOffButton.setImageResource(R.drawable.pelvodex_setting_off);
				}
			}
		}
	}

	/**
	 * 接收更新数据的Handler处理类
	 */
	private class MyHandler extends MHandler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		/**
		 * No message codes are handled here; every message goes straight to MHandler.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * 进入到市场某个地址
	 */
	private void goToUri(String url) {

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void createResetData(){
		final MyDialogContentView clearContentView = new MyDialogContentView(SettingActivity.this);

		clearContentView.setIcon(R.drawable.nf_icon);
		// 头布局

		clearContentView.setTitle(R.string.set_clear_title);
		// The reset dialog reuses the download-size dialog layout, with its checkbox hidden and
		// preset to checked.
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.download_size_dialog, null);
		TextView show_message = (TextView) root.findViewById(R.id.show_message);
		show_message.setText(R.string.set_reset_message);
		CheckBox checkBox = (CheckBox) root.findViewById(R.id.not_prompt);
		checkBox.setText("下次不再提示");
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		clearContentView.addView(root);

		// 设置对话框
		final Dialog clear_dialog = MyDialogFactory.createMyAlertDialog(
				SettingActivity.this, clearContentView);
		clearContentView.setButton_1("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clear_dialog.dismiss();
			}
		});

		clearContentView.setButton_3("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed first, so it closes even if the reset throws; any
				// exception becomes the failure toast.
				clear_dialog.dismiss();
				try {

					resetSharedPreferences();
					Toast.makeText(SettingActivity.this,"成功恢复默认设置",Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(SettingActivity.this,"恢复默认数据失败",Toast.LENGTH_SHORT).show();;
				}
			}
		});

		clear_dialog.show();
	}

	/**
	 * 显示申请root权限Dialog
	 * @param position
	 * @param imageView
	 * @param view
	 */
	private void createRequestRootDiaolg(final int position,final ImageView imageView,final TextView view){
		final MyDialogContentView rootContentView = new MyDialogContentView(
				SettingActivity.this);
		rootContentView.setIcon(R.drawable.nf_icon);
		// 头布局

		rootContentView.setTitle("授予电子市场Root权限");

		TextView textView = new TextView(SettingActivity.this);
		textView.setPadding(20, 10, 20, 10);
		textView.setTextColor(getResources().getColor(R.color.title_color));
		textView.setTextSize(16);
		textView.setMinLines(4);
		rootContentView.addView(textView);
		textView.setText("确定授予电子市场root信任权限，即可实现[直接安装]和[直接卸载]等高级功能。");

		// 设置对话框
		final Dialog root_dialog = MyDialogFactory.createMyAlertDialog(
				SettingActivity.this, rootContentView);


		rootContentView.setButton_3("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				root_dialog.dismiss();

				//申请root
				RootApiEbi rootApi = RootApiEbiFactory.createRootApiEbi(SettingActivity.this);
				// The state becomes whatever isRoot reports, whatever the earlier toggle did,
				// while the "isRoot" preference is set to true in either case.
				onOrOffState[position] = rootApi.isRoot();
				toast("正在申请root权限，如果成功将会变的很强大,若开启失败，请到授权管理器中，手动开启root授权管理");
				MMYSharedPreferences pre = MMYSharedPreferences.getMMYSharedPreferences(SettingActivity.this);
				if (!pre.getBoolean("isRoot", false)) {
					pre.putBoolean("isRoot", true).commit();
				}
				if (onOrOffState[position]) {
					view.setText(R.string.set_on);
					imageView.setImageResource(R.drawable.pelvodex_setting_on);
				} else {
					view.setText(message[position]);
					imageView.setImageResource(R.drawable.pelvodex_setting_off);
					toastLong(getResources().getString(R.string.get_root_fail));
				}
			}
		});

		rootContentView.setButton_1("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				root_dialog.dismiss();
				// Cancelling forces the switch off, undoing the toggle made before the dialog
				// opened.
				onOrOffState[position] = false;
				view.setText(message[position]);
				imageView.setImageResource(R.drawable.pelvodex_setting_off);
			}
		});


		root_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {

				// Only Back closes the dialog and turns the switch back off; other keys leave the
				// dialog open.
				// 返回键视同取消
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					onOrOffState[position] = false;
					view.setText(message[position]);
					imageView.setImageResource(R.drawable.pelvodex_setting_off);
				}
				// Returning false also lets the dialog apply its default handling to the key.
				return false;
			}
		});
		root_dialog.show();
	}

	/**
	 * 开启更新动画
	 * @param iv
	 */
	private  void startUpdateAnimation(ImageView iv){
		// Both pivots are relative to the view itself at 0.5, so it turns about its centre. -3600
		// degrees over 10000 ms makes ten counter-clockwise turns, one per second.
		RotateAnimation updateAnimation = new RotateAnimation(0, -3600, 1, 0.5f, 1, 0.5f);
		updateAnimation.setDuration(10000);
		iv.startAnimation(updateAnimation);
	}

	/**
	 * 重新设置恢复默认内容
	 * @throws Exception
	 */
	public void resetSharedPreferences() throws Exception{
		//重置
		MMYSharedPreferences.getMMYSharedPreferences(this).restSettingData();
		// Reloads into the same onOrOffState array the listeners hold, then rebinds every row and
		// the seek bar so the screen matches the restored values.
		initSharedPreferencesData();
		setOnOffItemsData(items, title, message, onOrOffState);
	}


	@Override
	protected void onStop() {


		// Saving here, before super.onStop, covers leaving by Back, by finish or by moving the
		// task to the background.
		writeSharedPreferences();

		super.onStop();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * 日志输出
	 * @param msg ：String类型的参数。
	 */
	private  static void SystemLogCat(String lab, String msg) {

		LogCat.i(lab, msg);
	}
	@SuppressWarnings("unused")
	@Override
	protected void onDestroy() {
		// onStop has already saved the states before these arrays are dropped.
		items = null;
		title = null;
		message = null;
		onOrOffState = null;
		clear();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void clear() {
		if (setting_back != null) {
			setting_back = null;
		}
	}

	@Override
	protected void onResume() {

		// Stops any update spin left over from an earlier visit before the screen shows again.
		if(null != updateImage)
			updateImage.clearAnimation();

		super.onResume();
		// Page and session timing for analytics, paired with the matching calls in onPause.
		MobclickAgent.onPageStart(getClass().toString());  //统计页面
		MobclickAgent.onResume(this);       //统计时长
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(getClass().toString());
		MobclickAgent.onPause(this);
	}

	private final class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			System.out.println("progress = " + progress);
			setMYSeekBar(progress, seekBar);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		private void setMYSeekBar(int l, SeekBar seekBar) {
			// The progress is read from the bar itself; the l argument holds the same value.
			downTipSize = seekBar.getProgress();
			seekbar_size.setText("当前设置提示大小为:"+downTipSize+"MB");
		}

	}
}
