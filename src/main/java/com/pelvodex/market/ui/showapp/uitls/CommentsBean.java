package com.pelvodex.market.ui.showapp.uitls;

import com.pelvodex.market.ui.showapp.adapter.CommentBean;

/**
 * A comment of an app as the detail parser (JSONAnalysis) builds it: the fields are CommentBean's.
 */
public class CommentsBean extends CommentBean {
}
