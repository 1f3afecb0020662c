/*
 * Binds a list of Sort entries to grid cells, each a coloured text label that sends a broadcast
 * when tapped. getView reuses recycled cells through ViewHolder and takes the background from the
 * colors array by position, so the first six cells each get a different colour. A tap broadcasts
 * mmy_choose_jump with jumpType 801 and the item's id, title and url, the same keys
 * GCClassifyItemActivity reads from its arguments.
 */
package com.pelvodex.market.ui.gamecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.Sort;

import java.util.List;

public class GCClassifyAdapter extends ArrayAdapter<Sort> {

	private LayoutInflater infalter = null;

	private Context context = null;

	private int[] colors = { R.color.game_center_textview1,
			R.color.game_center_textview2, R.color.game_center_textview3,
			R.color.game_center_textview4, R.color.game_center_textview5,
			R.color.game_center_textview6, };

	public GCClassifyAdapter(Context context, List<Sort> data) {
		super(context, 0, data);
		infalter = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = infalter.inflate(R.layout.gamecenter_classify_gridview_item,
					parent, false);
			holder = new ViewHolder();
			holder.classifyName = (TextView) view
					.findViewById(R.id.tv_gc_classify_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		
		final Sort item=getItem(position);
		holder.classifyName.setText(item.getTitle());
		holder.classifyName.setBackgroundResource(colors[position]);
		// The listener is replaced on every bind, so a recycled cell always sends the item it now
		// shows.
		holder.classifyName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("mmy_choose_jump");
				intent.putExtra("jumpType", 801);
				intent.putExtra("id", item.getId());
				intent.putExtra("title", item.getTitle());
				intent.putExtra("url", item.getUrl());
				getContext().sendBroadcast(intent);
			}
		});

		return view;
	}

	static class ViewHolder {
		private TextView classifyName;

	}

	/**
	 * 加载网络图片
	 * */
	public void loadImage(String url, ImageView imageView, int position) {

		// The position is stored as a string in the view's tag before the image request goes to
		// AsyncImageLoadApiImpl with the list_defaultlogo display options.
		imageView.setTag(String.valueOf(position));
		AsyncImageLoadApiImpl uil = AsyncImageLoadApiImpl.getInstance(getContext());
		uil.displayImage(url, imageView, uil
				.getDisplayImageOptions("list_defaultlogo"));

	}

}
