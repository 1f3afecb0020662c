/*
 * Shows a user's cloud backups: it fetches the backup list from the server on worker threads,
 * parses the JSON reply and hands results to a main-looper Handler that updates the views. UI
 * changes are made only in MessageHandler, and code off the main thread reaches it through
 * postMessage using the integer message codes. The static instance and userId are filled in
 * initState, so init must run before any load or upload thread starts. Syncing all apps and
 * creating a named list are started from button clicks through the task and listener classes,
 * which are given this fragment.
 */
package com.pelvodex.market.ui.backups;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.backups.common.BackupListener;
import com.pelvodex.market.ui.backups.cloudlist.CloudBackupAdapter;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.vo.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudBackupFragment extends BaseFragment implements
		OnClickListener, BackupListener {
	/**
	 * Set to this fragment in initState and cleared in onDestroyView, so it is non-null only while
	 * the fragment's views exist.
	 */
	public static BackupListener instance = null;
	/**
	 * The uid read in initState; fetchBackupList sends it as the form field "content".
	 */
	public static String userId = null;

	private View rootView = null;// 布局View
	private Handler handler = null;
	private ProgressDialog progressDialog = null;

	private Button retButton = null;// 返回按钮
	private Button backupAllButton = null;// 同步所有已安装应用按钮
	private Button createListButton = null;// 创建备份列表按钮
	private TextView noBackupAllText = null;// 显示是否有备份记录提示信息
	RelativeLayout recoverAllLayout = null;// 最新备份信息所在布局
	TextView backupInfoText = null;// 最新一次备份提示信息
	private TextView noBackupManyText = null;// 显示是否有备份列表记录提示信息
	private ListView backupListView = null;// 备份名称列表

	// 消息常量定义
	private final int msgNetworkFailed = 1;
	/**
	 * Message codes are the msg.what values switched on in MessageHandler; postMessage is
	 * package-visible, so the tasks given this fragment can post them from their own threads.
	 */
	private final int msgLoadStarted = 2;
	private final int msgShowLatest = 3;
	private final int msgLoadDone = 4;
	private final int msgShowList = 5;

	private final int msgNoRecords = 6;
	private final int msgSyncStarted = 7;
	private final int msgSyncSucceeded = 8;
	private final int msgSyncFailed = 9;

	/**
	 * Written by fetchBackupList: true when httpPost returned a body, false when it returned null.
	 */
	boolean networkOk = true;

	// 加载备份列表的任务
	Runnable loadTask = new LoadBackupListTask(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		rootView = ((LayoutInflater) getMyActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_cloud_backup_main, container, false);
		// Must come before starting loadTask: the handler and userId it sets are used by
		// fetchBackupList and postMessage on the worker thread.
		init();
		new Thread(loadTask).start();
		return rootView;
	}

	/**
	 * 绑定组件,初始化变量
	 */
	private void init() {
		initState();
		bindViews();
	}

	/**
	 * 初始化变量
	 */
	private void initState() {
		progressDialog = new ProgressDialog(getMyActivity());
		// Binding to the main looper makes handleMessage run on the UI thread, so worker threads
		// can change views only by posting messages.
		handler = new MessageHandler(getMyActivity().getMainLooper());
		instance = this;
		userId = UserBean.getInstance(getMyActivity()).getUid();

	}

	private void bindViews() {
		retButton = (Button) rootView.findViewById(R.id.btn_backup_ret);
		retButton.setOnClickListener(this);
		backupAllButton = (Button) rootView.findViewById(R.id.btn_backup_all);
		backupAllButton.setOnClickListener(this);
		createListButton = (Button) rootView
				.findViewById(R.id.btn_create_backup_list);
		createListButton.setOnClickListener(this);
		noBackupAllText = (TextView) rootView
				.findViewById(R.id.tv_no_backup_all);
		// The placeholder text is set but kept hidden; msgLoadStarted resets the same text and
		// visibility before each load.
		noBackupAllText.setText("正在获取同步时间...");
		noBackupAllText.setVisibility(View.GONE);
		recoverAllLayout = (RelativeLayout) rootView
				.findViewById(R.id.ll_recover_all_apps);
		backupInfoText = (TextView) rootView
				.findViewById(R.id.tv_backup_all_info);
		noBackupManyText = (TextView) rootView
				.findViewById(R.id.tv_no_backup_many);
		noBackupManyText.setText("正在获取备份列表...");
		noBackupManyText.setVisibility(View.GONE);
		backupListView = (ListView) rootView
				.findViewById(R.id.lv_backup_name_list);
	}

	@Override
	public void onClick(View view) {
		// The clicked button is found by reference comparison; the return button asks for
		// navigation by broadcasting the action with jumpType 105.
		if (retButton == view) {
			Intent intent = new Intent("mmy_choose_jump");
			intent.putExtra("jumpType", 105);
			getMyActivity().sendBroadcast(intent);
		} else if (createListButton == view) {
			showCreateBackupDialog();
		} else if (backupAllButton == view) {
			syncAll();
		}
	}

	/**
	 * 显示创建备份列表的对话框
	 */
	private void showCreateBackupDialog() {
		// Any exception while building the dialog is printed and the dialog is abandoned, so the
		// click has no visible effect.
		try {
			MyDialogContentView dialogView = new MyDialogContentView(
					getMyActivity());
			dialogView.setIcon(null);
			dialogView.setTitle(R.string.str_create_backup_list);
			LinearLayout backupListRenameLayout = (LinearLayout) LayoutInflater
					.from(getMyActivity()).inflate(
							R.layout.cloud_rename_backup_list, null);
			dialogView.addView(backupListRenameLayout);
			// The dialog is shown before the lookups below; those views come from the layout
			// already added to dialogView.
			final Dialog dialog = MyDialogFactory.createMyAlertDialog(getMyActivity(), dialogView);
			dialog.show();
			TextView noticeText = (TextView) dialogView
					.findViewById(R.id.tv_notice);
			noticeText.setText(R.string.str_create_backup_notice);
			final EditText backupListNameEdit = (EditText) dialogView
					.findViewById(R.id.et_backup_list_name);
			// The default list name is the current time in locale format, which the user can edit.
			backupListNameEdit.setText(new Date(System.currentTimeMillis())
					.toLocaleString());
			// The listener gets the fragment, the name field and the dialog, so it can read the
			// typed name and dismiss the dialog itself.
			dialogView.setPositiveButton("确定", new SaveListNameListener(
					this, backupListNameEdit, dialog));
			dialogView.setNegativeButton("取消", new CancelDialogListener(
					this, dialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步所有已安装应用
	 */
	private void syncAll() {
		// Each click starts the upload on a new thread, since it does network work off the UI
		// thread.
		UploadBackupTask task = new UploadBackupTask(this);
		new Thread(task).start();
	}

	/**
	 * 已安装应用过滤器，过滤系统应用
	 * 
	 * @param info
	 *            需要过滤的应用信息
	 * @return 是否为非系统应用
	 */
	public static boolean isNonSystemApp(ApplicationInfo info) {
		boolean ret;

		// An updated system app carries both FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP and is
		// accepted here; a preinstalled app that was never updated has only FLAG_SYSTEM and
		// returns false; a user-installed app has neither and returns true.
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			ret = true;
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Blocks on the network, so it must run on a worker thread. The reply is a JSON object keyed
	 * "1" to "n", each holding name, created, backuptype and id. On a network failure it posts
	 * msgNetworkFailed and returns an empty list; on unparsable JSON it returns an empty list and
	 * posts nothing.
	 */
	final List<Map<String, Object>> fetchBackupList() {
		String content = httpPost(getMyActivity(),
				"http://api.market.example/v16/cloudbackup.php",
				"backuplist_name", userId);

		List<Map<String, Object>> backupListList = new ArrayList<Map<String, Object>>();
		JSONObject allBackupJson;
		if (content != null) {
			networkOk = true;
			try {
				allBackupJson = new JSONObject(content);
			} catch (Exception e) {
				allBackupJson = null;
				e.printStackTrace();
			}
		} else {
			networkOk = false;

			allBackupJson = null;

			postMessage(msgNetworkFailed, null);
		}

		if (allBackupJson != null) {
			String backuptype = null;
			HashMap<String, Object> itemMap = null;
			HashMap<String, Object> lastestMap = null;

			int size = allBackupJson.length();

			// Keys are read in sequence from 1 to length(); a missing key leaves itemMap empty, so
			// the isEmpty check drops it instead of adding a blank row.
			for (int i = 1; i <= size; i++) {
				itemMap = new HashMap<String, Object>();
				backuptype = null;
				JSONObject tmpObject;
				try {
					tmpObject = allBackupJson.getJSONObject(String.valueOf(i));
				} catch (JSONException e) {
					tmpObject = null;
					e.printStackTrace();
				}
				if (tmpObject != null) {
					try {
						itemMap.put("title", tmpObject.get("name").toString());

						// created is in seconds; appending "000" turns it into milliseconds, e.g.
						// "1500000000" becomes 1500000000000.
						String date = tmpObject.get("created").toString()
								+ "000";
						itemMap.put("time", new Date(Long.valueOf(date))
								.toLocaleString());
						backuptype = tmpObject.get("backuptype").toString();

						itemMap.put("backuptype", backuptype);
						itemMap.put("id", tmpObject.get("id").toString());

					} catch (Exception e) {
						// Any missing field discards the whole entry rather than adding a partial
						// row.
						itemMap = null;
						backuptype = null;
						e.printStackTrace();
					}
				}
				// 类型为1的是最新一次同步,不放入备份列表
				if (backuptype != null && backuptype.equals("1")) {
					// When several entries have type "1", the last one read is the one shown as
					// the latest sync.
					lastestMap = itemMap;
					itemMap = null;
				}

				if (itemMap != null && !itemMap.isEmpty()) {
					backupListList.add(itemMap);
				}
			}

			if (lastestMap != null) {
				postMessage(msgShowLatest, lastestMap);
			} else {
				postMessage(msgLoadDone, null);
			}
		}

		return backupListList;
	}

	/**
	 * Sends type and content as a UTF-8 form POST and returns the body only for status 200. Any
	 * other status or any exception gives null, which callers treat as a network failure.
	 */
	public static String httpPost(Context context, String url, String type,
			String content) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("content", content));

		String retString = null;
		HttpPost httpPost = new HttpPost(url);
		HttpClient client = new DefaultHttpClient();
		try {

			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(httpPost);
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();

			if (code == 200) {
				retString = EntityUtils.toString(response.getEntity());
			} else {
				retString = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is created for each call, so its connections are shut down here even if
			// the request threw.
			client.getConnectionManager().shutdown();
		}
		return retString;
	}

	/**
	 * 消息处理器
	 */
	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgNetworkFailed:
				dismissProgress();
				noBackupAllText.setText("获取同步信息失败");
				noBackupManyText.setText("获取备份记录失败");
				Toast.makeText(getMyActivity(), "网络连接失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case msgLoadStarted:
				progressDialog.setMessage("正在获取备份信息...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				noBackupAllText.setVisibility(View.GONE);
				noBackupManyText.setVisibility(View.GONE);
				noBackupAllText.setText("正在获取同步时间...");
				noBackupManyText.setText("正在获取备份列表...");
				break;
			case msgShowLatest:
				HashMap<String, Object> lastestMap = null;
				if (msg != null && msg.obj != null) {
					lastestMap = (HashMap<String, Object>) msg.obj;
				}
				// The tag is set only when empty, so a later load does not replace an id already
				// stored; msgSyncSucceeded overwrites it unconditionally.
				if (recoverAllLayout.getTag() == null
						&& lastestMap.get("id") != null) {
					recoverAllLayout.setTag(lastestMap.get("id"));
				}
				recoverAllLayout.setOnClickListener(recoverClickListener);
				recoverAllLayout.setVisibility(View.VISIBLE);
				// The label is the formatted time from fetchBackupList followed by the "sync"
				// text.
				backupInfoText.setText(lastestMap.get("time").toString() + "同步");
				noBackupAllText.setVisibility(View.GONE);
				dismissProgress();
				break;
			case msgShowList:
				CloudBackupAdapter backupAdapter = null;
				// msg.obj here is an adapter already built by the poster; this case only attaches
				// it and shows the list.
				if (msg.obj != null) {
					backupAdapter = (CloudBackupAdapter) msg.obj;
				}

				backupListView.setAdapter(backupAdapter);
				backupListView.setVisibility(View.VISIBLE);
				noBackupManyText.setVisibility(View.GONE);
				dismissProgress();
				break;
			case msgNoRecords:
				noBackupManyText.setText("没有备份记录");
				noBackupManyText.setVisibility(View.VISIBLE);
				dismissProgress();
				break;
			case msgSyncStarted:
				progressDialog.setMessage("正在同步...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;
			case msgSyncSucceeded:
				JSONObject itemObject = null;
				if (msg.obj != null) {
					try {
						// msg.obj's string form is parsed as JSON holding name and id. If parsing
						// fails, the views and the toast are skipped, but the progress dialog is
						// still dismissed below.
						itemObject = new JSONObject(msg.obj.toString());
						backupInfoText
								.setText(itemObject.getString("name") + " 同步");
						recoverAllLayout.setVisibility(View.VISIBLE);
						String appId = itemObject.getString("id");
						if (appId != null) {
							recoverAllLayout.setTag(appId);
						}
						recoverAllLayout
								.setOnClickListener(recoverClickListener);
						Toast.makeText(getMyActivity(), "同步成功",
								Toast.LENGTH_SHORT).show();
						noBackupAllText.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dismissProgress();
				break;
			case msgSyncFailed:
				dismissProgress();
				Toast.makeText(getMyActivity(), "同步失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	}

	private void dismissProgress() {
		// Guarded because result messages can arrive when no progress dialog was shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	final void postMessage(int what, Object objs) {
		// Callable from any thread, because sendMessage only queues the message for the main
		// looper.
		Message msg = new Message();
		msg.what = what;
		msg.obj = objs;
		handler.sendMessage(msg);
	}

	/**
	 * 恢复备份的点击监听器
	 */
	OnClickListener recoverClickListener = new RecoverClickListener(this);

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume so the list reflects changes made elsewhere; on first display
		// this runs alongside the load started in onCreateView.
		new Thread(loadTask).start();
		// Page start and end are keyed on the same class-name string so the analytics agent can
		// pair them.
		MobclickAgent.onPageStart(this.getClass().toString());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().toString());

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so the static field stops pointing at this fragment once its views are
		// destroyed.
		instance = null;
	}
}
