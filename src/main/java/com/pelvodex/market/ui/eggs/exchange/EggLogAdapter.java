/*
 * Feeds EggLogItem entries into a list view, one row per entry, with the summary as the title and
 * the content as the body, both parsed as HTML. getView reuses a recycled row when it is given
 * one. Otherwise it builds a LogItemView, whose constructor inflates the row layout and looks up
 * both text views once. Every item lookup goes through getLogAt, which wraps the position around
 * the list size.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import java.util.List;

/**
 * 金蛋日志Listview的适配器 .
 * 
 * 
 */
public class EggLogAdapter extends ArrayAdapter {

	private List<EggLogItem> logs = null;
	private LayoutInflater inflater = null;
	private Context context = null;

	public EggLogAdapter(final Context context, final List<EggLogItem> logs) {
		super(context, 0, logs);
		this.context = context;
		this.logs = logs;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Wraps the position modulo the list size, so position 7 in a list of 5 gives index 2. The
	 * list must not be empty, because a size of 0 makes the modulo throw ArithmeticException.
	 */
	public EggLogItem getLogAt(int position) {
		position = position % logs.size();
		return logs.get(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return getLogAt(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogItemView view = null;
		if (convertView == null) {
			view = new LogItemView(context);
		} else {
			// A recycled row must be a LogItemView made by this adapter; any other view type fails
			// this cast.
			view = (LogItemView) convertView;
		}

		EggLogItem log = getLogAt(position);
		String summary = log.getSummary();
		// A null or empty summary or content clears the text, so a reused row does not keep the
		// text it already had.
		if (summary != null && summary.length() > 0) {
			view.titleView.setText(Html.fromHtml(summary));
		} else {
			view.titleView.setText("");
		}

		String content = log.getContent();
		if (content != null && content.length() > 0) {
			view.contentView.setText(Html.fromHtml(content));
		} else {
			view.contentView.setText("");
		}
		return view;
	}

	static class LogItemView extends RelativeLayout {
		TextView titleView = null;
		TextView contentView = null;

		public LogItemView(Context context) {
			super(context);
			LayoutInflater i = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			i.inflate(R.layout.egg_golden_log_list_item, this);
			initViews();
		}

		private void initViews() {
			titleView = (TextView) findViewById(R.id.pelvodex_golden_eggs_title);
			contentView = (TextView) findViewById(R.id.pelvodex_golden_eggs_conter);
		}
	}
}
