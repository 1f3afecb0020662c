/*
 * Shows golden egg earnings detail as two swipeable pages with a tab strip above them. initData
 * builds two parallel lists, tab titles and fragments, where index i of one matches index i of the
 * other. initViewPager hands both lists to GoldenEggDetailPagerAdapter and builds a MagicIndicator
 * navigator from the titles. ViewPagerHelper.bind then keeps the strip and the pager in step, so
 * initData must run before initViewPager.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 收益明细页面
 */

public class GoldenEggDataActivity extends AppCompatActivity {

    private ImageView imgBackHeader;
    private TextView tvTitleHeader;
    private MagicIndicator tabIncome;
    private ViewPager vpIncome;
    private ArrayList<String> mChannels;
    private ArrayList<BaseFragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // because requestWindowFeature fails once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.activity_in,R.anim.activity_change);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_golden_egg_data);
        initView();
        initListener();
        initTitle();
        initData();
        initViewPager();
    }

    /**
     * 加载视图
     */
    private void initView() {
        imgBackHeader = (ImageView) findViewById(R.id.img_back_header);
        tvTitleHeader = (TextView) findViewById(R.id.tv_title_header);
        tabIncome = (MagicIndicator) findViewById(R.id.tab_income);
        vpIncome = (ViewPager) findViewById(R.id.vp_income);
    }

    /**
     * 加载监听
     */
    private void initListener() {
        imgBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldenEggDataActivity.this.finish();
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        tvTitleHeader.setText("收益明细");
    }

    /**
     * 初始化数据
     */
    private void initData() {

        //金蛋明细
        mChannels = new ArrayList<>();
        // Titles and fragments are kept in the same order, so adding a tab needs an entry in both
        // lists at the same index.
        mFragments = new ArrayList<>();
        mChannels.add("金蛋获取");
        mChannels.add("提现明细");

        // New fragment instances are made each time onCreate runs, and the pager adapter receives
        // them through the list.
        EggDetailFragment eggDetailFragment =new EggDetailFragment();
        TakeMoneyDetailFragment takeMoneyDetailFragment =new TakeMoneyDetailFragment();
        mFragments.add(eggDetailFragment);
        mFragments.add(takeMoneyDetailFragment);
    }

    /**
     * viewpager加载
     */
    private void initViewPager() {
        // The adapter gets the activity's support FragmentManager together with both lists.
        GoldenEggDetailPagerAdapter goldenEggDetailPagerAdapter =
                new GoldenEggDetailPagerAdapter(getSupportFragmentManager(), mFragments,mChannels);
        vpIncome.setAdapter(goldenEggDetailPagerAdapter);
        //设置tab导航
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the title list, so it must equal the fragment count for
                // every tab to have a page.
                return mChannels.size();//设置tab的个数
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // ColorTransitionPagerTitleView blends between the normal and selected colours as
                // the pager swipes between pages.
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(Color.parseColor("#f41919"));
                titleView.setTextSize(14);
                titleView.setText(mChannels.get(index));
                //设置文字加粗
                titleView.getPaint().setFakeBoldText(true);
                // index is final so this listener can capture it; tapping a title moves the pager
                // to that page.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vpIncome.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed setLineWidth value instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);//固定线宽
                indicator.setLineWidth(80);//选中的线的宽度
                indicator.setColors(Color.parseColor("#e35855"));
                indicator.setLineHeight(8);
                return indicator;
            }
        });
        // Adjust mode splits the strip width evenly across the titles instead of letting the strip
        // scroll.
        commonNavigator.setAdjustMode(true);//平分Title宽度
        tabIncome.setNavigator(commonNavigator);
        // bind makes the strip follow pager swipes; title taps already move the pager through
        // setCurrentItem.
        ViewPagerHelper.bind(tabIncome, vpIncome);//tab和viewpager关联
    }
}
