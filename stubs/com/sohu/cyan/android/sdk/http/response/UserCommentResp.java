// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), which no registry serves: comments are a
// service that is not rebuilt here. The comments the user wrote.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.ArrayList;
import java.util.List;

public class UserCommentResp {

    public List<ReplySendComment> comments = new ArrayList<>();
}
