/*
 * Activity that shows the gold-egg introduction: a header with a back button, a ListView of title
 * and text entries fetched from the server, and a footer of two buttons that close the screen and
 * may send an mmy_choose_jump broadcast asking for another screen. The network callback passes its
 * outcome to MyHandler as messages keyed by arg1, and the handler either fills the list or shows
 * the error view. Tapping the error image hides the error, shows the loading view and requests the
 * data again.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggGoldIntroduceBean;
import com.pelvodex.market.ui.eggs.utils.EggIntroduceAdapter;
import com.pelvodex.market.ui.util.view.Loading;
import com.pelvodex.market.ui.util.view.TitleAndButtonTopView;
import com.pelvodex.market.util.LogCat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @功能：金蛋介绍activity
 */

public class EggIntroduceGoldEggActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout la_getegg_button = null;
    private LinearLayout la_exchange_prize = null;
    private Button btn_back = null;
    private boolean isFormGolendEggsArea = false;
    /**
     * Message codes carried in Message.arg1, not in what; MyHandler switches on arg1.
     */
    private static final int SHOW_LIST_VIEW_DATA = 1;
    private static final int SHOW_ERROR_VIEW = 3;
    private ListView listView = null;
    private Loading waiting_dialog = null;
    private MyHandler handler = null;
    private EggIntroduceAdapter adapter = null;
    private TitleAndButtonTopView headerView = null;
    private RelativeLayout error_linearlayout = null;
    private TextView error_content;
    private ImageView error_image;
    /**
     * Set to true only on a status-1 response; reset to false when a request starts or fails.
     */
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_egg_introduction_main);
        // The handler must exist before initListViewData, whose callback posts through it; it runs
        // on the main looper, so list and view updates happen on the UI thread.
        handler = new MyHandler(this.getMainLooper());
        // Views must be found before setLisetener attaches listeners to them, and the error view
        // starts hidden until a load fails.
        initView();
        setLisetener();
        initListViewData();
        Intent intent = getIntent();
        // Read after the request has started; it is only checked when the first footer button is
        // tapped.
        isFormGolendEggsArea = intent.getBooleanExtra("isFormGolendEggsArea",
                false);
    }

    private void initView() {

        LinearLayout listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        listLayout.setMinimumWidth(dm.widthPixels);

        // Both footer buttons are inflated from the same layout, and only the second gets new text
        // on its first child, so the first keeps the layout's own text.
        la_getegg_button = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.pelvodex_golden_eggs_image_button, null);

        la_exchange_prize = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.pelvodex_golden_eggs_image_button, null);
        ((TextView) la_exchange_prize.getChildAt(0)).setText("兑换奖品");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 10, 10, 0);
        la_exchange_prize.setLayoutParams(params);

        View headerview = findViewById(R.id.ra_egg_introduce_top);
        headerView = new TitleAndButtonTopView(this, headerview);
        headerView.setTitle("金蛋介绍");
        btn_back = headerView.findButtonView();

        listView = (ListView) findViewById(R.id.pelvodex_listView);
        listLayout.setPadding(10, 0, 10, 40);
        listLayout
                .addView(la_getegg_button, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        listLayout
                .addView(la_exchange_prize, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

        // The two-button layout becomes the ListView footer, scrolling below the entries; it is
        // added before any adapter is set.
        listView.addFooterView(listLayout);

        waiting_dialog = (Loading) findViewById(R.id.golden_waiting_dialog);

        // 错误页面
        initErrorView();
    }

    private void setLisetener() {
        la_getegg_button.setOnClickListener(this);
        la_exchange_prize.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        error_image.setOnClickListener(this);
    }

    /**
     * 错误view
     */
    private void initErrorView() {
        error_linearlayout = (RelativeLayout) findViewById(R.id.error_view);
        error_content = (TextView) error_linearlayout
                .findViewById(R.id.text_error);
        error_image = (ImageView) error_linearlayout
                .findViewById(R.id.image_error);
        setErrorGone();
    }

    private void setErrorVisible() {
        error_linearlayout.setVisibility(View.VISIBLE);
        error_content.setVisibility(View.VISIBLE);
        error_image.setVisibility(View.VISIBLE);
    }

    private void setErrorGone() {
        error_linearlayout.setVisibility(View.GONE);
        error_content.setVisibility(View.GONE);
        error_image.setVisibility(View.GONE);
    }

    /**
     * 初始化listview的数据
     */
    private void initListViewData() {
        isSuccess = false;
        EggHttpApiFactory.createEggHttpApi().request(this,
                "http://eggserver.market.example/v16/aboutegg.php", null, null,
                2,
                new EggRequestHttpListenerAdapter(0) {
                    @Override
                    public <T> void onLoadDataSuccess(T data) {
                        String s = (String) data;
                        try {
                            JSONObject jobj = new JSONObject(s);
                            int status = jobj.getInt("status");
                            // This endpoint signals success with status 1, while the egg log
                            // request treats 0 as success.
                            if (status == 1) {
                                isSuccess = true;
                                LogCat.d(
                                        "EggIntroduce",
                                        (isSuccess == false ? "FALSE" : "YES")
                                );
                                List<EggGoldIntroduceBean> list = new ArrayList<EggGoldIntroduceBean>();
                                JSONObject data_jobj = jobj.getJSONObject("data");
                                int count = data_jobj.length();
                                // Entries are keyed by the strings "1" to N, where N is the number
                                // of keys, and read in that order; for example keys "1", "2" and
                                // "3" give three rows. A gap in the numbering makes getJSONObject
                                // throw, which the catch turns into the error view.
                                for (int i = 1; i < count + 1; i++) {
                                    EggGoldIntroduceBean bean = new EggGoldIntroduceBean();
                                    JSONObject jsonObj = data_jobj.getJSONObject(String.valueOf(i));
                                    String title = jsonObj.getString("title");
                                    String content = jsonObj.getString("content");
                                    bean.setMessage(content);
                                    bean.setTitle(title);
                                    list.add(bean);
                                }
                                // The parsed list goes to the handler, which builds the adapter on
                                // the main looper.
                                sendMessage(SHOW_LIST_VIEW_DATA, list);
                            } else {
                                if (!isSuccess) {
                                    LogCat.d(
                                            "EggIntroduce",
                                            (isSuccess == false ? "FALSE" : "YES")
                                    );
                                }
                                sendMessage(SHOW_ERROR_VIEW, 0);
                            }
                        } catch (Exception e) {
                            LogCat.e("EggIntroduceActivity", e.getMessage());
                            isSuccess = false;
                            sendMessage(SHOW_ERROR_VIEW, 0);
                        }
                    }

                    @Override
                    public void onLoadDataError() {
                        isSuccess = false;
                        sendMessage(SHOW_ERROR_VIEW, 0);
                    }

                }
        );
    }

    /**
     * 更新ListView的数据
     *
     * @param list
     */
    private void updataListViewData(List<EggGoldIntroduceBean> list) {
        // An empty or null list counts as a failure and is sent on to the error view through the
        // handler, rather than leaving a blank list.
        if (list != null && list.size() > 0) {
            adapter = new EggIntroduceAdapter(EggIntroduceGoldEggActivity.this,
                    list);
            listView.setAdapter(adapter);
            waiting_dialog.setVisibility(View.GONE);
            setErrorGone();
        } else {
            sendMessage(SHOW_ERROR_VIEW, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (la_getegg_button == v) {
            // When opened from the golden egg area, closing is enough to return there; otherwise a
            // broadcast with jumpType 102 asks the receiver to navigate before this screen
            // finishes.
            if (isFormGolendEggsArea) {
                this.finish();
            } else {
                //post 发出 截取消息
                sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType",
                        102));
                this.finish();
            }
        } else if (la_exchange_prize == v) {
            //post 发出 截取消息
            sendBroadcast(new Intent("mmy_choose_jump")
                    .putExtra("jumpType", 101));
            // The exchange button sends jumpType 101 no matter which screen opened this one, then
            // closes.
            this.finish();
        } else if (btn_back == v) {
            this.finish();
        } else if (error_image == v) {
            // Retry: the loading view comes back and the error view is hidden before the new
            // request, whose result hides or shows them again.
            waiting_dialog.setVisibility(View.VISIBLE);
            setErrorGone();
            initListViewData();
        }
    }

    @Override
    public void clear() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking pairs onPageStart in onResume with onPageEnd here, using the class string
        // as the page name.
        MobclickAgent.onPageEnd(this.getClass().toString());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().toString());
        MobclickAgent.onResume(this);
    }

    /**
     * Error messages use this overload; arg2 is filled in, but the handler reads only arg1 and
     * obj.
     */
    private void sendMessage(int arg1, int arg2) {
        Message msg = handler.obtainMessage();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    /**
     * The list result travels in obj and is cast back to a list in the handler.
     */
    private void sendMessage(int arg1, Object obj) {
        Message msg = handler.obtainMessage();
        msg.arg1 = arg1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Despite the parameter name, the code is stored in arg1 like in the other overloads, because
     * the handler switches on arg1.
     */
    private void sendMessage(int what, Bundle data) {
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            int arg1 = msg.arg1;
            // Codes other than the two known ones are ignored; the error case also hides the
            // loading view so that only the error view remains.
            switch (arg1) {
                case SHOW_LIST_VIEW_DATA:
                    List<EggGoldIntroduceBean> list = (List<EggGoldIntroduceBean>) msg.obj;
                    updataListViewData(list);
                    break;
                case SHOW_ERROR_VIEW:
                    setErrorVisible();
                    waiting_dialog.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

}
