/*
 * Runnable that switches the comment list to its empty state. It shows the no-comments text,
 * relabels the more-comments text, and fills the list with a single placeholder comment. It then
 * drops the loading footer, restores the user's rating in the rating bar, and puts the edit footer
 * back at the end of the list.
 */
package com.pelvodex.market.ui.showapp;

import android.util.Log;
import android.view.View;

import com.pelvodex.market.ui.showapp.adapter.CommentAdapter;
import com.pelvodex.market.ui.showapp.adapter.CommentBean;

import java.util.ArrayList;
import java.util.List;

class NoCommentsTask implements Runnable {

	final CopyOfShowAppActivity activity;

	NoCommentsTask(CopyOfShowAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Log.i("m0arket", "***** 加载不到 评论数据 *****");
		activity.noCommentsText.setVisibility(View.VISIBLE);
		activity.commentNoDataText.setVisibility(View.GONE);
		activity.moreCommentText.setText("抢沙发");
		// The placeholder has score 0 and -1 as both its comment id and its user id, so the list
		// shows one invitation entry instead of being blank.
		List<CommentBean> list = new ArrayList<CommentBean>();
		CommentBean bean = new CommentBean();
		bean.setScore(0);
		bean.setCommentId("-1");
		bean.setUserName("小蚂蚁");
		bean.setUserId("-1");
		bean.setContent("一起来抢沙发吧。");
		list.add(bean);
		CommentAdapter commentAdapter = new CommentAdapter(activity, list);
		activity.commentListView.setAdapter(commentAdapter);
		activity.commentListView.removeFooterView(activity.footerLoadView);
		activity.commentListView.removeFooterView(activity.footerLoadView);
		activity.footerEditView.setVisibility(View.VISIBLE);
		activity.commentRatingBar.setRating(activity.userRating);
		activity.footerLoadView.setVisibility(View.GONE);
		// The edit footer is removed before it is added, so running this more than once leaves
		// only one copy.
		activity.commentListView.removeFooterView(activity.footerEditView);
		System.out.println("移除2==========");
		activity.commentListView.addFooterView(activity.footerEditView);
	}
}
