/*
 * Binds a list of Sort entries into rows that show a logo, a title and a count, and turns a tap on
 * a row or its logo into a "mmy_choose_jump" broadcast. getView stores each row's position as a
 * String tag on its logo view. The shared click listener reads that tag back, looks up the Sort,
 * and picks the jump type from the adapter's tag, the entry id and the isApplets flag.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.Sort;

import java.util.List;

public class SortAdapter extends ArrayAdapter<Sort> {
	private LayoutInflater infalter = null;
	private AsyncImageLoadApiEbi asyncImageLoadApi = null;
	private int scrollState = 0;
	private MyOnclickListener listener = null;
	private String tag = null;
	private Boolean isApplets = false;

	/**
	 * Resource id 0 is never used for inflation because getView is overridden. One listener
	 * instance serves every row.
	 */
	public SortAdapter(Context context, List<Sort> list, String tag, Boolean isApplets) {
		super(context, 0, list);
		this.infalter = LayoutInflater.from(context);
		this.asyncImageLoadApi = ImageFactry.createImageApi(context);
		this.listener = new MyOnclickListener();
		this.isApplets = isApplets;
		this.tag = tag;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = infalter.inflate(R.layout.sort_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The entry with id "1" shows its count unchanged; every other entry gets the "个" counter
		// suffix appended.
		Sort sort = getItem(position);
		if (sort.getId() != null && sort.getId().equals("1"))
			holder.tv_count.setText(sort.getCount());
		else
			holder.tv_count.setText(sort.getCount() + "个");
		loadImage(sort, holder);
		holder.tv_title.setText(sort.getTitle());
		// The logo tag must hold the position as a String, because the click listener parses it
		// back to find the Sort.
		holder.iv_logo.setOnClickListener(this.listener);
		holder.iv_logo.setTag(String.valueOf(position));
		view.setOnClickListener(this.listener);
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Resets the stored scroll state to 0 before the base class redraws the list.
		this.scrollState = 0;
		super.notifyDataSetChanged();
	}

	/**
	 * 加载图片
	 * 
	 * @param item
	 * @param holder
	 */
	private void loadImage(Sort item, ViewHolder holder) {

		// Loads the logo URL asynchronously through the loader returned by getInstance, using the
		// options registered under "list_defaultlogo".
		AsyncImageLoadApiImpl asyncImageLoadApi = AsyncImageLoadApiImpl
				.getInstance(getContext());
		asyncImageLoadApi.displayImage(item.getLogo(),
				holder.iv_logo, asyncImageLoadApi.getDisplayImageOptions("list_defaultlogo"));
	}

	static class ViewHolder {
		RelativeLayout rl_top = null;
		ImageView iv_logo = null;
		TextView tv_title = null;
		TextView tv_count = null;
	}

	public void setScrollState(int scrollState) {
		this.scrollState = scrollState;

	}

	/**
	 * 监听器
	 */
	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String tag = null;
			// A tap on the row root arrives as a RelativeLayout whose tag is the ViewHolder, so
			// the position is read from the holder's logo instead.
			if (v instanceof RelativeLayout) {
				ViewHolder holder = (ViewHolder) v.getTag();
				tag = (String) holder.iv_logo.getTag();
			} else {
				tag = (String) v.getTag();
			}

			// If the tag does not parse as a number, id stays 0 and the first entry is used.
			int id = 0;
			try {
				id = Integer.parseInt(tag);
			} catch (Exception e) {
			}
			Sort sort = getItem(id);
			// Only a "game" entry with id "1" outside applets mode sends jump type 62, with no
			// extras. For example, tag "game", id "1" and isApplets false take this path, while
			// the same entry with isApplets true falls through to jump type 74.
			if (SortAdapter.this.tag != null
					&& SortAdapter.this.tag.equals("game")
					&& sort.getId() != null && sort.getId().equals("1") && !isApplets) {
				final Intent intent = new Intent("mmy_choose_jump");
				intent.putExtra("jumpType", 62);
				getContext().sendBroadcast(intent);
				return;
			} else {
				// 发送广播跳转到分类列表
				final Intent intent = new Intent("mmy_choose_jump");
				intent.putExtra("jumpType", 74);
				intent.putExtra("tag", SortAdapter.this.tag);
				// The type extra is set only for the "game" and "app" tags; any other tag sends
				// jump type 74 without it.
				if ("game".equals(SortAdapter.this.tag)) {
					intent.putExtra("type", "game");
				} else if ("app".equals(SortAdapter.this.tag)) {
					intent.putExtra("type", "app");
				}

				intent.putExtra("cid", sort.getId());
				intent.putExtra("title", sort.getTitle());
				intent.putExtra("count", sort.getCount());
				// tagpy is added only when it is not null.
				if (sort.getTagpy() != null)
					intent.putExtra("tagpy", sort.getTagpy());
				intent.putExtra("isApplets", isApplets);

				getContext().sendBroadcast(intent);
			}

		}
	}

}
