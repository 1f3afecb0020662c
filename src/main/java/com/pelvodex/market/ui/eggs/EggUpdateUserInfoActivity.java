/*
 * Shows the signed-in user's profile as a ten-row table and sends a tap on each row to the right
 * editing path. Values come from the UserBean singleton. If UserBean.isNotLoadService reports the
 * data as already present, the table is filled at once. Otherwise a request fetches realname,
 * phone, email and ID card, stores them in UserBean and posts SUBMIT_REGISTER_DATA to MyHandler,
 * which redraws the table on the main looper. Failures post CONNECT_ERROR, which re-requests up to
 * five times before showing the tappable error view.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.Loading;
import com.pelvodex.market.ui.util.view.TitleAndButtonTopView;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.vo.UserBean;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 本类主要功能：更新用户的信息
 */
public class EggUpdateUserInfoActivity extends BaseActivity implements
        View.OnClickListener {

    private Button btn_back = null;
    private ScrollView sv_content = null;
    private ImageView iv_logo = null;
    /**
     * Gates the row click listener. It is set to false when a server load starts and back to true
     * only when SUBMIT_REGISTER_DATA is handled, so taps during loading, or after retries run out,
     * do nothing.
     */
    private boolean isLoadUserInfor = true;
    /**
     * Value TextViews taken from column 1 of table rows 0 to 9. Index 0 is the uid row, and
     * setTabData writes fixed indexes 1 to 9.
     */
    private TextView[] tab = null;
    private TextView tv_uid = null;
    private MyHandler handler = null;
    /**
     * Passed as the request code of the profile request, and also used as the arg1 key that
     * MyHandler treats as a successful load.
     */
    private static final int SUBMIT_REGISTER_DATA = 2;

    private RelativeLayout error_linearlayout = null;
    private TextView error_content;
    private ImageView error_image;
    private Loading waiting_dialog = null;
    /**
     * Placeholder text for empty fields. The click handling compares row text with it to tell an
     * empty field from a filled one.
     */
    String tab_update = "未填写";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_egg_user_infor_update_main);
        // The handler must exist before initUserData runs, because the request callbacks post
        // their results through it.
        handler = new MyHandler(getMainLooper());
        // initView runs first so that setListener and initUserData find their views already bound.
        initView();
        setListener();
        initUserData();
    }

    @Override
    protected void onStart() {
        // setTabData runs in both onStart and onResume, so values saved by
        // EggUpdateUserInfoItemActivity show when this screen returns to the foreground.
        setTabData();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTabData();
        MobclickAgent.onPageStart(this.getClass().toString());
        MobclickAgent.onResume(this);
    }

    private void initView() {
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        View rl_top = findViewById(R.id.ra_update_top);
        TitleAndButtonTopView tv = new TitleAndButtonTopView(this, rl_top);
        tv.setTitle("个人资料");
        btn_back = tv.findButtonView();
        iv_logo = (ImageView) this.findViewById(R.id.pelvodex_user_logo);
        TableLayout table = (TableLayout) findViewById(R.id.pelvodex_user_infor_tab);
        TableRow row;
        tab = new TextView[10];
        // Expects the layout table to hold at least ten rows, each with its value TextView at
        // child index 1.
        for (int i = 0; i < 10; i++) {
            row = (TableRow) table.getChildAt(i);
            tab[i] = (TextView) row.getChildAt(1);
            // Row 0 holds the uid and gets no listener, so it cannot be edited.
            if (i != 0) {
                tab[i].setOnClickListener(new MyTabOnCilickLisetener(i));
            }
        }
        // tv_uid is the same view as tab[0].
        row = (TableRow) table.getChildAt(0);
        tv_uid = (TextView) row.getChildAt(1);
        initErrorView();

    }

    private void initErrorView() {
        error_linearlayout = (RelativeLayout) this
                .findViewById(R.id.pelvodex_golden_eggs_error_layout);
        error_content = (TextView) error_linearlayout
                .findViewById(R.id.text_error);
        error_image = (ImageView) error_linearlayout
                .findViewById(R.id.image_error);
        // The error view starts hidden; the retry tap on error_image is wired in setListener.
        setErrorGone();
        waiting_dialog = (Loading) findViewById(R.id.waiting_dialog);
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

    private void initUserData() {
        setErrorGone();
        waiting_dialog.setVisibility(View.VISIBLE);

        // Data already held locally is shown without a request. isLoadUserInfor keeps its value,
        // so rows stay clickable.
        if (UserBean.isNotLoadService(UserBean.getInstance(this))) {
            LogUtil.d("EggUpdateInfoActivity", "本地已经有了， 我就不加了");
            waiting_dialog.setVisibility(View.GONE);
            setTabData();
        } else {
            // 加载服务器数据
            LogUtil.d("DEV_LOG", "加载服务器信息");
            // Blocks row taps until the response has been stored and the table redrawn.
            isLoadUserInfor = false;
            String url = "http://passport.market.example/egg/market/person/manage?htype=view";
            String[] header = null;
            String[] value = null;
            submitRunnable(url, header, value);
        }
        // The avatar loads in both branches, from whatever logo URL UserBean holds at this moment.
        initUserLogo();
    }

    private void initUserLogo() {
        UserBean user = UserBean.getInstance(this);
        LogUtil.d("EggUpdateInfoActivity", user.getLogo());
        AsyncImageLoadApiImpl imageLoader = AsyncImageLoadApiImpl
                .getInstance(this);
        imageLoader.displayImage(user.getLogo(), iv_logo,
                imageLoader.getDisplayImageOptions("egg_user_logo"));
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        error_image.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (btn_back == v) {
            this.finish();
        } else if (error_image == v) {
            // The scroll view is hidden after a connection error, so the retry shows it again
            // before reloading.
            sv_content.setVisibility(View.VISIBLE);
            initUserData();
        } else if (iv_logo == v) {
            // Avatar changes are not offered here; the tap only shows a notice.
            Toast.makeText(this, "电子市场暂不提供更改头像功能，您可以使用电脑访问示例论坛更改。http://bbs.market.example", Toast.LENGTH_LONG).show();
        }
    }

    private void setTabData() {
        UserBean user = UserBean.getInstance(this);
        tv_uid.setText(user.getUid());

        //用户名，实名，身份证
        if (user.getName().indexOf("小蚂蚁") == 0
                || user.getName().indexOf("游客") == 0) {
            // A name starting with either of the two checked prefixes goes through createString
            // and stays editable. Any other name is shown plainly and its hint view is hidden.
            // This matches the click rule that blocks editing row 1.
            tab[1].setText(createString(user.getName()));
        } else {
            tab[1].setText(user.getName());
            ((TextView) findViewById(R.id.tv_update_info_uname))
                    .setVisibility(View.GONE);
        }

        String realname = user.getRealname();
        // A null value, an empty one or the literal text "null" counts as missing: the row gets
        // the grey placeholder and the realname hint view is hidden.
        if (realname != null && realname.length() > 0
                && !realname.equals("") && !realname.equals("null")) {
            tab[2].setText(realname);
        } else {
            tab[2].setText(createString(realname));
            ((TextView) findViewById(R.id.tv_update_info_realname))
                    .setVisibility(View.GONE);
        }

        // Unlike the realname check, the literal "null" passes here and is shown as text; only a
        // null or empty value becomes the placeholder. The password row has no stored value, so it
        // always shows the placeholder.
        String idCard = user.getIdentitycard();
        if (idCard != null && idCard.length() > 0 && !idCard.equals("")) {
            tab[5].setText(idCard);
        } else {
            tab[5].setText(createString(idCard));
            ((TextView) findViewById(R.id.tv_update_info_identitycard))
                    .setVisibility(View.GONE);
        }
        // 更改电话
        tab[3].setText(createString(user.getPhone()));
        // 更改邮箱
        tab[4].setText(createString(user.getEmail()));
        // QQ
        tab[6].setText(createString(user.getQQ()));
        // 支付宝
        tab[7].setText(createString(user.getAlipay()));
        // 更改密码
        tab[8].setText(createString(null));
        // 地址
        tab[9].setText(createString(user.getAddress()));
    }

    /**
     * 创建字符串
     */
    private Spanned createString(String string) {
        // Example: null, "  " or "null" gives <font color='#cccccc'> plus tab_update plus </font>,
        // while "abc" gives <font color='#99cc33'>abc</font>. Html.fromHtml turns either into
        // coloured text.
        String red = "<font color='#99cc33'>";
        String grave = "<font color='#cccccc'>";
        String end = "</font>";

        String tab_final = tab_update;
        if (string == null || string.trim().length() <= 0
                || string.equals("null")) {
            tab_final = grave + tab_final + end;
        } else {
            tab_final = red + string + end;
        }

        return Html.fromHtml(tab_final);
    }

    private void submitRunnable(String url, String[] key, String[] value) {
        // The callbacks never touch views directly. They post keys to the handler, so the UI work
        // runs on the main looper.
        EggHttpApiFactory.createEggHttpApi().request(this, url, key, value, SUBMIT_REGISTER_DATA,
                new EggRequestHttpListenerAdapter(1) {
                    @Override
                    public <T> void onLoadDataSuccess(T data) {
                        try {
                            // Any failure here goes to the catch and is reported as CONNECT_ERROR,
                            // which starts the retry path. That covers a body that is not a
                            // String, invalid JSON, or a missing key, since getString throws.
                            String responseText = (String) data;
                            UserBean user = UserBean
                                    .getInstance(EggUpdateUserInfoActivity.this);
                            JSONObject json = new JSONObject(responseText);
                            // Only these four fields are refreshed in UserBean; the others keep
                            // their local values.
                            user.setRealname(json.getString("xrealname"));
                            user.setPhone(json.getString("xphone"));
                            user.setEmail(json.getString("xemail"));
                            user.setIdentitycard(json
                                    .getString("xidentitycard"));
                            LogUtil.d("EggUpdateInfoActivity",
                                    responseText);
                            EggUpdateUserInfoActivity.this.sendMessage(SUBMIT_REGISTER_DATA, responseText);

                        } catch (Exception e) {
                            String msg = "出错啦! -> " + e.getMessage();
                            LogUtil.e("EggUpdateInfoActivity", msg);
                            EggUpdateUserInfoActivity.this.sendMessage(CONNECT_ERROR, msg);
                        }
                    }

                    @Override
                    public void onLoadDataError() {
                        // A network failure takes the same retry path as a parse failure, with no
                        // message text.
                        EggUpdateUserInfoActivity.this.sendMessage(CONNECT_ERROR, null);
                    }
                });
    }

    private void toastMessage(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * arg1 key for a failed load; MyHandler re-requests when it sees it.
     */
    private final static int CONNECT_ERROR = 3;
    private final static int GET_RAND_NAME = 1;

    private final class MyTabOnCilickLisetener implements View.OnClickListener {
        private int position = 0;

        public MyTabOnCilickLisetener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while a server load is pending.
            if (!isLoadUserInfor)
                return;
            Intent intent;
            LogUtil.d("DEV_LOG", "点击 " + this.position + "   isLoad="
                    + isLoadUserInfor);

            // The decision rests on the displayed text, so it depends on setTabData having already
            // filled the row.
            String txt = tab[this.position].getText().toString();
            // Row 1 (user name) is editable only while its text still starts with one of the two
            // checked prefixes.
            if (this.position == 1 // 用户名
                    && (txt.indexOf("小蚂蚁") != 0
                    && (txt.indexOf("游客") != 0)))// 并且不是系统名称
            {
                toastMessage(" 已经不能再修改了 ");
                return;
            }

            //更改电话和邮箱 跳转到网页进行
            if (this.position == 3) {
                // Phone (row 3) and email (row 4) are changed on a web page. A broadcast with
                // action mmy_choose_jump, jumpType 108 and the page URL in a bundle is sent, and
                // then this screen closes.
                toastMessage("操作将跳转到网页进行，为了安全，需要您重新登录 ：） ");
                Intent jumpIntent = new Intent("mmy_choose_jump");
                jumpIntent.putExtra("jumpType", 108);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://u.market.example/m/?a=changephone");
                jumpIntent.putExtra("data", bundle);
                sendBroadcast(jumpIntent);
                finish();
                return;
            }
            if (this.position == 4) {
                toastMessage("操作将跳转到网页进行，为了安全，需要您重新登录 ：） ");
                Intent jumpIntent = new Intent("mmy_choose_jump");
                jumpIntent.putExtra("jumpType", 108);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://u.market.example/m/?a=changeemail");
                jumpIntent.putExtra("data", bundle);
                sendBroadcast(jumpIntent);
                finish();
                return;
            }

            //已经填写的身份证号不能修改
            if (this.position == 5 && !txt.equals(tab_update)) {
                // A filled-in ID card number is final. Only the placeholder text lets row 5
                // through to the editor.
                toastMessage(" 已经不能再修改了 ");
                return;
            }

            // Every other row opens the item editor, passing the row index that identifies the
            // field there.
            intent = new Intent(EggUpdateUserInfoActivity.this,
                    EggUpdateUserInfoItemActivity.class);
            intent.putExtra("position", this.position);
            // The placeholder is passed as an empty string so the editor starts blank.
            if (txt.equals(tab_update)) {
                intent.putExtra("data", "");
            } else {
                intent.putExtra("data", txt);
            }
            startActivity(intent);
        }

    }

    private final class MyHandler extends Handler {
        /**
         * Number of re-requests in the current run of failures. It is reset to 0 only once the
         * limit is reached.
         */
        private int times = 0;

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Dispatches on arg1. msg.obj carries the response or error text but is not read here.
            switch (msg.arg1) {

                // A successful load hides the loading and error views, redraws the rows and
                // re-enables row taps.
                case SUBMIT_REGISTER_DATA:
                    waiting_dialog.setVisibility(View.GONE);
                    sv_content.setVisibility(View.VISIBLE);
                    setErrorGone();
                    setTabData();
                    isLoadUserInfor = true;
                    break;

                case CONNECT_ERROR:
                    sv_content.setVisibility(View.GONE);
                    // 失败后最多重试5次
                    if (times < 5) {
                        // Five re-requests follow the first failure when times starts at 0, so a
                        // run makes at most six attempts. For example, at times 4 one more request
                        // goes out, and the next failure, seeing 5, gives up.
                        String url = "http://passport.market.example/egg/market/person/manage?htype=view";
                        String[] header = null;
                        String[] value = null;
                        times++;
                        submitRunnable(url, header, value);
                    } else if (times >= 5) {

                        LogUtil.d("EggUpdateInfoActivity", "我日" + times);
                        toastMessage(R.string.pelvodex_connection_error);
                        setErrorVisible();
                        waiting_dialog.setVisibility(View.GONE);
                        // The reset lets a tap on the error image start a fresh run of five
                        // retries.
                        times = 0;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Sets arg2 rather than obj; MyHandler reads only arg1 from either form.
     */
    private void sendMessage(int key, int value) {
        Message msg = this.handler.obtainMessage();
        msg.arg1 = key;
        msg.arg2 = value;
        handler.sendMessage(msg);
    }

    /**
     * The key goes into arg1, which MyHandler switches on, and the text goes into obj.
     */
    void sendMessage(int key, String value) {
        Message msg = this.handler.obtainMessage();
        msg.arg1 = key;
        msg.obj = value;
        handler.sendMessage(msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void clear() {

    }

}
