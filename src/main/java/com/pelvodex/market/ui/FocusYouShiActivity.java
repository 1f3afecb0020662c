/*
 * Hosts a single list screen titled "专题聚焦": it sets up the header, whose back button finishes the
 * activity, and places a FocusYouShiFragment built with page size 10 into the content container.
 */
package com.pelvodex.market.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 拉取网络数据，加载数据
 *
 *
 */
public class FocusYouShiActivity extends FragmentActivity {

    public FragmentManager mFragmentManager;
    private TextView tvTitle;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);
        mFragmentManager = getSupportFragmentManager();
        tvTitle = (TextView) findViewById(R.id.tv_title_header);
        imgBack = (ImageView) findViewById(R.id.img_back_header);

        tvTitle.setText("专题聚焦");

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs on every creation, including re-creation after a configuration change; replace
        // swaps out whatever the container already holds, so fragments do not stack.
        addFrag(R.id.frameLayout_channel_youshi_details,
                new FocusYouShiFragment(10));

    }

    /**
     * 将Fragment放入容器
     *
     * @param res
     *            容器的ID
     * @param baseFragment
     *            fragment基类
     */
    public void addFrag(int res, BaseFragment baseFragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(res, baseFragment, baseFragment.getClass()
                .getSimpleName());
        // Allowing state loss lets the commit go through even after state has been saved, but the
        // change is then dropped if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }
}
