/*
 * Shows a list of news items as an endlessly wrapping image carousel and turns a tap on an image
 * into navigation. The pager asks instantiateItem for huge raw positions, which are folded back
 * onto the list with a modulo. One inflated page per logical index is cached in views and reused.
 * loadImage stamps the raw position onto the image as its tag, and onClick reads it back to find
 * the item. The item's ad type then picks an app detail screen, an in-app browser or a broadcast.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.MiniBrowserActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.EggJobManager;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

public class SpecialPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private List<NewsItem> items = null;

	/**
	 * Page cache indexed by logical position and padded with nulls; pages are reused from here
	 * rather than inflated again.
	 */
	private List<View> views = null;
	private Context context = null;

	private int position = 0;

	public SpecialPagerAdapter(Context context, List<NewsItem> item) {
		this.items = item;
		this.context = context;
		views = new ArrayList<View>();
	}

	/**
	 * The context must be an Activity because of the cast; the result uses request code 0.
	 */
	private void openDetail(NewsItem item) {
		if (item != null) {
			Intent intent = new Intent();
			intent.setClass(context, ShowAppActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("news", item);
			((Activity) context).startActivityForResult(intent, 0);
		}
	}

	/**
	 * Wraps any raw index, so with 3 items raw index 7 gives 7 % 3 = 1.
	 */
	public NewsItem getItemAt(int position) {
		return items.get(position % items.size());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int rawPosition) {
		int logicalWidth = CommonUtil.nowWidth;
		// Maps the raw index onto the list, so raw 1000 with 4 items becomes 0.
		int position = rawPosition % items.size();
		this.position = position;
		View view = null;
		PagerViewHolder holder = null;
		NewsItem item = items.get(position);
		// A fresh page is inflated only when the cache has no view at this logical index.
		if (views == null || views.size() <= 0 || views.size() <= position || views.get(position) == null) {
			view = LayoutInflater.from(context).inflate(R.layout.special_adapter_item, null);
			holder = new PagerViewHolder();
			holder.logo = (ImageView) view.findViewById(R.id.iv_logo);
			view.setTag(holder);
			// Pads with nulls so set() cannot go out of range: with size 1 and position 3, three
			// nulls are added and the size becomes 4.
			while (views.size() <= position) {
				views.add(null);
			}
			views.set(position, view);
			container.addView(view);
		} else {
			view = views.get(position);
			holder = (PagerViewHolder) view.getTag();
		}

		boolean isyes = true;

		// A cached view may still be a child of the container, and adding it again would throw
		// because it already has a parent.
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) == view) {
				isyes = false;
				break;
			}
		}
		if (isyes && view.getParent() == null) {
			container.addView(view);
		}
		// Keeps a 67:24 width-to-height ratio with integer division: a width of 1080 gives 25920 /
		// 67 = 386.
		int height = 24 * logicalWidth / 67;
		holder.logo.setMinimumHeight(height);
		holder.logo.setMaxHeight(height);
		holder.logo.setOnClickListener(this);
		loadImage(item.getSpecialImage(), holder.logo, rawPosition);
		logMessage("index = " + position + "viewGroup.size() =" + container.getChildCount() + "  view_list.size() = "
				+ views.size());
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		return;

	}

	public void logMessage(String text) {
		FileLogger.info(getClass().toString(), text);
	}

	public void loadImage(String url, ImageView view, int position) {
		// The raw position string set here is what onClick parses to find the tapped item.
		view.setTag(String.valueOf(position));
		view.setImageResource(R.drawable.main_special_default);
		ImageLoader imageLoader = ImageLoader.getInstance(context);
		imageLoader.displayImage(url, view, imageLoader.getDisplayOptions("special_defaultlogo"));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// Reports an endless count so the pager wraps around
	@Override
	public int getCount() {
		if (items != null && items.size() > 0) {
			return Integer.MAX_VALUE;
		}
		return 0;
	}

	public List<NewsItem> getItems() {
		return items;
	}

	/**
	 * Empties the caller's own list, since items is the same list reference passed to the
	 * constructor.
	 */
	public void clear() {
		items.clear();
		views.clear();
	}

	static class PagerViewHolder {
		ImageView logo;

	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		int position = 0;
		try {
			// If the tag does not parse, position stays 0 and the first item is used.
			position = Integer.parseInt(tag);
		} catch (Exception e) {
		}
		NewsItem item = getItemAt(position);
		EggJobManager.getInstance(context).recordEvent(context, "qb_click_focus_img");
		int adType = item.getAdType();
		// Type 1 opens the detail screen, 2 opens the browser with the ad title and URL, and 3
		// sends a broadcast; any other type does nothing.
		switch (adType) {
		case 1:
			openDetail(item);
			break;
		case 2:
			Intent intent = new Intent(context, MiniBrowserActivity.class);
			intent.putExtra("title", item.getAdTitle());
			intent.putExtra("url", item.getAdUrl());
			context.startActivity(intent);

			break;
		case 3:

			Intent service = new Intent("mmy_choose_jump");
			service.putExtra("jumpType", 1);
			Bundle bundle = new Bundle();
			// The same ad URL string is sent both as the only id in the array and as the album id.
			bundle.putStringArray("list_id", new String[] { item.getAdUrl() });
			bundle.putString("albumId", item.getAdUrl());
			service.putExtra("data", bundle);
			context.sendBroadcast(service);

			break;
		default:

			break;
		}
	}
}
