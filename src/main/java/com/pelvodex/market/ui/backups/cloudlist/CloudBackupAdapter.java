package com.pelvodex.market.ui.backups.cloudlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter -	互联网备份列表适配器
 */
public class CloudBackupAdapter extends SimpleAdapter {
	public Context context;																//	上下文
	public List<Map<String, Object>> items;												//	存放数据
	public int layoutResId;																//	布局ID
	public String[] fromKeys;															//	数据键名
	public int[] toViewIds;																//	对应的视图ID
		
	public CloudBackupAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		items = data;
		layoutResId = resource;
		fromKeys = from;
		toViewIds = to;
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		BackupItemView itemView = null;
		if (convertView != null) {
			itemView = (BackupItemView) convertView;
		} else {
			itemView = new BackupItemView(context);
		}
		
		final BackupItemView itemV = itemView;
		itemV.nameView.setText(items.get(pos).get("title").toString());
		itemV.timeView.setText(items.get(pos).get("time").toString());
		itemV.setBackgroundResource(R.drawable.batch_listview_style);
		// 点击整项进入恢复列表
		itemV.setOnClickListener(new RecoverNameClickListener(this, pos, itemV));
		// 编辑备份按钮
		itemV.editButton.setOnClickListener(new BackupNameClickListener(this, pos, itemV));
		return itemV;
	}
	
	class BackupItemView extends LinearLayout {

		public ImageView editButton = null;										//	编辑按钮
		public TextView nameView = null;										//	备份名
		public TextView timeView = null;										//	备份时间
		
		public BackupItemView(Context ctx) {
			super(ctx);
			LayoutInflater li = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(R.layout.cloud_backup_name_item, this);
			editButton = (ImageView) findViewById(R.id.iv_backup_list_edit);
			nameView = (TextView) findViewById(R.id.tv_list_name);
			timeView = (TextView) findViewById(R.id.tv_list_name_time);
		}
	}
}
