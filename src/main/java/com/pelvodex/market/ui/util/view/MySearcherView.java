/*
 * Builds a search bar around an AutoCompleteTextView that shows a QR-scan icon when idle and a
 * delete icon plus a search button while the field is in use. Construction inflates the layout,
 * wires the listeners and attaches an empty suggestion adapter. It then starts an asynchronous
 * keyword request and registers a broadcast receiver. The request result reaches the adapter
 * through a handler on the main looper. Touches, the IME search key and the search button all lead
 * into exeSearcher, showDefaultWord, updateNotFocusState and hidesearcherMask. These share the
 * field's text and the optional mask and special view that callers supply. Events are reported to
 * the single listener stored by setOnClickListener, and the receiver stays registered until clear
 * is called.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.SearcherAutoCompleteTextViewClickAdapter;
import com.pelvodex.market.ui.eggsjob.QBManager;
import com.pelvodex.market.ui.qrcode.util.QrCodeManager;
import com.pelvodex.market.ui.util.MHandler;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.vo.SearchEditBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：搜索框自定义view
 */

public class MySearcherView extends FrameLayout {
    /**
     * The handler below switches on msg.arg1 against these two codes; the keyword request in
     * loadSearchData sends only the second one.
     */
    private final int HD_TYPE_SEARCH_DEFAULT_WORD = 0x0001;// 搜索之前默认的热词
    private final int HD_TYPE_SEARCH_WORD = 0x0002;// 搜索输入时候的热词
    private AutoCompleteTextView edit;// 搜索输入框
    private SearcherAutoCompleteTextViewClickAdapter adapter = null;// 热词适配器
    private OnClickListener listener = null;// 事件监听
    private ImageView iv_delete;// 删除按钮
    private ImageView iv_searcher;// 二维码扫描按钮
    private TextView tv_searcher;// 搜索按钮
    private ImageView iv_searcher_back;// 返回按钮
    /**
     * Created on the context's main looper, so the request callback's results are handled on the
     * UI thread where the adapter and views may be touched.
     */
    private MyHandler handler = null;
    /**
     * Set by a long press on the field and read then reset by the delayed task in showDefaultWord,
     * which skips inserting its placeholder space when it is true.
     */
    private boolean isLongClick = false;// 是否是长按
    /**
     * 遮罩层
     **/
    private View searcher_mask = null;
    /**
     * Optional, supplied by the caller; when present, hiding the mask turns its automatic
     * scrolling back on.
     */
    private MyFocusSpeciaViewl speciaViewl = null;
    private MyBroadcastReceiver receiver = null;// 静听广播
    private Context mContext;

    public MySearcherView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MySearcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MySearcherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * 功能：初始化
     */
    private void init() {
        // Inflation must come first because initView looks up the child views in this layout, and
        // the handler must exist before loadSearchData, whose callback posts to it.
        LayoutInflater.from(getContext()).inflate(R.layout.searcher_mode, this);
        handler = new MyHandler(getContext().getMainLooper());
        initView();
        setListener();
        // The adapter starts with no data and is filled later by the handler once the keyword
        // request returns.
        setAutoCompleteTextViewAdapter(null, null);
        loadSearchData();
        regReceiver();
    }

    private void initView() {
        edit = (AutoCompleteTextView) findViewById(R.id.et_search);
        edit.setDropDownBackgroundResource(R.drawable.sqrare_search_edit_tip_bg);
        SpannableString sp_hint = new SpannableString("\u8bf7\u8f93\u5165\u5e94\u7528\u6216\u6e38\u620f\u540d");
        // The second argument makes the size 14 density-independent pixels, and the span covers
        // the whole hint.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        sp_hint.setSpan(ass, 0, sp_hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit.setHint(sp_hint);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_searcher = (ImageView) findViewById(R.id.iv_searcher);
        tv_searcher = (TextView) findViewById(R.id.tv_searcher);
        iv_searcher_back = (ImageView) findViewById(R.id.iv_searcher_back);
        // Gives initial focus to the delete icon instead of the text field.
        iv_delete.setFocusable(true);
        iv_delete.setFocusableInTouchMode(true);
        iv_delete.requestFocus();
        iv_delete.requestFocusFromTouch();
    }

