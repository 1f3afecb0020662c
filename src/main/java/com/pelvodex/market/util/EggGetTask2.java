/*
 * Background thread that resumes an egg claim left unfinished, found through the package name
 * saved under "pkgNameOfNotFinishEggRequestTask". run asks EggRequestManager for that package's
 * state, and handleEggState then retries the claim, shows an already-claimed dialog, or just
 * clears the pending flags. A claim flows from requestAddEggs to RequestEggsDelayedTask on the
 * main-looper handler, then to requestEggs, whose AddEggResultCallback reports back through
 * saveEggResult, requestAddEggs and resetTaskFlags. handler and prefs are package-visible so that
 * callback and its tasks can use them.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.api.AppItemDao;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.bussiness.factory.InstallRecordFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;

import java.util.List;

/**
 * 在后台为用户重新获取上次未完成的金蛋
 */
public class EggGetTask2 extends Thread {
	
	private Context context = null;
	/**
	 * Counts requestAddEggs calls on this instance; it is only incremented.
	 */
	private int retryCount = 0;
	private String pkgName = null;
 
	class MainLooperHandler extends Handler {
		public MainLooperHandler(Looper looper) {
			super(looper);
		}
	}

	/**
	 * Built on the context's main looper in the constructor, so tasks posted to it run on the UI
	 * thread.
	 */
	MainLooperHandler handler = null;
	PreferenceStore prefs = null;

	public EggGetTask2(Context context) {
		this.context  = context;
		handler = new MainLooperHandler(context.getMainLooper());
		prefs = PreferenceStore.getInstance(context);
	}

	/**
	 * Every call, including those from AddEggResultCallback failures and from the catch below,
	 * increments retryCount first. Calls 1 to 3 send a request; call 4 shows the failure dialog
	 * and clears the flags. Example: a first request followed by three failed replies gives calls
	 * 2, 3 and 4, and the fourth ends the chain.
	 */
	void requestAddEggs(Context context, NewsItem currentEgg) {
		    retryCount++;
			EggDebugLog.log("times = " + retryCount);
			if (retryCount > 3) {
				showDelayedDialog(
						getContext(),
						currentEgg,
						"对不起，"
								+ currentEgg.getTitle()
								+ "您未成功获取金蛋，请重试获取",
						2, null, false);
				resetTaskFlags();
			} else {
				try {
					UserInfo user = UserInfo.getInstance(context);
					String url = "http://eggserver.example/v16/success.php";
					String[] keys = { "did", "uid", "do" };
					String[] values = { currentEgg.getGoldenEggsDid(), user.getUid(), "1" };
					EggDebugLog
							.log("下载获取金蛋 请求参数 url = http://eggserver.example/v16/success.php  did = "
									+ currentEgg.getGoldenEggsDid() + " uid = "
									+ user.getUid() + " do = 1");
					
					
					// The egg is marked state 1 and written to the download store before the
					// request is posted.
					currentEgg.setState(1);
					DownloadRecordFactory.create(context).insert(currentEgg);
					handler.post(new RequestEggsDelayedTask(this, context, url,
							keys, values, currentEgg, user));
				} catch (Exception e) {
					currentEgg
							.setEggsState(4);
					saveEggResult(currentEgg);
					// The recursion stops because each call checks the retry count first.
					requestAddEggs(context,
							currentEgg);
				}
			}
	}

	/**
	 * Waits four seconds on a Handler for ctx's main looper before ShowDelayedEggDialogTask shows
	 * the dialog.
	 */
	void showDelayedDialog(Context ctx, NewsItem newEgg,
			String message, int type, String url, boolean needExit) {
		new Handler(ctx.getMainLooper()).postDelayed(
				new ShowDelayedEggDialogTask(this, ctx, newEgg, message, type, url,
						needExit), 4 * 1000);
	}
	
