// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), which no registry serves: comments are a
// service that is not rebuilt here. The replies the user received.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;

import java.util.ArrayList;
import java.util.List;

public class UserReplyResp {

    public List<ReplyRcvComment> replies = new ArrayList<>();
}
