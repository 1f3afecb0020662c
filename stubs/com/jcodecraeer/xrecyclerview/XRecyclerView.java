// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, served only by JCenter/JitPack): the
// RecyclerView with pull-to-refresh that UpdateDataStateUtil accepts. Here a plain RecyclerView.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
