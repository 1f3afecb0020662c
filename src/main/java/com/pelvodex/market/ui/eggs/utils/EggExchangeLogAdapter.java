/*
 * Shows one row per exchange record. The title is the first prize entry, and the body is an HTML
 * block with the order number, creation time, status and an egg description from VersionManager.
 * Each row view is its own ViewHolder, created on first use and reused through convertView.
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
import com.pelvodex.market.util.VersionManager;

import java.util.List;

/**
 * 兑换记录适配器 ，单列表 ，使用自定义view
 */
public class EggExchangeLogAdapter extends ArrayAdapter<EggExchangeLogBean>{
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * The same list object handed to the superclass; getCount reads its size directly.
	 */
	private List<EggExchangeLogBean> items = null;
	public EggExchangeLogAdapter(Context context,
			List<EggExchangeLogBean> objects) {
		super(context, 0, objects);
		this.context = context;
		this.items = objects;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public EggExchangeLogBean getItem(int position) {
		// Positions past the end wrap round: with 5 items, position 7 reads item 2.
		position =position% getCount();
		return super.getItem(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder(context);
		}else{
			// This adapter only ever returns ViewHolder rows, so a recycled view can be cast back.
			holder = (ViewHolder) convertView;
		}
		EggExchangeLogBean bean = getItem(position);
		holder.title.setText(bean.getPrize()[0]);
		
		int state = 0;
		try {
			// A missing or non-numeric egg value leaves the state at 0.
			state = Integer.parseInt(bean.getEgg());
		} catch (Exception e) {}
		
		// The text is built as HTML so the values keep their font colour after Html.fromHtml; the
		// description call receives null, 11 and the parsed state.
		String data = "兑换单号: <font color='#555555'>"+bean.getOid()+"</font><br>" +
				"申请时间: <font color='#555555'>"+bean.getCreated()+"</font><br>" +
				"当前状态: "+bean.getStatus()+"<br>"+
				VersionManager.getCurrentEggDescribe(null, 11, state);
		holder.content.setText(Html.fromHtml(data));
		
		return holder;
	}
	
	static class ViewHolder extends RelativeLayout{
		TextView title = null;
		TextView content = null;
		public ViewHolder(Context context) {
			super(context);
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates the row layout into this view, so initView can find its children.
			layoutInflater.inflate(R.layout.egg_exchange_log_list_item, this);
			initView();
		}
		private void initView(){
			title = (TextView) findViewById(R.id.pelvodex_golden_eggs_title);
			content = (TextView) findViewById(R.id.pelvodex_golden_eggs_conter);
		}
	}
}
