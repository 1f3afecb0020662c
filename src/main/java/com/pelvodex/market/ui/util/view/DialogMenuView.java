/*
 * Vertical list of menu rows built once in the constructor, one inflated row per title, with an
 * icon when a drawable array is given. Rows take top, middle or bottom background styles by
 * position, and each row's listener carries its index and reports it, with this view and the row,
 * to the callback set through setOnItemClickListener.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

/**
 * Dialog样式 适用于设置页面的菜单Dialog
 */
public class DialogMenuView extends LinearLayout{

    private int[] drawable = null;
    private String[] title = null;

    private OnItemClickListener listener = null;// 点击监听器

    public DialogMenuView(Context context,int layoutId ,int[] drawable, String[] title) {
        super(context);
        this.drawable = drawable;
        this.title = title;
        // Icons show only for a non-null, non-empty array, which must then have at least as many
        // entries as title; otherwise rows hide their icon and centre their content.
        if (drawable != null && drawable.length > 0) {
            init(true, layoutId);
        } else {

            init(false, layoutId);
        }
    }


    /**
     * Same as the other constructor but always uses R.layout.dialog_menu_item for rows.
     */
    public DialogMenuView(Context context,int[] drawable, String[] title) {
        super(context);
        this.drawable = drawable;
        this.title = title;
        if (drawable != null && drawable.length > 0) {
            init(true, R.layout.dialog_menu_item);
        } else {

            init(false, R.layout.dialog_menu_item);
        }
    }

    /**
     * 描述:初始化布局
     */
    private void init(boolean hasDrawable,int layoutId) {

        this.setOrientation(LinearLayout.VERTICAL);


        LayoutInflater inflater = LayoutInflater.from(getContext());

        // title must be non-null; an empty array adds no rows.
        for (int i = 0; i < title.length; i++) {
            // Inflated with no parent, so the row's XML layout params are not applied and addView
            // supplies default ones.
            LinearLayout layout = (LinearLayout) inflater.inflate(layoutId, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.iv_sign);
            TextView textView = (TextView) layout.findViewById(R.id.tv_title);

            // The first branch wins, so a single row gets the top style; with three titles the
            // rows get top, middle and bottom.
            if (i == 0) {
                // 是第一个想要换背景
                layout.setBackgroundResource(R.drawable.setting_bt_top_style);
            } else if (i == title.length - 1) {
                layout.setBackgroundResource(R.drawable.setting_bt_bottom_style);
            } else {
                layout.setBackgroundResource(R.drawable.setting_bt_middle_style);
            }

            if (!hasDrawable) {
                imageView.setVisibility(View.GONE);
                layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            } else {
                imageView.setImageResource(drawable[i]);
            }

            textView.setText(title[i]);
            layout.setOnClickListener(new MyOnclickListener(i));

            this.addView(layout);

        }//end for


    }//end init

    /**
     * 设置点击监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void click(DialogMenuView dialogMenuView, View view, int position);

    }

    private class MyOnclickListener implements  View.OnClickListener {

        private int position = 0;

        public MyOnclickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            // The listener field is read on each click, so it may be set after the rows exist;
            // clicks before that are ignored.
            if(DialogMenuView.this.listener!=null){
                listener.click(DialogMenuView.this,view,position);
            }

        }
    }
}
