/*
 * Binds local data-package entries to rows showing a fixed icon, title, path, and a month-day date
 * followed by a size. getView reuses row views through MpkViewHolder and reads everything straight
 * from each KeyValue. No selection or loading state is kept, so the adapter has no ordering needs
 * beyond the normal ArrayAdapter ones.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.model.KeyValue;
import com.pelvodex.down.codec.FileSizeFormatter;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * MPK数据包管理－－Adapter
 *
 */
public class MpkManageAdapter extends ArrayAdapter<KeyValue> {
	private LayoutInflater inflater = null;
	private SimpleDateFormat dateFormat = null;

	public MpkManageAdapter(Context context, List<KeyValue> data) {

		super(context, 0, data);
		inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("MM月dd日");


	}

	/**
	 * 每一行的视图内容定义
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MpkViewHolder holder = null;
		// A null convertView means a new row is inflated and its child views are cached in a
		// holder on its tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.lv_local_mpk_manage_item, parent, false);
			holder = new MpkViewHolder();

			holder.logo = (ImageView) convertView
					.findViewById(R.id.file_list_logo);
			holder.title = (TextView) convertView
					.findViewById(R.id.file_list_title);
			holder.path = (TextView) convertView
					.findViewById(R.id.fifl_list_path);
			holder.time = (TextView) convertView.findViewById(R.id.fifl_list_time);

			convertView.setTag(holder);

		} else {
			holder = (MpkViewHolder) convertView.getTag();
		}

		final KeyValue item = this.getItem(position);

		holder.title.setText(item.getKeyword());
		holder.path.setText(item.getValue());
		// The timestamp field is passed as a Double to FileSizeFormatter and shown as the size.
		holder.time.setText(dateFormat.format(item.getDate())+"  大小： "+(FileSizeFormatter.format(Double.valueOf(item.getTimestamp())))); //文件最后修改时间、大小
		// Every row uses the same icon, so no per-item icon loading is needed.
		holder.logo.setImageResource(R.drawable.mpk_manager_icon);//设置数据包图标


		return convertView;
	}

	static class MpkViewHolder {
		ImageView logo = null;
		TextView title = null;
		TextView path = null;
		TextView time = null;
	}


}
