/*
 * Shows a three-item page of hot News entries in a ListView that fills this FrameLayout, and opens
 * ShowAppActivity when a row is tapped. requestData posts to a handler on the main looper, which
 * picks the page with choosePage and fills or refills the adapter in setAdapterData. That method
 * also shows static views on PageItemGameCenterView and sizes the list to the total height of its
 * rows.
 */
package com.pelvodex.market.ui.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.gamecenter.PageItemGameCenterView;
import com.pelvodex.market.ui.gamecenter.adapter.NowhotAdapter;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.vo.News;

import java.util.ArrayList;
import java.util.List;

public class NowhotContentView extends FrameLayout {
	private Context context = null;
	private ListView listview = null;
	private NowhotAdapter adapter = null;
	private MyHandler handler = null;

	public NowhotContentView(Context context) {
		super(context);
		this.context = context;
		// Bound to the main looper, so posted work and the update work handed to
		// UpdateDataStateUtil run on the UI thread.
		handler = new MyHandler(context.getMainLooper());
		init();
	}

	private void init() {
		addMainView();
		setListener();
	}

	private void addMainView() {
		listview = (ListView) View.inflate(context, R.layout.listview_item,
				null);
		addView(listview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	private void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter is created on the first setAdapterData call, and rows exist only
				// after that.
				News news = adapter.getItem(position);
				if (news == null) {
					return;
				}

				// The context must be an Activity, because the start call below casts it.
				Intent intent = new Intent();
				intent.setClass(context, ShowAppActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("news", news);
				((Activity) context).startActivity(intent);
			}
		});
	}

	public void requestData(final int pos, final List<News> list) {
		// Posting moves the page selection and adapter update to the main thread, so callers may
		// call this from any thread. The list is read when the Runnable runs, not when this method
		// is called.
		handler.post(new Runnable() {
			public void run() {
				setAdapterData(pos, choosePage(pos, list));
			}
		});
	}

	// Picks three items for the given page index (0, 1 or 2), wrapping around the list.
	ArrayList<News> choosePage(int pos, List<News> list) {
		ArrayList<News> filterList = new ArrayList<News>();
		// The list must not be empty, since each index is taken modulo its size. For example, pos
		// 1 with 4 items picks indices 3, 4 % 4 = 0 and 5 % 4 = 1. Any pos other than 0, 1 or 2
		// returns an empty list.
		int size = list.size();
		if (pos == 0) {
			filterList.add(0, list.get(0 % size));
			filterList.add(1, list.get(1 % size));
			filterList.add(2, list.get(2 % size));
		} else if (pos == 1) {
			filterList.add(0, list.get(3 % size));
			filterList.add(1, list.get(4 % size));
			filterList.add(2, list.get(5 % size));
		} else if (pos == 2) {
			filterList.add(0, list.get(6 % size));
			filterList.add(1, list.get(7 % size));
			filterList.add(2, list.get(8 % size));
		}
		return filterList;
	}

	void setAdapterData(final int pos, List<News> list) {
		// The first call builds the adapter and sets the divider. Later calls reuse the adapter,
		// clearing it and adding the items again.
		if (adapter == null) {
			adapter = (NowhotAdapter) createAdapter(list);
			listview.setAdapter(adapter);
			listview.setDivider(ImageFactry.createImageApi(getContext())
					.loadDrawableImage(R.drawable.list_bottom_divide));
			updateListDataState();
		} else {
			// With notify-on-change turned on, each clear and add refreshes the list.
			adapter.setNotifyOnChange(true);
			adapter.clear();
			for (News news : list) {
				adapter.add(news);
			}
			updateListDataState();
		}
		// These are static views on PageItemGameCenterView, so they must exist before this runs.
		// The success flag is set even when the page is empty.
		PageItemGameCenterView.noDataView.setVisibility(View.GONE);
		PageItemGameCenterView.scrollLayout.setVisibility(View.VISIBLE);
		PageItemGameCenterView.signLayout.setVisibility(View.VISIBLE);
		PageItemGameCenterView.isNowHotLoadSuc = true;

		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listview);
			// measure(0, 0) passes unspecified size specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		int count = listAdapter.getCount();
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// The height covers all rows plus the dividers between them, so the list never needs to
		// scroll itself. For example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 =
		// 304.
		params.height = totalHeight + listview.getDividerHeight()
				* (count - 1);
		listview.setLayoutParams(params);
	}

	/**
	 * 创建一个Adapter。
	 * 
	 * @return 返回一个ArrayAdapter的子类对象。
	 */
	public ArrayAdapter createAdapter(List<News> list) {
		return new NowhotAdapter(context, list);
	}

	public void updateListDataState() {
		UpdateDataStateUtil.getInstance(context).addUpdateWork(context,
				listview, adapter, handler);
	}

	/**
	 * Adds no message handling of its own. It is used to post Runnables and is the handler passed
	 * to UpdateDataStateUtil.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
}
