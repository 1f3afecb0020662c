/*
 * Header bar with two tabs and a sort icon, inflated from layout_headview_item into this view.
 * Tapping a tab styles it as selected, with a white background and green text, and resets the
 * other tab to its saved background and white text. Each tap, on the sort icon as well, is then
 * reported by position to one registered listener. The original tab backgrounds are saved as
 * constant states at inflation, so each reset can rebuild them as fresh drawables.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

/**
 * 头部导航栏 <br/>
 *
 */
public class HeadViewLayout extends RelativeLayout {
    public static final int LEFT_BUTTON = 0;
    public static final int RIGHT_BUTTON = 1;
    public static final int SORT_BUTTON = 2;
    private String leftBtnTitle;
    private String rightBtnTitle;
    private TextView user_sd_app = null;
    private TextView user_mobile_app = null;
    private ImageView iv_sort = null;
    /**
     * Saved background states of the two tabs, captured before any selection styling so restView
     * can rebuild the original look.
     */
    private Drawable.ConstantState mobileAppBg = null;
    private Drawable.ConstantState sdAppBg = null;
    private Context context = null;
    private OnClickListener onClickListener = null;
    private String sortBtnTitle = null;

    public HeadViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
        setListener();
    }

    public HeadViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        setListener();
    }

    public HeadViewLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
        setListener();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(
                R.layout.layout_headview_item,
                this);
        user_mobile_app = (TextView) this
                .findViewById(R.id.user_mobil_app);
        user_sd_app = (TextView) this.findViewById(R.id.user_sd_app);
        iv_sort = (ImageView) this.findViewById(R.id.iv_sort);// 排序
        // Must run before the setSelect below, which replaces the left tab's background with a
        // colour.
        mobileAppBg = getBgState(user_mobile_app);
        sdAppBg = getBgState(user_sd_app);
        // The header starts with the left tab selected.
        this.setSelect(LEFT_BUTTON);
    }

    /**
     * 设置按钮
     *
     * @param leftBtnTitle
     * @param rightBtnTitle
     */
    public void setBtnTitle(String leftBtnTitle, String rightBtnTitle) {
        user_mobile_app.setText(leftBtnTitle);
        user_sd_app.setText(rightBtnTitle);
    }

    /**
     * 设置按钮
     *
     * @param leftBtnTitle
     * @param rightBtnTitle
     * @param sortBtnTitle
     */
    public void setBtnTitle(String leftBtnTitle, String rightBtnTitle,
                            String sortBtnTitle) {
        // The sort title is not shown; only the two tab labels change.
        setBtnTitle(leftBtnTitle, rightBtnTitle);
    }

    private void setListener() {
        // Each tab and the icon get a wrapper that carries its position constant.
        user_mobile_app.setOnClickListener(new MyOnClickListener(LEFT_BUTTON));
        user_sd_app.setOnClickListener(new MyOnClickListener(RIGHT_BUTTON));
        iv_sort.setOnClickListener(new MyOnClickListener(SORT_BUTTON));
    }

    /**
     * 设置当前位置
     *
     * @param position
     */
    public void setSelect(int position) {
        // Resets both tabs, then highlights the one for the position; SORT_BUTTON or any other
        // value leaves both unselected.
        restView();
        if (position == LEFT_BUTTON) {
            user_mobile_app.setBackgroundColor(getResources().getColor(
                    R.color.text_white));
            user_mobile_app.setTextColor(getResources().getColor(
                    R.color.text_green));
        } else if (RIGHT_BUTTON == position) {
            user_sd_app.setBackgroundColor(getResources().getColor(
                    R.color.text_white));
            user_sd_app.setTextColor(getResources().getColor(
                    R.color.text_green));
        }
    }

    private void restView() {
        // newDrawable gives each reset its own drawable built from the saved state; a null state
        // leaves no background.
        user_sd_app.setBackgroundDrawable(sdAppBg == null ? null : sdAppBg.newDrawable());
        user_mobile_app.setBackgroundDrawable(mobileAppBg == null ? null : mobileAppBg.newDrawable());
        user_sd_app.setTextColor(getResources().getColor(
                R.color.head_text_white));
        user_mobile_app.setTextColor(getResources().getColor(
                R.color.head_text_white));
    }

    /**
     * Null when the view has no background.
     */
    private Drawable.ConstantState getBgState(View v) {
        Drawable bg = v.getBackground();
        return bg == null ? null : bg.getConstantState();
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnClickListener(OnClickListener listener) {
        // Takes the header's own listener type, not View.OnClickListener; only one listener is
        // kept, and a new call replaces it.
        this.onClickListener = listener;
    }

    /**
     * 点击监听
     */
    public interface OnClickListener {
        public void onClick(int position, View v);
    }

    private class MyOnClickListener implements android.view.View.OnClickListener {
        private int position = -1;

        private MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tabs are restyled before the listener runs, so it sees the new selection; the sort
            // icon changes no styling.
            if (position != SORT_BUTTON) {
                HeadViewLayout.this.setSelect(position);
            }
            if (onClickListener != null) {
                onClickListener.onClick(position, v);
            }
        }
    }
}
