/*
 * Backs a search box's drop-down that shows one of two kinds of row. When the text is blank, each
 * row holds up to three default keywords. When text is typed, each row is one stored keyword that
 * starts with that text. ArrayFilter builds the list on the filter call and publishResults stores
 * it in tempValues, which getCount, getItem and getView then read. When a row's keyword or add
 * icon is released, MyOnClickListener writes the keyword into the AutoCompleteTextView. Tapping a
 * keyword also runs the search through MySearcherView.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MySearcherView;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.SearchEditBean;

import java.util.ArrayList;
import java.util.List;

public class SearcherAutoCompleteTextViewClickAdapter extends ArrayAdapter {
	// 存储自动补充的数据
	private List<SearchEditBean> data;
	// 存储默认的数据
	private List<List<SearchEditBean>> default_data;
	/**
	 * The check below applies only when this is above zero, so 0 also shows every match.
	 */
	private int maxMatch = 10; // 最多显示多少个选项,负数表示全部
	/**
	 * Holds whatever the last filtering produced: SearchEditBean items for matches, or lists of
	 * beans for default rows; null until filtering has run once.
	 */
	private List<Object> tempValues;
	private ArrayFilter mFilter;
	
	private AutoCompleteTextView autoCompleteTextView = null; //文本（比如输入框）的视图
	private MyOnClickListener listener = null;
	private MySearcherView searcherView = null;
	public SearcherAutoCompleteTextViewClickAdapter(Context context,MySearcherView searcherView, AutoCompleteTextView autoCompleteTextView, List<List<SearchEditBean>> default_data, List<SearchEditBean> data) {
		// Resource 0 is fine because getView inflates its own layout; count and items come from
		// tempValues, not the list handed to ArrayAdapter.
		super(context, 0, data);
		this.default_data = default_data;
		this.data = data;
		this.autoCompleteTextView = autoCompleteTextView;
		listener = new MyOnClickListener();
		this.searcherView = searcherView;
	}

	public void setDefault_data(List<List<SearchEditBean>> default_data) {
		this.default_data = default_data;
	}
	
	public void setData(List<SearchEditBean> data) {
		// The new list is used from the next filtering on; rows already shown stay until the
		// filter runs again.
		this.data = data;
	}

	@Override
	public Filter getFilter() {
		// Created once and reused, as AutoCompleteTextView fetches the filter on each text change.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below getCount, which also reads tempValues.
		return tempValues.get(position);
	}

	@Override
	public int getCount() {
		if(tempValues==null) {
			return 0;
		}
		return tempValues.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.new_search_auto_items, parent, false);
			holder = new ViewHolder();
			holder.rl_user_searcher = (RelativeLayout)convertView.findViewById(R.id.rl_user_searcher);
			holder.key = (TextView)convertView.findViewById(R.id.search_item_key);
			holder.add = (ImageView)convertView.findViewById(R.id.search_item_add);
			holder.la_default_searcher = (LinearLayout)convertView.findViewById(R.id.la_default_searcher);
			holder.item0 = (TextView) holder.la_default_searcher.findViewById(R.id.item0);
			holder.item1 = (TextView) holder.la_default_searcher.findViewById(R.id.item1);
			holder.item2 = (TextView) holder.la_default_searcher.findViewById(R.id.item2);
			convertView.setTag(holder);
			
			// Listeners are attached only when the view is inflated, because one shared listener
			// serves every row and reads what it needs from the view itself.
			holder.key.setOnClickListener(listener);
			holder.add.setOnClickListener(listener);
			holder.item0.setOnClickListener(listener);
			holder.item1.setOnClickListener(listener);
			holder.item2.setOnClickListener(listener);
			
			holder.key.setOnTouchListener(listener);
			holder.add.setOnTouchListener(listener);
			holder.item0.setOnTouchListener(listener);
			holder.item1.setOnTouchListener(listener);
			holder.item2.setOnTouchListener(listener);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Object item = getItem(position);
		
		if(item instanceof SearchEditBean) { //matched keyword
			holder.rl_user_searcher.setVisibility(View.VISIBLE);
			holder.la_default_searcher.setVisibility(View.GONE);
			
			SearchEditBean bean = (SearchEditBean)item;
			holder.key.setText(bean.getKey());
			// The add icon carries the keyword as its tag, because the touch listener reads the
			// text from there.
			holder.add.setTag(bean.getKey());
		}else {//row of default keywords
			holder.rl_user_searcher.setVisibility(View.GONE);
			holder.la_default_searcher.setVisibility(View.VISIBLE);
			
			List<SearchEditBean> keys = (List<SearchEditBean>)item;
			int keyCount = keys.size();
			// Missing slots become INVISIBLE rather than GONE, so they keep their space; for
			// example a row of 2 keys hides only item2. Keys past the third are not shown.
			holder.item0.setVisibility(keyCount > 0 ? View.VISIBLE : View.INVISIBLE);
			holder.item1.setVisibility(keyCount > 1 ? View.VISIBLE : View.INVISIBLE);
			holder.item2.setVisibility(keyCount > 2 ? View.VISIBLE : View.INVISIBLE);
			for(int i=0; i<keyCount; i++) {
				switch (i) {
				case 0:
					holder.item0.setText(keys.get(i).getKey());
					break;
				case 1:
					holder.item1.setText(keys.get(i).getKey());
					break;
				case 2:
					holder.item2.setText(keys.get(i).getKey());
					break;
					
				}
			}
			
			
			
		}
		return convertView;
	}

	// 提供过滤功能
	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			Filter.FilterResults results = new FilterResults();
			if (prefix != null) {
				//If the statement is empty and default_data is not null
				if(prefix.toString().trim().equals("") && default_data!=null) {
					List<Object> newValues = new ArrayList<Object>();
					for (List<SearchEditBean> value : default_data) {
						newValues.add(value);
					}
					// 通知自动补充进行更新
					results.values = newValues;
					results.count = newValues.size();
					return results;
				}
				
				// Both sides are lowercased and trimmed, so the input " We" matches the key
				// "WeChat ".
				String prefixString = prefix.toString().toLowerCase().trim();
				final int count = data.size();
				// 匹配到的字串对象集合
				List<Object> newValues = new ArrayList<Object>();
				String key = null;
				SearchEditBean bean = null;

				// 首先循环前部分字符匹配的
				for (int i = 0; i < count; i++) {
					key = data.get(i).getKey().toLowerCase().trim();
					bean = data.get(i);

					// indexOf == 0 keeps only keys that start with the input, not ones that merely
					// contain it.
					if (key.indexOf(prefixString) == 0) {
						newValues.add(bean);
					}
					// Stops as soon as the match count reaches maxMatch; with 10, the 10th match
					// ends the loop.
					if (maxMatch > 0 && newValues.size() > maxMatch - 1) {// 表示已完成最大匹配条数
						break;
					}
				}

				// 通知自动补充进行更新
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			tempValues = (List<Object>) results.values;
			if (results.count > 0) {
				// An empty result invalidates the data, which closes the drop-down instead of
				// showing an empty list.
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// 控件
	static class ViewHolder {
		RelativeLayout rl_user_searcher;
		TextView key;
		ImageView add;
		
		LinearLayout la_default_searcher;
		TextView item0;
		TextView item1;
		TextView item2;
	}
	// ////////////////////////////////////////////////////////////////

	private void log(String str) {
		// Tags the message with the class name.
		LogCat.i(getClass().toString(), str);
	}

	private final class MyOnClickListener implements View.OnTouchListener, View.OnClickListener {

		
		public void onClick(View v) {
			
		}

		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for the other actions consumes them; on ACTION_UP it returns false,
			// so the view's own handling still sees the release.
			if(event.getAction()==MotionEvent.ACTION_UP) {
				if(v instanceof TextView) {
					autoCompleteTextView.setText(((TextView)v).getText());
					// A threshold of 50 keeps the filled-in text from popping the drop-down up
					// again unless it is 50 or more characters long.
					autoCompleteTextView.setThreshold(50);
					// Moves the cursor to the end so further typing appends to the chosen keyword.
					autoCompleteTextView.setSelection(autoCompleteTextView.getText().length());
					searcherView.exeSearcher();
				}else if(v instanceof ImageView) {
					// The add icon copies the keyword into the box without searching, so the user
					// can keep editing it.
					autoCompleteTextView.setText(v.getTag().toString());
					autoCompleteTextView.setThreshold(50);
					autoCompleteTextView.setSelection(autoCompleteTextView.getText().length());
				}
				return false;
			}
			return true;
		}

	}
}
