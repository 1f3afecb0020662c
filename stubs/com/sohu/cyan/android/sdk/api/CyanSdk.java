// Stand-in for the Changyan comment SDK's entry point (com.sohu.cyan.android.sdk), which no registry serves:
// comments are a service that is not rebuilt here. It answers as the service does when it has nothing to give:
// every topic, user and comment has no comments or replies, and a new comment is not taken (the listener's
// onRequestFailed). The account is kept locally. Answers come on the main thread, as the SDK gives them.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;
import com.sohu.cyan.android.sdk.http.response.UserReplyResp;

public class CyanSdk {

    /** The code of a request that the service does not take. */
    public static final int ERROR_UNAVAILABLE = 10000;

    private static CyanSdk instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AccountInfo accountInfo;

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    public void setAccountInfo(AccountInfo info, final CallBack callBack) {
        accountInfo = info;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.success();
            }
        });
    }

    public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
                          int pageSize, int hotSize, String orderBy, String topicParentId, int subSize,
                          int depth, CyanRequestListener<TopicLoadResp> listener) {
        succeed(listener, new TopicLoadResp());
    }

    public void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String topicParentId,
                                 int subSize, int depth, CyanRequestListener<TopicCommentsResp> listener) {
        succeed(listener, new TopicCommentsResp());
    }

    public void commentReplies(long topicId, long commentId, int pageNo, int pageSize, String orderBy,
                               CyanRequestListener<CommentReplyResp> listener) {
        succeed(listener, new CommentReplyResp());
    }

    public void getUserNewReply(int pageNo, int pageSize, CyanRequestListener<UserReplyResp> listener)
            throws CyanException {
        succeed(listener, new UserReplyResp());
    }

    public void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener)
            throws CyanException {
        succeed(listener, new UserCommentResp());
    }

    public void submitComment(long topicId, String content, long replyId, String attachUrl, int fromType,
                              float score, String metadata, final CyanRequestListener<SubmitResp> listener) throws CyanException {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(new CyanException(ERROR_UNAVAILABLE, "the comment service is not available"));
            }
        });
    }

    private <T> void succeed(final CyanRequestListener<T> listener, final T response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(response);
            }
        });
    }
}
