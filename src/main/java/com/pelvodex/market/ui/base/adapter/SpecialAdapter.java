/*
 * Feeds News banners to a list that appears endless. getCount reports Integer.MAX_VALUE whenever
 * items is non-empty, and getItem wraps each position back into the list, so getView can bind any
 * position.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.News;

import java.util.List;

public class SpecialAdapter extends BaseListAdapter{
	private List<News> items = null;
    
	public SpecialAdapter(Context context, List<News> items) {
		super(context,items);
		this.items = items;
	}
	@Override
	public int getCount() {
		if(items!=null&&items.size()>0)
			return Integer.MAX_VALUE;
		else 
			return super.getCount();
	}
	
	@Override
	public List<News> getItems() {
		return items;
	}
	@Override
	public News getItem(int position) {
		// Wraps the position with modulo; for example, with 3 items, position 7 maps to 7 % 3 = 1.
		// A null or empty list falls back to the base lookup.
		if(items!=null&&items.size()>0)
		return super.getItem(position%items.size());
	else 
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(R.layout.special_adapter_item, parent, false);
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		News sort = getItem(position);
		// The holder keeps the bound News, so the image URL comes from the entry now shown in this
		// recycled view.
		holder.tag = sort;
		// 加载图片

		this.loadImage(holder.tag.getSpecialimg(), holder.iv_logo, position);
		return view;
	}

	
	@Override
	public void loadImage(String url_logo,  ImageView iv_logo, int position){
		
		// Tags the image view with the unwrapped position as a String before the asynchronous load
		// starts.
		iv_logo.setTag(String.valueOf(position));
		
		AsyncImageLoadApiImpl asyncImageLoadApi = AsyncImageLoadApiImpl
				.getInstance(getContext());
		asyncImageLoadApi.displayImage(url_logo,
				iv_logo, asyncImageLoadApi.getDisplayImageOptions("special_defaultlogo"));
		
	}
	/**
	 * 设置默认图片
	 * @param logo
	 */
	@Override
	protected void setDefaultImage(ImageView logo) {
		// Sets the fixed main_special_default drawable instead of a downloaded image.
		logo.setImageDrawable(asyncImageLoadApi
				.loadDrawableImage(R.drawable.main_special_default));
	}

	static class ViewHolder {
		ImageView iv_logo = null;
		News tag = null;
	}
	
}
