/*
 * Lists the .mpk files found on the device storage, opens one on tap and deletes one after
 * confirmation on long press. onCreateView shows a progress dialog and starts a background thread.
 * That thread searches the storage, builds a PackageBean for each path and posts a result code to
 * a handler on the main looper. The handler either sets an MpkFileAdapter over the list or shows
 * the error text, and dismisses the dialog in both cases. The back button and the error text send
 * "mmy_choose_jump" broadcasts carrying a jumpType for navigation.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.market.down.util.ComputationalUtil;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.adapter.MpkFileAdapter;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.NavigationBarUtil;
import com.pelvodex.market.ui.util.StatusBarUtils;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.MyProgressDialog;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.PackageBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地MPK管理界面
 */
public class LocalMpkManagerFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private RelativeLayout layout = null;
	private Button btn_back = null;
	private TextView tv_title = null;
	ListView mpk_listview = null;
	TextView tv_error_view = null;
	private MyProgressDialog progressDialog = null;
	/**
	 * Filled only by the search thread; the UI reads it only after the handler message, when the
	 * list is complete.
	 */
	private List<PackageBean> mpkList = null;
	private MpkFileAdapter adapter = null;
	private MyHandler handler = null;
	/**
	 * Result codes sent from the search thread to MyHandler.
	 */
	private final int SHOW_MPK_LIST = 101;
	private final int NO_MPK_LIST = 102;
	private Thread searchThread = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mpk_manage_main, container, false);
		btn_back = (Button) view.findViewById(R.id.btn_header_back);
		layout = (RelativeLayout) view.findViewById(R.id.mpk_layout);
		tv_title = (TextView) view.findViewById(R.id.tv_layout_header_item_title);
		mpk_listview = (ListView) view.findViewById(R.id.in_mpk_listview);
		tv_error_view = (TextView) view.findViewById(R.id.tv_mpk_error);

		tv_title.setText(getResources().getText(R.string.local_mpk_manage_title));
		btn_back.setOnClickListener(this);
		mpk_listview.setOnItemClickListener(this);
		mpk_listview.setOnItemLongClickListener(this);
		tv_error_view.setOnClickListener(this);

		progressDialog = MyDialogFactory.createMyProgressDialog(getMyActivity());
		progressDialog.setMessage("正在扫描本机mpk文件...");
		// Shown before the search starts; MyHandler dismisses it for either result.
		progressDialog.show();

		// Bound to the main looper, so handleMessage runs on the UI thread even though the message
		// is sent from the search thread.
		handler = new MyHandler(this.getMyActivity().getMainLooper());
		mpkList = new ArrayList<PackageBean>();

		// Called only after handler and mpkList exist, because the search thread uses both.
		startSearchMpk();

		// 解决状态栏问题
		if (!NavigationBarUtil.hasNavBar(getActivity()) || !NavigationBarUtil.navigationBarExist(getActivity())) {
			View linear = view.findViewById(R.id.in_mpk_manage_title);
			linear.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
		}

		return view;
	}

	private void startSearchMpk() {

		searchThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				L(" 开始搜索本地MPK");
				String mpkPaths[] = SearchPackageApiEbiFactry.createSearchPackageApi(getMyActivity(), 1)
						.searchFilePath(CommonUtil.sdcard, "[一-龥_a-z0-9A-Z -]*\\.[m]pk");
				L(" 本地MPK搜索结束");

				L(" 返回MPK文件路径数组:");
				for (int i = 0; mpkPaths != null && i < mpkPaths.length; i++) {
					L("----- [ " + i + " ] = " + mpkPaths[i]);
				}

				if (mpkPaths != null && mpkPaths.length > 0) {
					L(" 开始生成MPK实例列表");
					for (int i = 0; i < mpkPaths.length; i++) {
						String mpkFile = mpkPaths[i];

						PackageBean pkgBean = new PackageBean();
						File file = new File(mpkFile);
						pkgBean.setFileName(file.getName());
						// For "/sdcard/a/game.mpk" the name is "game.mpk", the type is the text
						// after the last dot, "mpk", and the path is the parent "/sdcard/a".
						pkgBean.setType(mpkFile.substring(mpkFile.lastIndexOf(".") + 1));
						pkgBean.setPath(file.getParent());
						pkgBean.setSize(file.length());
						pkgBean.setTime(new Date(file.lastModified()));

						mpkList.add(pkgBean);
					}
					L("MPK实例列表生成完成");

					if (mpkList != null && mpkList.size() > 0) {
						msg.what = SHOW_MPK_LIST;
					} else {
						msg.what = NO_MPK_LIST;
					}

				} else {
					msg.what = NO_MPK_LIST;
				}
				// Exactly one message is sent per search, with either SHOW_MPK_LIST or
				// NO_MPK_LIST.
				handler.sendMessage(msg);
			}
		});
		searchThread.start();

	}

	@Override
	public void onClick(View v) {
		if (btn_back == v) {
			// Sends the tag of the next screen from UiStackManager as jumpType, with 778 as
			// jumpfrom and an empty bundle.
			int tag = UiStackManager.getInstance().getNextActivityTag();
			Intent intent = new Intent("mmy_choose_jump");
			Bundle bundle = new Bundle();
			intent.putExtra("jumpType", tag);
			intent.putExtra("jumpfrom", 778);
			intent.putExtra("data", bundle);
			getMyActivity().sendBroadcast(intent);
		}else if(tv_error_view == v){
			Intent intent = new Intent("mmy_choose_jump");
			// Tapping the empty-list text sends a jump with type 62 and no other extras.
			intent.putExtra("jumpType", 62);
			getMyActivity().sendBroadcast(intent);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = mpk_listview.getAdapter();
		PackageBean item = (PackageBean) adapter.getItem(position);
		if (item != null) {
			createDeleteDialog(item);
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = mpk_listview.getAdapter();
		PackageBean item = (PackageBean) adapter.getItem(position);
		if (item != null) {
			Intent intent = new Intent("start.pelvodex.mpk.module");
			Bundle bundle = new Bundle();
			// The bean's path holds the parent directory, so the full file path is rebuilt from
			// path and name.
			bundle.putString("mpk_path", item.getPath() + File.separator + item.getFileName());
			bundle.putString("mpk_name", item.getFileName());
			bundle.putString("mpk_title", item.getFileName());

			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void createDeleteDialog(final PackageBean ipb) {
		final MyDialogContentView dialogContentView = new MyDialogContentView(getMyActivity());
		dialogContentView.setIcon(R.drawable.nf_icon);
		dialogContentView.setTitle(R.string.dialog_delete_mpk_title);

		LinearLayout alert_view = (LinearLayout) LayoutInflater.from(getMyActivity()).inflate(
				R.layout.download_size_dialog, null);
		TextView textView = (TextView) alert_view.findViewById(R.id.show_message);
		// The literal words "name" and "size" in the string resource are replaced with the file
		// name and its size formatted by ComputationalUtil.compuKOrM.
		String s = getResources().getString(R.string.dialog_delete_mpk_mess).replace("name", ipb.getFileName());
		s = s.replace("size", ComputationalUtil.compuKOrM(ipb.getSize()));
		textView.setText(s);

		CheckBox cb = (CheckBox) alert_view.findViewById(R.id.not_prompt);
		cb.setText("下次不再提示");
		// The checkbox is hidden and pre-checked; this dialog reads nothing from it.
		cb.setVisibility(View.GONE);
		cb.setChecked(true);

		dialogContentView.addView(alert_view);

		final Dialog dialog = MyDialogFactory.createMyAlertDialog(getMyActivity(), dialogContentView);

		// 取消事件
		dialogContentView.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 确认事件
		dialogContentView.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				File file = new File(ipb.getPath(), ipb.getFileName());
				try {
					if (file.exists() && file.isFile()) {
						// If delete returns false, a toast is shown and the list stays as it is.
						if (!file.delete()) {
							toast("指定的文件受保护，不能被删除.");
							return;
						}
						MpkFileAdapter adp = (MpkFileAdapter) mpk_listview.getAdapter();
						// The item is removed and the list refreshed; the error text appears once
						// the adapter is empty, including when it was already empty.
						if (adp.getCount() > 0) {
							adp.remove(ipb);
							adp.notifyDataSetChanged();
							if (adp.getCount() == 0) {
								tv_error_view.setVisibility(View.VISIBLE);
							}
						} else {
							tv_error_view.setVisibility(View.VISIBLE);
						}

					} else {
						toast("指定的文件不存在");
					}
				} catch (Exception e) {
					toast("指定的文件受保护，不能被删除.");
				}

			}
		});

		dialog.show();

	}

	/* ************ 以下是目录生命周期 ************ */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().toString());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().toString());
	}

	@Override
	public void clear() {
		// do nothing
	}

	private final class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_MPK_LIST:
					// The adapter is created here on the UI thread, after the search thread has
					// finished filling mpkList.
					adapter = new MpkFileAdapter(getMyActivity(), mpkList);
					mpk_listview.setAdapter(adapter);
					break;
				case NO_MPK_LIST:
					tv_error_view.setVisibility(View.VISIBLE);
					break;
			}

			progressDialog.dismiss();
		}

	}
}
