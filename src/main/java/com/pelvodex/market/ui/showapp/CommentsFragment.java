/*
 * Shows the comments for one News item through the comment SDK. loadData resolves the topic, which
 * gives the topic id and total comment count, and only then fetches page 1 of 20. That page
 * replaces the adapter, and scrolling to the bottom appends later pages to the same list. A header
 * row shows the total, an empty panel with a button appears when there are none, and tapping a row
 * asks the host to start a reply. Views are cast to ShowAppActivity, so the fragment must be
 * hosted by that activity.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.uitls.MyListViewAdapter;
import com.pelvodex.market.vo.News;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.List;

/**
 * 类描述：
 * 评论显示Fragment
 * 
 */
public class CommentsFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private CyanSdk sdk;
	
	private News news = null;
	
	private View show_app_not_comment;

	private Button btn_comment;

	/**
	 * Reset to 1 by every successful topic load and bumped before each next-page request.
	 */
	private int pP = 1;// 默认分页开第一页

	/**
	 * Total from the topic response; compared with pP times 20 to decide whether more pages exist.
	 */
	private int sumComments = 0;

	private long topicId = 0;
	
	private RelativeLayout contentView = null;

	private ListView mListView = null;
	
	private TextView tv_headView = null;

	private MyListViewAdapter mAdapter;

	/**
	 * Position just past the last visible row, updated on each scroll and used to restore position
	 * after appending.
	 */
	private int lastItem = 1;

	/**
	 * The same list object the adapter holds; later pages are appended to it in place.
	 */
	private List<Comment> ComentList;
	
	
	public CommentsFragment(){
	}
	
	public CommentsFragment(News news){
		this.news = news;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initUtil();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Rebuilt by the framework through the empty constructor: the app is the host page's.
		if (news == null) {
			// When the framework recreates the fragment through the empty constructor, the item
			// comes from the host's "news" intent extra.
			news = (News) getActivity().getIntent().getSerializableExtra("news");
		}
		contentView = (RelativeLayout) inflater.inflate(R.layout.comments_fragment, container, false);
		initView();
		loadData();
		return contentView;
	}
	
	private View findViewById(int id){
		// Lookups go through the inflated root, so this works only after onCreateView has set
		// contentView.
		return contentView.findViewById(id);
	}

	private void initUtil(){
		sdk = CyanSdk.getInstance(getMyActivity());
	}
	
	private void initView() {
		tv_headView = (TextView)findViewById(R.id.tv_introduction_title);
		tv_headView = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.comments_introduction, null);
		tv_headView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dip_30));
		
		show_app_not_comment = findViewById(R.id.show_app_not_comment);
		btn_comment = (Button) show_app_not_comment
				.findViewById(R.id.btn_to_comment);
		show_app_not_comment.setVisibility(View.GONE);
		btn_comment.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		ShowAppActivity activity = (ShowAppActivity) getActivity();
		activity.setScrollLimitView(mListView);
		// Added before any adapter is set, so the header is always list position 0.
		mListView.addHeaderView(tv_headView);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ShowAppActivity activity = (ShowAppActivity) getActivity();
				// 第0项是头部视图
				if (position == 0)
					return;
				// Position minus 1 maps a list row to its comment; tapping position 3 replies to
				// ComentList.get(2).
				activity.setEt_comment("回复给 " + ComentList.get(position - 1).passport.nickname,ComentList.get(position- 1).comment_id);
			}
		});
	}

	private void loadData(){
		sdk.loadTopic(news.getId(), " ", news.getTitle(), null, 0, 0, null,
				"", 1, 0, new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestSucceeded(TopicLoadResp resp) {
						pP = 1;
						sumComments = resp.cmt_sum;
						topicId = resp.topic_id;
						
						// The page request waits for this callback because it needs the topic id.
						getComments(topicId, pP);
					}

					@Override
					public void onRequestFailed(CyanException exception) {
						System.out.println(exception.error_msg
								+ "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
					}
				});
	}

	private void getComments(Long id, int page) {
		sdk.getTopicComments(id, 20, pP, null, null, 1, 0,
				new CyanRequestListener<TopicCommentsResp>() {

					@Override
					public void onRequestSucceeded(TopicCommentsResp resp) {
						ComentList = resp.comments;
						// Each first-page load builds a new adapter, so refresh discards any
						// appended pages.
						mAdapter = new MyListViewAdapter(getActivity(),ComentList);
						mListView.setAdapter(mAdapter);
						if (ComentList.size() > 0) {
							// Shows the topic total, not the size of this page.
							tv_headView.setText("共" + sumComments + "条评论");
							tv_headView.setVisibility(View.VISIBLE);
						} else {
							show_app_not_comment.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequestFailed(CyanException exception) {
						System.out.println(exception.error_msg);
					}
				});
	}
	
	public void refresh(){
		// Reruns the whole chain, topic load then page 1.
		loadData();
	}

	@Override
	public void onClick(View view) {
		ShowAppActivity activity = (ShowAppActivity) getActivity();
		// Only the empty panel's button uses this listener.
		activity.showComments();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部且还有未加载的评论时加载下一页
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// Example with 45 comments: pP 1 gives 45 > 20, so page 2 loads; pP 2 gives 45 > 40,
			// so page 3 loads; pP 3 gives 45 > 60, so loading stops.
			if (sumComments > pP * 20) {
				System.out.println("开始刷新当前页数：" + pP + "总共的评论数:" + sumComments);
				getNextPageComments(++pP);
			}
		}
	}

	private void getNextPageComments(int page) {
		sdk.getTopicComments(topicId, 20, page, null, null, 1, 0,
				new CyanRequestListener<TopicCommentsResp>() {

					@Override
					public void onRequestSucceeded(TopicCommentsResp resp) {
						ComentList.addAll(resp.comments);
						mAdapter.notifyDataSetChanged();
						// Keeps the row that was last visible before the append in view.
						mListView.setSelection(lastItem - 1);
					}

					@Override
					public void onRequestFailed(CyanException exception) {
						System.out.println(exception.error_msg);
					}
				});
	}
}
