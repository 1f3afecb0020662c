/*
 * Feeds a list of CommentItem to a list view, inflating comments_item rows and caching their views
 * in a CommentViewHolder stored as the row tag so recycled rows skip findViewById. Each row shows
 * the item's address and content parsed as HTML and is indented when the item is marked indented.
 * The adapter reads the list it was given directly, so changes to that list show only after
 * notifyDataSetChanged.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private List<CommentItem> comments = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public CommentListAdapter(Context context, List<CommentItem> comments) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.comments = comments;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list.
	 */
	public CommentItem getComment(int position) {
		return comments.get(position);
	}

	public List<CommentItem> getComments() {
		return this.comments;
	}

	@Override
	public int getCount() {

		return comments.size();
	}

	@Override
	public Object getItem(int position) {

		return getComment(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentViewHolder holder;
		if (convertView == null) {
			// Passing false lets the list view attach the row itself while the parent's layout
			// params still apply.
			convertView = inflater.inflate(R.layout.comments_item, parent,
					false);

			holder = new CommentViewHolder();

			holder.layoutView = (LinearLayout) convertView
					.findViewById(R.id.comment_layout);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.address);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);

			convertView.setTag(holder);
		} else {

			holder = (CommentViewHolder) convertView.getTag();

		}

		CommentItem commentItem = comments.get(position);

		// Reset first because a recycled row may still carry the 25-pixel left padding of an
		// indented comment.
		holder.layoutView.setPadding(0, 0, 0, 0);
		if (commentItem.isIndented()) {
			holder.layoutView.setPadding(25, 0, 0, 0);
		}

		// 设置评论内容
		try {

			// A null field becomes empty text instead of being passed to Html.fromHtml.
			holder.addressView.setText(commentItem.getAddress() == null ? ""
					: Html.fromHtml(commentItem.getAddress()));
			holder.contentView.setText(commentItem.getContent() == null ? ""
					: Html.fromHtml(commentItem.getContent()));

		} catch (Exception e) {

		}

		return convertView;
	}

	static class CommentViewHolder {
		public TextView addressView;
		public TextView contentView;
		public LinearLayout layoutView;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();

	}

}
