/*
 * Toolbar that inflates a search-bar layout, adds it as a child view, and keeps references to the
 * inflated child views found by id.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.R;

/**
 * 文件描述：自定义的 ToolBar 控件，在标题位置显示搜索栏
 */
public class CustomToolbar extends Toolbar {



    /**
     * Child views found once in init; each is null if the inflated layout lacks its id.
     */
    private RelativeLayout mIndexFocusSearch;
    private ImageView mTitleLogoTest;
    private RelativeLayout mLlSearchTest;
    private EditText mEdtSearch;
    private ImageView mImgQrErweima;
    private ImageView mImgXiazaiTest;
    private View view;

    public CustomToolbar(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs exactly once per
        // instance.
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the root's layout attributes from XML are not applied; the
        // params below set its size instead.
        view = LayoutInflater.from(context).inflate(R.layout.tilte_search_test, null);
        // 初始化控件
        mIndexFocusSearch = (RelativeLayout) view.findViewById(R.id.index_focus_search);
        mTitleLogoTest = (ImageView) view.findViewById(R.id.title_logo_test);
        mLlSearchTest = (RelativeLayout) view.findViewById(R.id.ll_search_test);
        mEdtSearch = (EditText) view.findViewById(R.id.edt_search);
        mImgQrErweima = (ImageView) view.findViewById(R.id.img_qr_erweima);
        mImgXiazaiTest = (ImageView) view.findViewById(R.id.img_xiazai_test);
        // 设定布局
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        // 设置监听
        this.setListener();
    }

    private void setListener() {

    }


}
