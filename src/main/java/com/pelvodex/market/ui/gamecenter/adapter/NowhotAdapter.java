/*
 * Fills list rows with News items, where each row shows the title, game class, introduction and a
 * logo loaded from the network. getView inflates a row only when no recycled view is given, and
 * otherwise it takes the ViewHolder from the view's tag. It then rebinds all four views, so no
 * value from an earlier item stays in a reused row.
 */
package com.pelvodex.market.ui.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.vo.News;

import java.util.List;

public class NowhotAdapter extends BaseListAdapter{
	
	private LayoutInflater infalter = null;
	
	private Context context = null;

	public NowhotAdapter(Context context, List<News> lists) {
		super(context, lists);
		infalter = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = infalter.inflate(R.layout.gamecenter_nowhot_listview_item, parent, false);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_nowhot_logo);
			holder.tv_info = (TextView) view.findViewById(R.id.tv_nowhot_info);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_nowhot_appname);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_nowhot_apptype);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		News item = getItem(position);
		holder.tv_title.setText(item.getTitle());
		holder.tv_type.setText(item.getGameclass());
		holder.tv_info.setText(item.getIntroduction());
			
		// The logo is requested on every bind, including for recycled rows.
		loadImage(item.getLogo(), holder.iv_logo, position);
			  
		return view;
	}
	
	
	static class ViewHolder {
		private ImageView iv_logo;
		
		private TextView tv_title;
	
		private TextView tv_type;
		
		private TextView tv_info;
		
	}
	/**
	 * 加载网络图片
	 * */
	@Override
	public void loadImage(String url, ImageView imageView, int position) {

		// The view is tagged with its position before the asynchronous load starts, and the logo
		// is requested through AsyncImageLoadApiImpl with the list_defaultlogo display options.
		imageView.setTag(String.valueOf(position));
		AsyncImageLoadApiImpl uil = AsyncImageLoadApiImpl.getInstance(getContext());
		uil.displayImage(url, imageView, uil
				.getDisplayImageOptions("list_defaultlogo"));

	}


}
