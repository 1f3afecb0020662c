/*
 * Shows the user's installed apps as a pull-to-refresh list, with an "installed/updatable"
 * counter, an optional update badge, sort options and a one-tap update-all dialog. The constructor
 * restores the adapter and update list from a caller-owned cache map. loadData either reuses that
 * adapter or runs InitUserAppTask to query installed apps, and setAdapter then binds it and starts
 * checkUpdate. Update results go through setUpdateData into setUpdateItem, which marks or appends
 * rows, then CheckIncrementalTask compares local file MD5s and re-sorts. Broadcast receivers keep
 * rows in step with package and download events, and all view work is posted to a main-looper
 * handler.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.market.down.bean.DownBean;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.market.bussiness.ebi.NotUpdateRecordsEbi;
import com.pelvodex.market.bussiness.ebi.OnCheckUpdateListener;
import com.pelvodex.market.bussiness.ebi.SearchPackageApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncCheckUpdateImpl;
import com.pelvodex.market.bussiness.factory.ChceckUpdateFactory;
import com.pelvodex.market.bussiness.factory.NotUpdateRecordsFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.UserAppAdapter;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.ui.util.MHandler;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MD5Util;
import com.pelvodex.market.vo.Increment;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Its own click listener opens the batch menu, its scroll listener forwards the scroll state to
 * the adapter, and its pull-down listener makes a pull start a forced update check.
 */
public class PageUserAppListView extends RelativeLayout implements View.OnClickListener,AbsListView.OnScrollListener,PullDownView.OnPullDownListener{
	private Context context = null ;
	/**
	 * Shared with the cache under "adapter" and null until the first load or after clear(). Most
	 * callers cast it to UserAppAdapter.
	 */
	private ArrayAdapter adapter = null ;
	private PullDownView mPullDownView = null ;
	private ListView listView = null ; 
	private MyBroadcastReceiver receiver = null ;
	private MyBroadcastReceiver down_receiver = null ;
	private MyHandler  handler = null ;//用于更新totop操作
	/**
	 * Set from the update-check callback. Once true, the "mmy_check_update_finish" broadcast no
	 * longer starts another check.
	 */
	private boolean isUpdateFinish = false ; //是否已经检测更新结束
	private int installNum = 0 ; //已经安装的应用数量
	private int updateNum = 0 ; //待更新的应用数量
	/**
	 * Shows the text "installNum/updateNum", for example "30/4".
	 */
	private TextView tv_app_mess = null ; //显示数目
	private ImageView batch_muen = null ;
	/**
	 * Optional badge supplied by setSginNumView. Its tag holds the last number written by
	 * updateSginNum, which is -1 while it is hidden.
	 */
	private TextView sginNum = null ;
	
	private Loading loading = null ;
	/**
	 * Created in the MyHandler constructor and shown or dismissed only from handleMessage.
	 */
	private ProgressDialog app_dialog = null ;
	/**
	 * Expected in msg.arg1; arg2 then selects 1 show, 0 dismiss, 2 not-listed toast or 3
	 * connection-error toast.
	 */
	private final int MANAGE_SHOW_NEWS_DIALOG = 1; 
	private LinearLayout la_error = null ;

	/**
	 * Also cached under "updateList". Null means no update result has been applied yet, which
	 * checkUpdate and the receiver both test.
	 */
	private List<MyAppInfo> updateList = null ; //保存着待更新的应用
	
	/**
	 * Caller-owned map that outlives this view, so a rebuilt page can skip reloading. Keys used
	 * here are "adapter" and "updateList".
	 */
	private Map<String,Object> cache  = null ;
	
	private int scrollState = 0 ; //当前滚动的状态
	/**
	 * initBaseData must run before initView, which adds the loading overlay only when no cached
	 * adapter was restored. initUtil must also run before initView, because setlPullDownView posts
	 * to the handler.
	 */
	public PageUserAppListView(Context context,Map<String,Object> cache ) {
		super(context);
		this.context = context ;
		this.cache = cache ;
		initBaseData();
		initUtil();
		initView();
		this.setBackgroundResource(R.color.activity_bg_3);
	}
	/**
	 * A cached adapter is reused only if it still has rows, so an emptied one (see clear) leaves
	 * adapter null and loadData rebuilds it. The cached update list is restored even when it is
	 * empty.
	 */
	private void initBaseData(){
		Object object = this.cache.get("adapter");
		if(object != null){
			ArrayAdapter aa = (ArrayAdapter) object ;
			if(aa.getCount() > 0){
				adapter = aa ;
			}
		}
		object = this.cache.get("updateList");
		if(object != null){
			updateList = (List<MyAppInfo>) object;
		}
	}
	
