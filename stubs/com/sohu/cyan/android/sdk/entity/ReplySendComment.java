// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), which no registry serves: comments are a
// service that is not rebuilt here. A comment that the user wrote.
package com.sohu.cyan.android.sdk.entity;

public class ReplySendComment {

    public long topic_id;
    public long comment_id;
    public String content;
    public String topic_title;
    public long create_time;
    public Passport passport = new Passport();
}
