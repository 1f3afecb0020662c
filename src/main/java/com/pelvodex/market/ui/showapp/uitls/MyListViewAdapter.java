package com.pelvodex.market.ui.showapp.uitls;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.ImageUtil;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * The rows of the comment page: each comment's user, score and text, as the details page shows
 * them.
 */
public class MyListViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<Comment> comments;

	public MyListViewAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Comment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.show_app_comment_item, parent, false);
		}
		Comment comment = getItem(position);
		TextView user = (TextView) convertView.findViewById(R.id.tv_user);
		ImageView score = (ImageView) convertView.findViewById(R.id.iv_score);
		TextView content = (TextView) convertView.findViewById(R.id.tv_comment_content);
		if (comment.passport == null || comment.passport.nickname == null) {
			user.setText("匿名用户");
		} else {
			user.setText(Html.fromHtml(comment.passport.nickname));
		}
		if (comment.score > 0) {
			score.setVisibility(View.VISIBLE);
			score.setImageBitmap(ImageUtil.createStarBitmap(context, comment.score, 5));
		} else {
			score.setVisibility(View.GONE);
		}
		content.setText(comment.content == null ? "" : Html.fromHtml(comment.content));
		return convertView;
	}
}
