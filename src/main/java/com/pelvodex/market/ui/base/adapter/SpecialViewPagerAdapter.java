/*
 * Drives an endlessly scrolling ViewPager of News banners and routes a tap to a detail screen, a
 * browser or a "mmy_choose_jump" broadcast. getCount reports Integer.MAX_VALUE for a non-empty
 * list, and each pager position is reduced modulo the list size to an index. view_list caches one
 * inflated view per index. Because destroyItem does nothing, a view stays in the container and is
 * handed back whenever its index comes round again. The image view's tag carries the raw pager
 * position, which onClick parses and wraps again through getItem.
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

import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.ui.MiniBrowserActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.QBManager;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.News;

import java.util.ArrayList;
import java.util.List;

public class SpecialViewPagerAdapter extends PagerAdapter implements View.OnClickListener{
	/**
	 * Held by reference, so add and clear change the caller's list.
	 */
	private List<News> items = null;
	private List<View> view_list = null;
	private Context context = null;
	private int instantiateItemPosition = 0;
	public SpecialViewPagerAdapter(Context context, List<News> items) {
		this.items = items;
		this.context  = context;
		this.view_list = new ArrayList<View>();
	}
	
	public void setItems(List<News> items) {
		this.items = items;
	}

	public News getItem(int index) {
		// Requires a non-empty list, since modulo by size 0 throws ArithmeticException. With 4
		// items, index 9 maps to 9 % 4 = 1.
		return items.get(index % items.size());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 4 items, pager position 6 maps to index 2, the same slot used by
		// positions 2 and 10.
		final int index = position % items.size();
		instantiateItemPosition = index;
		final News sort = items.get(index);
		View v = null;
		ViewHolder holder = null;
		// Reuses the view cached at slot index. Otherwise a new view is inflated, stored at that
		// slot of view_list and attached to the container.
		if (this.view_list!=null&&this.view_list.size() > 0
				&& this.view_list.size() > index
				&& this.view_list.get(index) != null) {
			v = this.view_list.get(index);
			holder = (ViewHolder) v.getTag();
		} else {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.special_adapter_item, null);
			holder.iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
			v.setTag(holder);
			// Pads view_list with nulls so set(index, v) has a slot to fill; for example, size 1
			// and index 3 add three nulls.
			while (this.view_list.size() <= index)
				this.view_list.add(null);
			this.view_list.set(index, v);
			container.addView(v);
		}
		
		int child_count = container.getChildCount();
		boolean is_contains = false;
		// A cached view may have been detached from the container. It is re-added only when it is
		// missing there and has no parent, because addView on a view that already has a parent
		// throws.
		for(int i = 0; i < child_count; i++) {
			View tmp_child = container.getChildAt(i);
			if(tmp_child == v) {
				is_contains = true;
				break;
			}
		}

		if(!is_contains && v != null && v.getParent() == null)
			container.addView(v);
		
		holder.iv_logo.setOnClickListener(this);
		this.loadImage(sort.getSpecialimg(), holder.iv_logo, position);
		
		L("index = " + index + "viewGroup.size() =" + container.getChildCount() + "  view_list.size() = " + view_list.size());
		return v;
	}
	public void loadImage(String url_logo,  ImageView iv_logo, int position){
		iv_logo.setTag(String.valueOf(position));
		// Shows the default drawable first so a reused view does not keep the previous banner
		// while the new one loads.
		iv_logo.setImageResource(R.drawable.main_special_default);
		AsyncImageLoadApiImpl asyncImageLoadApi = AsyncImageLoadApiImpl.getInstance(context);
		asyncImageLoadApi.displayImage(url_logo,
				iv_logo, asyncImageLoadApi.getDisplayImageOptions("special_defaultlogo"));
	}
	/**
	 * @return the items
	 */
	public List<News> getItems() {
		return items;
	}
	
	
	
	static class ViewHolder {
		ImageView iv_logo = null;
	}
	
	public void clear() {
		// Also drops the cached views, so later instantiateItem calls inflate fresh ones for every
		// index.
		items.clear();
		view_list.clear();
	}
	
	public void add(News news) {
		items.add(news);
	}
	
	public void L(String str) {
		LogCat.i(getClass().toString(), str);
	}

	@Override
	public int getCount() {
		if(items!=null&&items.size()>0)
			return Integer.MAX_VALUE;
		else 
			return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		int id = 0;
		try {
			// A tag that fails to parse leaves id at 0, so the first News is opened.
			id = Integer.parseInt(tag);
		} catch (Exception e) {
		}
		News news = getItem(id);
		// The QB request is sent on every banner tap, before the action is chosen.
		QBManager.getInstance(context).requestQB(context, "qb_click_focus_img");
		// adtype picks the action. Values without a case, for example 4, do nothing after the QB
		// request.
		switch (news.getAdtype()) {
		case 1:
			startShowNewsActivity(news);
			break;
		case 2:

			Intent intent = new Intent(context, MiniBrowserActivity.class);
			intent.putExtra("title", news.getAdtitle());
			intent.putExtra("url", news.getAdurl());
			context.startActivity(intent);
			break;

		case 3:
			// 专辑
			final Intent albumIntent = new Intent("mmy_choose_jump");
			albumIntent.putExtra("jumpType", 1);
			final Bundle bundles = new Bundle();
			// The album id is sent both as a one-element list_id array and as albumId, both taken
			// from adurl.
			bundles.putStringArray("list_id",
					new String[] { news.getAdurl() });
			bundles.putString("albumId", news.getAdurl());
			albumIntent.putExtra("data", bundles);
			context.sendBroadcast(albumIntent);
			break;

		// Types 6, 16, 17, 18 and 158 send only a jump type: 120, 123, 124, 125 and 122
		// respectively.
		case 6:
			final Intent channelDetailsIntent = new Intent(
					"mmy_choose_jump");
			channelDetailsIntent.putExtra("jumpType", 120);
			context.sendBroadcast(channelDetailsIntent);
			break;
		case 16:
			final Intent boutiqueIntent = new Intent(
					"mmy_choose_jump");
			boutiqueIntent.putExtra("jumpType", 123);
			context.sendBroadcast(boutiqueIntent);
			break;
		case 17:
			final Intent focusIntent = new Intent(
					"mmy_choose_jump");
			focusIntent.putExtra("jumpType", 124);
			context.sendBroadcast(focusIntent);
			break;
		case 18:
			final Intent eggZoneIntent = new Intent(
					"mmy_choose_jump");
			eggZoneIntent.putExtra("jumpType", 125);
			context.sendBroadcast(eggZoneIntent);
			break;
		case 158:
			final Intent channel360Intent = new Intent("mmy_choose_jump");
			channel360Intent.putExtra("jumpType", 122);
			context.sendBroadcast(channel360Intent);
			break;
		}
	}
	
	/**
	 * context must be an Activity, because the result-returning start is made through a cast.
	 * CLEAR_TOP brings an existing ShowAppActivity to the top instead of stacking another one.
	 */
	private void startShowNewsActivity(News news) {
		if (news == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, ShowAppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("news", news);
		((Activity) context).startActivityForResult(intent, 0);
	}

}
