/*
 * Builds compact album rows with a logo, title and introduction, choosing the sdk_14 layout when
 * JSONAnalysis.SDK_VERSION is at least Ice Cream Sandwich (API 14). Each holder is kept in a map
 * under its news id so that getViewHolder can return the holder of a given item. A click on a
 * row's rl_layout child reads the album stored under that id's tag. It then broadcasts
 * mmy_choose_jump with jumpType 1, every album id in list order and the clicked album's id.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.Album;
import com.pelvodex.market.vo.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumSimpleAdapter extends BaseListAdapter {

	private MyOnClickListener listener= null;
	
	private Map<String, ViewHolder> viewHolderMap = null;
	
	
	public AlbumSimpleAdapter(Context context, List<News> newList) {
		super(context, newList);
		listener = new MyOnClickListener();
		viewHolderMap = new HashMap<String, ViewHolder>();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Below API 14 the older album_simple_adapter_item layout is used; both layouts must
			// contain the four ids looked up below.
			if(JSONAnalysis.SDK_VERSION>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				view = inflater.inflate(R.layout.album_simple_adapter_item_sdk_14, parent, false);
			}else{
				view = inflater.inflate(R.layout.album_simple_adapter_item, parent, false);				
			}
			holder.layout = view.findViewById(R.id.rl_layout);
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_simple_album);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_simple_album_title);
			holder.tv_introduce = (TextView) view.findViewById(R.id.tv_simple_album_introduce);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		Album album = getItem(position).getAlbum();
		// A recycled holder's older entry is dropped before it is stored under the new news id.
		viewHolderMap.values().remove(holder);
		viewHolderMap.put(getItem(position).getId(), holder);
		holder.tv_title.setText(album.getTitle());
		holder.tv_introduce.setText(album.getContent());
		loadImage(album.getLogo(), holder.iv_logo, position);
		// The album is stored on the clickable child under a keyed tag, which leaves the row's
		// plain tag free for the holder.
		holder.layout.setTag(R.id.rl_layout, album);
		holder.layout.setOnClickListener(listener);
		return view;
	}

	/**
	 * 视图设置（空实现）
	 * @param album
	 * @param h
	 * @param position
	 */
	public void setView(Album album,ViewHolder h , int position) {}
	
	/**
	 * 得到当前列表上面的所有专辑
	 */
	public  String[]  getAlbumListId(){
		// One id per item in adapter order; zero items give an empty array.
		int count = getCount();
		String[] ids = new String[count];
		for(int i = 0 ; i <count ;i++){
			ids[i] = getItem(i).getAlbum().getId();
		}
		return ids;
	}
	
	private class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Reads back the album that getView stored under the rl_layout key.
			Album album = (Album) v.getTag(R.id.rl_layout);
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
	 * 根据key获取viewHolder
	 */
	@Override
	public Object getViewHolder(News newsBean) {
		return viewHolderMap.get(newsBean.getId());
	}

	
	public static class ViewHolder{
		View layout;
		public ImageView iv_logo;
		TextView tv_title;
		TextView tv_introduce;
		
	}
	
}
