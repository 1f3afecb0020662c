/*
 * Builds list rows for album news items, each showing an album's title, content, a summary line
 * and a logo loaded from the network. A map from news id to row holder lets callers fetch the
 * holder now showing a given item through getViewHolder, and getView keeps that map current as
 * rows are recycled. Clicking a row reads the album back from the holder in the view's tag. It
 * then broadcasts mmy_choose_jump with every album id in the list and the clicked album's id.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.Album;
import com.pelvodex.market.vo.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseListAdapter {

	// 布局填充
	private LayoutInflater inflater = null;

	// 自定义监听
	private MyOnClickListener onclick = null;

	// 图片的宽度和高度
	private int imageWidth = 0;
	private int imageHeight = 0;

	// 集合
	private Map<String, ViewHolder> viewHolderMap = null;

	public AlbumAdapter(Context context, List<News> newList) {
		super(context, newList);
		inflater = LayoutInflater.from(context);
		onclick = new MyOnClickListener();
		initImageSize(context);
		viewHolderMap = new HashMap<String, ViewHolder>();
	}

	/**
	 * 初始化图片大小的方法
	 * 
	 * @param context
	 */
	private void initImageSize(Context context) {
		// The width is the screen width minus the minimum width of the album_right_white drawable
		// and a dip_9 margin, and the height is 12/25 of that width; for example 1080 - 40 - 27 =
		// 1013 gives 1013 * 12 / 25 = 486 by integer division.
		Drawable drawable = ImageFactry.createImageApi(getContext())
				.loadDrawableImage(R.drawable.album_right_white);
		int drawableWidth = drawable.getMinimumWidth();
		imageWidth = CommonUtil.nowWidth - drawableWidth
				- context.getResources().getDimensionPixelSize(R.dimen.dip_9);
		imageHeight = imageWidth * 12 / 25;
		L("drawableWidth = " + drawableWidth + "   imageWidth = " + imageWidth
				+ "   imageHeight = " + imageHeight);
	}

	/**
	 * 得到当前列表上面的所有专辑
	 */
	public String[] getAlbumListId() {
		// Collects the album id of every item in adapter order; an empty list gives an empty
		// array.
		int count = getCount();
		String[] ids = new String[count];
		for (int i = 0; i < count; i++) {
			ids[i] = getItem(i).getAlbum().getId();
		}
		return ids;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {

			holder = new ViewHolder();
			view = inflater.inflate(R.layout.album_detail_adapter_item, parent,
					false);
			holder.tv_album_scroll_title = (TextView) view
					.findViewById(R.id.tv_album_scroll_title);
			holder.iv_album_logo = (ImageView) view
					.findViewById(R.id.iv_album_logo);
			holder.tv_album_appnum = (TextView) view
					.findViewById(R.id.tv_album_appnum);
			holder.tv_album_content = (TextView) view
					.findViewById(R.id.tv_album_content);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		Album album = getItem(position).getAlbum();
		// A recycled holder is unmapped from its earlier id before it is mapped to this item.
		viewHolderMap.values().remove(holder);
		viewHolderMap.put(getItem(position).getId(), holder);
		// 动态设置图片的高度
		holder.iv_album_logo.getLayoutParams().height = CommonUtil.nowWidth * 12 / 25;
		// 设置tag
		holder.tag = album;
		String content = album.getContent();
		holder.tv_album_content.setText(content);
		String scrollTile = album.getTitle();
		holder.tv_album_scroll_title.setText(scrollTile);
		String time = album.getOpenTime();
		// 动态设置appnum、time、gz_num
		if (time != null) {
			if (time.contains("<font")) {
				time = Html.fromHtml(album.getOpenTime()).toString();
			}
		}
		holder.tv_album_appnum.setText(album.getAppCount() + "款应用," + time + ","
				+ album.getLookTimes() + "次关注");
		// 网络图片加载
		loadImage(album.getLogo(), holder.iv_album_logo, position);
		// One listener instance serves all rows; it relies on the row's tag being this holder, set
		// when the row was inflated.
		view.setOnClickListener(onclick);
		return view;
	}

	/**
	 * 根据key获取viewHolder
	 */
	@Override
	public Object getViewHolder(News newsBean) {
		return viewHolderMap.get(newsBean.getId());
	}

	/**
	 * 视图设置（空实现）
	 * 
	 * @param album
	 * @param h
	 * @param position
	 */
	public void setView(Album album, ViewHolder h, int position) {}

	/**
	 * 监听的实现
	 * 
	 * @ClassName: MyOnClickListener
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The holder's tag field holds the album bound by the latest getView call for this
			// row, so a recycled row reports its current album.
			ViewHolder h = (ViewHolder) v.getTag();
			Album album = h.tag;
			Intent intent = new Intent("mmy_choose_jump");
			intent.putExtra("jumpType", 1);
			Bundle bundle = new Bundle();
			bundle.putStringArray("list_id", getAlbumListId());
			bundle.putString("albumId", album.getId());
			intent.putExtra("data", bundle);
			getContext().sendBroadcast(intent);
		}
	}

	/**
	 * 内部类（存储控件）
	 * 
	 * @ClassName: ViewHolder
	 */
	public static class ViewHolder {
		
		TextView tv_album_scroll_title;// 标题
		public ImageView iv_album_logo; // 图片
		TextView tv_album_appnum;// appnum
		TextView tv_album_content;// content
		Album tag;

	}
}
