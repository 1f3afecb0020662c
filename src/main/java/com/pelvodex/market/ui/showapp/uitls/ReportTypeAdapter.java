/*
 * Lists an array of report type strings as one TextView row per entry. Each string is itself the
 * item, and its index is the item id.
 */
package com.pelvodex.market.ui.showapp.uitls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

/**
 * 功能 :举报类型adapter<br>
 */
public class ReportTypeAdapter extends BaseAdapter {
	private String[] types = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public ReportTypeAdapter(String[] types, Context context) {
		super();
		this.types = types;
		this.context = context;
	}

	public String getType(int position) {
		// A position outside the array throws ArrayIndexOutOfBoundsException.
		return types[position];
	}

	public int getCount() {

		return types.length;
	}

	public Object getItem(int position) {
		return getType(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so rows are never
		// recycled. Passing the parent with attachToRoot false lets the layout params resolve
		// against it without attaching the row.
		inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.news_report_type_item, parent,
				false);
		TextView view = (TextView) convertView.findViewById(R.id.tv_mess);
		view.setText(getType(position));

		return convertView;
	}

}
