/*
 * Shows one row per egg log entry, with the creation time in the title view and the entry title in
 * the content view, both parsed as HTML. getCount comes from the superclass, while getItem reads
 * the held list directly and wraps the position. Both therefore depend on the same list passed to
 * the constructor.
 */
package com.pelvodex.market.ui.eggs.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import java.util.List;

/**
 * 金蛋记录适配器 ，单列表 ，使用自定义view
 */
public class EggLogAdapter extends ArrayAdapter<EggLogBean>{
	private List<EggLogBean> items = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	public EggLogAdapter(Context context,List<EggLogBean> objects) {
		super(context, 0, objects);
		this.context = context;
		this.items = objects;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// The size of the list given to the superclass constructor, which is the same list held in
		// items.
		return  super.getCount();
	}
	
	@Override
	public EggLogBean getItem(int position) {
		// Wraps positions beyond the end: with 4 items, position 9 reads item 1.
		position =position% items.size();
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// ArrayAdapter returns the position itself as the id.
		return super.getItemId(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder(context);
		}else{
			holder = (ViewHolder) convertView;
		}
		EggLogBean bean = getItem(position);
		String text = bean.getCreated();
		// When this field is null or empty the text is cleared, so a recycled row does not keep the
		// text it showed before.
		if(text !=null && text.length()>0){
			holder.title.setText(Html.fromHtml(text));
		}else{
			holder.title.setText("");
		}
		text = bean.getTitle();
		// The same null-or-empty rule as the title, applied to the content view.
		if(text !=null && text.length()>0)
		holder.content.setText(Html.fromHtml(text));
		else
		holder.content.setText("");
		return holder;
	}
	
	static class ViewHolder extends RelativeLayout{
		TextView title = null;
		TextView content = null;
		public ViewHolder(Context context) {
			super(context);
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated into this view, so initView can find the two text views.
			layoutInflater.inflate(R.layout.egg_golden_log_list_item, this);
			initView();
		}
		private void initView(){
			title = (TextView) findViewById(R.id.pelvodex_golden_eggs_title);
			content = (TextView) findViewById(R.id.pelvodex_golden_eggs_conter);
		}
	}
}