	/**
	 * The top bar is inflated straight into this layout and the pull list is placed below it at
	 * full size. Each construction also registers two new broadcast receivers here.
	 */
	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.manager_secondary_top, this);
		batch_muen = (ImageView) this.findViewById(R.id.batch_muen);
		// Inflated without a parent, so its layout params come only from the explicit LayoutParams
		// added below.
		mPullDownView = (PullDownView) inflater.inflate(R.layout.pull_listview, null);
		listView = mPullDownView.getListView() ;
        listView.setDivider(null);
        listView.setFadingEdgeLength(0); 

		// -1 is MATCH_PARENT for both width and height.
		LayoutParams layoutParams = new LayoutParams(-1,-1);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_secondary_top);
		this.addView(mPullDownView,layoutParams);
		
		tv_app_mess= (TextView) this.findViewById(R.id.tv_app_mess);
		
		initReceiver();
		
		this.setGravity(Gravity.CENTER);
		
		if(adapter == null){
			addCenterLoadingView();
		}
		
		setListener();
		setlPullDownView();
		
	}
	private void initUtil(){
		// Bound to the main looper, so runnables posted from receivers, callbacks or background
		// threads touch views on the UI thread.
		handler = new MyHandler(context.getMainLooper());
	}
	/**
	 * Both receivers use the same class, and each action is handled by whichever receiver's filter
	 * admits it. Registering with a broadcast permission means only senders holding that
	 * permission are delivered.
	 */
	private void initReceiver() {
		receiver = new MyBroadcastReceiver();
		down_receiver = new MyBroadcastReceiver();
		IntentFilter intent = new IntentFilter();
		intent.addAction("mmy_package_added");
		intent.addAction("mmy_root_installing");
		intent.addAction("mmy_package_removed");
		intent.addAction("mmy_check_update_finish");
		context.registerReceiver(receiver, intent, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
		
		IntentFilter down_intent = new IntentFilter();
		down_intent.addAction("mmy_down_state");
		context.registerReceiver(down_receiver, down_intent, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
		L("注册广播") ;
	}
	
	/**
	 * 下拉刷新的设置
	 */
	private void setlPullDownView(){
		// Posted rather than called directly, so it runs on a later main-loop turn after the
		// constructor has returned.
		handler.post(new Runnable() {
			public void run() {
				mPullDownView.notifyDidLoad() ;
			}
		}) ;
	}

	private void setListener(){
		mPullDownView.setOnPullDownListener(this);
		listView.setOnScrollListener(this);
		batch_muen.setOnClickListener(this);
	}
	
	/**
	 * 装载数据 
	 */
	public void loadData(){
		if(adapter != null )
			setAdapter(adapter);
		else
			new InitUserAppTask().execute("");
	}
	
	/**
	 * With no cached update list a non-refresh check is started. Otherwise the cached list is
	 * reapplied and the rows re-sorted. The adapter is then bound, handed to UpdateDataStateUtil
	 * together with the list and handler, and cached for the next construction.
	 */
	private void setAdapter(ArrayAdapter adapter ){
		startBindService();
		
		if(updateList == null ){
			LogUtils.e("更新按钮 12 ");
			checkUpdate((UserAppAdapter) adapter, false);
		}else{
			// Delayed by 500 ms, so when called on the main thread it runs after this method has
			// bound and cached the adapter.
			handler.postDelayed(new Runnable() {
				public void run() {
					setUpdateItem(updateList, (UserAppAdapter)adapter);
					sortUpdateItem((UserAppAdapter)adapter) ;
				}
			}, 500);
		}
		// A null package name makes updateTopMess only recount, without removing anything from
		// updateList.
		updateTopMess(null) ;
		listView.setAdapter(adapter);
	    UpdateDataStateUtil.getInstance(context).addUpdateWork(context, listView, adapter, handler);
	    cache.put("adapter", adapter);
	}
	
	/**
	 * 创建 adapter 
	 * @param list
	 * @return
	 */
	public ArrayAdapter createAdapter(List<?> list){
		// The list is cast unchecked to List<MyAppInfo>, and this page is passed to the adapter.
		return new UserAppAdapter(context, (List<MyAppInfo>) list, this);
	}
	
	/**
	 * 添加loading
	 */
	private void addCenterLoadingView(){
		LayoutInflater inflater = LayoutInflater.from(context);
		loading = (Loading) inflater.inflate(R.layout.my_loading, null);
		addView(loading, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	}
	/**
	 * 移除loading
	 */
	private void removeCenterLoadingView(){
		if(loading != null){
			loading.setVisibility(View.GONE);
			removeView(loading);
			loading = null ;
		}
	}
	
	/**
	 * The loading overlay is removed once the error view is added. A tap on the error view shows a
	 * new loading overlay and calls loadData again.
	 */
	private void showError(String error){
		ErrorAnimLayout view = new ErrorAnimLayout(context,3);
		view.setErrorMessage(error);
		addView(view, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		view.setOnClickListener(new ErrorAnimLayout.OnClickListener() {
			public void onClick() {
				addCenterLoadingView();
				loadData();
			}
		});
		removeCenterLoadingView();
	}
	
	/**--------------------------------------------------------检测更新操作--------------------------------------------------------------**/
	/**
	 * 检测更新操作 
	 */
	private void checkUpdate(final UserAppAdapter adapter,final boolean isRefresh ){
		LogUtils.e("更新按钮 1 ");
		AsyncCheckUpdateImpl checkUpdate = (AsyncCheckUpdateImpl) ChceckUpdateFactory.createAsyncChceckUpdateApi();
		List<MyAppInfo> update = checkUpdate.getUpdate_list_all() ;
		if(!isRefresh && update != null && update.size() > 0 ){
			setUpdateData(update, false, false);
			return;
		}
		checkUpdate.exeCheckAllUpdate(getContext(), 1, new OnCheckUpdateListener() {
			public void onEnd(List<MyAppInfo> list,boolean isUpdateFinish) {
				PageUserAppListView.this.isUpdateFinish = isUpdateFinish ;
				if(updateList != null && isRefresh){
					setUpdateData(list,isUpdateFinish,true);
				}else if(isRefresh){
					setUpdateData(list, isUpdateFinish,true);
				}
			}
			
			public void onError(Throwable e) {
				// Errors surface only for pull-to-refresh. The pull indicator is stopped and a
				// toast shown, posted so both run on the main looper.
				if(isRefresh){
					handler.post(new Runnable() {
						public void run() {
							mPullDownView.notifyDidRefresh() ;
							toast(R.string.pelvodex_connection_error) ;
						}
					});
				}
			}
		});
	}

	/**
	 * 设置更行数据
	 */
	public void setUpdateData(final List<MyAppInfo> list, final boolean isFinish,boolean notifyDataSetChanged){
		LogUtils.e("更新按钮 15 ");
		if(isFinish){ //数据更新完了
			handler.post(new Runnable() {
				public void run() {
					updateNum = 0 ; 
					updateSginNum(0);
					if(updateList != null)
						updateList.clear();
					updateTopMess(null) ;
				}
			});
		}else{
			if( list != null && list.size() > 0 && adapter != null){
				if(adapter.getCount() > 0 ){
					String toastMess = null ;
					if(notifyDataSetChanged){
						if(updateList != null && updateList.size() > 0 ){ //已经有更新
							// Worked example: with 3 known updates and a differing list of 5, the
							// toast reports 5-3=2 new updates. If the lists are equal, or the new
							// one is not longer, the "that's all" message is shown instead.
							if(!updateList.equals(list) && updateList.size() < list.size() ){ //有新的更新
								if(list.size() > updateList.size()){
									toastMess = "哇,刚发现"+(list.size()-updateList.size())+"款软件可以更新";
								}
							}else{
								toastMess = "可更新的软件就这些了";
							}
						}
					}
					// The caller's list object itself is stored, not a copy, so later changes to
					// it (such as updateTopMess removals) affect the same list.
					updateList = list ;
					cache.put("updateList", list);
					final List<MyAppInfo> systemApps = getNeedAddSystemUpdateApps();
					final String t = toastMess ;
					handler.post(new Runnable() {
						public void run() {
							setUpdateItem(list, (UserAppAdapter)adapter);
							if(systemApps != null && systemApps.size() > 0 ) {
								for(MyAppInfo info:systemApps){
									PageUserAppListView.this.adapter.add(info);
								}
							}
							int num = list.size() ; 
							updateNum = num ;
							if(t != null){
								Toast.makeText(context, t, Toast.LENGTH_SHORT).show();
							}
							updateSginNum(num) ;
							sortUpdateItem((UserAppAdapter)PageUserAppListView.this.adapter) ;
							updateTopMess(null) ;
						}
					});
					notifyDataSetChanged(adapter) ;
				}
			}
		}
		mPullDownView.notifyDidRefresh() ;
	}
	/**
	 * 取出系统中已经安装的软件与服务器和本地设置中的比较，需要更新的系统应用信息
	 */
	private List<MyAppInfo> getNeedAddSystemUpdateApps(){
		List<MyAppInfo> systemPackgaeName = new ArrayList<MyAppInfo>();
		List<MyAppInfo> list = SearchPackageApiEbiFactry.createSearchPackageApi(context,0).searchInstalledApps(context) ;
		NotUpdateRecordsEbi notUpdateRecordsEbi = NotUpdateRecordsFactry.createNotUpdateRecordsEbi(context) ;
		List<MyAppInfo> notUpdateAlways = notUpdateRecordsEbi.getNotUpdateAlways();
		List<MyAppInfo> notUpdateThisCode = notUpdateRecordsEbi.getNotUpdateThisCode() ;
		if(list != null && list.size() > 0 ){
			if(notUpdateAlways != null && notUpdateAlways.size() > 0 ){
				for(MyAppInfo info :notUpdateAlways){
					L(info.toString()) ;
					for(MyAppInfo systemInfo:list){
						if(systemInfo.getPackageName().equals(info.getPackageName())){
							systemPackgaeName.add(systemInfo) ;
							break ;
						}
					}
				}
			}
			if(notUpdateThisCode != null && notUpdateThisCode.size() > 0 ){
				for(MyAppInfo info :notUpdateThisCode){
					L(info.toString()) ;
					for(MyAppInfo systemInfo:list){
						if(systemInfo.getPackageName().equals(info.getPackageName())){
							systemPackgaeName.add(systemInfo) ;
							break ;
						}
					}
				}
			}
			
			if(systemPackgaeName.size() > 0 && adapter != null && adapter.getCount() > 0 ){
				int count = adapter.getCount() ;
				List<MyAppInfo> delList = systemPackgaeName ;
				for(Iterator<MyAppInfo> iterator = delList.iterator();iterator.hasNext();){
					MyAppInfo info = iterator.next() ;
					for(int i = 0 ; i < count ; i ++){
						MyAppInfo apkInfo = (MyAppInfo) adapter.getItem(i) ;
						// Here MyAppInfo.equals decides the match, unlike the package-name
						// comparison used above.
						if(info.equals(apkInfo)){
							iterator.remove() ;
							break ;
						}
					}
				}
			}
		}
		return systemPackgaeName ;
	}
	
	/**
	 * 更新updateNum的标示，同时发送广播
	 */
	private void updateSginNum(int num){
		if(sginNum != null){
			if(num == 0)
				num = -1 ;
			sginNum.setText(String.valueOf(num));
			if(num <=0 ){
				sginNum.setVisibility(View.GONE);
			}else{
				if(sginNum.getTag() != null &&  ((Integer) sginNum.getTag()).intValue() == -1 ){
					sginNum.setVisibility(View.VISIBLE);
				}
			}
			sginNum.setTag(num);
		}
		Intent intent = new Intent("mmy_app_list_update") ;
		intent.putExtra("tag", 0) ;
		intent.putExtra("appNum", num );
		context.sendBroadcast(intent) ;
		
	}
	
	/**
	 * Works on a copy so removals leave the caller's list intact, and does nothing unless both the
	 * list and the adapter have entries. Update entries whose package matches a row copy their
	 * update data into that row and are removed from the copy. The remaining entries are appended
	 * as system apps. A snapshot of all rows then goes to CheckIncrementalTask.
	 */
	private void setUpdateItem(List<MyAppInfo> list,UserAppAdapter adapter){
		List<MyAppInfo> updateList = new ArrayList<MyAppInfo>(list);
			boolean canUse = updateList.size() > 0 ;
			canUse = canUse & true ;
			if(canUse ){
				if(adapter != null && adapter.getCount() > 0 ){
					// Read once before the loop. Nothing is added to the adapter inside it, so the
					// bound stays valid.
					int adapterSize = adapter.getCount();
					for(Iterator<MyAppInfo> iterator = updateList.iterator() ; iterator.hasNext() ;){
						MyAppInfo info = iterator.next() ;
						for(int i = 0 ;i < adapterSize ; i++){
							MyAppInfo adapterInfo = adapter.getItem(i);
							if(adapterInfo.getPackageName().equals(info.getPackageName())){
								News news = info.getNews() ;
								// The same News object is then set on the row, so the row and the
								// update entry share it, state 6 included.
								news.setState(6);
								adapterInfo.setNews(news);
								adapterInfo.setUP_id(news.getId());
								adapterInfo.setUP_logoUrl(news.getLogo());
								adapterInfo.setUP_versionCode(news.getVcode());
								adapterInfo.setUP_size(news.getSize());
								adapterInfo.setUP_mess(info.getUP_mess());
								adapterInfo.setUP_versionName(info.getVersionName());
								adapterInfo.setState(6);
								iterator.remove() ;
								break ;
							}
						}
					}
					
					
					
					
					canUse = updateList.size() > 0 ;
					canUse = canUse & true ;
					if(canUse ){
						if(adapter != null && adapter.getCount() > 0 ){
							// The update-list objects themselves are appended, with state 1 and a
							// size string of the News size plus "M". For example, a News size of
							// 12 gives "12M".
							for(MyAppInfo info :updateList){
								info.setSystemApp(true);
								News news = info.getNews() ;
								news.setState(6);
								info.setAppName(info.getAppName());
								info.setNews(news);
								info.setUP_id(news.getId());
								info.setUP_logoUrl(news.getLogo());
								info.setUP_versionCode(news.getVcode());
								info.setUP_size(news.getSize());
								info.setUP_mess(info.getUP_mess());
								info.setUP_versionName(info.getVersionName());
								info.setSize(news.getSize()+"M");
								info.setState(1);
								adapter.add(info) ;
							}
						}
					}
					
					if(adapter != null && adapter.getCount() > 0 ){
						// Copies the rows so the background task iterates its own list rather than
						// the live adapter.
						List<MyAppInfo> items = new ArrayList<MyAppInfo>();
						for(int i = 0 ; i < adapter.getCount() ; i++){
							items.add(adapter.getItem(i));
						}
						new CheckIncrementalTask(items).execute(adapter);
					}
				}
			}
		
	}
	
	/**
	 * Holds 0 for update order, 1 size, 2 install time or 3 name. createBatchMuen reads it to mark
	 * the active sort, and only these four values are ever assigned.
	 */
	private int sortSelectPosition = 0 ; 
	/**
	 * 根据更新来排序
	 */
	private void sortUpdateItem(UserAppAdapter adapter){
		sortSelectPosition = 0 ;
		try{
			adapter.sort(new Comparator<MyAppInfo>() {
				public int compare(MyAppInfo app1, MyAppInfo app2) {
					int data1 = app1.getState() ;
					int data2 = app2.getState() ;
					if(app1.getNews() != null && app1.getNews().getIncrement() != null && app1.getNews().getIncrement().isValidationSuccess()){
						data1 += 1 ;
					}
					if(app2.getNews() != null && app2.getNews().getIncrement() != null && app2.getNews().getIncrement().isValidationSuccess()){
						data2 += 1 ;
					}
					if(data1 == data2)
						return 0 ;
					return data1 > data2 ? -1 : 1 ;
				}
			});
			adapter.notifyDataSetChanged() ;
		}catch(Exception e){
			L(e);
		}
	}

	
	/**
	 * 按照软件的大小排序
	 */
	private void sortSizeItem(UserAppAdapter adapter){
		sortSelectPosition = 1 ;
		try{
			adapter.sort(new Comparator<MyAppInfo>() {
				public int compare(MyAppInfo app1, MyAppInfo app2) {
					long data1 = app1.getSizeByte() ;
					long data2 = app2.getSizeByte() ;		
					if(data1 == data2)
						return 0 ;
					return data1 > data2 ? -1 : 1 ;
				}
			});
			adapter.notifyDataSetChanged();
		}catch(Exception e){
			L(e) ;
		}
	}
	
	/**
	 * 按照软件的安装时间排序
	 */
	private void sortTimeItem(UserAppAdapter adapter){
		sortSelectPosition = 2 ;
		try{
			adapter.sort(new Comparator<MyAppInfo>() {
				public int compare(MyAppInfo app1, MyAppInfo app2) {
					long data1 = app1.getInstallTime() ;
					long data2 = app2.getInstallTime() ;		
					if(data1 == data2)
						return 0 ;
					return data1 > data2 ? -1 : 1 ;
				}
			});
			adapter.notifyDataSetChanged();
		}catch(Exception e){
			L(e) ;
		}
	}
	

	/**
	 * 按照软件的名称A~Z排序
	 */
	private void sortAZItem(UserAppAdapter adapter){
		sortSelectPosition = 3 ;
		try{
			adapter.sort(new Comparator<MyAppInfo>() {
				public int compare(MyAppInfo app1, MyAppInfo app2) {
					String data1 = app1.getAppName() ;
					String data2 = app2.getAppName() ;		
					return  data1.compareTo(data2);
				}
			});
			adapter.notifyDataSetChanged();
		}catch(Exception e){
			L(e) ;
		}
	}
	
	
	/**
	 * After a 2 s sleep, each item that has an increment and an existing local file gets its MD5
	 * computed if it has none stored. That MD5 is compared with the increment's history MD5. Only
	 * the history value is upper-cased, so the stored local MD5 matches only when it is already
	 * upper case. A match marks the increment validated, which sortUpdateItem then ranks higher.
	 */
	private final class CheckIncrementalTask extends AsyncTask<UserAppAdapter, Void, UserAppAdapter>{
		private final List<MyAppInfo> items ;
		CheckIncrementalTask(List<MyAppInfo> items){
			this.items = items ;
		}
		@Override
		protected UserAppAdapter doInBackground(UserAppAdapter... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Holds the same page lock as InitUserAppTask.onPostExecute, so row replacement there
			// and this pass do not interleave.
			synchronized (PageUserAppListView.this) {
				if(params[0] != null && items.size() > 0 ){
					for(int i = 0 ; i < items.size(); i++){
						MyAppInfo info = items.get(i);
						L(info.getAppName()+"  "+info.getMd5()+"  "+info.getNews());
						if( info.getNews() != null && info.getNews().getIncrement() != null ){
							if(info.getFileDir() != null  ){
								File file = new File(info.getFileDir());
								if(file.exists() && file.isFile()){
									if(info.getMd5() == null){
										info.setMd5(MD5Util.GetFileMD5(file));
									}
									Increment increment = info.getNews().getIncrement() ;
									L(info.getAppName() + " increment.getHistoryApkMd5() =  "+increment.getHistoryApkMd5()+"    laocalMD5  = "+info.getMd5());
									if(increment.getHistoryApkMd5() != null && info.getMd5() != null  && increment.getHistoryApkMd5().toUpperCase().equals(info.getMd5() )){
										handler.post(new Runnable() {
											public void run() {
												
											}
										});
										increment.setValidationSuccess(true);
									}
								}
							}
						}
					}
				}
				return params[0] ;
			}
		}
		@Override
		protected void onPostExecute(UserAppAdapter params) {
			if(params != null ){
				sortUpdateItem(params) ;
				params.notifyDataSetChanged();
			}
			super.onPostExecute(params);
		}
	}
	
	/**
	 * 使用通知
	 */
	private void notifyDataSetChanged(final  ArrayAdapter adapter ){
		handler.post(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged() ;
			}
		});
	}
	
	
	/**-----------------------------------更新驻顶标示------------------------------------------*/
	/**
	 * updateTop的显示
	 */
	private void updateTopMess(String packageName){
		try{
			installNum = adapter.getCount() ;
			if(updateList != null && updateList.size() > 0 && packageName != null ){
				for(Iterator<MyAppInfo> iterator = updateList.iterator();iterator.hasNext();){
					MyAppInfo info = iterator.next() ;
					if(info.getPackageName().equals(packageName)){
						iterator.remove() ;
						break ;
					}
				}
				updateNum = updateList.size() ;
				updateSginNum(updateList.size());
			}else if(updateList != null && updateList.size() > 0 ){
				updateNum = updateList.size() ;
				updateSginNum(updateList.size());
			}else{
				updateNum = 0 ;
				updateSginNum(0);
			}
		}catch(Exception e){
			L(e);
		}
		this.tv_app_mess.setText(installNum+"/"+updateNum);
	}
	
	/**
	 * 广播函数 
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction() ;
			L("接收到广播: "+action) ;
			if(action.equals("mmy_package_added") && adapter != null){
				MyAppInfo info = (MyAppInfo) intent.getSerializableExtra("appInfo");
				if(info != null && adapter != null){
					int count = adapter.getCount() ;
					for(int i = 0 ; i < count; i++){
						MyAppInfo appInfo = (MyAppInfo) adapter.getItem(i) ;
						if(appInfo.getPackageName().equals(info.getPackageName())){
							adapter.remove(appInfo);
							break ;
						}
					}
					// Inserted at index 0 whether or not an older row for the package was found
					// and removed.
					adapter.insert(info,0) ;
				}
				updateListDataState() ;
				updateTopMess(info != null ? info.getPackageName() : null) ;
			}else if(action.equals("mmy_package_removed") && adapter != null ){
				String name = intent.getStringExtra("packageName");
				if(adapter != null ){
					int count = adapter.getCount();
					if(count > 0 ){
						for(int i = 0 ;i < count ; i++){
							MyAppInfo info = (MyAppInfo) adapter.getItem(i);
							if(info.getPackageName().equals(name)){
								adapter.remove(info);
								break ;
								}
							}
						updateListDataState() ;
					}
				}
				updateTopMess(name) ;
			}else if(action.equals("mmy_down_state") && adapter != null){
				News news = (News) intent.getSerializableExtra("bean");
				updataAdapterItem(news) ;
			}else if(action.equals("mmy_root_installing")){
				News news = (News) intent.getSerializableExtra("bean") ;
				news.setState(7);
				updataAdapterItem(news);
			}else if(action.equals("mmy_check_update_finish") ){
				if(adapter != null && updateList == null && !isUpdateFinish){
					LogUtils.e("更新按钮 13 ");
					checkUpdate((UserAppAdapter) adapter, false);
				}
			}
		}
		public void updataAdapterItem( News news ){
			UpdateDataStateUtil.getInstance(context).addUpdateWork(context, adapter,handler, news);
		}
	}
	
	/**
	 * Logs with the runtime class name as tag.
	 */
	private void L(String mess){
		LogCat.i(this.getClass().toString(), mess) ;
	}
	private void L(Throwable e){
		LogCat.e(this.getClass().toString(), e);
	}
	private void toast(String mess){
		Toast.makeText(this.getContext(), mess, Toast.LENGTH_SHORT).show();
	}
	private void toast(int id){
		Toast.makeText(this.getContext(), id, Toast.LENGTH_SHORT).show();
	}

	/******************************************************************************************************************************************************************/
	public void onClick(View v) {
		// Only batch_muen registers this listener, so any click here opens the batch menu.
		createBatchMuen(this.context,v) ;
	}
	/********************************************************批量管理按钮的创建部分********************************************************************************************************/
	/**
	 * 批量管理按钮功能的创建
	 */
	private void createBatchMuen(final Context context,View v){
		LayoutInflater inflater = LayoutInflater.from(context) ;
		LinearLayout content = (LinearLayout) inflater.inflate(R.layout.pw_userapp, null);
		final PopupWindow dialog = PopupWindowFactory.createPopupWindow(context, content, v, 0, -v.getHeight() );
		final View oneKeyUpdate = content.getChildAt(0) ;
		final View sort_update = content.getChildAt(2) ;
		final View sort_size = content.getChildAt(4) ;
		final View sort_time = content.getChildAt(6) ;
		final View sort_AZ = content.getChildAt(8) ;
		ImageView signView = null ;
		switch (sortSelectPosition) {
		case 0 :
			signView = (ImageView) sort_update.findViewById(R.id.iv_renewable_sign);
			break ;
		case 1 :
			signView = (ImageView) sort_size.findViewById(R.id.iv_size_sign);
			break ;
		case 2 :
			signView = (ImageView) sort_time.findViewById(R.id.iv_newandold_sign);
			break ;
		case 3 :
			signView = (ImageView) sort_AZ.findViewById(R.id.iv_az_sign);
			break ;
		}
		
		signView.setImageResource(R.drawable.dialog_menu_select);
		
		OnClickListener click = new OnClickListener() {
			public void onClick(View v) {
				if(oneKeyUpdate == v){
					// With no pending updates, a toast says all apps are current and no dialog is
					// shown.
					if(updateList != null && updateList.size() > 0 ){
						createOneKeyUpdate(getContext(),updateList);
					}else{
						toast("你的应用都是最新的。");
					}
				}else if(sort_update == v){
					sortUpdateItem((UserAppAdapter) adapter) ;
				}else if(sort_size == v){
					sortSizeItem((UserAppAdapter) adapter) ;
				}else if(sort_time == v){
					sortTimeItem((UserAppAdapter) adapter);
				}else if(sort_AZ == v){
					sortAZItem((UserAppAdapter) adapter);
				}
				dialog.dismiss();
			}
		};
		oneKeyUpdate.setOnClickListener(click);
		sort_update.setOnClickListener(click);
		sort_size.setOnClickListener(click);
		sort_time.setOnClickListener(click);
		sort_AZ.setOnClickListener(click);
	}
	
	/**
	 * 创建一键更新
	 */
	private void createOneKeyUpdate(Context context,List<MyAppInfo> list ){
		int count = 0 ; 
		int canInstallNum = 0 ;
		String mess = null ; 
		for(MyAppInfo info:list ){
			if(!info.isiSsdkversionCompatible()){
				count ++ ;
			}else{
				canInstallNum ++ ;
			}
		}
		if(count > 0 ){
			mess = "当前有 <font color='red'>"+list.size()+"</font>款应用可更新,同时更新需要大量的网速和流量\n"+"其中 <font color='red'>"+count+"</font>款应用需要更高的安卓版本方可安装，将不会下载。";
		}else{
			mess = "当前有  <font color='red'>"+canInstallNum+"</font>款应用可更新,同时更新需要大量的网速和流量";
		}
		createUpdateAllDialog(context,"确认更新全部", mess);
	}
	/**
	 * 创建更新全部的dialog
	 * @param context
	 * @param title
	 * @param mess
	 */
	private void createUpdateAllDialog(Context context, String title ,String mess){
		MyDialogContentView myDialog = new MyDialogContentView(context);
		myDialog.setIcon(R.drawable.nf_icon);
		myDialog.setTitle(title);
		LinearLayout lay = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.download_size_dialog, null);
		TextView size_mess = (TextView) lay.findViewById(R.id.show_message);
		size_mess.setText(Html.fromHtml(mess));
		CheckBox checkBox = (CheckBox) lay.findViewById(R.id.not_prompt);
		checkBox.setText("下次不再提示");
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		myDialog.addView(lay) ;
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(context, myDialog);
		myDialog.setNegativeButton("算了", new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		myDialog.setPositiveButton("开始更新", new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				try{
					onClickUpdateAll() ;
				}catch(Exception e){
					L(e) ;
				}
			}
			
			// Returns without action when no download manager exists. DownBeans are collected from
			// the updateList field at click time, skipping SDK-incompatible entries, and handed
			// over as one batch. The toast appears when the manager reports the positive choice.
			private void onClickUpdateAll(){
				if(CommonUtil.DownServerManager == null){
					return ;
				}
				List<DownBean> list = new ArrayList<DownBean>() ;
				for(MyAppInfo info:updateList){
					if(info.isiSsdkversionCompatible()){
						list.add(info.getNews().getDownBean());
					}
				}
				CommonUtil.DownServerManager.exeListDown(context, list, new DownServerManager.OnDownClickListener() {
					public void onClickPositive() {
						PageUserAppListView.this.toast("一键更新启动");
					}
					public void onClickNegative() {
						
					}
				});
			}
		});
		dialog.show();
	}
	
	/**-----------------------------------------------------------------------------------------**/
	
	
	

	/**---------------------------------------------------异步任务----------------------------------------------------------------------------------------------------**/
	private class InitUserAppTask extends AsyncTask<String, String, List<MyAppInfo>>{
		@Override
		protected List<MyAppInfo> doInBackground(String... params) {
			SearchPackageApiEbi searchPackageApiEbi = SearchPackageApiEbiFactry.createSearchPackageApi(context,0);
			String key = null ;
			if(params == null || params.length <= 0 || params[0].equals("")){
				return searchPackageApiEbi.searchInstalledUserApps(context);
			}else{
				key = params[0] ;
			}
			MyAppInfo info = searchPackageApiEbi.searchMyAppInfoByPackageName(context, key) ;
			if(info != null ){
				List<MyAppInfo> list = new ArrayList<MyAppInfo>();
				list.add(info) ;
				return list ;
			}else{
				return null ;
			}
		}
		@Override
		protected void onPostExecute(List<MyAppInfo> result) {
			// Under the page lock: the first non-empty result creates and binds the adapter. A
			// later result replaces each row with the same package as its first entry. No result
			// and no adapter shows the error view.
			synchronized (PageUserAppListView.this) {
				removeCenterLoadingView();
				if(result != null && result.size() > 0 && adapter == null){
					adapter = createAdapter(result) ;
					setAdapter(adapter) ;
				}else if(result != null && result.size() > 0 && adapter != null && adapter.getCount() > 0){
					int count = adapter.getCount() ;
					MyAppInfo info = result.get(0) ;
					// Removing then inserting at the same index keeps the count, so count stays
					// valid while the scan continues.
					for(int i = 0 ; i < count ; i ++){
						MyAppInfo bean = (MyAppInfo) adapter.getItem(i) ;
						if(bean.getPackageName().equals(info.getPackageName())){
							adapter.remove(bean) ;
							adapter.insert(info, i) ;
						}
					}
					notifyDataSetChanged(adapter);
				}else if(adapter == null ){
					showError("adapter == null");
				}
				
				if(adapter != null){
					installNum = adapter.getCount() ;
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 清空相应的资源
	 */
	public void clear(){ 
		if(this.receiver != null ){
			context.unregisterReceiver(receiver);
			receiver = null ;
		}
		if(this.down_receiver != null){
			context.unregisterReceiver(down_receiver);
			down_receiver = null ;
		}
		if(adapter != null ){
			adapter.clear() ;
			adapter = null ;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState ;
		if(adapter instanceof UserAppAdapter){
			UserAppAdapter userAppAdapter = (UserAppAdapter)adapter ;
			userAppAdapter.setScrollState(scrollState) ;
			L("修改滚动状态：scrollState = "+scrollState) ;
		}
		
		
		if(this.scrollState == SCROLL_STATE_IDLE ){
			updateListDataState() ;
		}
	}
	/**
	 * 刷新列表
	 */
	private void updateListDataState(){
		// Requires a non-null adapter; every shown caller checks this or runs only once one
		// exists.
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Must be called for the badge to show; without it updateSginNum only broadcasts.
	 */
	public void setSginNumView(TextView view){
		this.sginNum = view ;
	}
	@Override
	public void onRefresh() {
		if(adapter != null ){
			LogUtils.e("更新按钮 14 ");
			checkUpdate((UserAppAdapter) adapter, true);
		}
	}
	/********************************************************跳转到详情页面********************************************************************************************************/
	private void startShowNewsActivity(News news ){
		Intent intent = new Intent() ;
		intent.setClass(context, ShowAppActivity.class) ;
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
		intent.putExtra("news", news) ;
		((Activity) context).startActivity(intent);
	}
	/**
	 * Rows in state 6 already carry update News, which setUpdateItem sets, so the detail page
	 * opens directly. Other rows show the progress dialog and look the package up on the server.
	 */
	public void openShowNewsActivity(MyAppInfo info ){  //假如能找到，那么就显示，假如找不到，那么就要去搜索
		if(info.getState() == 6){
			startShowNewsActivity(info.getNews()) ;
		}else{
			handler.sendMessage(handler, MANAGE_SHOW_NEWS_DIALOG, 1);
			searchForPackageName(info.getPackageName()) ;
		}
	}
	/**
	 * Runs on a new thread. On status 1 the "data" field is parsed, and the first News is set to
	 * state 1 and opened. Any other status sends code 2, and an exception sends code 3. Code 0 is
	 * sent last on every path, so the dialog is always dismissed.
	 */
	private void searchForPackageName(final String packageName ){
		Runnable runnable = new Runnable() {
			public void run() {
				byte[] bytes = null ;
				try {
					bytes =  HttpApiFactory.getHttpApi(1).getUrlContentByte("http://xmlso.market.example/v18/protocol.php?packagename="+packageName) ;
					System.out.println("---------------------------------------------------------");
					System.out.println("http://xmlso.market.example/v18/protocol.php?packagename="+packageName);
					String mess = new String(bytes) ;
					Log.i("market", " 包名检索 返回的数据 " + mess) ;
					JSONObject jsonObject = new JSONObject(mess) ;
					if(jsonObject.getInt("status") == 1 ){
						List<News> list = (List<News>) JSONAnalysis.getAnalysisData(jsonObject.getString("data").getBytes(), 19) ;
						News news =list.get(0) ;
						news.setState(1);
						startShowNewsActivity(news) ;
					}else{
						handler.sendMessage(handler, MANAGE_SHOW_NEWS_DIALOG, 2);
					}
				} catch (Exception e) {
					handler.sendMessage(handler, MANAGE_SHOW_NEWS_DIALOG, 3);
				}
				handler.sendMessage(handler, MANAGE_SHOW_NEWS_DIALOG, 0);
			}
		};
		new Thread(runnable).start() ;
	}
	
	/******************************************************************************************************************************************************************/
	
	private class MyHandler extends MHandler{
		/**
		 * Builds the progress dialog here, so it exists before any message can arrive.
		 */
		public MyHandler(Looper looper) {
			super(looper);
			app_dialog  = MyDialogFactory.createProgressDialog(context, R.string.pelvodex_golden_eggs_down_11);
		}
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == MANAGE_SHOW_NEWS_DIALOG){
				if(msg.arg2 == 1 ){
					app_dialog.show();
				}else if(msg.arg2 == 0){
					app_dialog.dismiss();
				}else if(msg.arg2 == 2 ){
					app_dialog.dismiss();
					toast("该应用尚未收录，已反馈至应用商店.请稍后再试");
				}else if(msg.arg2 == 3 ){
					app_dialog.dismiss();
					toast(R.string.pelvodex_connection_error) ;
				}
			}
			super.handleMessage(msg);
		}
	}
	/********************************************************绑定服务********************************************************************************************************/
	private void startBindService(){ 
	}
	 
}