    private void regReceiver() {
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mmy_click_menu");
        // Because a broadcast permission is passed, only senders holding that permission reach
        // this receiver; a null scheduler delivers onReceive on the main thread.
        getContext().registerReceiver(receiver, intentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    public AutoCompleteTextView getAutoCompleteTextView() {
        return edit;
    }

    public void setSearcherMask(View searcher_mask) {
        this.searcher_mask = searcher_mask;
    }

    public void setSpeciaViewl(MyFocusSpeciaViewl speciaViewl) {
        this.speciaViewl = speciaViewl;
    }

    /**
     * 加载搜索词数据
     */
    private void loadSearchData() {
        // The callback forwards whatever result object the request produces to the handler under
        // the search-word code; the handler ignores a null result.
        HttpApiFactry.createAsyncRequestListJSONApiEbi(1)
                .request("http://xml.market.example/v18/search/keyword.php", Constant.CACHE_XML_SEARCH_WORD, 23, 1440,
                new RequestHttpListenerAdapter() {
                    @Override
                    public <T> void onRequestEnd(T result) {
                        handler.sendMessage(handler, HD_TYPE_SEARCH_WORD, result);
                        super.onRequestEnd(result);
                    }
                });
    }

    /**
     * 设置热词
     */
    private void setAutoCompleteTextViewAdapter(List<List<SearchEditBean>> data, List<SearchEditBean> edit_data) {
        // Each call replaces the adapter, and a threshold of 1 lets a single typed character start
        // filtering.
        adapter = new SearcherAutoCompleteTextViewClickAdapter(getContext(), this, edit, data, edit_data);
        edit.setThreshold(1);
        edit.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        edit.setAdapter(adapter);
    }

    /**
     * Puts the bar into its editing state: it hides the scan icon, shows the search button, shows
     * the delete icon only when the trimmed text is non-blank, and opens the keyboard.
     */
    public void showDefaultWord() {
        iv_searcher.setVisibility(View.GONE);
        if (edit.getText().toString().trim().length() > 0)
            iv_delete.setVisibility(View.VISIBLE);
        tv_searcher.setVisibility(View.VISIBLE);
        showSoftInput();
        // For blank text, 500 ms later the field gets a single space unless a long press happened
        // meanwhile; one character meets the threshold of 1, so the field can filter and show its
        // drop-down, while the text watcher still sees it as blank and keeps the delete icon
        // hidden.
        if (edit.getText().toString().trim().length() <= 0) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isLongClick) {
                        edit.setThreshold(1);
                        edit.setText(" ");
                    }
                    isLongClick = false;
                }
            }, 500);
        }
        // Right padding becomes the delete icon's width plus 5 pixels, so with a 40-pixel icon it
        // is 45; before layout getWidth returns 0, giving 5.
        edit.setPadding(edit.getPaddingLeft(), edit.getPaddingTop(), iv_delete.getWidth() + 5, edit.getPaddingBottom());
    }

    public String getText() {
        return edit.getText().toString();
    }

    public void setText(String text) {
        edit.setText(text);
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // Any exception is printed and swallowed, including the one raised when the activity has
        // no focused view to take a window token from.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示输入法
     */
    private void showSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用搜索功能
     */
    public void exeSearcher() {
        // Whitespace-only input such as the placeholder space is cleared before the listener reads
        // the text.
        if (edit.getText().toString().trim().length() == 0) {
            setText("");
        }
        QBManager.getInstance(getContext()).requestQB(getContext(), "qb_searcher");
        listener.onClick(tv_searcher);
        hideSoftInput();
        updateNotFocusState();
    }

    /**
     * 功能：当失去焦点的时候调用
     */
    public void updateNotFocusState() {
        iv_searcher.setVisibility(View.VISIBLE);
        iv_delete.setVisibility(View.GONE);
        if (edit.getText().toString().trim().length() == 0) {
            setText("");
        }
        edit.setPadding(edit.getPaddingLeft(), edit.getPaddingTop(), iv_searcher.getWidth() + 5, edit.getPaddingBottom());
    }

    private void setListener() {
        iv_searcher_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation is requested through a broadcast carrying a jump type extra rather
                // than being handled by this view.
                Intent intent = new Intent("mmy_choose_jump");
                intent.putExtra("jumpType", 70);
                mContext.sendBroadcast(intent);
            }
        });
        edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                edit.setThreshold(1);
                showDefaultWord();
            }
        });
        edit.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                isLongClick = true;
                return false;
            }
        });
        // A non-blank text switches to the delete icon and search button; a blank one only hides
        // the delete icon, so the search button stays visible until updateNotFocusState runs.
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edit.setThreshold(1);
                if (edit.getText().toString().trim().length() > 0) {
                    iv_searcher.setVisibility(View.GONE);
                    iv_delete.setVisibility(View.VISIBLE);
                    tv_searcher.setVisibility(View.VISIBLE);
                }
                else {
                    iv_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The touch is consumed here, but it is first passed on to the field's own onTouchEvent so
        // that cursor placement and selection still work.
        edit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edit.requestFocus();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDefaultWord();
                    listener.onClick(v);
                }
                edit.onTouchEvent(event);
                return true;
            }
        });
        edit.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the back key keep its normal handling after the mask is
                // hidden.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hidesearcherMask();
                }
                return false;
            }
        });
        // edit回车事件
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    exeSearcher();
                    hidesearcherMask();
                    edit.setTag("onEditorAction");
                }
                return true;
            }
        });
        // The pressed image is shown on down and restored on up or cancel; on up the listener is
        // told, then the text is cleared, and the text watcher then hides the delete icon.
        iv_delete.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_delete.setImageResource(R.drawable.searcher_delete_pressed);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        iv_delete.setImageResource(R.drawable.searcher_delete_enabled);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_delete.setImageResource(R.drawable.searcher_delete_enabled);
                        listener.onClick(v);
                        edit.setText("");
                        break;
                }
                return true;
            }
        });
        tv_searcher.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exeSearcher();
            }
        });
        iv_searcher.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    iv_searcher.setImageResource(R.drawable.btn_qr_scan_enabled);
                    // Opens the scanner with the activity held in MainFrameActivity.context rather
                    // than this view's own context.
                    QrCodeManager.getInstance().open((Activity) MainFrameActivity.context);
                }
                return true;
            }
        });
    }

    /**
     * 功能：隐藏输入框
     */
    private void hidesearcherMask() {
        if (searcher_mask != null) {
            iv_searcher.setFocusable(true);
            iv_searcher.setFocusableInTouchMode(true);
            iv_searcher.requestFocus();
            iv_searcher.requestFocusFromTouch();
            searcher_mask.setVisibility(View.GONE);
        }
        if (speciaViewl != null)
            speciaViewl.setAoutScroll(true);
        updateNotFocusState();
    }

    /**
     * Stores the listener rather than registering a click handler on the frame; every internal
     * control reports its events through this one listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Unregisters the receiver registered in init; nulling the field keeps a second call from
     * unregistering it twice.
     */
    public void clear() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * 功能：设置字体颜色
     */
    public void setTextColor(int color) {
        edit.setTextColor(color);
        edit.setHintTextColor(color);
    }

    private final class MyHandler extends MHandler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Both branches turn a list of strings into SearchEditBean items; the default-word
            // branch marks them type 1 and passes groups to setDefault_data, while the other marks
            // them type 2 and passes a flat list to setData.
            switch (msg.arg1) {
                case HD_TYPE_SEARCH_DEFAULT_WORD:
                    if (msg.obj != null) {
                        List<String> default_word_data = (List<String>) msg.obj;
                        int size = default_word_data.size();
                        List<SearchEditBean> list = new ArrayList<SearchEditBean>();
                        List<List<SearchEditBean>> default_word_list = new ArrayList<List<SearchEditBean>>();
                        for (int i = 0; i < size; i++) {
                            // A new group starts before indices 3, 6, 9 and so on. For six words
                            // the groups are [w0,w1,w2] and [w3,w4,w5]; the last group is added
                            // after the loop.
                            if (i != 0 && i % 3 == 0) {
                                default_word_list.add(list);
                                list = new ArrayList<SearchEditBean>();
                            }
                            SearchEditBean bean = new SearchEditBean();
                            bean.setType(1);
                            bean.setKey(default_word_data.get(i));
                            list.add(bean);
                        }
                        // With seven words the groups are [w0,w1,w2], [w3,w4,w5] and [w6]; with
                        // none, this check is false and the adapter receives an empty list.
                        if (!list.isEmpty()) {
                            default_word_list.add(list);
                        }
                        adapter.setDefault_data(default_word_list);
                    }
                    break;
                case HD_TYPE_SEARCH_WORD:
                    if (msg.obj != null) {
                        List<String> tip_word_data = (List<String>) msg.obj;
                        int size = tip_word_data.size();
                        List<SearchEditBean> list = new ArrayList<SearchEditBean>();
                        for (int i = 0; i < size; i++) {
                            SearchEditBean bean = new SearchEditBean();
                            bean.setType(2);
                            bean.setKey(tip_word_data.get(i));
                            list.add(bean);
                        }
                        adapter.setData(list);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Receives the broadcast registered in regReceiver and returns the bar to its idle state with
     * the keyboard closed.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            hidesearcherMask();
            hideSoftInput();
        }
    }
}
