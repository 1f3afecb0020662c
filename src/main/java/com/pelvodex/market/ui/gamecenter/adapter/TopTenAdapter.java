/*
 * Shows a top-ten grid of News items, and each cell has a logo, a name, a size in megabytes and a
 * rank badge. getView reuses recycled cells through ViewHolder and loads the logo asynchronously.
 * It then calls loadIcon, which picks the badge drawable from the cell's position. The field draw
 * holds the drawable that loadIcon chose last and is shared by all cells.
 */
package com.pelvodex.market.ui.gamecenter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.News;

import java.util.List;

public class TopTenAdapter extends ArrayAdapter<News> {

	private LayoutInflater infalter = null;

	private Context context = null;
	
	private Drawable draw = null;

	public TopTenAdapter(Context context, List<News> data) {
		super(context, 0, data);
		infalter = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = infalter.inflate(R.layout.gamecenter_top10_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_top10_logo);
			holder.iv_sign = (ImageView) view.findViewById(R.id.iv_top10_sign);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_top10_appname);
			holder.tv_size = (TextView) view.findViewById(R.id.tv_top10_size);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		News item = getItem(position);
		holder.tv_title.setText(item.getTitle());
		// The size is shown with a unit suffix, so a size of 12 displays as 12 M.
		holder.tv_size.setText(item.getSize()+" M");
		
		loadImage(item.getLogo(), holder.iv_logo, position);
		// The badge is made visible on every bind, since a recycled cell keeps the visibility from
		// its earlier use.
		holder.iv_sign.setVisibility(View.VISIBLE);
		loadIcon(holder.iv_sign, position);

		return view;
	}

	static class ViewHolder {
		private ImageView iv_logo;
		
		private TextView tv_title;
	
		private TextView tv_size;
		
		private ImageView iv_sign;
		
	}
	/**
	 * 加载网络图片
	 * */
	public void loadImage(String url, ImageView imageView, int position) {

		// The position is stored as a string in the view's tag before AsyncImageLoadApiImpl loads
		// the logo with the list_defaultlogo display options.
		imageView.setTag(String.valueOf(position));
		AsyncImageLoadApiImpl uil = AsyncImageLoadApiImpl.getInstance(getContext());
		uil.displayImage(url, imageView, uil
				.getDisplayImageOptions("list_defaultlogo"));

	}
	

	private void loadIcon(ImageView iv_sign, int position) {
		// Position 0 maps to badge 01, and so on up to position 9 and badge 010, so the rank shown
		// is the position plus one. For example, the fourth cell is at position 3 and gets
		// gc_userinfo_top10_04.
		switch (position) {
		case 0:
			draw = context.getResources().getDrawable(
					R.drawable.gc_userinfo_top10_01);
			break;
		case 1:
			draw = context.getResources().getDrawable(
					R.drawable.gc_userinfo_top10_02);
			break;
		case 2:
			draw = context.getResources().getDrawable(
					R.drawable.gc_userinfo_top10_03);
			break;
		case 3:
			draw = context.getResources().getDrawable(
					R.drawable.gc_userinfo_top10_04);
			break;
		case 4:
			draw = context.getResources().getDrawable(
					R.drawable.gc_userinfo_top10_05);
			break;
		case 5:
			draw = context.getResources().getDrawable(
					R.drawable.gc_userinfo_top10_06);
			break;
		case 6:
			draw = context.getResources().getDrawable(
					R.drawable.gc_userinfo_top10_07);
			break;
		case 7:
			draw = context.getResources().getDrawable(
					R.drawable.gc_userinfo_top10_08);
			break;
		case 8:
			draw = context.getResources().getDrawable(
					R.drawable.gc_userinfo_top10_09);
			break;
		case 9:
			draw = context.getResources().getDrawable(
					R.drawable.gc_userinfo_top10_010);
			break;
		}
		iv_sign.setImageDrawable(draw);

	}

}
