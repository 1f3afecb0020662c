/*
 * Supplies an endless ViewPager of News banners using the special_adapter_item_sort layout. It
 * routes taps by adtype or, in applets mode, always to the detail screen. getCount reports
 * Integer.MAX_VALUE for a non-empty list, and every pager position is reduced modulo the list
 * size. view_list caches one view per index, and destroyItem leaves views attached, so a returning
 * index reuses its view. The image view's tag holds the raw position, which onClick wraps again
 * through getItem.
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

public class SpecialViewPagerAdapter_sort extends PagerAdapter implements View.OnClickListener{
	private List<News> items = null;
	private List<View> view_list = null;
	private Context context = null;
	private int instantiateItemPosition = 0;
	/**
	 * Set through setApplets; when true, onClick skips the adtype switch.
	 */
	private Boolean isApplets = false;
	public SpecialViewPagerAdapter_sort(Context context, List<News> items) {
		this.items = items;
		this.context  = context;
		this.view_list = new ArrayList<View>();
	}
	
	@Override
	public int getCount() {
		if(items!=null&&items.size()>0) {
			return Integer.MAX_VALUE;
		}
		else 
			return 0;
		 
		
	}
	
	public News getItem(int index) {
		 
		 // Needs a non-empty list, as modulo by 0 throws; for example, 5 items and index 12 give
		 // 12 % 5 = 2.
		 return items.get(index % items.size());
	}

	

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int index = position % items.size();
		instantiateItemPosition = index;
		final News sort = items.get(index);
		View v = null;
		ViewHolder holder = null;
		// Reuses the view cached for this index. Otherwise it inflates one, stores it in that slot
		// and adds it to the container.
		if (this.view_list!=null&&this.view_list.size() > 0
				&& this.view_list.size() > index
				&& this.view_list.get(index) != null) {
			v = this.view_list.get(index);
			holder = (ViewHolder) v.getTag();
		} else {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.special_adapter_item_sort, null);
			holder.iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
			v.setTag(holder);
			// Pads with nulls up to index so set has a slot to fill.
			while (this.view_list.size() <= index)
				this.view_list.add(null);
			this.view_list.set(index, v);
			container.addView(v);
		}
		
		int child_count = container.getChildCount();
		boolean is_contains = false;
		for(int i = 0; i < child_count; i++) {
			View tmp_child = container.getChildAt(i);
			if(tmp_child == v) {
				is_contains = true;
				break;
			}
		}

		// Re-adds a cached view only when it is not a child here and has no parent, since adding a
		// view that already has a parent throws.
		if(!is_contains && v != null && v.getParent() == null)
			container.addView(v);
		
		holder.iv_logo.setOnClickListener(this);
		this.loadImage(sort.getSpecialimg(), holder.iv_logo, position);
		
		L("index = " + index + "viewGroup.size() =" + container.getChildCount() + "  view_list.size() = " + view_list.size());
		return v;
	}
	public void loadImage(String url_logo,  ImageView iv_logo, int position){
		iv_logo.setTag(String.valueOf(position));
		
		// Resets to the default drawable so a reused view does not show the old banner while the
		// download runs.
		iv_logo.setImageResource(R.drawable.main_special_default);
		
		AsyncImageLoadApiImpl asyncImageLoadApi = AsyncImageLoadApiImpl.getInstance(context);
		asyncImageLoadApi.displayImage(url_logo,
				iv_logo, asyncImageLoadApi.getDisplayImageOptions("special_defaultlogo"));
		
	}
	
	
	
	public List<News> getItems() {
		return items;
	}
	
	static class ViewHolder {
		ImageView iv_logo = null;
	}
	
	/**
	 * Empties the caller's list, which is held by reference, and forgets cached views so each
	 * index is inflated again.
	 */
	public void clear() {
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
			// An unparseable tag leaves id at 0, so the first banner is used.
			id = Integer.parseInt(tag);
		} catch (Exception e) {
		}
		News news = getItem(id);
		QBManager.getInstance(context).requestQB(context, "qb_click_focus_img");
		if (isApplets) {
			// In applets mode, a banner whose title and logo are both empty strings borrows
			// adtitle and specialimg before opening. This edits the stored News itself.
			if(news.getTitle().equals("") && news.getLogo().equals("")){
				news.setTitle(news.getAdtitle());
				news.setLogo(news.getSpecialimg());
			}
			startShowNewsActivity(news);
			return;
		}
		// Only adtypes 1, 2 and 3 act; any other value does nothing after the QB request.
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
			bundles.putStringArray("list_id",
					new String[] { news.getAdurl() });
			// The same adurl serves as the single list_id entry and as albumId.
			bundles.putString("albumId", news.getAdurl());
			albumIntent.putExtra("data", bundles);
			context.sendBroadcast(albumIntent);
			break;
		}
	}
	
	/**
	 * context must be an Activity, because the result-returning start goes through a cast.
	 */
	private void startShowNewsActivity(News news) {
		if (news == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, ShowAppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("news", news);
		// isApplets is always sent as true, including for adtype 1 outside applets mode.
		intent.putExtra("isApplets", true);
		((Activity) context).startActivityForResult(intent, 0);
	}

	public void setApplets(Boolean isApplets) {
		this.isApplets = isApplets;
	}
}
