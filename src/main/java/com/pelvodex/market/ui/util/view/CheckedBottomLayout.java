/*
 * Bottom bar of four buttons from one layout that callers fill with setLabel and show or hide as a
 * group with showView and closeView. Each button's listener carries its fixed index 0 to 3 and
 * passes it with the view to the callback set through setOnClickListener, which is read on each
 * click and so may be set at any time.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.ui.R;

/**
 * 自定义底部栏目布局
 */
public class CheckedBottomLayout extends RelativeLayout {

    private Button[] btnArray = null;

    private OnClickListener onClickListener = null;// 点击监听器

    private int[] unselect = null;// 未选中时候的图片

    private int[] select = null;// 选中时候的图片

    private AsyncImageLoadApiEbi api = null;


    public CheckedBottomLayout(Context context) {
        super(context);
        init(context);
    }

    public CheckedBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckedBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 描述:初始化View
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_unstall_bottom_view_item, this);
        // Index order rb_1 to rb_4 is both the position reported on click and the slot setLabel
        // writes to.
        btnArray = new Button[4];
        btnArray[0] = (Button) findViewById(R.id.rb_1);
        btnArray[1] = (Button) findViewById(R.id.rb_2);
        btnArray[2] = (Button) findViewById(R.id.rb_3);
        btnArray[3] = (Button) findViewById(R.id.rb_4);
        setListener();


    }// end init

    private void setListener() {
        for (int i = 0; i < btnArray.length; i++) {
            btnArray[i].setOnClickListener(new MyOnClickListener(i));
        }
    }

    /**
     * 设置按钮
     */
    public void setLabel(String[] labelName) {
        // Label i goes to button i, so the array must hold at most four entries; a null entry
        // leaves that button's text and visibility as they were, and nothing here hides a button,
        // so buttons shown earlier stay visible unless closeView runs first.
        for (int i = 0; i < labelName.length; i++) {
            if (labelName[i] != null) {
                btnArray[i].setText(labelName[i]);
                btnArray[i].setVisibility(VISIBLE);
            }
        }
    }// end setLabel

    /**
     * 显示全部按钮
     */
    public void showView() {
        for (int i = 0; i < btnArray.length; i++) {
            btnArray[i].setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏全部按钮
     */
    public void closeView() {
        for (int i = 0; i < btnArray.length; i++) {
            btnArray[i].setVisibility(GONE);
        }
    }


    /**
     * 设置点击监听器
     *
     * @param listener
     */
    public void setOnClickListener(OnClickListener listener) {
        // Overloads View.setOnClickListener with this class's own interface, so the view's own
        // click handling is untouched.
        onClickListener = listener;
    }

    public interface OnClickListener {
        public void onClick(int position, View v);

    }

    private class MyOnClickListener implements android.view.View.OnClickListener {

        private int position = 0;

        private MyOnClickListener(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClick(position, v);
            }
        }
    }

}
