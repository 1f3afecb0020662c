/*
 * Builds a square screen with a search box, tag rows of past and popular searches, and a two-tab
 * switch between a game center view and a tools view. The inflated view is cached, so setup runs
 * on the first onCreateView only; later calls reuse it. History lives in the SQLite table
 * historicalSearch. It is read once into historyDateList, newest first and capped at ten. Popular
 * words come from an HTTP request. The search button runs clickSearch, which opens log screens for
 * special words, checks the filter and broadcasts a jump. It then stores the trimmed text if it is
 * new. setSelect loads each tab lazily. onDestroy closes the database.
 */
package com.pelvodex.market.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.ui.eggs.utils.EggAccountFilter;
import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.pelvodex.market.ui.gamecenter.PageItemGameCenterView;
import com.pelvodex.market.ui.util.NavigationBarUtil;
import com.pelvodex.market.ui.util.SquareDatabaseHelper;
import com.pelvodex.market.ui.util.StatusBarUtils;
import com.pelvodex.market.ui.util.view.GameCenterLabelView;
import com.pelvodex.market.ui.util.view.MySearcherView;
import com.pelvodex.market.ui.util.view.PageItemSquareSortView;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogCat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainBottomSquareFragment extends BaseFragment {

    /**
     * Bound to the host activity's main looper. It is used only to post runnables; it handles no
     * messages.
     */
    private MyHandler handler = null;
    private Context context = null;
    private LayoutInflater inflater;
    private View contextView = null;
    private boolean isFromActionBar = false;
    private GameCenterLabelView titleView = null;
    private PageItemGameCenterView gameCenterView = null;
    private PageItemSquareSortView toolsSortView = null;
    /**
     * Shown by tag_history_record. History tag clicks index into it by position, so it must stay
     * in step with the tags shown.
     */
    private ArrayList<String> historyDateList = new ArrayList<String>();
    /**
     * Replaced by an Arrays.asList result on each successful hot-word response, which gives a
     * fixed-size list.
     */
    private List<String> popularDateList = new ArrayList<String>();
    private TagContainerLayout tag_history_record;
    private TagContainerLayout tag_popular;
    /**
     * Set to 1 when the searched text already exists in history. It is put back to 0 right after
     * the check, so each search starts from 0.
     */
    private int isPresence=0;
    private SQLiteDatabase db;
    private LinearLayout linear_historical_search;
    private RelativeLayout relative_clear_recording;
    private RelativeLayout relative_square_bottonmenu;
    /**
     * 0 selects the game center tab and 1 the tools tab. It is read once, when the view is first
     * created.
     */
    private int current_position = 0;
    /**
     * Keeps loadData from running on every switch to tab 0 after the first load.
     */
    private boolean isGameCenterViewLoad = false;
    private boolean isToolsSortViewLoad = false;
    private View searcher_mask = null;
    private MySearcherView m_searcher_view = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which uses context for the status bar padding and handler
        // inside setSelect.
        initUtil();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Backgrounds are set only when the host is MainFrameActivity. Other hosts keep their own.
        if (activity instanceof MainFrameActivity) {
            MainFrameActivity mainFrameActivity = (MainFrameActivity) activity;
            mainFrameActivity.setActivityBacground(getResources().getColor(
                    R.color.textviewcolor1));
            mainFrameActivity.setActivityBacgroundForSpecial(getResources().getColor(
                    R.color.textviewcolor1));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call does all view setup. Order matters: views are found before initDate fills
        // them, and db is opened before initDate queries it.
        if (contextView == null) {
            contextView = inflater.inflate(R.layout.activity_bottommenu_square, container, false);
            relative_square_bottonmenu = (RelativeLayout) contextView.findViewById(R.id.relative_square_bottonmenu);
            initSearchView();
            initBeasDataView();
            SquareDatabaseHelper squareDatabaseHelper = new SquareDatabaseHelper(getActivity(), "square_history", null, 1);
            db = squareDatabaseHelper.getWritableDatabase();
            initDate();
            setListener();
            setSelect(current_position);
        } else {
            // The cached view may still belong to its previous container. Clearing that
            // container's children lets it be returned again.
            ViewParent parent = this.contextView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeAllViewsInLayout();
            }
        }
        // This uses the inverse of the activity's theme check. When the Translucent theme applies,
        // content starts below the status bar by padding the top by its height.
        if (!NavigationBarUtil.hasNavBar(context) || !NavigationBarUtil.navigationBarExist((Activity) context)) {
            relative_square_bottonmenu.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        }

        return this.contextView;

    }

    /**
     * 初始化数据源
     */
    private void initDate() {

        // lodeDate fills historyDateList first, so the tags below show the reversed, trimmed list.
        lodeDate();
        tag_history_record.setTags(historyDateList);

    }

    private void lodeDate() {
        // All stored names are read. History shows only once the table has at least one row;
        // nothing here hides it when the table is empty.
        Cursor cursor_query = db.query("historicalSearch", new String[]{"name"}, null, null, null, null, null);
        while (cursor_query.moveToNext()) {
            String app_name = cursor_query.getString(cursor_query.getColumnIndex("name"));
            historyDateList.add(app_name);
        }
        cursor_query.close();

        if (historyDateList.size() > 0) {
            linear_historical_search.setVisibility(View.VISIBLE);
        }
        //反转集合元素
        Collections.reverse(historyDateList);
        // Removes from the tail of the reversed list to keep at most ten entries. With 13 rows,
        // deta is 3 and three removals leave 10. With ten rows or fewer, deta is zero or negative
        // and nothing is removed.
        int deta = historyDateList.size() - 10;
        for (int i = 0; i < deta; i++) {
            historyDateList.remove(historyDateList.size() - 1);
        }

        loadHotDate();
    }


    private void loadHotDate() {

        OkGo.get("http://xml.market.example/v19/search/hotword.php")
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Expects a JSON object whose "hotword" value is a comma-separated
                            // string. For example, "a,b,c" becomes three tags. A missing key or
                            // bad JSON is caught here and leaves the popular tags unchanged.
                            JSONObject jsonObject = new JSONObject(response.body());
                            String hotword = jsonObject.getString("hotword");

                            popularDateList = Arrays.asList(hotword.split(","));
                            tag_popular.setTags(popularDateList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                });
    }

    private void initUtil() {
        context = getMyActivity();
        this.inflater = LayoutInflater.from(context);
        handler = new MyHandler(getMyActivity().getMainLooper());
    }
    /**
     * Only matters before the first onCreateView. After that, setSelect overwrites the value on
     * every tab change.
     */
    public void setCurrentPosition(int position){
        this.current_position = position;
    }
    private void initSearchView(){
        searcher_mask = contextView.findViewById(R.id.searcher_mask);
        m_searcher_view =(MySearcherView) contextView.findViewById(R.id.m_searcher_view_square);
        tag_history_record = (TagContainerLayout) contextView.findViewById(R.id.tag_history_record);
        tag_popular = (TagContainerLayout) contextView.findViewById(R.id.tag_popular);
        linear_historical_search = (LinearLayout) contextView.findViewById(R.id.linear_historical_search);
        relative_clear_recording = (RelativeLayout) contextView.findViewById(R.id.relative_clear_recording);
        // Offsets the autocomplete dropdown by dip_5 and links the mask view, so hideSearcherMask
        // can hide it.
        m_searcher_view.getAutoCompleteTextView().setDropDownVerticalOffset(getMyActivity().getResources().getDimensionPixelSize(R.dimen.dip_5));
        m_searcher_view.setSearcherMask(searcher_mask);
        m_searcher_view.setText(Constant.DEFAULT_WORD);
    }

    /**
     * 显示出默认的搜索词
     */
    private void showDefaultWord(){
        // The search field is focused first. The default word is shown 500 ms later through the
        // main-looper handler.
        m_searcher_view.getAutoCompleteTextView().setFocusable(true);
        m_searcher_view.getAutoCompleteTextView().setFocusableInTouchMode(true);
        m_searcher_view.getAutoCompleteTextView().requestFocus();
        m_searcher_view.getAutoCompleteTextView().requestFocusFromTouch();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_searcher_view.showDefaultWord();
            }
        },500);

    }
    private void hideSearcherMask(){
        searcher_mask.setVisibility(View.GONE);
        m_searcher_view.updateNotFocusState();
    }
    private void setListener(){

        relative_clear_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every history row. A new empty list replaces historyDateList so that
                // later tag positions index the emptied list.
                db.execSQL("delete from historicalSearch");
                historyDateList = new ArrayList<String>();
                tag_history_record.setTags(historyDateList);
                linear_historical_search.setVisibility(View.GONE);
            }
        });
        tag_history_record.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

                // Fills the search field with the tapped entry and moves the cursor to its end.
                m_searcher_view.getAutoCompleteTextView().setText(historyDateList.get(position));
                m_searcher_view.getAutoCompleteTextView().setSelection(historyDateList.get(position).length());
            }
            @Override
            public void onTagLongClick(int position, String text) {
            }
        });
        tag_popular.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

                m_searcher_view.getAutoCompleteTextView().setText(popularDateList.get(position));
                m_searcher_view.getAutoCompleteTextView().setSelection(popularDateList.get(position).length());
            }
            @Override
            public void onTagLongClick(int position, String text) {
            }
        });

        m_searcher_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only tv_searcher acts; clicks on et_search and iv_delete are ignored.
                switch (view.getId()){
                    case R.id.et_search:
                        break;
                    case R.id.iv_delete:
                        break;

                    case R.id.tv_searcher:
                        // The history check and the insert below use the trimmed text, and blank
                        // text is not stored.
                        clickSearch(m_searcher_view.getText());
                        hideSearcherMask();
                        String searchText = m_searcher_view.getAutoCompleteTextView().getText().toString().trim();
                        if (searchText.length() == 0) {
                            break;
                        }

                        // Scans every stored name for an exact match. New text is inserted into
                        // the database only; historyDateList and the tags are not updated until
                        // the view is created again.
                        Cursor cursor_query = db.query("historicalSearch", new String[]{"name"}, null, null, null, null, null);
                        while (cursor_query.moveToNext()) {
                            String app_name = cursor_query.getString(cursor_query.getColumnIndex("name"));
                            if (searchText.equals(app_name)) {
                                isPresence = 1;
                            }
                        }
                        cursor_query.close();
                        if (isPresence == 0) {
                            ContentValues values = new ContentValues();
                            values.put("name", searchText);
                            db.insert("historicalSearch", null, values);
                         } else {
                            isPresence = 0;
                        }
                        break;
                }
            }
        });
        searcher_mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus moves to the mask before it is hidden, so the search field loses focus.
                // The keyboard is then hidden using the window token of the current focus.
                searcher_mask.setFocusable(true);
                searcher_mask.setFocusableInTouchMode(true);
                searcher_mask.requestFocus();
                searcher_mask.requestFocusFromTouch();

                hideSearcherMask();
                //隐藏输入框
                InputMethodManager imm = (InputMethodManager) getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getMyActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the touch unconsumed for other handlers.
                return false;
            }
        });
    }

    private void initBeasDataView() {

        titleView = (GameCenterLabelView) contextView
                .findViewById(R.id.rl_titleview_square);
        // The label index given to the click listener is passed straight to setSelect as the tab
        // position.
        titleView.setLabel(new String[]{"游戏中心", "工具箱"});
        titleView.setOnClickListener(new GameCenterLabelView.OnClickListener() {
            @Override
            public void onClick(int position, View v) {
                setSelect(position);
            }
        });

        gameCenterView = (PageItemGameCenterView) contextView.findViewById(R.id.square_gamecenter);

        toolsSortView = (PageItemSquareSortView) contextView.findViewById(R.id.square_tools);







    }

    /**
     * 设置选择置顶的菜单
     *
     * @param postion
     */
    private void setSelect(final int postion) {
        if (postion == 0) {
            toolsSortView.setVisibility(View.GONE);
            gameCenterView.setVisibility(View.VISIBLE);
            // The first visit always loads. Later visits reload only when the view reports
            // isNeedLoadAgain.
            if (!isGameCenterViewLoad) {// Did load before? No.

                gameCenterView.loadData();
                isGameCenterViewLoad = true;

            } else {
                //已加载过时，仅在需要时重新加载
                if (gameCenterView.isNeedLoadAgain()) {
                    gameCenterView.loadData();
                }
            }



            // Set through setFromActionBar. The search field is focused and shows its default word
            // once per setting, on the next switch to tab 0.
            if (isFromActionBar) {
                showDefaultWord();
                isFromActionBar = false;
            }
        } else if (postion == 1) {

            toolsSortView.setVisibility(View.VISIBLE);
            gameCenterView.setVisibility(View.GONE);
            // readToolsData runs once. loadToosData runs on every visit until
            // isNetToolsLoadSuccess is true, including the first visit.
            if (!isToolsSortViewLoad) {
                toolsSortView.readToolsData();
                isToolsSortViewLoad = true;
            }
            if (!toolsSortView.isNetToolsLoadSuccess) {
                toolsSortView.loadToosData();
            }
        } else {
            // Any position other than 0 or 1 only logs. The title selection and current_position
            // below are still updated.
            LogCat.i("square", "瞎扯蛋。。。。怎么可能选中这里");
        }

        // The title selection is posted to the main looper, so it is applied after the current
        // call returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleView.setSeletc(postion);
            }
        });
        current_position = postion;
    }

    private final class MyHandler extends Handler {
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }


    /**
     * 在搜索里面得搜索按钮
     *
     */
    private void clickSearch(String searchText) {
        // Checks run in order and stop at the first match: the default hint text gives a toast,
        // "mmytest" and "egglog" open DownLogActivity, and filter rejection gives a toast. Text
        // the filter accepts is broadcast as action "mmy_choose_jump" with jumpType 73. Null text
        // gets only the toast. Whitespace-only text stays untrimmed, so it fails every later
        // branch.
        EggAccountFilter filt = EggAccountFilter.getInstance();
        if (searchText != null && searchText.trim().length() != 0) {
            searchText = searchText.trim();
        } else {
            toast(getString(R.string.search_show_info2));
        }
        if (searchText != null && searchText.equals(getResources().getString(R.string.search_hint))) {
            // 如果输入为默认，则提示用户输入
            toast(getString((R.string.search_show_info2)));
        } else if (searchText != null && searchText.equals("mmytest")) {
            // 开启mmytest的debug
            Intent intent = new Intent(getMyActivity(), DownLogActivity.class);
            intent.putExtra("isLog", false);
            startActivity(intent);
        } else if (searchText != null && searchText.equals("egglog")) {
            // Unlike "mmytest", this also sets EggsLog.flag and passes isLog true.
            EggsLog.flag = true;
            Intent intent = new Intent(getMyActivity(), DownLogActivity.class);
            intent.putExtra("isLog", true);
            startActivity(intent);
        } else if (searchText != null && searchText.trim().length() > 0
                && !filt.checkSearch(searchText)) {
            toast(getString((R.string.search_show_info)));
        } else if (searchText != null && searchText.trim().length() > 0
                && filt.checkSearch(searchText)) {
            // 跳转到搜索页面
            Intent intent = new Intent(
                    "mmy_choose_jump");
            intent.putExtra("jumpType", 73);
            intent.putExtra("search_key", searchText);
            getMyActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        if (inflater != null)
            this.inflater = null;
        if (contextView != null)
            contextView = null;
        if(m_searcher_view != null)
            m_searcher_view.clear();
        if(gameCenterView != null)
            gameCenterView.clear();
        if(toolsSortView != null)
            toolsSortView.clear();
        if (db != null) {
            db.close();
            db = null;
        }

        super.onDestroy();
    }


    public void setFromActionBar(boolean isFromActionBar) {
        this.isFromActionBar = isFromActionBar;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with onPageEnd in onPause and uses the class name as the page identifier.
        MobclickAgent.onPageStart(this.getClass().toString());//监测回到该活动

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
    }
}
