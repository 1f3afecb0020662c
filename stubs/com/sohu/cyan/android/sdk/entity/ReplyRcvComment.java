// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), which no registry serves: comments are a
// service that is not rebuilt here. A reply that the user received to one of their comments.
package com.sohu.cyan.android.sdk.entity;

public class ReplyRcvComment {

    public long comment_id;
    public String content;
    public String replied_content;
    public String topic_title;
    public long create_time;
    public Passport passport = new Passport();
}
