/*
 * Fragment screen that shows one cloud backup list and lets the user rename it, delete it, delete
 * the checked apps or add apps. Work that touches the server runs in worker threads or task
 * objects, and each reports back through sendMessage. MessageHandler receives these reports on the
 * main looper and is the only place here that changes views after loading. The fragment and its
 * tasks share listName, listId, apps, selectedApps and progressDialog. initViews must run before
 * loadList, because initViews is what reads listId from the arguments.
 */
package com.pelvodex.market.ui.backups;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.backups.tools.AppIconLoader;
import com.pelvodex.market.ui.backups.util.CloudBackupEditListener;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as a CloudBackupEditListener: code elsewhere can reach the live screen through the
 * static instance and call backupListChanged to force a reload.
 */
public class CloudBackupEdit extends BaseFragment implements CloudBackupEditListener {

	/**
	 * Set in onCreateView when the view is first built and cleared in onDestroy, so it is null
	 * whenever no screen is alive.
	 */
	public static CloudBackupEditListener instance = null;

	// 头部区域
	private View rootView = null; // 根视图
	private TextView listNameView = null; // 列表名
	private ProgressBar loadingBar = null; // 主区域loading
	private RelativeLayout contentLayout = null; // 主区域内容容器
	private Button backButton = null; // 返回按钮
	private ImageView editNameIcon = null; // 编辑列表名图标
	private TextView emptyView = null; // 一句话显示提示信息

	// 底部区域
	private LinearLayout optionsLayout = null; // 底部容器
	private Button deleteButton = null; // 删除全部按钮
	/**
	 * Package-private so the helper listener and task objects, which receive this fragment, can
	 * reach it; MessageHandler rewrites its label with the selected count.
	 */
	Button deleteSelectedButton = null; // 删除所选按钮
	private Button addAppsButton = null; // 导入应用按钮
	private ListView appList = null; // 应用列表

	// ----------数据成员------------
	public ProgressDialog progressDialog = null; // 执行提示框
	/**
	 * Shown in the header, in the rename field and in toasts; RenameListTask replaces it after a
	 * successful rename.
	 */
	String listName = null; // 列表名
	String listId = null; // 列表id
	/**
	 * Package-private so the loader, delete and check tasks built with this fragment can read and
	 * replace them.
	 */
	List<BackupApp> apps = null; // 应用列表
	List<BackupApp> selectedApps = null; // 被选中的应用列表
	/**
	 * Created on the main looper, so messages posted from worker threads are handled on the UI
	 * thread; sendMessage will throw if it is used before onCreateView has run.
	 */
	private Handler handler = null; // 主线程消息句柄

	// ----------消息常量------------
	private final int MSG_NETWORK_FAILED = 0; // 网络连接失败

	/**
	 * Each value is one case in MessageHandler.handleMessage and must stay unique, or two reports
	 * would run the same branch.
	 */
	private final int MSG_LIST_LOADED = 1; // 列表加载完毕

	private final int MSG_DELETE_START = 2; // 删除动作开始

	private final int MSG_DELETE_FAILED = 3; // 删除失败

	private final int MSG_DELETE_DONE = 4; // 删除成功

	private final int MSG_DELETE_LIST_START = 5; // 开始删除列表

	private final int MSG_DELETE_LIST_FAILED = 6; // 删除失败

	private final int MSG_DELETE_LIST_DONE = 7; // 删除成功

	private final int MSG_RENAME_FAILED = 8; // 重命名失败

	private final int MSG_RENAME_DONE = 9; // 重命名成功

	// 适应主题----------------
	private FrameLayout headerLayout = null;

	private TextView headerTitle = null;

