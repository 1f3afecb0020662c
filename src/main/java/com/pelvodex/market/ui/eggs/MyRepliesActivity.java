/*
 * Shows the user's comment activity on two swipeable pages: a grouped list of the user's comments
 * with the replies each one received, and a flat list of new replies. Both lists are filled
 * asynchronously through the CyanSdk singleton. The comment page needs a second request per
 * comment to fetch its replies, which are merged into a shared map and redisplayed on the main
 * thread. Header buttons switch pages by index, and the page change listener receives the same
 * page and button arrays.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.MyButtonListener;
import com.pelvodex.market.ui.eggs.utils.MyOnPageChangeListener;
import com.pelvodex.market.ui.util.pager.ViewListPagerAdapter;
import com.pelvodex.market.ui.util.adapter.PublishAdapter;
import com.pelvodex.market.ui.util.adapter.ResponseAdapter;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;
import com.sohu.cyan.android.sdk.http.response.UserReplyResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRepliesActivity extends Activity {
    private final String TAG = "UserCenterActivity";
    private CyanSdk cyanSdk;

    private ViewPager viewPager;
    private Button bt_back, bt_publish, bt_response;// 后子页的title按钮
    /**
     * Header buttons indexed by page number; slots 0 and 1 are filled in onCreate.
     */
    private Button[] bts;

    private ExpandableListView expandable;
    private ListView listView; // 回复列表

    /**
     * Holds the replies from the latest successful initList request.
     */
    private List<ReplyRcvComment> list;

    /**
     * Page views in tab order: index 0 is the comment page and index 1 the reply page, matching
     * the indices given to the header buttons.
     */
    private ArrayList<View> pageList = new ArrayList<>();

    /**
     * Created along with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.comment_center);

        // 初始化畅言
        initCyanSdk();

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        LayoutInflater flater = getLayoutInflater();
        // 加载ViewPage的页
        View publishPage = flater.inflate(R.layout.cmt_publish_page, null);
        // 初始化我的评论页
        initExpandableList();
        // The comments request has already been started above this assignment; its success handler
        // reads expandable only when the response arrives, so the field must be set by then.
        expandable = (ExpandableListView) publishPage.findViewById(R.id.expandable);
        // 加载我的回复评论页
        View responsePage = flater.inflate(R.layout.cmt_response_page, null);
        // Assigned before initList runs, because that request's success handler binds its adapter
        // to this list.
        listView = (ListView) responsePage.findViewById(R.id.listView);

        // 初始化ListView
        initList();

        pageList.add(publishPage);
        pageList.add(responsePage);
        // 加载页的头部title按钮
        bts = new Button[3];
        bt_back = (Button) findViewById(R.id.back);
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_publish = (Button) findViewById(R.id.bt_publish);
        bts[0] = bt_publish;
        // Index 0 selects the comment page in pageList.
        bt_publish.setOnClickListener(new MyButtonListener(viewPager, 0));

        bt_response = (Button) findViewById(R.id.bt_response);
        bts[1] = bt_response;
        bt_response.setOnClickListener(new MyButtonListener(viewPager, 1));

        ViewListPagerAdapter adapter = new ViewListPagerAdapter(pageList);
        viewPager.setAdapter(adapter);
        // Receives the same page list and button array, so their indices must stay aligned.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(pageList, bts));// 设置页改变事件

    }

    // 初始化畅言
    public void initCyanSdk() {
        // Kept in a field so that both request methods share one instance; it must be set before
        // either of them is called.
        cyanSdk = CyanSdk.getInstance(MyRepliesActivity.this);
    }

    // 初始化我的回复
    public void initList() {
        try {
            // Arguments 1 and 30 are passed unchanged to the SDK. On success, the returned replies
            // feed a ResponseAdapter bound to the reply page's list. A failure is only logged and
            // leaves the list empty.
            cyanSdk.getUserNewReply(1, 30, new CyanRequestListener<UserReplyResp>() {// 获取用户新回复接口

                        @Override
                        public void onRequestSucceeded(UserReplyResp resp) {
                            list = resp.replies;
                            System.out.println("加载成功");
                            System.out.println("list大小" + list.size());

                            ResponseAdapter adapter = new ResponseAdapter(
                                    MyRepliesActivity.this, R.layout.cmt_response_list_item, list);

                            listView.setAdapter(adapter);// 绑定Adapter

                        }

                        @Override
                        public void onRequestFailed(CyanException cause) {
                            Log.i("11", "获取信息失败");

                        }
                    });
        } catch (CyanException e) {
            // Covers errors raised while issuing the request; failures reported later arrive
            // through onRequestFailed instead.
            e.printStackTrace();
        }
    }

    // 初始化我的评论及其回复列表
    public void initExpandableList() {
        try {
            // Two-stage load: this call fetches the user's comments with arguments 1 and 100, then
            // each comment starts its own replies request.
            cyanSdk.getUserComments(1, 100,//此方法是获取用户回复过的评论文章，获取用户回复的评论，需要两个接口配合
                    new CyanRequestListener<UserCommentResp>() {

                        @Override
                        public void onRequestSucceeded(UserCommentResp resp) {
                            final List<ReplySendComment> commentList = resp.comments;

                            Log.i(TAG, "cmmentList大小" + commentList.size());

                            // Shared between the adapter and every reply callback, it maps a
                            // comment id (as a string) to that comment's reply list. It starts
                            // empty, so groups first appear without children.
                            final Map commentResMap = new HashMap<>();
                            final PublishAdapter adapter = new PublishAdapter(
                                    MyRepliesActivity.this, commentList, commentResMap);
                            // Bound before any replies arrive, so the comments show at once; each
                            // reply response then refreshes it.
                            expandable.setAdapter(adapter);
                            // 获取评论回复信息
                            for (final ReplySendComment sendCmt : commentList) {
                                // 首先，获取评论回复，对应上面代码获取评论列表接口返回的题目ID和评论ID
                                cyanSdk.commentReplies(sendCmt.topic_id, sendCmt.comment_id, 1, 30,
                                        "time_ascr", new CyanRequestListener<CommentReplyResp>() {
                                            // Runs once per comment: with 5 comments, 5 replies
                                            // requests run and may complete in any order. Each
                                            // request passes the comment's topic id and comment
                                            // id, then 1, 30 and the sort "time_ascr".
                                            @Override
                                            public void onRequestSucceeded(final CommentReplyResp commentReplyResp) {
                                                // The map update, refresh and expansion are posted
                                                // to the handler so they touch the adapter and list
                                                // view on the UI thread.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.i(TAG, sendCmt.content + " → 回复评论为： "
                                                                + commentReplyResp.comments.size());
                                                        commentResMap
                                                                .put(String.valueOf(sendCmt.comment_id),
                                                                        commentReplyResp.comments);
                                                        adapter.notifyDataSetChanged();
                                                        Log.i(TAG,
                                                                sendCmt.content + " → 评论回复添加成功");
                                                        // Re-expanded after every response, so groups whose
                                                        // children have just arrived open as well.
                                                        openExpandable(adapter);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onRequestFailed(CyanException e) {
                                                // A failed replies request leaves that comment
                                                // without an entry in the map.
                                                System.out.println("失败");
                                            }
                                        });
                            }

                        }

                        @Override
                        public void onRequestFailed(CyanException cause) {
                            Log.e(TAG, "获取评论失败", cause);
                        }
                    });
        } catch (CyanException e) {
            e.printStackTrace();
        }
    }

    // 展开所有分组
    public void openExpandable(PublishAdapter adapter) {
        // Clears the indicator icon drawn beside each group.
        expandable.setGroupIndicator(null);
        int groupCount = adapter.getGroupCount();
        // Expands every group the adapter currently reports, from 0 to getGroupCount() - 1.
        for (int i = 0; i < groupCount; i++) {
            expandable.expandGroup(i);
        }
    }

}
