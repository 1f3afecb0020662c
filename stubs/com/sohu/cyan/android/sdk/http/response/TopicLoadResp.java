// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), which no registry serves: comments are a
// service that is not rebuilt here. The topic of a page and its first comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.List;

public class TopicLoadResp {

    public long topic_id;
    public int cmt_sum;
    public List<Comment> comments = new ArrayList<>();
}