	/**
	 * 生命周期函数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates with the activity's inflater, not the one passed in, so views take the
		// activity's context and theme.
		LayoutInflater inflater = (LayoutInflater) getMyActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The view tree is built only once per fragment object; when the fragment is shown again,
		// the cached rootView is reused and the list is not fetched again here.
		if (rootView == null) {

			rootView = inflater
					.inflate(R.layout.cloud_backup_edit, container, false);
			// The handler and the static instance are set before initViews and loadList, so any
			// report from the loader thread finds a handler ready.
			handler = new MessageHandler(getMyActivity().getMainLooper());
			instance = this;
			initViews();
			// listId is only known after initViews reads it from the arguments; if the "id"
			// argument is missing, nothing is loaded and the loading bar stays up.
			if (listId != null) {
				loadList(listId);
			}

		} else {

			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned again.
			ViewParent vp = rootView.getParent();
			if (vp != null) {
				((ViewGroup) vp).removeAllViewsInLayout();
			}

		}

		return rootView;
	}

	@Override
	public void backupListChanged() {
		// Reloads from the server in a new thread; the result arrives as MSG_LIST_LOADED and
		// replaces the adapter.
		if (listId != null) {
			loadList(listId);
		}

	}

	/**
	 * 初始化所有的界面组件
	 */
	private void initViews() {
		headerLayout = (FrameLayout) (rootView.findViewById(R.id.ra_apk_top));
		listNameView = (TextView) rootView
				.findViewById(R.id.tv_backup_edit_listname);
		headerTitle = (TextView) (headerLayout
				.findViewById(R.id.tv_layout_header_item_title));
		headerTitle.setText(getResources().getString(
				R.string.str_rename_backup_list));
		editNameIcon = (ImageView) rootView
				.findViewById(R.id.iv_backup_list_name_edit);
		editNameIcon.setOnClickListener(editNameClickListener);
		// Precondition: the "backupListName" argument must be at least two characters long, since
		// its first and last characters are removed; for example "\"Work\"" becomes Work, while a
		// shorter or missing value throws here.
		String listNameArg = getArguments().getString("backupListName");
		listId = getArguments().getString("id");

		// 去掉列表名首尾的引号
		listName = listNameArg.substring(1, listNameArg.length() - 1);

		listNameView.setText(listName);
		loadingBar = (ProgressBar) rootView
				.findViewById(R.id.pb_backup_edit_loading);
		contentLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_backup_edit_content);
		backButton = (Button) headerLayout.findViewById(R.id.btn_header_back);
		backButton.setOnClickListener(backClickListener);
		emptyView = (TextView) rootView.findViewById(R.id.tv_edit_list_null);
		optionsLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_backup_edit_options);
		deleteButton = (Button) rootView
				.findViewById(R.id.btn_backup_edit_delete);
		deleteButton.setOnClickListener(deleteClickListener);
		deleteSelectedButton = (Button) rootView
				.findViewById(R.id.btn_backup_edit_delete_select);
		deleteSelectedButton.setOnClickListener(deleteSelectedClickListener);
		addAppsButton = (Button) rootView
				.findViewById(R.id.btn_backup_edit_addapps);
		addAppsButton.setOnClickListener(addAppsClickListener);
		appList = (ListView) rootView.findViewById(R.id.lv_backup_edit_list);
		// One ProgressDialog is kept for the whole screen and reused by every delete start and end
		// message.
		progressDialog = new ProgressDialog(getMyActivity());

	}

	/**
	 * 返回键点击侦听器
	 */
	View.OnClickListener backClickListener = new CancelClickListener(this);

	/**
	 * 重命名列表按钮侦听器
	 */
	View.OnClickListener editNameClickListener = new EditCancelListener(this);

	/**
	 * 删除备份列表按钮侦听器
	 */
	View.OnClickListener deleteClickListener = new EditConfirmListener(this);

	/**
	 * 删除所有被选中的按钮
	 */
	View.OnClickListener deleteSelectedClickListener = new SaveClickListener(this);

	/**
	 * 添加应用到备份列表
	 */
	View.OnClickListener addAppsClickListener = new JumpToBackupListListener(this);

	/**
	 * 显示对话框，重命名当前备份列表
	 */
	final void showRenameDialog() {

		try {

			MyDialogContentView myDialogContentView = new MyDialogContentView(
					getMyActivity());
			myDialogContentView.setIcon(null);
			myDialogContentView.setTitle(R.string.str_backup_list_rename);
			final LinearLayout contentView = (LinearLayout) LayoutInflater
					.from(getMyActivity()).inflate(
							R.layout.cloud_rename_backup_list, null);
			myDialogContentView.addView(contentView);
			// The dialog is built around the custom content view; the buttons are attached after
			// show(), which sets them on the content view the dialog already holds.
			final Dialog myProgressDialog = MyDialogFactory.createMyAlertDialog(getMyActivity(),
					myDialogContentView);

			myProgressDialog.show();
			TextView tv_notice = (TextView) myDialogContentView
					.findViewById(R.id.tv_notice);
			tv_notice.setText(R.string.str_backup_list_rename);
			tv_notice.setVisibility(View.GONE);

			// The field is filled with the current list name so the user edits it instead of
			// typing it again.
			final EditText et_backup_list_name = (EditText) myDialogContentView
					.findViewById(R.id.et_backup_list_name);
			if (et_backup_list_name != null && !et_backup_list_name.equals("")) {
				et_backup_list_name.setText(listName);
			} else {
				et_backup_list_name.setHint(R.string.str_backup_list_input);
			}
			// The confirm listener gets the field and the dialog so it can read the new name and
			// close the dialog itself.
			myDialogContentView.setPositiveButton("确定",
					new RenameConfirmListener(this, et_backup_list_name,
							myProgressDialog));

			myDialogContentView.setNegativeButton("算了",
					new DismissDialogListener(this, myProgressDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示对话框，删除当前的备份列表
	 */
	final void showDeleteDialog() {
		try {
			MyDialogContentView myDialogContentView = new MyDialogContentView(
					getMyActivity());
			myDialogContentView.setIcon(null);
			myDialogContentView.setTitle(R.string.str_delete_backup_list);
			final LinearLayout contentView = (LinearLayout) LayoutInflater
					.from(getMyActivity()).inflate(
							R.layout.cloud_rename_backup_list, null);
			myDialogContentView.addView(contentView);
			final Dialog myProgressDialog = MyDialogFactory.createMyAlertDialog(getMyActivity(),
					myDialogContentView);

			myProgressDialog.show();
			TextView tv_notice = (TextView) myDialogContentView
					.findViewById(R.id.tv_notice);
			tv_notice.setText(R.string.str_delete_backup_notice);
			// Reuses the rename layout, but the text field is hidden so only the notice text asks
			// for confirmation.
			EditText et_backup_list_name = (EditText) myDialogContentView
					.findViewById(R.id.et_backup_list_name);
			et_backup_list_name.setVisibility(View.GONE);
			myDialogContentView.setPositiveButton("确定",
					new SyncConfirmListener(this, myProgressDialog));

			myDialogContentView.setNegativeButton("取消",
					new DismissListener(this, myProgressDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除列表任务
	 */
	Runnable deleteTask = new DeleteBackupListTask(this);

	/**
	 * 从服务端获取列表下的备份数据
	 * 
	 * @param listId 某列表的id
	 */
	private void loadList(String listId) {

		// Each call starts a new thread, so calling it twice runs two loads; whichever posts
		// MSG_LIST_LOADED last sets the adapter.
		Runnable loadList = new BackupListLoader(this, listId);
		new Thread(loadList).start();

	}

	/**
	 * 加载列表任务对象
	 */
	Runnable listLoader = new SaveBackupListTask(this);

	/**
	 * 向主线程发送消息，响应消息将由 MessageHandler进行处理
	 * 
	 * @param what 处理标识
	 * @param obj 额外参数
	 */
	void sendMessage(int what, Object obj) {
		// Only what and obj are set; the handler tells the cases apart by what alone.
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}

	/**
	 * 消息处理器
	 */
	class MessageHandler extends android.os.Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// A thread that outlives the screen reports to a fragment that has left its manager.
			if (getFragmentManager() == null) return;
			// Both MSG_LIST_LOADED and MSG_DELETE_DONE carry a ready adapter in obj, built by the
			// worker, which is simply attached to the list here.
			BackupAppAdapter adapter = null;
			switch (msg.what) {
			// On a failed fetch the loading bar, any progress dialog and the button row are
			// hidden, and only the empty text and a toast remain.
			case MSG_NETWORK_FAILED:
				loadingBar.setVisibility(View.GONE);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				emptyView.setVisibility(View.VISIBLE);
				optionsLayout.setVisibility(View.GONE);
				Toast.makeText(getMyActivity(), "网络连接失败", Toast.LENGTH_SHORT)
						.show();

				break;
			case MSG_LIST_LOADED:
				// 控制UI
				if (msg.obj != null) {
					// A null obj leaves the loading bar showing; only a non-null adapter switches
					// to the content view.
					adapter = (BackupAppAdapter) msg.obj;
					loadingBar.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					appList.setAdapter(adapter);

					if (appList != null) {
						emptyView.setVisibility(View.GONE); // 设置appList可见时，空视图隐藏
						optionsLayout.setVisibility(View.VISIBLE); // 设置appList可见时，迷你按钮组可见
						listNameView.setText(listName + "(" + appList.getCount()
								+ ")");
					}

					// For an empty list this undoes the two visibility changes made just above, so
					// the empty text shows and the buttons hide; the header then reads, for
					// example, Work(0).
					if (appList != null && appList.getCount() == 0) {

						emptyView.setVisibility(View.VISIBLE);
						optionsLayout.setVisibility(View.GONE);
					}

					// The label shows the number of checked apps, e.g. three selected gives
					// 删除所选(3).
					if (selectedApps != null) {

						deleteSelectedButton.setText("删除所选(" + selectedApps.size()
								+ ")");
					}
				}

				break;
			// Dialog stays up until a later DONE or FAILED message dismisses it; touches outside
			// it are ignored meanwhile.
			case MSG_DELETE_START:
				progressDialog.setMessage("正在删除...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;
			case MSG_DELETE_FAILED:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Toast.makeText(getMyActivity(), "删除失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_DELETE_DONE:
				// The success toast shows even when obj is null, though the list is only refreshed
				// when an adapter was sent.
				if (msg.obj != null) {
					adapter = (BackupAppAdapter) msg.obj;
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					appList.setAdapter(adapter);
					
					if (appList != null) {
						emptyView.setVisibility(View.GONE); // 设置appList可见时，空视图隐藏
						optionsLayout.setVisibility(View.VISIBLE); // 设置appList可见时，迷你按钮组可见
						listNameView.setText(listName + "("
								+ appList.getCount() + ")");
					}

					if (appList != null && appList.getCount() == 0) {

						emptyView.setVisibility(View.VISIBLE);
						optionsLayout.setVisibility(View.GONE);
					}

					if (selectedApps != null) {

						deleteSelectedButton.setText("删除所选("
								+ selectedApps.size() + ")");
					}
				}
				Toast.makeText(getMyActivity(), "删除成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_DELETE_LIST_START:
				progressDialog.setMessage("正在删除备份");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;

			case MSG_DELETE_LIST_FAILED:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Toast.makeText(getMyActivity(), listName + " 删除失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_DELETE_LIST_DONE:

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Toast.makeText(getMyActivity(), listName + " 删除成功",
						Toast.LENGTH_SHORT).show();
				// After the list itself is deleted, the screen is popped off the back stack,
				// returning to the previous fragment.
				getFragmentManager().popBackStack();
				break;
			case MSG_RENAME_FAILED:
				Toast.makeText(getMyActivity(), "修改标题失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_RENAME_DONE:
				// listName was already updated by RenameListTask before this message was sent, so
				// the header shows the new name with the current item count.
				listNameView.setText(listName + "(" + appList.getCount() + ")");
				Toast.makeText(getMyActivity(), "成功修改标题", Toast.LENGTH_SHORT)
						.show();
			
				break;
				
			// obj is compared with the boxed integers 2 and 3, so it must be an Integer; other
			// values show no toast.
			case 14: 
				if(msg.obj.equals(2)){//该应用未收录
					Toast.makeText(getMyActivity(), "该应用尚未收录，已反馈至示例市场.请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}else if (msg.obj.equals(3)) {
					Toast.makeText(getMyActivity(), R.string.pelvodex_connection_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}

			// Called after every case, including unknown what values.
			super.handleMessage(msg);
		}

	}

	/**
	 * 删除列表中所选应用的方法
	 */
	public void deleteApps(final Activity activity, final String listId) {
		// The network work runs on a new thread; its results come back through sendMessage.
		Runnable deleteTask = new PackageSearchTask(this, listId, activity);
		new Thread(deleteTask).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing in the analytics library is keyed by the class name; onPause ends the same
		// key.
		MobclickAgent.onPageStart(getClass().toString());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().toString());
	}

	@Override
	public void onDestroy() {
		// Only clears instance when it still points to this fragment, so destroying an older
		// screen does not unset a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 预定义一个类，用来保存服务器返回的数据
	 * 
	 */
	class BackupApp {

		// 成员
		String packageName; // 包名
		String appName; // 应用名
		String iconUrl; // App图标
		String appDesc; // App描述
		String iconKey;// 缓存图片使用的key
		
	}

	/**
	 * 应用列表的 Adapter类
	 */
	class BackupAppAdapter extends ArrayAdapter {

		/**
		 * Shared loader from getInstance, used for both installed-app icons and downloaded ones.
		 */
		AppIconLoader iconLoader = AppIconLoader.getInstance(); // 图标加载器

		@Override
		public void add(Object object) {
			this.addApp((BackupApp) object);
		}

		@Override
		public Object getItem(int position) {

			return this.getApp(position);
		}

		// 成员
		private List<BackupApp> items; // 应用列表
		private Context context; // 上下文
		/**
		 * Keyed by row position; the constructor fills it with false for every item it was given.
		 */
		Map<Integer, Boolean> checkedStates = null; // 保存选中状态的Map
		final CloudBackupEdit outer = CloudBackupEdit.this;

		/**
		 * 构造函数
		 * 
		 * @param context
		 * @param objects
		 *            应用列表
		 */
		public BackupAppAdapter(Context context, List<BackupApp> objects) {
			// Passes 0 as the resource id because getView builds each row itself and never uses
			// ArrayAdapter's default view.
			super(context, 0, objects);
			this.context = context;
			this.items = objects;
			this.checkedStates = new HashMap();
			for (int i = 0; i < objects.size(); i++) {
				checkedStates.put(i, false);
			}
		}

		/**
		 * 增加一个备份应用
		 * 
		 * @param app
		 */
		public void addApp(BackupApp app) {
			super.add(app);
		}

		@Override
		public int getCount() {

			return super.getCount();
		}

		/**
		 * 获取某一个备份应用
		 * 
		 * @param index
		 * @return
		 */
		public BackupApp getApp(int index) {

			return (BackupApp) super.getItem(index);
		}

		/**
		 * 重写getView方法，绘制列表每个item
		 */
		@Override
		public View getView(int position, View convertView,
				final ViewGroup parent) {
			// Reads from items, the list passed to the constructor, rather than through getItem.
			final BackupApp app = items.get(position);
			AppItemView view = null;
			if (convertView != null) {
				view = (AppItemView) convertView;
				

			}
			if (view == null) {
				view = new AppItemView(this.context);
			}

			ImageView icon = view.iconView; // 图标视图
			// The tag is the same position string passed to loadIcon below, so a later bitmap can
			// be matched to the row it was meant for.
			icon.setTag(String.valueOf(position)); // 相当于 ID

			// Icon lookup order: the icon of an installed package first, then a cached or
			// downloaded image from iconUrl, then the default logo.
			final Drawable loadedIcon = (iconLoader != null) ? iconLoader
					.loadInstalledIcon(getMyActivity(), app.packageName) : null;
			if (loadedIcon != null) {
				icon.setImageDrawable(loadedIcon);
			} else {
				// 从本地加载图标失败时
				if (app.iconUrl != null && !app.iconUrl.equals("false")) {
					// A bitmap returned at once is shown directly; otherwise the default logo
					// shows until IconBitmapCallback gets the image.
					final Bitmap intMap = (iconLoader != null) ? iconLoader
							.loadIcon(app.iconKey,
									new IconBitmapCallback(this, icon),
									app.iconUrl,
									CommonUtil.iconCacheDir, CommonUtil.iconWidth, CommonUtil.iconHeight,
									String.valueOf(position)) : null;
					// A recycled bitmap can't be drawn, so it is treated like a miss.
					if (intMap != null && !intMap.isRecycled()) {
						icon.setImageBitmap(intMap);
					} else {
						icon.setImageResource(R.drawable.list_defaultlogo);
					}
				} else {
					icon.setImageResource(R.drawable.list_defaultlogo);
				}
			}
			view.nameView.setText(app.appName);

			view.setBackgroundResource(R.drawable.batch_listview_style);

			// Rows without a description get a fixed notice text drawn in opaque red.
			if (app.appDesc != null) {
				view.descView.setText(app.appDesc);
				view.descView.setTextColor(context.getResources().getColor(
						R.color.pelvodex_golden_golden_eggs_text));
			} else {
				view.descView.setText(R.string.no_app_notice);
				view.descView.setTextColor(0xffff0000);
			}
			// The check box is set from the map on every bind, because reused row views keep the
			// state of whatever row they showed before.
			if (checkedStates.get(position)) {

				view.checkBox.setChecked(true);

			} else {

				view.checkBox.setChecked(false);

			}

			// New listeners are attached on every bind so a reused row view acts on its current
			// position and app, not an old one.
			view.checkBox.setOnClickListener(new ItemCheckListener(this,
					position, app));
			view.setOnClickListener(new EditItemClickListener(this, app));
			return view;
		}
	}

	/**
	 * 应用条目视图类
	 */
	class AppItemView extends LinearLayout {
		// 成员
		public ImageView iconView = null;
		public TextView nameView = null;
		public TextView descView = null;
		public CheckBox checkBox = null;
		public ImageView installedIcon = null;

		public AppItemView(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.cloud_backup_apps_item, this);
			iconView = (ImageView) findViewById(R.id.iv_backup_apps_icon);
			nameView = (TextView) findViewById(R.id.tv_backup_app_name);
			descView = (TextView) findViewById(R.id.tv_backup_app_desc);
			checkBox = (CheckBox) findViewById(R.id.cb_backup_apps_select);
			installedIcon = (ImageView) findViewById(R.id.iv_cloud_installed_sign);
		}
	}

	/**
	 * 重命名备份列表任务的方法
	 */
	class RenameListTask {

		// 成员
		String listName; // 列表名

		/**
		 * 构造方法
		 * 
		 * @param listName
		 *            要改为的列表名
		 */
		public RenameListTask(String listName) {

			this.listName = listName;
		}

		/**
		 * 任务执行体
		 */
		public void renameList() {
			// Sends the new name and the current listId to the server and reports the outcome as
			// MSG_RENAME_DONE or MSG_RENAME_FAILED.
			String result = null;

			JSONObject jsonObject = new JSONObject();
			// 向JSON对象中添加数据
			try {

				// If a put fails, the error is only printed and the request is still sent with
				// whatever fields were added.
				jsonObject.put("name", listName);
				jsonObject.put("id", listId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 进行网络请求—获取数据
			result = CloudBackupFragment
					.httpPost(
							getMyActivity(),
							"http://xmlso.market.example/v16/cloudbackup.php",
							"edit_listname",
							jsonObject.toString());

			// 解析结果
			if (result == null) {
				// A null response is reported as a rename failure, leaving the loaded list as it
				// is.
				sendMessage(MSG_RENAME_FAILED, null);
			} else {

				// Stays null when the reply is not JSON or has no "backupresult" field, which
				// counts as a failure.
				String backupResult = null;

				try {
					JSONObject jsonResult = new JSONObject(result);
					backupResult = jsonResult.getString("backupresult");

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the exact string "1" counts as success; any other value keeps the old name
				// and reports failure.
				if (backupResult != null && backupResult.equals("1")) {
					// 更新列表名
					CloudBackupEdit.this.listName = listName;
					sendMessage(MSG_RENAME_DONE, null);
				} else {
					sendMessage(MSG_RENAME_FAILED, null);
				}
			}
		}
	}
}
