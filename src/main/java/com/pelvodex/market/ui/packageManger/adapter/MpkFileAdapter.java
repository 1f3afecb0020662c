/*
 * Binds package files to list rows that show a fixed icon, the file name, the path, and a line
 * combining a month-and-day date with a readable size.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.market.down.util.ComputationalUtil;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.PackageBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * mpk文件适配器
 */
public class MpkFileAdapter extends ArrayAdapter<PackageBean> {

	private LayoutInflater inflater = null;

	private SimpleDateFormat sdf = null;

	public MpkFileAdapter(Context context, List<PackageBean> items) {
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
		// The pattern omits the year, so files from different years with the same month and day
		// show the same date.
		sdf = new SimpleDateFormat("MM月dd日");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		View view = convertView;
		// A recycled row already carries its ViewHodler in its tag, so the lookups by id happen
		// only once per inflated row.
		if (view == null) {
			view = inflater.inflate(R.layout.lv_local_mpk_manage_item, parent,
					false);
			hodler = new ViewHodler();
			hodler.iv_logo = (ImageView) view.findViewById(R.id.file_list_logo);
			hodler.tv_title = (TextView) view.findViewById(R.id.file_list_title);
			hodler.tv_path = (TextView) view.findViewById(R.id.fifl_list_path);
			hodler.tv_time = (TextView) view.findViewById(R.id.fifl_list_time);
			view.setTag(hodler);
		} else {
			hodler = (ViewHodler) view.getTag();
		}
		PackageBean item = getItem(position);
		hodler.tv_title.setText(item.getFileName());
		hodler.tv_path.setText(item.getPath());
		// SimpleDateFormat.format accepts a Date or a Number for the time, and the size goes
		// through compuKOrM before it is appended.
		hodler.tv_time.setText(sdf.format(item.getTime()) + "  大小： "
				+ ComputationalUtil.compuKOrM(item.getSize()));
		hodler.iv_logo.setImageResource(R.drawable.mpk_manager_icon);
		return view;
	}

	static class ViewHodler {
		ImageView iv_logo = null;
		TextView tv_title = null;
		TextView tv_path = null;
		TextView tv_time = null;
	}
}