	void requestEggs(Context context, String url, String[] keys, String[] values, NewsItem bean, UserInfo user) {
		// Request type 2 is passed to the sender; the reply goes to a new AddEggResultCallback
		// bound to this task, the user and the bean.
		EggRequestFactory.create().sendRequest(context, url, keys, values, 2, new AddEggResultCallback(this, user, bean, context));
	}
	
	/**
	 * In the install store, insert is used when a record for the package already exists and
	 * insertAll otherwise. In the download store, only an existing record is touched: its first
	 * match takes result's eggs state and state and is inserted back. With no match, nothing is
	 * written there.
	 */
	final void saveEggResult(NewsItem result) {
		AppItemDao db = InstallRecordFactory.create(context);
		List<NewsItem> infos = db.query(result.getPname(), null);
		if (null != infos && infos.size() > 0) {
			db.insert(result);
		} else {
			db.insertAll(new NewsItem[]{result});
		}
		AppDao apps = DownloadRecordFactory.create(context);
		List<NewsItem> info = apps.query(result.getPname(), null);
		if (null != info && info.size() > 0) {
			NewsItem appItem = info.get(0);
			appItem.setEggsState(result.getEggsState());
			appItem.setState(result.getState());
			apps.insert(appItem);
		}
	}
	
	/**
     * 按上次记录的金蛋状态继续处理
     * 
     * @param bean
     * @param state
     */
    private void handleEggState(final NewsItem bean, final int state) {

        EggDebugLog.log("getEgg state = " + state);

        // A state other than 2, 3 or -1 matches no case, so only the crash flag below is cleared.
        switch (state) {
            case 2:
                EggDebugLog.log("getEgg 下载获取");
            	requestAddEggs(context,
    						bean);
                    break;

            case 3:
            	EggDebugLog.log("getEgg 已经获取过");
            	resetTaskFlags();
            	handler.post(new ShowAlreadyGotDialogTask(this,
    						bean));
                    break;
                    
            case -1:
            	EggDebugLog.log("getEgg 无需处理");
                 resetTaskFlags();
                 break;

        }
        // Runs after every branch, including unmatched states.
        prefs.putBoolean2("isFromCrashEggRequestTask",
				false).commit2();
    }
	
	  final void resetTaskFlags() {
		  // The service is stopped on every call; the pending-task preferences are cleared only
		  // when MainFrameActivity.isFirstLaunch is true.
		  context.stopService(new Intent(MainFrameActivity.appContext,MMYEggReGetService.class));
		  if(MainFrameActivity.isFirstLaunch) { 
		     prefs.putBoolean2("isHavaNotFinishEggRequestTask",
               false).commit2();
		  prefs.putString("pkgNameOfNotFinishEggRequestTask",
               null).commit2();
		  EggDebugLog.log("更改任务标识");
		  }
	  }
	  
	  /**
	   * Returns MainFrameActivity.appContext rather than the context given to the constructor; the
	   * delayed dialogs are shown with it.
	   */
	  final Context getContext(){ 
		  return MainFrameActivity.appContext;
	  }
	  
	  public void cancel() {
		} 
	  
	  @Override  
	  	public void run() {
	  	System.out.println("开始在后台为用户获取");
	  	pkgName = prefs
				.getString("pkgNameOfNotFinishEggRequestTask",null);
	  	if (pkgName != null ) {	  		
                            EggDebugLog.log("取到了上次失败的包名：" + pkgName);
                            Bundle bundle = EggRequestManager.getInstance().checkEggsState(context,pkgName);
		            	  if (bundle != null) {
		            		  // A Bundle without "state" gives -1, which only clears the flags.
		            		  int state = bundle.getInt("state",-1);
		            		  NewsItem bean = (NewsItem) bundle.getSerializable("bean");
		            		  EggDebugLog.log("根据包名取得了Bundle对象并转化为News对象");
		            		  handleEggState(bean, state);
		            	  } else {
                                     EggDebugLog.log("没有根据包名取到Bundle对象");
		            		 resetTaskFlags(); 
		            	  }
		              } else {
                     EggDebugLog.log("没有取到包名：" + pkgName);
		            	  resetTaskFlags();
		              }
		          }
}
