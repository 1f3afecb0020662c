/*
 * Shows a list of apps with check boxes so the user can create a named cloud backup. onCreateView
 * inflates the layout, creates a MessageHandler on the main looper, wires the buttons and starts a
 * background thread that loads the app list. Background work reports through postMessage, and the
 * handler then updates views, shows or dismisses the progress dialog, shows toasts and pops the
 * back stack after a success. backupName, selectedApps, backupApps and networkConnected are shared
 * between that work, the adapter and the handler, and clear() drops them when the fragment is
 * destroyed.
 */
package com.pelvodex.market.ui.backups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.model.MyAppInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudBackupCreate extends CloudBackupLoadIconFragment {

	/*** view components ****/
	private View rootView = null;
	private FrameLayout headerView =null;
	private TextView headerTitle = null;
	private ProgressBar loadingBar = null;
	private RelativeLayout contentLayout = null;
	private Button backButton = null;
	Button submitButton = null ;
	private Button cancelButton = null;
	private ListView appListView = null ;
	public ProgressDialog progressDialog = null ;
	/*** data components **/
	String backupName = null ;
	/**
	 * Starts null. It must be set to a list before an AppListAdapter is built, because the
	 * adapter's constructor adds to it, and its size becomes the count on the submit button label.
	 */
	List<MyAppInfo> selectedApps = null;
	/**
	 * When this holds at least one app, its size is appended to the header title once the list
	 * loads. Otherwise the title is just the backup name.
	 */
	List<MyAppInfo> backupApps = null ;
	
	private Handler messageHandler = null ;
	/**
	 * The msg.what codes handled by MessageHandler. They travel through postMessage together with
	 * an optional msg.obj.
	 */
	private final int msgNetworkError = 0;
	private final int msgListLoaded = 1;
	private final int msgBackupStart = 2;
	private final int msgBackupFailed = 3;
	private final int msgBackupSucceeded = 4;
	private final int msgDeleteStart = 5;
	private final int msgDeleteFailed = 6;
	private final int msgDeleteSucceeded = 7;
	
	/**
	 * Starts true. Adapter rows read it to pick their notice, so it must be set before rows are
	 * drawn.
	 */
	boolean networkConnected = true;
	
	View.OnClickListener submitListener = null;
	View.OnClickListener backCancelListener = null;
	
	/**
	 * Both listeners are built once. backCancelListener is shared by the header back button and
	 * the cancel button, so those two buttons act the same way.
	 */
	public CloudBackupCreate() {
		submitListener = new BackupButtonListener(this);
		backCancelListener = new JumpClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getMyActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mLayoutInflater.inflate(
				R.layout.cloud_backup_create, container, false);
		// The handler must exist before loadAppList starts its thread, since postMessage uses it
		// with no null check. Binding it to the main looper makes handleMessage run on the UI
		// thread, where views may be changed.
		messageHandler = new MessageHandler(getMyActivity().getMainLooper());
		initViews();
		loadAppList();
		return rootView;
	}
	/**
	 * init view components
	 */
	private void initViews(){
		headerView = (FrameLayout)rootView.findViewById(R.id.ra_apk_top);
		progressDialog = new ProgressDialog(getMyActivity());
		headerTitle = (TextView)headerView.findViewById(R.id.tv_layout_header_item_title);
		// getArguments() must return a bundle here, or this line throws. A missing or empty
		// "backupListName" falls back to the current time, formatted with the device locale.
		backupName = getArguments().getString("backupListName");
		if(backupName == null || backupName.length() < 1) {
			Date date = new Date(System.currentTimeMillis());
			backupName = date.toLocaleString();
		}
		headerTitle.setText(backupName);
		loadingBar = (ProgressBar)rootView.findViewById(R.id.pb_backup_create_loading);
		contentLayout = (RelativeLayout)rootView.findViewById(R.id.rl_backup_create_content);
		backButton = (Button)headerView.findViewById(R.id.btn_header_back);
		backButton.setOnClickListener(this.backCancelListener);
		submitButton = (Button)rootView.findViewById(R.id.btn_backup_create_submit);
		submitButton.setOnClickListener(this.submitListener);
		cancelButton = (Button)rootView.findViewById(R.id.btn_backup_create_cancel);
		cancelButton.setOnClickListener(this.backCancelListener);
		appListView = (ListView)rootView.findViewById(R.id.lv_backup_create_list);
	}
	@Override
	public void onDestroy() {
		// Fields are released before the superclass teardown runs.
		clear();
		super.onDestroy();
	}
	
	/**
	 * Each call starts a new thread and keeps no reference to it. A view created again therefore
	 * loads the list again. The msgListLoaded case expects an AppListAdapter in msg.obj.
	 */
	private void loadAppList(){
		InstalledAppsLoader loadTask = new InstalledAppsLoader(this);
		Thread thread = new Thread(loadTask);
		thread.start();
	}
	class AppListAdapter extends ArrayAdapter<MyAppInfo> {
		
		private Context context ;
		private List<MyAppInfo> items;
		Map<Integer,Boolean> checkedStates = null ;
		final CloudBackupCreate create = CloudBackupCreate.this;
		public AppListAdapter(Context context, List<MyAppInfo> items){
			super(context, 0 , items);
			this.context = context;
			// Reorders items in place so apps with the server's line (apkPath) come first and apps
			// without one follow, keeping each group's original order; for example [A(none), B, C]
			// becomes [B, C, A]. selectedApps must already be a non-null list (empty, for the
			// indexed adds to work), and every position starts checked.
			checkedStates = new HashMap<Integer,Boolean>();
			// check apps .put it to the first
			List<MyAppInfo> tmpHasVersions = new ArrayList<MyAppInfo>();
			List<MyAppInfo> tmpHasNoVersions = new ArrayList<MyAppInfo>();
			int version_index= 0 ;
			int no_version_index= 0 ;
			// Because each index equals the current size of its list, the indexed adds here are
			// plain appends. This keeps the original order within each group.
			for(int i =0;i< items.size() ; i++){
				if(items.get(i).getApkPath() != null){
					tmpHasVersions.add(version_index, items.get(i));
					version_index ++ ;
				}else{
					tmpHasNoVersions.add(no_version_index, items.get(i));
					no_version_index ++ ;
				}
			}
			//先添加查询到的应用
			for(int i = 0 ; i < tmpHasVersions.size() ; i++)
			{
			    items.set(i, tmpHasVersions.get(i));
		    	selectedApps.add(i, tmpHasVersions.get(i));
		    	checkedStates.put(i, true);
			}
			//后添加未查询到的应用
			for(int i = 0 ; i < tmpHasNoVersions.size() ; i++){
				items.set(tmpHasVersions.size()+i, tmpHasNoVersions.get(i));
		    	selectedApps.add(tmpHasVersions.size()+i, tmpHasNoVersions.get(i));
		    	checkedStates.put(tmpHasVersions.size()+i, true);
			}
			
			this.items = items ;
		
		}
		
	    /**
	     * add and getItem go through ArrayAdapter, which keeps the list passed to super. getView
	     * reads the items field instead. Both see the same order because the constructor reorders
	     * that same list in place.
	     */
	    public void add(MyAppInfo object) {
	    	  addApp(object);
	    }

	   
	    public MyAppInfo getItem(int index) {
	        return getApp(index);
	    }
	    
	    public void addApp(MyAppInfo object) {
	        super.add(object);
	    }
	    
	   
	    public int getCount() {
	        return super.getCount();
	    }

	    public MyAppInfo getApp(int index) {
	        return super.getItem(index);
	    }
	    
		public View getView(int position, View convertView, ViewGroup parent) {
			MyAppInfo item = items.get(position);
			AppItemView itemViewInstance = null ;
			// A recycled row is cast straight to AppItemView. This relies on the list holding only
			// rows made by this adapter.
			if(convertView != null){
				itemViewInstance = (AppItemView) convertView;
			}else{
				itemViewInstance = new AppItemView(this.context);
			}//end if - else
			
			ImageView icon = itemViewInstance.iconView ;
			loadIcon(icon, item.getIconPath());//设置图标
		
			itemViewInstance.nameView.setText(item.getAppName());
		    itemViewInstance.setBackgroundResource(R.drawable.batch_listview_style);
		    if(item.getApkPath() != null){
		    	itemViewInstance.descView.setText(item.getApkPath());
		    	itemViewInstance.descView.setTextColor(this.context.getResources().getColor(R.color.pelvodex_golden_golden_eggs_text));
		 
		    }else{
		    	// Rows without the server's line show a red notice; which notice depends on whether the
		    	// last load saw a network connection.
		    	if(networkConnected == false){
		    		itemViewInstance.descView.setText(R.string.net_unconnected_notice);
		    		itemViewInstance.descView.setTextColor(Color.RED);
		    	}else{
		    		itemViewInstance.descView.setText(R.string.no_app_notice);
		    		itemViewInstance.descView.setTextColor(Color.RED);
		    	}
		    	
		    }
		 
		 
			// The value is unboxed, so every position shown needs an entry. The constructor adds
			// one per item, so an adapter built from five apps covers positions 0 to 4 only.
			if (checkedStates.get(position)) {
				itemViewInstance.checkBox.setChecked(true);
		
			} else {
				itemViewInstance.checkBox.setChecked(false);
			
			}
		
			// 给复选按钮加Click事件
			itemViewInstance.checkBox.setOnClickListener(new BackupCheckListener(this, position, item));
			itemViewInstance.setOnClickListener(new BackupItemClickListener(this, item));
			
			return itemViewInstance;
		}
	}//end class
	
  /**
   * List row showing an app's icon, name, description and selection box.
   */
	class AppItemView extends LinearLayout{
		
		public ImageView iconView = null ;
		public TextView nameView = null ;
		public TextView descView = null ;
		public CheckBox checkBox = null ;
		public ImageView installedSign = null ;
		
		public AppItemView (Context context){
			super(context);
			LayoutInflater mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayoutInflater.inflate(R.layout.cloud_backup_apps_item, this);
			iconView = (ImageView)findViewById(R.id.iv_backup_apps_icon);
			nameView = (TextView)findViewById(R.id.tv_backup_app_name);
			descView = (TextView)findViewById(R.id.tv_backup_app_desc);
			checkBox = (CheckBox)findViewById(R.id.cb_backup_apps_select);
			installedSign = (ImageView)findViewById(R.id.iv_cloud_installed_sign);
		}
	}
    
    
    /**
     * message Handler 
     */
    class MessageHandler extends Handler{
    	public MessageHandler (Looper looper){
    		super(looper);
    	}
    	public void handleMessage(Message msg){
    		// A thread that outlives the screen reports to a fragment that has left its manager.
    		if (getFragmentManager() == null) return;
    		switch (msg.what) {
			case msgNetworkError:
				// The dialog is dismissed only if it is showing, so this message is harmless when
				// no backup or delete is in progress.
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				  Toast.makeText(getMyActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
				break;
			case msgListLoaded:
				if(msg.obj != null){
					 AppListAdapter listAdapter = (AppListAdapter)msg.obj ;
					 loadingBar.setVisibility(View.GONE);
					 contentLayout.setVisibility(View.VISIBLE);
					 appListView.setAdapter(listAdapter);
					 // For example, a backup named "Work" with three backupApps gets the title
					 // "Work(3)".
					 if(backupApps != null && backupApps.size() > 0){
						 headerTitle.setText(backupName +"(" +backupApps.size()+")");
					 }else{
						 headerTitle.setText(backupName);
					 }
					
			    	 // The label counts every app in selectedApps. Because the adapter constructor
			    	 // adds all items and checks them all, right after loading this count equals
			    	 // the full list size.
			    	 submitButton.setText("备份所选(" + selectedApps.size() + ")");
				}
				break;
			case msgBackupStart :
				progressDialog.setMessage("正在备份...");	
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;
			case msgBackupFailed:
		    	if(progressDialog != null && progressDialog.isShowing())
		    		progressDialog.dismiss();
		    	Toast.makeText(getMyActivity(), backupName + " 备份失败", Toast.LENGTH_SHORT)
		    				.show();
				break;
			case msgBackupSucceeded :
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				 Toast.makeText(getMyActivity(), backupName+" 备份成功", Toast.LENGTH_SHORT).show();
				 // A successful backup closes this screen by returning to the previous back-stack
				 // entry. A failed one stays so the user can retry.
				 getFragmentManager().popBackStack();

				break;
			case msgDeleteStart:
				progressDialog.setMessage("正在删除备份");	
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();				
				break;
			case msgDeleteFailed:
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(getMyActivity(), backupName + " 删除失败", Toast.LENGTH_SHORT).show();
				break;
			case msgDeleteSucceeded :
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				 Toast.makeText(getMyActivity(), backupName +" 删除成功", Toast.LENGTH_SHORT).show();
				 getFragmentManager().popBackStack();
				break;
			// msg.obj must not be null here, since equals is called on it. An Integer 2 shows the
			// notice that the app is not yet listed. An Integer 3 shows the connection error. Any
			// other value does nothing.
			case 14 :
				if(msg.obj.equals(2)){
					Toast.makeText(getMyActivity(), "该应用尚未收录，已反馈至示例市场.请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				}
				if(msg.obj.equals(3)){
					Toast.makeText(getMyActivity(), R.string.pelvodex_connection_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
    		// The base Handler's handleMessage is still called after the switch, including for
    		// codes the switch ignores.
    		super.handleMessage(msg);
    	}
    }
	/**
	 * A new Message is built for each call. This may be called from any thread because delivery
	 * happens on the main looper, but only after onCreateView has created messageHandler.
	 */
	void postMessage(int what, Object object){
		Message msg = new Message();
		msg.what = what ;
		msg.obj = object;
		messageHandler.sendMessage(msg);
	}
	
	/**
	 * Each call starts its own thread for the given app and keeps no reference to it. Several
	 * calls can therefore run at the same time.
	 */
	public void startBackup(Activity context ,MyAppInfo app){
		BackupAppDetailLoader backupTask = new BackupAppDetailLoader(this, app, context);
		Thread thread = new Thread(backupTask);
		thread.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// umeng analytics
        MobclickAgent.onPageStart(this.getClass().toString());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// umeng analytics
        MobclickAgent.onPageEnd(this.getClass().toString()); 

	}
	/**
	 * The superclass state is cleared first. After this, selectedApps and backupApps are null, so
	 * any message that reads them, such as msgListLoaded, must be handled before onDestroy.
	 */
	public void clear() {
		super.clear();
		if (backupName != null)
			backupName = null;
		if (backupApps != null) {
			backupApps.clear();
			backupApps = null;
		}
		if (selectedApps != null) {
			selectedApps.clear();
			selectedApps = null;
		}
	}
}
