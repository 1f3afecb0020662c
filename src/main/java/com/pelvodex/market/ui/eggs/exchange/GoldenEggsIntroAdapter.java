/*
 * Shows StringPair items as list rows, with the first string as the title and the second as the
 * message. Both are parsed as HTML with LogImageGetter and NoOpTagHandler. LogImageGetter returns
 * null for every image, and NoOpTagHandler adds nothing for tags Html cannot handle, so those tags
 * are dropped while their text stays. Rows are IntroItemViews, which inflate their layout once and
 * are reused when the list recycles them.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import java.util.List;

public class GoldenEggsIntroAdapter extends ArrayAdapter<StringPair> {
	private Context context = null;
	private List<StringPair> items = null;
	// 图片加载器
	Html.ImageGetter imageGetter = new LogImageGetter(this);
	// 标签处理器
	Html.TagHandler tagHandler = new NoOpTagHandler(this);

	public GoldenEggsIntroAdapter(final Context context,
			final List<StringPair> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntroItemView view = null;
		if (convertView == null) {
			view = new IntroItemView(context);
		} else {
			// A recycled view must be an IntroItemView from this adapter, or this cast fails.
			view = (IntroItemView) convertView;
		}
		StringPair pair = getItem(position);

		// 在此调用Html类的fromHtml方法来处理
		view.titleView.setText(Html.fromHtml(pair.getFirst(), imageGetter,
				tagHandler));
		view.messageView.setText(Html.fromHtml(pair.getSecond(), imageGetter,
				tagHandler));
		return view;
	}

	static class IntroItemView extends LinearLayout {
		TextView titleView = null;
		TextView messageView = null;

		public IntroItemView(Context context) {
			super(context);

			// 初始化视图
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.listview_golden_eggs_introduction_list_item, this);
			initViews();
		}

		private void initViews() {
			titleView = (TextView) findViewById(R.id.pelvodex_title);
			messageView = (TextView) findViewById(R.id.pelvodex_mess);
		}
	}
}
