/*
 * Binds a list of CommentBean objects to comment rows. Each row shows the user name and content
 * rendered from HTML and, when the comment's score is positive, a star image. Star bitmaps are
 * built by BitmapUtils.createStarBitmap and kept in an ImageCache from ExtraFactory, keyed by
 * score so that equal scores share one bitmap. Reply comments get a left indent, and row views are
 * recycled through a holder stored as the row's tag.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.api.ImageCache;
import com.pelvodex.market.bussiness.factory.ExtraFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.BitmapUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public class CommentAdapter extends ArrayAdapter<CommentBean> {
	private List<CommentBean> comments = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	protected ImageCache imageCache = null;

	public CommentAdapter(Context context, List<CommentBean> comments) {
		// Resource id 0 is passed because getView inflates its own row layout instead of using
		// ArrayAdapter's default.
		super(context, 0, comments);

		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.comments = comments;
		imageCache=ExtraFactory.create(context);
	
	}

	public List<CommentBean> getComments() {
		return comments;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.show_app_comment_item,
					null);

			holder = new CommentViewHolder();

			holder.commentUser = (TextView) convertView
					.findViewById(R.id.tv_user);
			holder.scoreIcon = (ImageView) convertView
					.findViewById(R.id.iv_score);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_comment);

			// Storing the holder lets recycled rows skip the four findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		CommentBean item = comments.get(position);

		// Padding is reset first because a recycled row may still carry the indent from a previous
		// child comment.
		holder.commentLayout.setPadding(0, 0, 0, 0);
		if (item.isChildren()) {
			holder.commentLayout.setPadding(25, 0, 0, 0);
		}

		// An exception while rendering HTML is swallowed, so a recycled row may keep the text it
		// showed before.
		try {
			holder.commentUser.setText(item.getUsername() == null ? "" : Html.fromHtml(item.getUsername()));
			holder.commentContent.setText(item.getContent() == null ? "" : Html.fromHtml(item.getContent()));
		} catch (Exception e) {
		}
		if (item.getScore() > 0) { // 有评分

			// The key combines the score with a five-star maximum; for example, score 3.5 gives
			// "3.5_star_5".
			String key = item.getScore() + "_star_" + 5;
			Bitmap bit = imageCache.getBitmap(key);
			if (bit == null) {
				bit = BitmapUtils.createStarBitmap(getContext(), item.getScore(), 5);
				imageCache.cacheBitmap(key, bit);
			}

			SoftReference<Bitmap> sBit2 = new SoftReference<Bitmap>(bit);
			holder.scoreIcon.setImageBitmap(sBit2.get());
			holder.scoreIcon.setVisibility(View.VISIBLE);

		} else { // 没有评分
			// Hidden with GONE, so an unscored comment takes no space for the icon.
			holder.scoreIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class CommentViewHolder {
		public TextView commentUser;
		public ImageView scoreIcon;
		public TextView commentContent;
		public RelativeLayout commentLayout;

	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
