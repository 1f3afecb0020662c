/*
 * Shows a read-only list of permission entries taken from the News object passed in the launching
 * Intent, each row rendering the entry's name and description as HTML. onCreate sets the layout
 * and then, in order, sets up the header, fills the list, registers the broadcast receiver and
 * attaches the click listener. The header must be set up first because bindListeners uses
 * headerView. The receiver lives from onCreate until onDestroy, and both exit paths end the
 * activity through finish().
 */
package com.pelvodex.market.ui.showapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.PermissionsBean;

import java.util.List;

/**
 * 权限列表
 */
public class ShowAppPermissionsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Lists the permissions of the News passed as the "news" extra. It closes on a header tap
	 * or on the "mmy_choose_jump" broadcast.
	 */
	private View headerView = null;
	private TextView titleView = null;
	private ImageButton menuButton = null;
	private ListView listView = null;
	private JumpReceiver jumpReceiver = null;

	/**
	 * 注册跳转Receiver
	 */
	private void registerJumpReceiver() {
		IntentFilter mFilter = new IntentFilter();
		jumpReceiver = new JumpReceiver();
		mFilter.addAction("mmy_choose_jump");
		// The permission argument limits delivery to senders holding that permission, and the null
		// handler makes onReceive run on the main thread.
		registerReceiver(jumpReceiver, mFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	private void initHeader() {
		headerView = findViewById(R.id.ra_header_item_view);
		
		ImageView backView = (ImageView) findViewById(R.id.btn_header_back);
		backView.setImageResource(R.drawable.public_image_close_new);
		titleView = (TextView) findViewById(R.id.tv_layout_header_item_title);
		titleView.setText("查看权限");

		menuButton = (ImageButton) findViewById(R.id.iv_action_bar_menu);
		// The menu button has no role on this screen, so it is hidden and takes no layout space.
		menuButton.setVisibility(View.GONE);
	}

	private void initList() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setBackgroundResource(R.color.text_white);
		// A divider height of zero removes the separators between rows.
		listView.setDividerHeight(0);
		Intent intent = getIntent();
		News news = (News) intent.getSerializableExtra("news");
		// The adapter is built directly on the list returned by getPermission.
		PermissionsAdapter adapter = new PermissionsAdapter(this,
				news.getPermission());
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		headerView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (headerView == v) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_app_permissions_activity);
		initHeader();
		initList();
		registerJumpReceiver();
		// Runs last because it needs headerView, which initHeader assigns.
		bindListeners();
	}

	@Override
	public void clear() {
	}

	@Override
	protected void onDestroy() {
		// Nulling the field after unregistering means a second pass through this block does
		// nothing.
		if (jumpReceiver != null) {
			unregisterReceiver(jumpReceiver);
			jumpReceiver = null;
		}
		super.onDestroy();
	}

	private class PermissionsAdapter extends ArrayAdapter<PermissionsBean> {

		public PermissionsAdapter(Context context, List<PermissionsBean> objects) {
			// The resource id is 0 because getView inflates its own row layout.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						ShowAppPermissionsActivity.this).inflate(
						R.layout.show_app_permissions_item, parent, false);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.msgView = (TextView) convertView
						.findViewById(R.id.tv_msg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PermissionsBean item = getItem(position);
			// Html.fromHtml parses any markup in the name and description into styled text.
			holder.titleView.setText(Html.fromHtml(item.getName()));
			holder.msgView.setText(Html.fromHtml(item.getDescription()));
			return convertView;
		}

		class ViewHolder {
			TextView titleView;
			TextView msgView;
		}
	}

	/**
	 * Receiver模块
	 */
	private class JumpReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("mmy_choose_jump")) {
				finish();
			}
		}
	}

}
