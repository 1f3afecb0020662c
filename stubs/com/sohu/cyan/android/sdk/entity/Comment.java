// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), which no registry serves: comments are a
// service that is not rebuilt here. One comment and the replies to it.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {

    public long comment_id;
    public String content;
    public long create_time;
    public float score;
    public Passport passport = new Passport();
    public List<Comment> comments = new ArrayList<>();

    @Override
    public String toString() {
        return "Comment{comment_id=" + comment_id + ", content=" + content + "}";
    }
}
