/*
 * Fades a title bar in as a content view scrolls, and shows a tab strip once the header has passed
 * under the bar. It sets itself as the scroll view's touch listener. On each touch event it hides
 * the soft keyboard if the comment box has focus, then control() maps the vertical scroll offset
 * to an alpha for the bar's background and title. After ACTION_UP it runs control() twenty more
 * times over about 200 ms so the fade follows the fling; the constructor does all setup, leaving
 * the bar clear and the tab hidden.
 */
package com.pelvodex.market.ui.showapp.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelvodex.market.ui.R;

/**
 * 功能：Actionbar滑动问题
 */
public class ScrollControl implements View.OnTouchListener {
    /** 当前activity */
    private Context context;
    /** 要监听的布局 */
    private View contentView = null;
    /** 滚动的view */
    private ShowAppRelativeLayout scrollView;
    /** 标题栏 */
    private View navigation;
    /** tab */
    private View tab;
    /** 抬头高度 */
    private int navigationHeight = 0;
    /**  item标题高度 */
    private int itemTopHeight = 0;



    private View navigationBackground;
    private View navigationTitle;


    private EditText et_comment = null;


    int old_scrollY = 0;
    /**
     * 类概述：Actionbar滑动问题
     */
    public ScrollControl(Context context, View contentView, View navigation,
                         View tab, ShowAppRelativeLayout scrollview, EditText et_comment
                         ) {
        this.context = context;
        this.contentView = contentView;
        this.navigation = navigation;
        this.tab = tab;
        this.scrollView = scrollview;
        this.et_comment = et_comment;

        // init looks up the bar's child views before the listener is attached, so they are set by
        // the first touch.
        init();
        setListener();
    }

    /**
     * 函数描述：初始化
     */
    private void init() {
        initBase();
        initView();
    }

    /**
     * 函数描述：初始化基础数据
     */
    private void initBase() {
        navigationHeight = context.getResources().getDimensionPixelSize(
                R.dimen.show_app_navigation);
        itemTopHeight = context.getResources().getDimensionPixelSize(
                R.dimen.show_app_item_top_height);

    }

    /**
     * 函数描述：初始化view
     */
    private void initView() {
        navigationBackground = navigation.findViewById(R.id.iv_background);
        navigationTitle = navigation.findViewById(R.id.tv_title);
        setAlpha(0);
        tab.setVisibility(View.GONE);
    }

    /**
     * 函数描述：设置监听
     */
    private void setListener() {
        scrollView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        //软键盘会遮挡评论框，因此当页面滑动时，需要隐藏软键盘
        if (et_comment != null) {
            if (et_comment.isFocused()) {
                hideSoftInput();
            }
        }
        control();

        // 手指抬起后继续刷新一段时间，跟随惯性滚动
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Twenty posts at 0, 10, ... 190 ms keep the bar in step while the content keeps
            // moving after release.
            for (int i = 0; i < 20; i++) {
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        control();
                    }
                }, 10 * i);
            }
        }
        // Returning false leaves the event to the scroll view so it still scrolls.
        return false;
    }

    /**
     * 函数描述：控制设置透明度
     */
    private void control() {
        int y = scrollView.getComputeVerticalScrollOffset();

        //顶部显示区域的alpha从1/2高度处开始渐变
        int alpha_start = itemTopHeight / 4 * 2 ;

        // Three bands: from itemTopHeight minus the bar height the bar is opaque and the tab
        // shown, below half of itemTopHeight it is clear, and in between the alpha climbs
        // linearly; itemTopHeight 300 gives alpha_start 150.
        if (y >= itemTopHeight -  navigationHeight) {
            setAlpha(1);
            tab.setVisibility(View.VISIBLE);
            contentView.setBackgroundResource(R.drawable.action_bar_bg);
        } else if(y < alpha_start){
            setAlpha(0);
            tab.setVisibility(View.GONE);

            // Restores the background kept in the content view's tag, which must hold a Drawable
            // for the cast.
            contentView.setBackgroundDrawable((Drawable) contentView.getTag());
        } else {
            tab.setVisibility(View.GONE);

            // Example: itemTopHeight 300 gives 3.5 / 75 per pixel, so y 170 gives about 0.93;
            // larger results are passed on as they are.
            float alpha = 3.5f / ( itemTopHeight / 4) * (y - alpha_start);

            setAlpha(alpha );
        }
        old_scrollY = y;
    }

    /**
     * 函数描述：设置view的透明度
     *
     * @param alpha
     */
    private void setAlpha(float alpha) {
        try {
            // From Honeycomb on, View.setAlpha is used; before that, a zero-length AlphaAnimation
            // with fillAfter holds the alpha.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                navigationBackground.setAlpha(alpha);
                navigationTitle.setAlpha(alpha);
            } else {
                AlphaAnimation mAlphaAnimation = new AlphaAnimation(alpha,
                        alpha);
                mAlphaAnimation.setDuration(0);
                mAlphaAnimation.setFillAfter(true);
                navigationBackground.startAnimation(mAlphaAnimation);
                navigationTitle.startAnimation(mAlphaAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 函数描述：隐藏软键盘
     */
    private void hideSoftInput() {
        try {
            // Moving focus to the scroll view takes it off the comment box before the keyboard is
            // hidden using the focused view's window token.
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);
            scrollView.requestFocus();
            scrollView.requestFocusFromTouch();

            InputMethodManager imm = (InputMethodManager) scrollView
                    .getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view's context is cast to Activity to reach the focused view; any failure is
            // dropped by the empty catch.
            imm.hideSoftInputFromWindow(((Activity) scrollView.getContext())
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Throwable e) {
        }
    }

}
