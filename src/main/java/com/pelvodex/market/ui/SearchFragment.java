/*
 * Search screen that shows one keyword's results on three ViewPager pages: a paged app list, a
 * forum web search and a whole-web search. A top tab bar and the pager keep each other's selection
 * in step. The keyword comes from the "key" argument, or from the title of a News object passed as
 * "data". When a keyword is present, the first search is posted to the handler once the view
 * exists. Each later search rebuilds the list and both web views. clear() drops listeners, pending
 * callbacks and the result cache. finish() hides the host container and pops the UI stack.
 */
package com.pelvodex.market.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.base.adapter.SearchPagerAdapter;
import com.pelvodex.market.ui.eggs.utils.EggAccountFilter;
import com.pelvodex.market.ui.util.NavigationBarUtil;
import com.pelvodex.market.ui.util.StatusBarUtils;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MySearcherView;
import com.pelvodex.market.ui.util.view.MyWebView;
import com.pelvodex.market.ui.util.view.PageItemSearchListView;
import com.pelvodex.market.ui.util.view.TopTabLayoutT;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.SearchEngineBean;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Describe:  搜索引擎
 */
public class SearchFragment extends BaseFragment implements ViewPager.OnPageChangeListener, TopTabLayoutT.OnClickListener, DownloadListener {

    /**
     * Created in onCreate on the activity's main looper. It is used to post Runnables, and clear()
     * removes all of its pending callbacks and messages.
     */
    private MyHandler handler = null;

    private View layout = null;

    private RelativeLayout root_main = null;

    private View searcher_mask = null;

    private MySearcherView m_searcher_view = null;

    private ImageView btn_back = null;

    private PageItemSearchListView listview = null;
    private RelativeLayout  errorViewLayout= null;

    /**
     * Read from the "isMpk" argument. It chooses between the two search endpoints and is also
     * handed to the list view.
     */
    private boolean isMpk = false;

    /**
     * Copied from the keyword in initSearchData, returned by getCacheKey and reset to null in
     * clear().
     */
    private String cache_key = null;

    private String keyword = null;

    /**
     * Shared with every PageItemSearchListView this fragment builds. It is created in initUtil and
     * emptied and nulled in clear(), so a search after clear() passes null.
     */
    private Map<String, Object> cache = null;

