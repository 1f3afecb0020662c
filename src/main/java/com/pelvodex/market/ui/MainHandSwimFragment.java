/*
 * Shows a paged game list inside the main shell. On view creation it binds a
 * PageItemListViewAddHead to a feed URL, a cache path, type 3 and an in-memory map, starts
 * loading, and registers a receiver for "mmy_choose_jump". When that broadcast arrives while the
 * fragment sits in the shell's top container, finish hides the container, runs the destroy
 * callbacks directly and pops the UI stack. onDestroy then unregisters the receiver and drops the
 * cache through clear.
 */
package com.pelvodex.market.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.ui.util.view.PageItemListViewAddHead;
import com.pelvodex.market.util.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MainHandSwimFragment extends BaseFragment {
    private static final String TAG = "MainHandSwimFragment";
    private View contentView = null;
    private RelativeLayout mGameNews;
    private PageItemListView mListviewHandGame;
    private ListView listViewAddHead;

    /**
     * Public and non-final, so url, savePath and type can be set before onCreateView passes all
     * three to the list.
     */
    public String url = "http://xml.appstore.example/v19/list.php?listtype=goodgame&page=";
    public String savePath = Constant.CACHE_XML_GOOD_GAME;
    public int type = 3;
    private Map<String, Object> cache = null;
    private MyBroadcastReceiver receiver = null;
    private PageItemListViewAddHead pageItemListViewAddHead;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The map is created before super.onCreate so it exists when onCreateView hands it to the
        // list; clear sets it back to null.
        cache = new HashMap<String, Object>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the XML root are not applied;
        // the fragment container attaches the returned view itself.
        contentView = inflater.inflate(R.layout.fragment_hand_hwim, null);
        // Views must be found before initBeasData uses pageItemListViewAddHead, and contentView
        // must already be set because findViewById reads it.
        initView();
        initBeasData(cache);
        initReceiver();
        return contentView;
    }

    private void initView() {
        mGameNews = (RelativeLayout) findViewById(R.id.game_news);
        pageItemListViewAddHead = (PageItemListViewAddHead) findViewById(R.id.listview_hand_game);
    }

    private void initBeasData(Map<String, Object> cache) {
        //初始化listview
        pageItemListViewAddHead.init(getMyActivity(), url, savePath, type, cache);
        pageItemListViewAddHead.getListView().setAdapter(new ArrayAdapter(getMyActivity(), 0));
        pageItemListViewAddHead.getListView().setDivider(null);
        // Loading starts only after the list has its URL, cache path, type, cache map and an empty
        // adapter.
        pageItemListViewAddHead.loadData();


    }

    private void initReceiver() {
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_choose_jump");
        // Registered with a permission, so only senders holding it reach this receiver; clear
        // undoes the registration.
        getMyActivity().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * Searches only the inflated contentView, so it cannot be used before onCreateView has run.
     */
    private View findViewById(int resId) {
        return contentView.findViewById(resId);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * getId returns the id of the container the fragment was added to, so in any other
         * container the broadcast is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // As a home tab it stays: only the page in the shell's top container closes.
            if (action.equals("mmy_choose_jump") && getId() == R.id.rl_new_fragment) {
                finish();
            }
        }
    }

    /**
     * Hides the shell's top container, then runs the destroy callbacks by hand and removes the top
     * entry from the UI stack.
     */
    private void finish() {
        ((MainFrameActivity) getMyActivity()).top_rl_fragment.setVisibility(View.GONE);
        // onDestroy runs clear, which unregisters this receiver, so a later broadcast cannot call
        // finish a second time.
        onDestroyView();
        onDestroy();
        UiStackManager.getInstance().popFromStack();
    }

    /**
     * Any exception is swallowed, for example when no view holds focus and getCurrentFocus returns
     * null.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getMyActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(getMyActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        // clear runs before super.onDestroy while getMyActivity can still reach the activity used
        // for unregistering.
        clear();
        Log.i(TAG, "MainHandSwimFragment destory");
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        //统计
        MobclickAgent.onPageStart(getClass().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计
        MobclickAgent.onPageEnd(getClass().toString());
    }


    /**
     * Builds a "mmy_choose_jump" broadcast whose jumpType is the next tag from the UI stack, with
     * an empty bundle as data.
     */
    private void exeBack() {

        int next = UiStackManager.getInstance().getNextActivityTag();
        Intent intent = new Intent("mmy_choose_jump");
        Bundle b = new Bundle();
        intent.putExtra("jumpType", next);
        intent.putExtra("jumpfrom", 778);
        intent.putExtra("data", b);
        getMyActivity().sendBroadcast(intent);
    }


    private void chooseBack() {

    }

    @Override
    public void clear() {
        // The null check and reset mean a second call skips unregistering instead of unregistering
        // the same receiver twice.
        if (receiver != null) {
            getMyActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (mListviewHandGame != null) {
            mListviewHandGame = null;
        }
        cache = null;
    }


}
