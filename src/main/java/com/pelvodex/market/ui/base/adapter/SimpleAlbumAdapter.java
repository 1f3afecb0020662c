/*
 * Shows album entries as list rows, reusing row views through SimpleAlbumViewHolder and recording
 * which holder each item id was last bound to. getView fills the title, text and logo and tags the
 * row container with its AlbumInfo. One shared click listener reads that tag back and broadcasts a
 * jump carrying every album id and the tapped one.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bean.AlbumInfo;
import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.bussiness.parser.AppInfoParser;
import com.pelvodex.market.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleAlbumAdapter extends AppListAdapter{
	
	private SimpleAlbumClickListener clickListener3 = null;

	/**
	 * Keyed by item id. Because row views are recycled, several ids can point at one holder, which
	 * then shows whichever item was bound last.
	 */
	private Map<String,SimpleAlbumViewHolder> viewHolders = null;
	
	@Override
	public Object getHolder(AppInfo2 appInfo) {
		// Returns null for an id whose row was never bound.
		return viewHolders.get(appInfo.getId());
	};

	
	public SimpleAlbumAdapter(Context context, List<AppInfo2> list) {
		super(context, list);

		clickListener3 = new SimpleAlbumClickListener();

		viewHolders = new HashMap<String, SimpleAlbumAdapter.SimpleAlbumViewHolder>();
	}
	
	/**
	 * 供子类重写的空方法
	 * 
	 * @param info
	 * @param holder
	 * @param position
	 */
	public void bindImage(AlbumInfo info, SimpleAlbumViewHolder holder, int position) {
		//do nothing
	}
	
	/**
	 * 获取当前所有的专题的id数组
	 */
	public String[] getAlbumIds() {
		// Holds one id per item in adapter order; an empty list gives an empty array.
		int size = getCount();
		String[] albumIds = new String[size];
		
		for (int i = 0 ; i < size ; i++) {
			albumIds[i] = getItem(i).getAlbum().getId();
		}

		return albumIds;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleAlbumViewHolder sHolder = null;
		
		if(convertView == null){
			sHolder = new SimpleAlbumViewHolder();
			
			// The layout is chosen by sdkVersion only when a new view is inflated; recycled views
			// keep the layout they were built with.
			if(AppInfoParser.sdkVersion >= 14){

				convertView = inflater.inflate(R.layout.album_simple_adapter_item_sdk_14, parent, false);
			}else{
				
				convertView = inflater.inflate(R.layout.album_simple_adapter_item, parent, false);
			}
			
			sHolder.container = convertView.findViewById(R.id.rl_layout);
			sHolder.logo = (ImageView) convertView.findViewById(R.id.iv_simple_album);
			sHolder.title = (TextView) convertView.findViewById(R.id.tv_simple_album_title);
			sHolder.introduce = (TextView) convertView.findViewById(R.id.tv_simple_album_introduce);
			
			convertView.setTag(sHolder);
			
		}else{
			
			sHolder = (SimpleAlbumViewHolder) convertView.getTag();
		}
			
		AlbumInfo info = getItem(position).getAlbum();
		// Recorded on every bind, new or recycled, so getHolder follows the latest binding.
		viewHolders.put(getItem(position).getId(), sHolder);
		
		sHolder.title.setText(info.getTitle());
		sHolder.introduce.setText(info.getContent());
		
		loadImage(info.getLogo(), sHolder.logo, position);
			
		// The container, not the root view, carries the AlbumInfo under R.id.rl_layout, the key
		// the click listener reads.
		sHolder.container.setTag(R.id.rl_layout, info);
		sHolder.container.setOnClickListener(clickListener3);
		return convertView;
	}

	
	public static class SimpleAlbumViewHolder{
		View container;
		public ImageView logo;
		TextView title;
		TextView introduce;
	}
	
	
	private class SimpleAlbumClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			AlbumInfo info = (AlbumInfo) v.getTag(R.id.rl_layout);

			Intent intent = new Intent("mmy_choose_jump");
			intent.putExtra("jumpType", 1);
			
			Bundle bundle = new Bundle();
			// The ids are read at click time, so they match the list's current contents.
			bundle.putStringArray("list_id", getAlbumIds());
			bundle.putString("albumId", info.getId());
			intent.putExtra("data", bundle);
			
			getContext().sendBroadcast(intent);
		} 
		
	}

}