    //话题
    private View tab;
    private TopTabLayoutT mTopTabLayout;
    /**
     * Pages 1 and 2 of the pager. Both are destroyed and recreated on every search and destroyed
     * again in onDestroyView.
     */
    private MyWebView mForumWebView, mWholeWebView;
    private ViewPager viewPager;
    /**
     * Device values read from shared preferences on each non-mini-apk search and pasted into the
     * query string. A missing key yields an empty string.
     */
    private String ximei;
    private String xwifimac;
    private String model;
    private String api_level;
    private String flag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUtil();
    }

    public String getCacheKey() {
        return cache_key;
    }

    private void initUtil() {
        handler = new MyHandler(getMyActivity().getMainLooper());
        cache = new HashMap<String, Object>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.activity_search_main, container, false);
        initView();
        // This must follow initView because it stores the engine on m_searcher_view's tag, which
        // getSearchList reads later.
        initSearchData(SearchEngineBean.getDefaultSearchEngine());

        setSearcherListener();
        setSearchViewAndData();
        // The status-bar top padding is added when either navigation-bar check returns false.
        if (!NavigationBarUtil.hasNavBar(getMyActivity()) || !NavigationBarUtil.navigationBarExist(getActivity())) {
            layout.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }


        return layout;
    }


    private void initView() {
        root_main = (RelativeLayout) findViewById(R.id.search_main_view);
        searcher_mask = findViewById(R.id.searcher_mask);
        m_searcher_view = (MySearcherView) findViewById(R.id.m_searcher_view);
        m_searcher_view.getAutoCompleteTextView().setDropDownVerticalOffset(getMyActivity().getResources().getDimensionPixelSize(R.dimen.dip_5));
        m_searcher_view.setSearcherMask(searcher_mask);
        btn_back = (ImageView) findViewById(R.id.iv_header_back);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        tab = findViewById(R.id.tab);
        m_searcher_view.setTextColor(getResources().getColor(R.color.black));
        
    }

    /**
     * Posting defers the first search until onCreateView has returned. No search runs when neither
     * "key" nor a News "data" argument was given.
     */
    private void setSearchViewAndData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (keyword != null) {
                    getSearchList();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        L("onDestroy");
        clear();
        super.onDestroy();
    }

    /**
     * Each step is null-guarded, so clear() may run more than once, for example from finish() and
     * then again from a later onDestroy. m_searcher_view is nulled before its click listener would
     * be reset, so that later check finds it null.
     */
    @Override
    public void clear() {
        keyword = null;
        cache_key = null;
        if (news != null) {
            news = null;
        }
        if (listview != null) {
            listview.clear();
            listview.setOnSearchEngineSwitchViewClickListener(null);
            listview = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (m_searcher_view != null) {
            m_searcher_view.clear();
            m_searcher_view = null;
        }
        if (searcher_mask != null) {
            searcher_mask.setOnTouchListener(null);
        }
        if (btn_back != null) {
            btn_back.setOnClickListener(null);
        }
        if (m_searcher_view != null) {
            m_searcher_view.setOnClickListener(null);
        }
        if (cache != null) {
            //clear cache
            cache.clear();
            cache = null;
        }
    }

    public View findViewById(int res) {
        return layout.findViewById(res);
    }

    private void initSearchData(SearchEngineBean searchEngineBean) {
        // Requires non-null arguments; getArguments() returning null would throw here, outside the
        // try.
        isMpk = getArguments().getBoolean("isMpk", false);
        keyword = getArguments().getString("key");
        try {
            //判断是否是新闻内部链接跳转过来的还是用户直接点击顶部菜单
            Serializable sLsData = getArguments().getSerializable("data");
            if (sLsData != null) {
                if (sLsData instanceof News) {
                    News news = (News) sLsData;
                    keyword = news.getTitle();
                    // The consumed News is removed from the arguments, so a later call keeps the
                    // "key" value instead of reusing the old title.
                    getArguments().putSerializable("data", null);
                }
            }
        } catch (Exception e) {
            L(e);
        }
        if (keyword != null) {
            cache_key = keyword;
        }
        m_searcher_view.setTag(searchEngineBean);
    }

    private void hideSoftInput() {
        try {
            searcher_mask.setFocusable(true);
            searcher_mask.setFocusableInTouchMode(true);
            searcher_mask.requestFocus();
            searcher_mask.requestFocusFromTouch();
            hideSearcherMask();
            InputMethodManager imm = (InputMethodManager) getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure here is caught and logged, including a null current focus.
            imm.hideSoftInputFromWindow(getMyActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable e) {
            L(e);
        }
    }

    private void setSearcherListener() {
        m_searcher_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap on the text field shows the mask. The delete icon does nothing here. The
                // search button runs a search with the default engine.
                switch (view.getId()) {
                    case R.id.et_search:
                    	searcher_mask.setVisibility(View.VISIBLE);
                        break;
                    case R.id.iv_delete:
                        break;
                    case R.id.tv_searcher:
                        clickSearch(m_searcher_view.getText(), SearchEngineBean.getDefaultSearchEngine());
                        break;
                }
            }
        });
        // Any touch on the mask hides the keyboard and the mask. Returning false leaves the event
        // unconsumed.
        searcher_mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The host must be MainFrameActivity, or the cast throws. The lifecycle methods are called
     * directly: the web views are destroyed and state is cleared before the fragment is popped
     * from the UI stack.
     */
    private void finish() {//关闭本fragment的方法
        ((MainFrameActivity)getMyActivity()).top_rl_fragment.setVisibility(View.GONE);
        onDestroyView();
        onDestroy();
        UiStackManager.getInstance().popFromStack();

    }

    /**
     * The keyword is set to the trimmed text first. Blank text shows search_show_info2 but matches
     * none of the branches below, so no search starts. Text equal to the hint shows the same
     * message. Text rejected by the account filter shows search_show_info. Only accepted text
     * hides the error layout, drops the old list and searches with the given engine. For example,
     * "  maps " searches for "maps".
     */
    private void clickSearch(String searchText, SearchEngineBean searchEngineBean) {
        keyword = searchText.trim();
        L("== " + searchText);
        EggAccountFilter eggAc = EggAccountFilter.getInstance();
        if (searchText == null || searchText.trim().length() == 0) {
            toast(getString(R.string.search_show_info2));
        } else {
            searchText = searchText.trim();
        }
        if (searchText != null && searchText.equals(getResources().getString(R.string.search_hint))) {
            searchText = getString(R.string.search_show_info2);
            toast(searchText);
            searchText = null;
        } else if (searchText != null && searchText.trim().length() > 0 && !eggAc.checkSearch(searchText)) {
            searchText = getString(R.string.search_show_info);
            toast(searchText);
            searchText = null;
        } else if (searchText != null && searchText.trim().length() > 0 && eggAc.checkSearch(searchText)) {
            if(errorViewLayout!=null){
            if (errorViewLayout.getVisibility() == View.VISIBLE) {
	            errorViewLayout.setVisibility(View.GONE);
	        }
            }
            
            if (listview != null) {
                listview.removeAllViews();
                listview.clear();
                listview = null;
            }
            root_main.removeView(listview);
            m_searcher_view.setTag(searchEngineBean);
            getSearchList();
        }
    }

    /**
     * keys and values are parallel arrays: "type" carries the engine type, "q" the URL-encoded
     * keyword and "android" the URL-encoded device model. The one-argument URLEncoder.encode uses
     * the platform default charset.
     */
    private void getSearchList() {
        hideSoftInput();
        String url;
        String[] keys = null;
        String[] values = null;
        keys = new String[]{"type", "q", "android"};
        m_searcher_view.setText(keyword);
        m_searcher_view.getAutoCompleteTextView().setSelection(keyword.length());
        SearchEngineBean searchEngineBean = (SearchEngineBean) m_searcher_view.getTag();
        String type = searchEngineBean.getType();
        String buildModel = Build.MODEL;
        values = new String[]{type, URLEncoder.encode(keyword), URLEncoder.encode(buildModel)};
        String cache_xml_key = Constant.CACHE_XML_SQUARE_SEARCH;
        
        // The mini-apk branch uses a fixed query. The other branch appends the stored preference
        // values without encoding. Both URLs end with "page=" and go to the list view together
        // with the keys, values, cache key and cache.
        if(isMpk){
        
        	url = "http://xmlso.market.example/v18/miniapk/search.php?page=";
        }else{
        	//获取sp存储的值
        	ximei = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString("ximei", "");
        	xwifimac = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString("macAddress", "");
        	model = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString("model", "");
        	api_level = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString("api_level", "");
        	url =  "http://xml.market.example/v19/search/search.php?ximei="+ximei+"&model="+model+"&xip="+Constant.XIP+"&debug=1&xwifimac="+xwifimac+"&api_level="+api_level+ "&page=";
        	L("获取sp值,serch的url"+url);
        }
        // Tab positions 0 to 2 match the keys of the SparseArray below, which is what lets onClick
        // and onPageSelected map positions directly.
        String[] titles = {"软件", "讨论", "全网"};
        mTopTabLayout = new TopTabLayoutT(getMyActivity(), tab);
        mTopTabLayout.setTitle(titles);
        mTopTabLayout.setSeletc(0);
        mTopTabLayout.setOnClickListener(this);
        listview = new PageItemSearchListView(getMyActivity(), url, keys, values, cache_xml_key,25, cache, isMpk);
//web加载
        if (mForumWebView != null) {
            mForumWebView.getWebView().destroy();
        }
        if (mWholeWebView != null) {
            mWholeWebView.getWebView().destroy();
        }
        mForumWebView = new MyWebView(getActivity());
        mWholeWebView = new MyWebView(getActivity());

        SparseArray<View> sparseArray = new SparseArray<>();
        sparseArray.append(0, listview);
        sparseArray.append(1, mForumWebView);
        sparseArray.append(2, mWholeWebView);
        SearchPagerAdapter sviewPagerAdapter = new SearchPagerAdapter(sparseArray);
        viewPager.setAdapter(sviewPagerAdapter);
        viewPager.setOnPageChangeListener(this);

        listview.setTag(searchEngineBean);
        listview.loadData();

            try {
                   // Every occurrence of the literal "keyword" in each URL is replaced by the
                   // encoded search text. The forum uses GBK and the whole-web page uses UTF-8, so
                   // "a b" becomes "a+b" in both. If an encoding is unsupported, both pages stay
                   // unloaded.
                   mForumWebView.loadUrl("http://bbs.market.example/search.php?mod=forum&mobile=2&srchtxt=keyword&searchsubmit=yes".replace("keyword", URLEncoder.encode(keyword, "GBK")));
                   mWholeWebView.loadUrl("http://m.yz2.sm.cn/s?from=wa000011&q=keyword".replace("keyword", URLEncoder.encode(keyword, "UTF-8")));
               } catch (UnsupportedEncodingException e) {
                   e.printStackTrace();
               }

        // The list's engine-switch view reruns the same keyword through clickSearch with
        // getHaiNaSearchEngine, which rebuilds all three pages.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSearch(keyword, SearchEngineBean.getHaiNaSearchEngine());
                m_searcher_view.updateNotFocusState();
            }
        };
        listview.setOnSearchEngineSwitchViewClickListener(onClickListener);
        // After 100 ms focus is moved to the list, then to the mask, so the mask holds focus when
        // it is hidden. The Runnable reads the fields when it runs, and clear() removes it if the
        // fragment is cleared first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.setFocusable(true);
                listview.setFocusableInTouchMode(true);
                listview.requestFocus();
                listview.requestFocusFromTouch();
                searcher_mask.setFocusable(true);
                searcher_mask.setFocusableInTouchMode(true);
                searcher_mask.requestFocus();
                searcher_mask.requestFocusFromTouch();
                hideSearcherMask();
            }
        }, 100);
    }

    /**
     * Hides the mask and tells the search view it has lost focus; hideSoftInput and the delayed
     * focus step both end here.
     */
    private void hideSearcherMask() {
        searcher_mask.setVisibility(View.GONE);
        m_searcher_view.updateNotFocusState();
    }

    private final class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.arg1;
            switch (what) {
            }
        }
    }


    /**
     * Both WebViews are destroyed and all three pager-related fields are nulled. A later tab click
     * or page change would then find viewPager null.
     */
    @Override
    public void onDestroyView() {
        if (mForumWebView != null) {
            mForumWebView.getWebView().destroy();
        }
        if (mWholeWebView != null) {
            mWholeWebView.getWebView().destroy();
        }
        mForumWebView = null;
        mWholeWebView = null;
        viewPager = null;
        System.out.println("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().toString());    //统计页面
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
    }

    /**
     * A tab tap moves the pager, and onPageSelected then sets the same tab as selected.
     */
    @Override
    public void onClick(int position, View view) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        mTopTabLayout.setSeletc(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Downloads started in a WebView are handed to whichever app handles ACTION_VIEW for the URL.
     * startActivity throws ActivityNotFoundException if no app can handle it.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // 创建一个Intent对象
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // 设置Uri
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Keeps every navigation inside the WebView that requested it by loading the URL there and
     * returning true.
     */
    WebViewClient myWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };


    /**
     * Only ever nulled in clear(); initSearchData declares its own local News instead of setting
     * this field.
     */
    News news;
    
}
