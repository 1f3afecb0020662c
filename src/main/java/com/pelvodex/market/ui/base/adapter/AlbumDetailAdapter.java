package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.factory.ExtraFactory;
import com.pelvodex.market.model.AppRecord;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专辑详情适配器
 */

public class AlbumDetailAdapter extends BaseListAdapter {

	private LayoutInflater inflater2 = null;
	private AlbumDetailClickListener clickListener = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private Map<String, AlbumDetailHolder> holders = null;

	public AlbumDetailAdapter(Context context, List<NewsItem> news) {
		super(context, news);
		inflater2 = LayoutInflater.from(context);
		clickListener = new AlbumDetailClickListener();
		initImageSize(context);
		holders = new HashMap<String, AlbumDetailHolder>();
	}

	private void initImageSize(Context context) {
		int drawableWidth = ExtraFactory.create(getContext())
				.getDrawable(R.drawable.album_right_white).getMinimumWidth();
		imageWidth = CommonUtil.screenWidth - drawableWidth
				- context.getResources().getDimensionPixelSize(R.dimen.dip_9);
		imageHeight = imageWidth * 12 / 25;
		log("drawableWidth = " + drawableWidth + "   imageWidth = " + imageWidth
				+ "   imageHeight = " + imageHeight);
	}

	@Override
	public Object getHolder(NewsItem item) {
		return holders.get(item.getNewsId());
	}

	public void loadImage(AppRecord album, AlbumDetailHolder holder, int index) {
	}

	public String[] getAlbumIds() {
		int count = getCount();
		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			result[i] = getItem(i).getAlbum().getAppId();
		}
		return result;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AlbumDetailHolder holder;
		if (convertView == null) {
			holder = new AlbumDetailHolder();

			convertView = inflater2.inflate(R.layout.album_detail_adapter_item, parent,
					false);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_album_scroll_title);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.iv_album_logo);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_album_appnum);
			holder.introView = (TextView) convertView
					.findViewById(R.id.tv_album_content);
			convertView.setTag(holder);

		} else {
			holder = (AlbumDetailHolder) convertView.getTag();
		}

		AppRecord album = getItem(position).getAlbum();
		holders.put(getItem(position).getNewsId(), holder);

		int logoHeight = CommonUtil.screenWidth*12/25;
		holder.logoView.getLayoutParams().height = logoHeight;
		holder.album = album;
		String apkDes = album.getApkPath();
		holder.introView.setText(apkDes);
		String apkSize = album.getPackageName();
		holder.titleView.setText(apkSize);		
		String apkName = album.getAppName();
		if (null!= apkName&&apkName.contains("<font")) {
			// 把html标签去掉，保留文本
			apkName = Html.fromHtml(album.getAppName()).toString();
		}
		
		holder.countView.setText(new StringBuilder(
				String.valueOf(album.getVersionCode())).append("款应用,")
				.append(apkName).append(",")
				.append(album.getIconUrl()).append("次关注").toString());
		loadLogo(album.getMd5(), holder.logoView, position);

        convertView.setOnClickListener(clickListener);
		convertView.clearAnimation();
		animateItem(convertView, position);

		return convertView;
	}

	// ----------------------------------------------
	private class AlbumDetailClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AlbumDetailHolder holder = (AlbumDetailHolder) v.getTag();
            AppRecord album = holder.album;

            Intent intent = new Intent("mmy_choose_jump");
            intent.putExtra("jumpType", 1);
            Bundle bundle = new Bundle();
            bundle.putStringArray("list_id", getAlbumIds());
            bundle.putString("albumId", album.getAppId());
            intent.putExtra("data", bundle);
            getContext().sendBroadcast(intent);
        }
	}

	public static class AlbumDetailHolder {
		TextView titleView;
		public ImageView logoView;
		TextView introView;
        TextView countView;
		AppRecord album;
    }

	// ----------------------------------------------
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
