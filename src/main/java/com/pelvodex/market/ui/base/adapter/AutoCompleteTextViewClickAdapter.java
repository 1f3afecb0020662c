/*
 * Supplies auto-complete suggestions from whatever the last filter pass produced, held in
 * tempValues. A blank query shows a copy of default_data. Any other query keeps the data entries
 * whose key starts with the query, ignoring case and surrounding spaces, up to maxMatch of them.
 * getCount, getItem and getView all read tempValues, so nothing is shown until the filter has
 * published once.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.SearchEditBean;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteTextViewClickAdapter extends
		ArrayAdapter<SearchEditBean> {

	private List<SearchEditBean> tempValues;
	private List<SearchEditBean> default_data;
	private List<SearchEditBean> data;
	private ArrayFilter mFilter;
	private final Object mLock = new Object();
	private int maxMatch = 10;// 自动显示最大的个数，-1为全部匹配

	public AutoCompleteTextViewClickAdapter(Context context,
			List<SearchEditBean> default_data, List<SearchEditBean> data) {
		// default_data is handed to the superclass, but the overridden getCount and getItem never
		// read that storage; it appears only through a blank-prefix filter.
		super(context, 0, default_data);
		this.default_data = default_data;
		this.data = data;

	}

	// 搜索过滤器
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	// 过滤类（按前缀匹配）
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// A null prefix returns empty results with null values, which sets tempValues to null
			// and getCount to zero.
			if (prefix != null) {
				// If default_data is null, a blank prefix falls through to the matching loop,
				// where an empty prefix matches every key at index 0, so the first maxMatch
				// entries of data are returned.
				if (prefix.toString().trim().equals("")
						&& default_data != null) {
					ArrayList<SearchEditBean> newValues = new ArrayList<SearchEditBean>();
					for (SearchEditBean value : default_data) {
						newValues.add(value);
					}
					results.values = newValues;
					results.count = newValues.size();
					return results;
				}
				String prefixString = prefix.toString().toLowerCase().trim();
				final int count = data.size();
				ArrayList<SearchEditBean> newValues = new ArrayList<SearchEditBean>();

				for (int i = 0; i < count; i++) {
					final String value = data.get(i).getKey().toLowerCase()
							.trim();

					final SearchEditBean valueText = data.get(i);
					// Matches only at index 0, so the query ab matches the key Abc but not xab.
					if (value.indexOf(prefixString) == 0) {
						newValues.add(valueText);
					}
					// With the default of 10 the loop stops as soon as the tenth match is added; a
					// maxMatch of zero or less removes the cap.
					if (maxMatch > 0) {// 如果有最大显示个数设置
						if (newValues.size() > maxMatch - 1) {// 当匹配到最大显示个数时中断
							break;
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// tempValues is replaced even when empty, so a query with no matches clears the
			// suggestions before the list is invalidated.
			tempValues = (List<SearchEditBean>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged(); // 这个相当于adapter的刷新

			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public int getCount() {
		if (tempValues == null) {
			return 0;
		}
		return tempValues.size();
	}

	@Override
	public SearchEditBean getItem(int position) {
		return tempValues.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.search_auto_items, parent, false);
			holder = new ViewHolder();
			holder.key = (TextView) convertView
					.findViewById(R.id.search_item_key);
			holder.value = (TextView) convertView
					.findViewById(R.id.search_item_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchEditBean bean = getItem(position);
		holder.key.setText(bean.getKey());
		holder.value.setText(bean.getValue());
		return convertView;
	}

	static class ViewHolder {
		TextView key;
		TextView value;
	}

	private void L(String str) {
		LogCat.i(this.getClass().toString(), str);
	}

}
