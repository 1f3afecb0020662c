/*
 * Wraps a header layout. It finds the title TextView once and looks up the back button and logo by
 * id on every call.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

public class HeaderView {

    private LayoutInflater inflater = null;
    private TextView titleView = null;
    private View rootView = null;

    public HeaderView(Context context, View layout) {
        rootView = layout;
        initViews(context);
    }

    /**
     * 初始化标题控件
     */
    private void initViews(Context context) {
        // The title view is found once here, and setTitle writes to it.
        titleView = (TextView) findView(R.id.tv_layout_header_item_title);
    }

    /**
     * 查找指定的控件
     */
    public View findView(int resid) {
        // Searches only within the layout given to the constructor and returns null when the id
        // isn't there.
        return rootView.findViewById(resid);
    }

    /**
     * 返回按钮
     */
    public Button getBackButton() {
        // The cast requires btn_header_back to be a Button.
        return (Button) findView(R.id.btn_header_back);
    }

    /**
     * 标题view
     */
    public void setTitle(CharSequence title) {
        // A null or empty title leaves the current text unchanged.
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
    }

    /**
     * logo view
     */
    public ImageView getLogoView() {
        return (ImageView) findView(R.id.iv_header_logo);
    }
}
