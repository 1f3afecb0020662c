/*
 * Runs one account screen: registration with an SMS code behind a Geetest captcha, password
 * recovery by user name or by phone, an SMS identity check and a help page. All of these are
 * inflated into one view and switched with resetView. setData must run before the view is built,
 * because it picks the opening page and may prefill the name and password. Input is checked
 * locally, then doPost or sentPoneCode sends it. Each response callback posts a Message to
 * MyHandler, with an operation code in arg1, a status in arg2 and a payload in obj. The handler
 * then updates views on the main looper.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggAccountFilter;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.TitleAndButtonTopView;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, focus and text listener. Every registered view routes into
 * onClick, onFocusChange or onTextChanged, and these methods tell the source apart by comparing
 * view identity, not ids.
 */
public class EggRegistFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {
    /**
     * Operation codes carried in Message.arg1 and switched on in MyHandler. doPost also uses them
     * to pick its request branch. CONNECT_ERROR puts the failing code in arg2. The SMS-send result
     * is posted with the bare literal 20, so new codes must not take that value.
     */
    private static final int GET_RAND_NAME = 1;
    private static final int SUBMIT_REGISTER_DATA = 2;
    private static final int CONNECT_ERROR = 3;
    private static final int CHECK_USER_NAME = 4;
    private static final int LOOK_UP_PASS_FOR_NAME = 5;
    private static final int SUBIMT_FOR_NAME_V = 6;
    private static final int LOOK_UP_PASS_FOR_PHONE = 7;
    private static final int LOOK_UP_PASS_FOR_PHONE_TWO = 8;
    private static final int CONNECT_NETWORK_BUSY = 14;
    /**
     * Both captcha steps use this same address. The listener's parameter maps tell the steps apart
     * only by jytype: "1" for the first call and "2" for the second.
     */
    private static final String captchaURL = "http://passport.app-market.example/egg/public/sdk/jiyan/api.php";
    private static final String validateURL = "http://passport.app-market.example/egg/public/sdk/jiyan/api.php";
    // 极验部分
    private GT3GeetestUtilsBind gt3GeetestUtils;
    /**
     * Values handed over by setData and read once by initBaseData to prefill the registration
     * form.
     */
    private String name;
    private String password;
    /**
     * Form keys for the registration request. submitRegister builds its values array in this exact
     * order (name, password, phone, SMS code), so reordering either array sends mismatched pairs.
     */
    private static final String[] KEY = {"xname", "xpass", "xphone", "smsnum"};
    /**
     * 标记是否是从登陆界面过来的
     */
    private boolean isNotComeFromRegister = true;
    //假布局------start----//
    private RelativeLayout look_up_layout = null;
    /**
     * The registration page. resetView shows it for type 0, and onFocusChange checks its
     * visibility before it validates the name.
     */
    private ScrollView register_layout = null;
    private View ra_regist_top = null;
    //顶部
    private Button back_button = null;
    //注册布局

    //用户名
    private Button user_name_button = null;
    //提交按钮
    private Button submit_button = null;
    //用户名
    private EditText et_name = null;
    //密码
    private EditText et_pass = null;
    //手机号
    private EditText et_phone = null;
    //显示密码的imageview
    private ImageView iv_show_password = null;
    //提示注册小贴士
    private TextView tv_tipText = null;
    private TextView tv_look_up_password = null;
    /**
     * 发送验证码
     */
    private TextView sentPhoneCode;
    //验证码的输入框
    private EditText phoneCode;
    //UI控制handler
    private MyHandler handler = null;
    //存放系统生成的用户名
    private String rand_name = "";
    //页面对话框控件
    private ProgressDialog dialog;
    //提示信息
    private boolean isShowMessage = true;
    //检查用户名是否重复提交
    private boolean isCheckName = false;
    //显示密码还是不显示
    private boolean isShowPass = false;
    /**
     * The resend countdown started by startTime. It is kept in a field so that onFinish and
     * onDestroy can cancel it.
     */
    private CountDownTimer timer;
    //布局--------------找回密码----------------//
    private LinearLayout look_up_layou_LU = null;
    private View ra_lookpass_top = null;
    private Button back_LU = null;
    private TextView tile_LU = null;
    private Button btn_submit = null;
    private RadioGroup group = null;
    private EditText name_edit = null;
    private EditText phone_edit = null;
    /**
     * Recovery mode, either "xname" or "xphone", set by the radio listener. It decides which field
     * checkDataLU validates and which submit path runs, and it is also sent as the ftype value.
     */
    private String type_LU = "xname";
    //布局----------------短信验证
    private LinearLayout look_up_verify_layout = null;
    private Button back_V = null;
    private Button submit_V = null;
    private TextView tile_V = null;
    private TextView p_text_V = null;
    private String phone_V = null;
    /**
     * Phone number returned by a successful name lookup. It is shown in p_text_V on the
     * verification page.
     */
    private String phone_temp_V = null;
    /**
     * Input of the phone-confirmation dialog. createDiaolgPhone_V replaces it on each call, and
     * sumitDataByName_V reads it.
     */
    private EditText dialog_edit_V = null;
    //布局----------------帮助中心
    private LinearLayout look_up_help_layout_H = null;
    private Button back_H = null;

    //检查账号过滤
    private EggAccountFilter eggFilter = null;
    /**
     * Assigned in checkPhoneCode. The captcha callbacks read the stored "xip" value from it and
     * send that value with both captcha steps.
     */
    private MMYSharedPreferences sp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //必须先执行下面方法，在去执行父类方法
        initUtil();
        // By this point handler, dialog and eggFilter exist. The sendMessage overloads, the submit
        // paths and checkData all dereference them without null checks.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page key for analytics is the class name string. onPause ends the same key, so every
        // start is paired with an end.
        MobclickAgent.onPageStart(getClass().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().toString());
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup group, Bundle savedInstanceState) {
        // With no parent container no view is inflated and the fragment shows nothing. The layout
        // comes from the host activity's inflater, not from the one passed in.
        if (group == null) {
            return null;
        }
        LayoutInflater inflate = (LayoutInflater) getMyActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fragment_view = inflate.inflate(R.layout.activity_egg_regist_main, group, false);
        // initView must come first because initBaseData and setListener use the views it looks up.
        // The prefill in initBaseData happens before the text watcher is added, so onTextChanged
        // does not run for it.
        initView(fragment_view);
        initBaseData();
        setListener();
        return fragment_view;
    }

    public void setData(Bundle args) {
        if (args != null) {
            // getBoolean defaults to false here, so a Bundle without "comeFrom" opens
            // registration. If setData is never called, the field keeps its initial true and the
            // screen opens on recovery.
            isNotComeFromRegister = args.getBoolean("comeFrom", false);
            name = args.getString("name");
            password = args.getString("password");
        }
    }

    private void initView(View fragment_view) {
        // The registration page and its title bar are looked up directly. The three recovery-side
        // pages are inflated into a shared container further down.
        register_layout = (ScrollView) fragment_view.findViewById(R.id.sv_regist);
        ra_regist_top = fragment_view.findViewById(R.id.ra_regist_top);
        TitleAndButtonTopView regist_top = new TitleAndButtonTopView(getMyActivity(), ra_regist_top);
        regist_top.setTitle("注册");
        back_button = regist_top.findButtonView();
        //注册布局
        //手机号
        et_phone = (EditText) fragment_view.findViewById(R.id.pelvodex_reg_phone);
        //密码
        et_pass = (EditText) fragment_view.findViewById(R.id.pelvodex_reg_pass);
        //昵称
        et_name = (EditText) fragment_view.findViewById(R.id.pelvodex_reg_nickname);
        // Only the phone field gets an editor-action listener on this page, so pressing Done there
        // submits the registration form.
        et_phone.setOnEditorActionListener(new MyOnEditorActionListener());
        //显示密码的imageview
        iv_show_password = (ImageView) fragment_view.findViewById(R.id.iv_password_show);
        //提交按钮
        submit_button = (Button) fragment_view.findViewById(R.id.btn_pelvodex_reg_submit);
        //用户名
        user_name_button = (Button) fragment_view.findViewById(R.id.pelvodex_get_username);
        //提示注册小贴士
        tv_tipText = (TextView) fragment_view.findViewById(R.id.pelvodex_tip);
        //找回密码
        tv_look_up_password = (TextView) fragment_view.findViewById(R.id.pelvodex_look_up_password);
        //发送验证码
        sentPhoneCode = (TextView) fragment_view.findViewById(R.id.pelvodex_reg_phone_code);
        //验证码
        phoneCode = (EditText) fragment_view.findViewById(R.id.pelvodex_phone_code);
        //找回密码界面
        initLookUpPassView(fragment_view);
        //短信校验界面
        initForNameVerify(fragment_view);
        //帮助中心界面
        initHelpView(fragment_view);
        // The flag chosen here is read again by back_LU, which uses it to decide between leaving
        // the screen and going back to registration.
        LogCat.i("MMYEggRegistActivity","isNotComeFromRegister  " + isNotComeFromRegister);
        //根据判断来加载哪个布局？
        if (isNotComeFromRegister) {
            resetView(1);
        } else {
            resetView(0);
        }
    }

    private void initUtil() {
        // The handler is bound to the activity's main looper, so messages posted from network
        // callbacks touch views on the UI thread. The progress dialog is created once here, then
        // shown and dismissed by many separate paths.
        handler = new MyHandler(getMyActivity().getMainLooper());
        dialog = MyDialogFactory.createProgressDialog(getMyActivity(), R.string.pelvodex_registering);
        //初始化过滤器
        eggFilter = EggAccountFilter.getInstance();
    }

    /**
     * 找回密码界面
     *
     * @param fragment_view
     */
    private void initLookUpPassView(View fragment_view) {
        // look_up_layout is the shared container for the recovery, verification and help pages.
        // This method must run before initForNameVerify and initHelpView, because they inflate
        // into it.
        look_up_layout = (RelativeLayout) fragment_view.findViewById(R.id.pelvodex_look_up_password_layout);
        LayoutInflater mInflater = LayoutInflater.from(getMyActivity());
        // Inflated with look_up_layout as the root, so the page is attached at once and its views
        // are found through that container.
        mInflater.inflate(R.layout.layout_egg_look_up_passwod_main, look_up_layout);
        //顶部-----按钮
        look_up_layou_LU = (LinearLayout) look_up_layout.findViewById(R.id.pelvodex_look_up_layout);
        ra_lookpass_top = look_up_layou_LU.findViewById(R.id.ra_egg_look_pass_top);
        btn_submit = (Button) look_up_layout.findViewById(R.id.btn_submit);
        TitleAndButtonTopView lookup_top = new TitleAndButtonTopView(getMyActivity(), ra_lookpass_top);
        lookup_top.setTitle("找回密码");
        back_LU = lookup_top.findButtonView();
        //Group
        group = (RadioGroup) look_up_layout.findViewById(R.id.pelvodex_radio_group);
        //用户名
        name_edit = (EditText) look_up_layout.findViewById(R.id.pelvodex_name_edit);
        //手机号
        phone_edit = (EditText) look_up_layout.findViewById(R.id.pelvodex_phone_edit);
        // Pressing Done on either recovery field goes to MyOnEditorActionListener, which submits
        // only if that field matches the current type_LU.
        name_edit.setOnEditorActionListener(new MyOnEditorActionListener());
        phone_edit.setOnEditorActionListener(new MyOnEditorActionListener());
    }

    /**
     * 短信校验界面
     *
     * @param fragment_view
     */
    private void initForNameVerify(View fragment_view) {
        LayoutInflater mInflater = LayoutInflater.from(getMyActivity());
        // The verification page is added to the same container and hidden at once, so it only
        // appears after resetView(2).
        mInflater.inflate(R.layout.layout_egg_lu_passwod_by_name_main, look_up_layout);
        look_up_verify_layout = (LinearLayout) look_up_layout.findViewById(R.id.pelvodex_lu_by_name_layout);
        look_up_verify_layout.setVisibility(View.GONE);
        // This title bar is looked up in the whole fragment view, not inside the verification
        // page.
        FrameLayout verifyTitleRL = (FrameLayout) fragment_view.findViewById(R.id.ra_egg_lookpass);
        TitleAndButtonTopView verify_top = new TitleAndButtonTopView(getMyActivity(), verifyTitleRL);
        verify_top.setTitle("找回密码");
        back_V = verify_top.findButtonView();
        //提交
        submit_V = (Button) look_up_verify_layout.findViewById(R.id.btn_submit_lookpass);
        p_text_V = (TextView) look_up_verify_layout.findViewById(R.id.pelvodex_phone);
    }

    /**
     * 帮助中心界面
     *
     * @param fragment_view
     */
    private void initHelpView(View fragment_view) {
        LayoutInflater mInflater = LayoutInflater.from(getMyActivity());
        // The help page is also added to look_up_layout. resetView keeps it hidden except for type
        // 3.
        mInflater.inflate(R.layout.layout_egg_lu_passwod_by_help_main, look_up_layout);
        look_up_help_layout_H = (LinearLayout) look_up_layout.findViewById(R.id.pelvodex_lu_by_help_layout);
        back_H = (Button) look_up_help_layout_H.findViewById(R.id.pelvodex_back);
    }

    private void initBaseData() {
        // Prefills only when both values are non-empty. Copying the name into rand_name makes
        // checkData treat it as a generated name, which needs a full 11-digit phone, and makes
        // onFocusChange skip the server availability check.
        if (name != null && password != null && !name.equals("") && !password.equals("")) {
            et_name.setText(name);
            et_pass.setText(password);
            rand_name = name;
            et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * 根据type选择要展示的界面
     *
     * @param type
     */
    private void resetView(int type) {
        // Every part is hidden first, so each call leaves only the requested page showing. A type
        // outside 0–3 leaves everything hidden. Types 2 and 3 show neither of the two title bars
        // hidden here.
        register_layout.setVisibility(View.GONE);
        ra_lookpass_top.setVisibility(View.GONE);
        ra_regist_top.setVisibility(View.GONE);
        look_up_layou_LU.setVisibility(View.GONE);
        look_up_verify_layout.setVisibility(View.GONE);
        look_up_help_layout_H.setVisibility(View.GONE);
        switch (type) {
            case 0://注册
                register_layout.setVisibility(View.VISIBLE);
                ra_regist_top.setVisibility(View.VISIBLE);
                break;
            case 1://找回密码选择界面
                look_up_layou_LU.setVisibility(View.VISIBLE);
                ra_lookpass_top.setVisibility(View.VISIBLE);
                break;
            case 2://找回密码由用户名来验证
                look_up_verify_layout.setVisibility(View.VISIBLE);
                break;
            case 3://帮助中心
                look_up_help_layout_H.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setListener() {
        // The shared view listeners are attached here. The recovery page's back button, submit
        // button and radio group get theirs in setLUListener.
        submit_button.setOnClickListener(this);
        back_button.setOnClickListener(this);
        user_name_button.setOnClickListener(this);
        et_name.setOnFocusChangeListener(this);
        et_name.addTextChangedListener(this);
        iv_show_password.setOnClickListener(this);
        tv_look_up_password.setOnClickListener(this);
        sentPhoneCode.setOnClickListener(this);
        //找回密码界面切换
        setLUListener();
        back_V.setOnClickListener(this);
        submit_V.setOnClickListener(this);
        back_H.setOnClickListener(this);
    }

    /**
     * 找回密码界面的监听器
     */
    private void setLUListener() {
        back_LU.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                // Changing mode turns off toastMessage output. The submit paths set it back to
                // true before they validate.
                isShowMessage = false;
                name_edit.setVisibility(View.GONE);
                phone_edit.setVisibility(View.GONE);
                if (id == R.id.pelvodex_LU_radio_username) {
                    LogCat.i("EggRegistFragment", "选中用户名");
                    name_edit.setVisibility(View.VISIBLE);
                    type_LU = "xname";
                } else if (id == R.id.pelvodex_LU_radio_phone) {
                    LogCat.i("EggRegistFragment", "选中手机号");
                    phone_edit.setVisibility(View.VISIBLE);
                    type_LU = "xphone";
                }
            }
        });
        // The listener is registered first, so checking the second radio runs it once. That sets
        // the starting visible field and type_LU, and also leaves isShowMessage false when the
        // page first opens.
        RadioButton button = (RadioButton) group.getChildAt(1);
        button.setChecked(true);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        try {
            InputMethodManager input = (InputMethodManager) getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null when no view has focus. The catch absorbs the resulting
            // exception, so hiding the keyboard never interrupts the registration-success path.
            input.hideSoftInputFromWindow(getMyActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 极验
     */
    public void checkPhoneCode(String phones) {
        // Each tap on the send-code control builds a new captcha helper and a new preferences
        // handle. The phone parameter is captured by the anonymous listener below.
        gt3GeetestUtils = new GT3GeetestUtilsBind(getActivity());
        sp = MMYSharedPreferences.getMMYSharedPreferences(getActivity());

        gt3GeetestUtils.getGeetest(getActivity(), captchaURL, validateURL, null, new GT3GeetestBindListener() {

            @Override
            public Map<String, String> gt3CaptchaApi1() {
                //点验证按钮api1获取验证参数 回调，三个参数
                Map<String,String> map = new HashMap<>();
                // First-step captcha parameters: the phone, the stored "xip" value, and jytype
                // "1".
                map.put("xphone", phones);
                map.put("xip",sp.getString("xip", ""));
                map.put("jytype","1");
                return map;
            }

            @Override
            public boolean gt3SetIsCustom() {
                return false;
            }

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                // api1结果回调
                Log.d ("一验", jsonObject+"");
            }

            @Override
            public void gt3DialogReady() {
                // 弹出验证框回调
            }

            @Override
            public void gt3GetDialogResult(String result ) {
                // 点击验证按钮弹出验证框，验证通过api2的验证回调，验证结果
                try {
                    // Reads the three geetest_ fields from the dialog result. A missing field
                    // raises JSONException, which is only logged.
                    JSONObject res_json = new JSONObject(result);
                    Map<String, String> validateParameters = new HashMap<>();
                    validateParameters.put("geetest_challenge", res_json.getString("geetest_challenge"));
                    validateParameters.put("geetest_validate", res_json.getString("geetest_validate"));
                    validateParameters.put("geetest_seccode", res_json.getString("geetest_seccode"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void gt3GetDialogResult(boolean status, String result) {
            }

            @Override
            public Map<String, String> gt3SecondResult() {
                // 二次验证api2获取参数回调
                Map<String,String> map = new HashMap<>();
                // Second-step parameters: the same phone and "xip" values as the first step, with
                // jytype set to "2".
                map.put("jytype", "2");
                map.put("xphone", phones);
                map.put("xip",sp.getString("xip", ""));
                return map;
            }

            @Override
            public void gt3CloseDialog(int i) {
                //dialog关闭回调
            }

            @Override
            public void gt3DialogOnError(String s) {
                //dialog加载出现错误回调
                Log.i("dsd","gt3DialogOnError");
            }

            @Override
            public void gt3DialogSuccessResult(String s) {
                // An empty reply or any status other than "success" closes the captcha. On success
                // the captcha is finished and the SMS request goes out. A JSON parse failure is
                // logged and neither call is made.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // 自己的服务器进行二次验证，极验不进行二次验证
                        String result = jsonObject.getString("status");
                        if ("success".equals(result)) {
                            gt3GeetestUtils.gt3TestFinish();
                            // The send control is disabled before the SMS request. It becomes
                            // clickable again on a request error, on a send message other than the
                            // success text, or when the countdown ends.
                            sentPhoneCode.setClickable(false);
                            sentPoneCode(phones);
                            Log.d("tag","gt3DialogSuccessResult: " + result);
                        } else {
                            gt3GeetestUtils.gt3TestClose();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    gt3GeetestUtils.gt3TestClose();
                }
            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
                // 接收gt3相关数据回调
            }

        });
        gt3GeetestUtils.setDialogTouch(false);
    }


    @Override
    public void onClick(View v) {
        // Registration needs checkData to pass and a non-empty SMS code. The progress dialog shown
        // here is dismissed by MyHandler for SUBMIT_REGISTER_DATA, CONNECT_ERROR or
        // CONNECT_NETWORK_BUSY. Exceptions thrown by checkData are only logged.
        if (submit_button == v) {
            //提交注册信息
            isShowMessage = true;
            try {
                if (checkData()) {
                    // 手机验证码验证成功后，才开始提交注册
                    if (phoneCode.getText().toString().trim().length() == 0) {
                        Toast.makeText(getMyActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.show();
                        submitRegister();
                    }
                }
            } catch (Exception e) {
                LogCat.e("MMYEggRegistActivity", e.getMessage());
            }

        } else if (sentPhoneCode == v) {
            //发送手机验证码的提交
            String phone;
            try {
                isShowMessage = true;
                phone = et_phone.getText().toString().trim();
                // The captcha starts only after the whole form passes checkData, so name, password
                // and phone must all be valid before an SMS code can be requested.
                if (checkData()) {
                    checkPhoneCode(phone);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (back_button == v) {
            //调用返回的方法
            UiStackManager stackManager = UiStackManager.getInstance();
            // The host reacts to the "mmy_choose_jump" broadcast. jumpType comes from
            // UiStackManager's next tag and jumpfrom is 778, the same extras back_LU sends when it
            // leaves the screen.
            Intent intent = new Intent("mmy_choose_jump");
            Bundle data = new Bundle();
            intent.putExtra("jumpType", stackManager.getNextActivityTag());
            intent.putExtra("jumpfrom", 778);
            intent.putExtra("data", data);
            getMyActivity().sendBroadcast(intent);
        } else if (user_name_button == v) {
            //用户名提交
            user_name_button.setVisibility(View.GONE);
            //获取随机用户名
            doPost("http://passport.app-market.example/egg/market/index/randreg", null, null, GET_RAND_NAME);
        } else if (tv_look_up_password == v) {
            //进入网页找回密码
            Intent intent = new Intent("mmy_choose_jump");
            Bundle data = new Bundle();
            // Web recovery is requested by a broadcast with jumpType 108, with the target page
            // address placed in the data bundle under "url".
            intent.putExtra("jumpType", 108);
            data.putString("url", "http://u.app-market.example/m/?a=retrievepass");
            intent.putExtra("data", data);
            getMyActivity().sendBroadcast(intent);
        } else if (back_LU == v) {
            // If the screen opened straight on recovery, back leaves the screen through the same
            // broadcast as back_button. Otherwise it returns to the registration page.
            if (isNotComeFromRegister) {
                //调用返回的方法
                UiStackManager stackManager = UiStackManager.getInstance();
                Intent intent = new Intent("mmy_choose_jump");
                Bundle data = new Bundle();
                intent.putExtra("jumpType", stackManager.getNextActivityTag());
                intent.putExtra("jumpfrom", 778);
                intent.putExtra("data", data);
                getMyActivity().sendBroadcast(intent);
            } else {
                //显示注册界面，隐藏找回密码界面
                resetView(0);
            }
        } else if (btn_submit == v) {
            //提交数据
            isShowMessage = true;
            // Both submit methods build the same request. They differ only in the operation code,
            // which routes the response to a different handler case.
            if (type_LU.equals("xname")) {
                try {
                    submitLookUpDataByName();
                } catch (Exception e) {
                    LogCat.e("MMYEggRegistActivity", e.getMessage());
                }
            } else if (type_LU.equals("xphone")) {
                try {
                    submitLookUpDataByPhone();
                } catch (Exception e) {
                    LogCat.e("MMYEggRegistActivity", e.getMessage());
                }
            }
        } else if (back_V == v) {
            //验证身份返回
            resetView(1);
        } else if (submit_V == v) {
            //弹出对话框，要求用户输入手机号确认
            createDiaolgPhone_V();
        } else if (back_H == v) {
            //帮助中心返回
            resetView(1);
        } else if (iv_show_password == v) {
            //点击按钮
            if (!isShowPass) {
                // Changing et_pass's input type switches between masked and plain text. isShowPass
                // records which state the icon currently shows.
                isShowPass = true;
                et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                iv_show_password.setBackgroundResource(R.drawable.pelvodex_password_showon);
            } else {
                isShowPass = false;
                et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                iv_show_password.setBackgroundResource(R.drawable.pelvodex_password_showoff);
            }
        }
    }

    /**
     * 开始倒计时
     */
    private void startTime() {
        // Nothing is scheduled when the fragment has no activity.
        if (getActivity() != null) {
            //开始计时，普通的记时
            timer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sentPhoneCode.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the label changes to a resend prompt and the
                    // control becomes clickable again, which allows a new captcha round.
                    sentPhoneCode.setText("重发");
                    sentPhoneCode.setClickable(true);
                    timer.cancel();
                }
            }.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from writing to views of a destroyed fragment.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (et_name == v) {
            // Only losing focus triggers the check, and only while the registration page is
            // visible.
            if (!hasFocus) {
                //输入框正常的情况下
                if (register_layout.getVisibility() == View.VISIBLE) {
                    //提交
                    isShowMessage = true;
                    String name = et_name.getText().toString().trim();
                    byte[] bytes = null;
                    try {
                        // Length is measured in GBK bytes: a Chinese character counts 2 and an
                        // ASCII character 1. For example, "张三" is 4 bytes and passes, "ab" is 2
                        // and fails, and eight Chinese characters make 16 and fail the 15-byte
                        // limit.
                        bytes = name.getBytes("GBK");
                    } catch (Exception e) {
                        LogCat.e("MMYEggRegistActivity", e.getMessage());
                    }

                    if (bytes.length == 0) {
                        toastMessage(R.string.pelvodex_register_name_error_3);
                    } else if (bytes.length < 3 || bytes.length > 15) {
                        toastMessage(R.string.pelvodex_register_name_error_2);
                    } else {
                        // The "小蚂蚁" prefix is rejected only for typed names. A name equal to
                        // rand_name may start with it.
                        if (!name.equals(rand_name) && name.indexOf("小蚂蚁") == 0) {
                            //自定义的,但以小蚂蚁开头
                            toastMessage(R.string.pelvodex_register_name_error_1);
                        } else {
                            // Generated names skip the server check. Only a typed name is sent to
                            // checkup.
                            if (!name.equals(rand_name)) {
                                //自定义
                                String xpn;
                                // A name of exactly 11 characters that begins with "1" is sent as
                                // xpn "p", and anything else as "u". For example, "1" followed by
                                // ten digits counts as "p", while "abc123" counts as "u".
                                if (name.length() == 11 && name.indexOf("1") == 0) {
                                    //手机号
                                    xpn = "p";
                                } else {
                                    //用户名
                                    xpn = "u";
                                }
                                String[] valus = {name, xpn};
                                String[] key = {"xname", "xpn"};
                                // Set before the request. The CHECK_USER_NAME callback clears it
                                // on both success and failure.
                                isCheckName = true;
                                doPost("http://passport.app-market.example/egg/market/index/checkup", key, valus, CHECK_USER_NAME);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查数据
     *
     * @return
     */
    private boolean checkData() throws Exception {
        // Checks run in a fixed order and stop at the first failure, which toasts its message and
        // returns false. The toast appears only while isShowMessage is true. true is returned only
        // when every rule for the chosen name type passes.
        String phone = et_phone.getText().toString().trim();
        String password = et_pass.getText().toString().trim();
        String userName = et_name.getText().toString().trim();
        // 手机验证码
        String phoneCodes = phoneCode.getText().toString().trim();

        byte[] bytes = null;

        // getBytes with a named charset can throw, which is why the method declares Exception and
        // every caller wraps it in try/catch.
        bytes = userName.getBytes("GBK");
        if (bytes.length == 0) {
            toastMessage(R.string.pelvodex_register_name_error_3);
            return false;
        } else if (bytes.length < 3 || bytes.length > 15) {
            toastMessage(R.string.pelvodex_register_name_error_2);
            return false;
        } else if (password.length() == 0) {
            toastMessage(R.string.pelvodex_register_pass_error_2);
            return false;
        } else if (password.length() < 6) {
            toastMessage(R.string.pelvodex_register_pass_error_3);
            return false;
        } else if (!eggFilter.checkPassWord(password)) {
            toastMessage(R.string.pelvodex_register_pass_error_6);
            return false;
        } else if (phone.length() == 0) {
            toastMessage(R.string.pelvodex_register_phone_error_2);
            return false;
        } else if (!eggFilter.checkPhone(phone)) {
            toastMessage(R.string.pelvodex_register_pone_error_5);
            return false;
        } else if (userName.equals(rand_name)) {
            //用户名为系统生成的
            if (phone.length() == 0) {
                //必填
                toastMessage(R.string.pelvodex_register_phone_error_2);
                return false;
            } else if (phone.length() != 11 || phone.indexOf("1") != 0 || !eggFilter.checkPhone(phone)) {
                // For a generated name the phone must also be exactly 11 characters and begin with
                // "1". An eleven-digit number starting with 1 passes; a ten-digit one is rejected.
                System.out.println("xxx2");
                //过滤手机号
                toastMessage(R.string.pelvodex_register_phone_error_1);
                return false;
            }

        } else {
            //自定义用户名
            if ((phone.length() > 0 && phone.length() != 11) || !eggFilter.checkPhone(phone)) {
                // For a typed name, a non-empty phone must be 11 characters, and it must also pass
                // eggFilter.
                System.out.println("xxx3");
                //过滤手机号
                toastMessage(R.string.pelvodex_register_phone_error_1);
                return false;
            }

            // A typed name may not start with the reserved prefix, even after the server
            // availability check has passed.
            if (userName.indexOf("小蚂蚁") == 0) {
                toastMessage(R.string.pelvodex_register_name_error_1);
                return false;
            }
        }
        return true;
    }

    /**
     * 检查找回密码界面输入
     *
     * @return
     * @throws Exception
     */
    private boolean checkDataLU() throws Exception {
        // Validates only the field for the current type_LU; any other value returns true. The name
        // uses the same 3–15 GBK-byte rule as registration, with recovery messages. The phone must
        // be longer than 5 characters and pass eggFilter.
        if (type_LU.equals("xname")) {
            byte[] bytes = null;
            String name = name_edit.getText().toString().trim();
            bytes = name.getBytes("GBK");
            if (bytes.length == 0) {
                toastMessage(R.string.pelvodex_look_up_pass_22);
                return false;
            } else if (bytes.length < 3 || bytes.length > 15) {
                toastMessage(R.string.pelvodex_look_up_pass_23);
                return false;
            }

        } else if (type_LU.equals("xphone")) {
            String phone = phone_edit.getText().toString().trim();
            if (phone.length() <= 5 || !eggFilter.checkPhone(phone)) {
                System.out.println("xxx4");
                //过滤手机号
                toastMessage(R.string.pelvodex_register_phone_error_1);
                return false;
            }
        }
        return true;
    }

    //通过用户名找回密码
    private void createDiaolgPhone_V() {
        dialog_edit_V = new EditText(getMyActivity());
        MyDialogContentView contentView = new MyDialogContentView(getMyActivity());
        LinearLayout editText = (LinearLayout) LayoutInflater.from(getMyActivity()).inflate(R.layout.dialog_golden_eggs_check_pass_item, null);
        contentView.addView(editText);
        contentView.setIcon(R.drawable.nf_icon);
        contentView.setTitle("确认信息");
        TextView text = (TextView) editText.getChildAt(0);
        text.setText("请输入手机号确认：");
        // The input actually used is the third child (index 2) of the inflated item layout, made
        // visible here. The layout must keep it at that position.
        dialog_edit_V = (EditText) editText.getChildAt(2);
        dialog_edit_V.setVisibility(View.VISIBLE);
        dialog_edit_V.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Releasing Enter submits but leaves the dialog open, while the positive button
                // closes it before submitting. Returning false lets the key event carry on to the
                // field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    sumitDataByName_V();
                }
                return false;
            }
        });
        // Cancel only closes the dialog; nothing is sent.
        final Dialog alertDialog = MyDialogFactory.createMyAlertDialog(getMyActivity(), contentView);
        //取消
        contentView.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        //提交按钮
        contentView.setPositiveButton("提交", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                sumitDataByName_V();
            }
        });
        alertDialog.show();
    }

    //通过手机号找回密码
    private void createDiaolgPhone() {
        // The confirmation dialog opened when the phone lookup reports status 1. It reuses the
        // same item layout, with only the prompt text child filled in.
        MyDialogContentView contentView = new MyDialogContentView(getMyActivity());
        LinearLayout editText = (LinearLayout) LayoutInflater.from(getMyActivity()).inflate(R.layout.dialog_golden_eggs_check_pass_item, null);
        contentView.addView(editText);
        contentView.setIcon(R.drawable.nf_icon);
        contentView.setTitle("确认找回");
        TextView text = (TextView) editText.getChildAt(0);
        text.setText(R.string.pelvodex_look_up_pass_15);
        final Dialog alertDialog = MyDialogFactory.createMyAlertDialog(getMyActivity(), contentView);
        //取消
        contentView.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        //提交按钮
        contentView.setPositiveButton("提交", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Sends ftype "xsms_p" with the recovery phone. No progress dialog is shown here,
                // and the LOOK_UP_PASS_FOR_PHONE_TWO handler case likewise dismisses none.
                String[] ks = {"ftype", "xphone"};
                String[] vs = {"xsms_p", phone_edit.getText().toString().trim()};
                doPost("http://passport.app-market.example/egg/market/index/forgetpassword", ks, vs, LOOK_UP_PASS_FOR_PHONE_TWO);
            }
        });
        alertDialog.show();
    }

    //验证用户名
    private void sumitDataByName_V() {
        // Only the length is checked: exactly 11 characters goes through, and 10 gives the length
        // toast. The request pairs ftype "xsms_u" with the name still held in the recovery page's
        // name field.
        String phone = dialog_edit_V.getText().toString().trim();
        if (phone.length() != 11) {
            toastMessage("手机号长度不对，请检查。");
        } else {
            String[] ks = {"ftype", "xname", "xphone"};
            String[] vs = {"xsms_u", name_edit.getText().toString().trim(), phone};
            doPost("http://passport.app-market.example/egg/market/index/forgetpassword", ks, vs, SUBIMT_FOR_NAME_V);
        }
    }

    //根据用户名找回密码
    private void submitLookUpDataByName() throws Exception {
        // After validation the progress dialog is shown and values[0] becomes ftype, values[1]
        // forgetkey. For example, type_LU "xname" with name "abc" sends ftype=xname and
        // forgetkey=abc, and the reply is handled as LOOK_UP_PASS_FOR_NAME.
        if (!checkDataLU()) {
            return;
        }
        dialog.show();
        String valus[] = new String[2];
        if (type_LU.equals("xname")) {
            valus[1] = name_edit.getText().toString().trim();
        } else if (type_LU.equals("xphone")) {
            valus[1] = phone_edit.getText().toString().trim();
        }
        valus[0] = type_LU;
        String[] ks = {"ftype", "forgetkey"};
        doPost("http://passport.app-market.example/egg/market/index/forgetpassword", ks, valus, LOOK_UP_PASS_FOR_NAME);
    }

    //根据手机号找回密码
    private void submitLookUpDataByPhone() throws Exception {
        // Same request as the name path. The reply is routed to LOOK_UP_PASS_FOR_PHONE instead,
        // which opens the SMS confirmation dialog on status 1.
        if (!checkDataLU()) {
            return;
        }
        dialog.show();
        String valus[] = new String[2];
        if (type_LU.equals("xname")) {
            valus[1] = name_edit.getText().toString().trim();
        } else if (type_LU.equals("xphone")) {
            valus[1] = phone_edit.getText().toString().trim();
        }
        valus[0] = type_LU;
        String[] ks = {"ftype", "forgetkey"};
        doPost("http://passport.app-market.example/egg/market/index/forgetpassword", ks, valus, LOOK_UP_PASS_FOR_PHONE);
    }

    /**
     * 提交注册信息
     */
    private void submitRegister() {
        //注册
        String phone = et_phone.getText().toString().trim();
        // Reads the same trimmed fields that checkData validated. The caller has already shown the
        // progress dialog.
        String password = et_pass.getText().toString().trim();
        String userName = et_name.getText().toString().trim();
        // 短信验证码
        String smsCode = phoneCode.getText().toString().trim();
        String[] values = {userName, password, phone, smsCode};
        // Only name and phone are logged; the password and SMS code are left out.
        LogCat.fd("RegisterDebug", "xname" + userName + " ，xphone" + phone);

        // This is the only request made with mode 1; every other doPost branch passes 2.
        doPost("http://passport.app-market.example/egg/market/index/reg", KEY, values, SUBMIT_REGISTER_DATA);
    }
    /**
     * Sends the SMS code request as a GET with xphone. The server's message text is posted with
     * code 20. MyHandler starts the countdown only when that text exactly matches its success
     * string, and otherwise re-enables the control.
     */
    public void sentPoneCode(String phone) {
        ((GetRequest) OkGo.get("http://passport.app-market.example/egg/market/index/sendsms")
                .params("xphone", phone))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        // A null body posts nothing, and the send control stays as it was.
                        if (s != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String xsta = (String) jsonObject.get("xsta");
                                String message = (String) jsonObject.get("message");
                                sendMessage(20, message);
                                Log.d("tag", "onRequestEnd: " + message + ",xsta:" + xsta);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A JSON failure re-enables the control and posts CONNECT_ERROR
                                // with arg2 0, so the random-name button is left untouched.
                                sentPhoneCode.setClickable(true);
                                sendMessage(CONNECT_ERROR, 0, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A transport error re-enables the control so the user can retry the
                        // captcha.
                        super.onError(response);
                        sentPhoneCode.setClickable(true);
                    }
                });
    }
    /**
     * 提交操作
     *
     * @param url
     * @param key
     * @param values
     * @param type
     */
    private void doPost(String url, String[] key, String[] values, final int type) {
        // One branch per operation code. Each branch gets a fresh API object from the factory and
        // handles the reply in its own listener. A code with no branch sends nothing.
        switch (type) {
            case GET_RAND_NAME:
                //获取用户名
                EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), url, null, null, 2, new RequestHttpListener() {
                    @Override
                    public void onRequestStart() {
                        LogCat.i("MMYEggRegistActivity", "请求随机用户名开始");
                    }

                    @Override
                    public void onRequestError(Throwable e) {
                        // A failed random-name request is only logged here, with nothing posted to
                        // the handler.
                        LogCat.e("MMYEggRegistActivity-随机用户名", e);
                        test(e);
                    }

                    @Override
                    public <T> void onRequestEnd(T result) {
                        String res = (String) result;
                        test(res);
                        try {
                            JSONObject json = new JSONObject(res);
                            // The generated name is stored before posting, so the handler and
                            // later checks compare against the same value.
                            rand_name = (String) json.get("xname");
                            LogCat.i("MMYEggRegistActivity", rand_name);
                            sendMessage(GET_RAND_NAME, 0);
                            LogCat.i("MMYEggRegistActivity", "请求随机用户名结束");
                        } catch (Exception e) {
                            String msg = "出错啦 " + e.getMessage();
                            L(e);
                            // arg2 here is GET_RAND_NAME (1), which makes the handler show the
                            // random-name button again.
                            sendMessage(CONNECT_ERROR, type, msg);
                            isCheckName = false;
                        }
                    }
                });
                break;
            case SUBMIT_REGISTER_DATA:
                EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), url, key, values, 1, new RequestHttpListener() {
                    @Override
                    public void onRequestStart() {
                        LogCat.d("MMYEggRegistActivity_sumbit", "开始请求");
                    }

                    @Override
                    public void onRequestError(Throwable e) {
                        LogCat.e("MMYEggRegistActivity-找回密码错误", e);
                        test(e);
                    }

                    @Override
                    public <T> void onRequestEnd(T result) {
                        String res = (String) result;
                        test(res);
                        try {
                            JSONObject json = new JSONObject(res);
                            // xsta should be numeric text. A non-numeric value goes to the handler
                            // as a CONNECT_NETWORK_BUSY message showing that text, and the return
                            // skips all further parsing.
                            String msg = (String) json.get("xsta");
                            int state = -1;
                            try {
                                state = Integer.parseInt(msg);
                            } catch (Exception e) {
                                if (msg != null) {
                                    sendMessage(CONNECT_NETWORK_BUSY, msg);
                                }
                                return;
                            }
                            // State 1 copies the profile fields into UserBean and saves it before
                            // the success message. A missing field throws JSONException, which is
                            // reported as CONNECT_ERROR, so success is never posted.
                            if (state == 1) {
                                //注册成功
                                UserBean userBean = UserBean.getInstance(getMyActivity());
                                String xavatar = json.getString("xavatar");
                                userBean.setSession_id(json.getString("xsession"));
                                userBean.setUid(json.getString("xuid"));
                                LogCat.fd("RegisterDebug", "xuid:" + userBean.getUid());
                                userBean.setGolden_eggs(json.getInt("xegg"));
                                userBean.setName(json.getString("xname"));
                                userBean.setPhone(json.getString("xphone"));
                                userBean.setQQ(json.getString("xqq"));
                                userBean.setAlipay(json.getString("xalipay"));
                                userBean.setLogo(xavatar);
                                userBean.setRegnum(json.getString("xregnum"));
                                userBean.setState(1 + "");
                                UserBean.setLoginOutType("注册成功");
                                UserBean.saveUserInfor(getMyActivity(), userBean);
                                sendMessage(SUBMIT_REGISTER_DATA, state);
                            } else if (state == -3) {
                                sendMessage(SUBMIT_REGISTER_DATA, state);
                            } else {
                                msg = (String) json.get("message");
                                sendMessage(SUBMIT_REGISTER_DATA, state, msg);
                            }
                        } catch (NullPointerException e) {
                            // Every catch below does the same thing: log, post CONNECT_ERROR with
                            // this operation code, and clear isCheckName.
                            String msg = "出错啦 " + e.getMessage();
                            L(e);
                            sendMessage(CONNECT_ERROR, type, msg);
                            isCheckName = false;
                        } catch (NumberFormatException e) {
                            String msg = "出错啦 " + e.getMessage();
                            L(e);
                            sendMessage(CONNECT_ERROR, type, msg);
                            isCheckName = false;
                        } catch (JSONException e) {
                            String msg = "出错啦 " + e.getMessage();
                            L(e);
                            sendMessage(CONNECT_ERROR, type, msg);
                            isCheckName = false;
                        } catch (Exception e) {
                            String msg = "出错啦 " + e.getMessage();
                            L(e);
                            sendMessage(CONNECT_ERROR, type, msg);
                            isCheckName = false;
                        }

                    }
                });
                break;
            case CHECK_USER_NAME:
                EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), url, key, values, 2, new RequestHttpListener() {
                    @Override
                    public void onRequestStart() {
                        LogCat.i("MMYEggRegistActivity", "检查用户名是否可用开始");
                    }

                    @Override
                    public void onRequestError(Throwable e) {
                        LogCat.e("MMYEggRegistActivity-检查用户名是否可用", e);
                        test(e);
                    }

                    @Override
                    public <T> void onRequestEnd(T result) {
                        String res = (String) result;
                        test(res);
                        try {
                            JSONObject json = new JSONObject(res);
                            String msg = (String) json.get("xsta");
                            // The state is forwarded as it is. The handler reacts to 1, -1 and -3,
                            // and any other value produces no toast.
                            int state = Integer.parseInt(msg);
                            sendMessage(CHECK_USER_NAME, state);
                            LogCat.i("MMYEggRegistActivity", "检查用户名是否可用结束");
                            isCheckName = false;
                        } catch (Exception e) {
                            String msg = "出错啦 " + e.getMessage();
                            L(e);
                            sendMessage(CONNECT_ERROR, type, msg);
                            isCheckName = false;
                        }
                    }
                });
                break;
            case LOOK_UP_PASS_FOR_NAME:
                EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), url, key, values, 2, new RequestHttpListener() {
                    @Override
                    public void onRequestStart() {
                        LogCat.i("MMYEggRegistActivity", "开始找回密码");
                    }

                    @Override
                    public void onRequestError(Throwable e) {
                        test(e);
                        LogCat.e("MMYEggRegistActivity-找回密码", e);
                        // Posting CONNECT_ERROR lets the handler dismiss the progress dialog that
                        // submitLookUpDataByName showed.
                        sendMessage(CONNECT_ERROR, type, e.getMessage());
                    }

                    @Override
                    public <T> void onRequestEnd(T result) {
                        String res = (String) result;
                        test(res);
                        try {
                            LogCat.i("MMYEggRegistActivity", res);
                            JSONObject json = new JSONObject(res);
                            // The whole JSON goes to the handler, which interprets xsta itself.
                            sendMessage(LOOK_UP_PASS_FOR_NAME, json);
                        } catch (Exception e) {
                            String msg = "出错啦 " + e.getMessage();
                            L(e);
                            sendMessage(CONNECT_ERROR, type, msg);
                            isCheckName = false;
                        }
                    }
                });
                break;
            case SUBIMT_FOR_NAME_V:
                EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), url, key, values, 2, new RequestHttpListener() {

                    @Override
                    public void onRequestStart() {
                        LogCat.i("MMYEggRegistActivity", "开始找回密码");
                    }

                    @Override
                    public void onRequestError(Throwable e) {

                        // A failed verification request is only logged here.
                        LogCat.e("MMYEggRegistActivity-找回密码", e);
                    }

                    @Override
                    public <T> void onRequestEnd(T result) {
                        String res = (String) result;
                        try {
                            LogCat.i("MMYEggRegistActivity", res);
                            JSONObject json = new JSONObject(res);
                            sendMessage(SUBIMT_FOR_NAME_V, json);
                        } catch (Exception e) {
                            String msg = "出错啦 " + e.getMessage();
                            L(e);
                            sendMessage(CONNECT_ERROR, type, msg);
                            isCheckName = false;
                        }
                    }
                });
                break;
            case LOOK_UP_PASS_FOR_PHONE:
                EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), url, key, values, 2, new RequestHttpListener() {

                    @Override
                    public void onRequestStart() {
                        LogCat.i("MMYEggRegistActivity", "手机号找回密码");
                    }

                    @Override
                    public void onRequestError(Throwable e) {

                        LogCat.e("MMYEggRegistActivity-找回密码", e);
                        // A failed phone lookup posts CONNECT_ERROR, which dismisses the progress
                        // dialog.
                        sendMessage(CONNECT_ERROR, type, e.getMessage());
                    }

                    @Override
                    public <T> void onRequestEnd(T result) {
                        String res = (String) result;
                        try {
                            LogCat.i("MMYEggRegistActivity", res);
                            JSONObject json = new JSONObject(res);
                            sendMessage(LOOK_UP_PASS_FOR_PHONE, json);
                        } catch (Exception e) {
                            String msg = "出错啦 " + e.getMessage();
                            L(e);
                            sendMessage(CONNECT_ERROR, type, msg);
                            isCheckName = false;
                        }
                    }
                });
                break;
            case LOOK_UP_PASS_FOR_PHONE_TWO:
                EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), url, key, values, 2, new RequestHttpListener() {

                    @Override
                    public void onRequestStart() {
                        LogCat.i("MMYEggRegistActivity", "手机号取得密码");
                    }

                    @Override
                    public void onRequestError(Throwable e) {

                        // A failed SMS request is only logged; no progress dialog is open on this
                        // path.
                        LogCat.e("MMYEggRegistActivity-找回密码", e);
                    }

                    @Override
                    public <T> void onRequestEnd(T result) {
                        String res = (String) result;
                        try {
                            LogCat.i("MMYEggRegistActivity", res);
                            JSONObject json = new JSONObject(res);
                            sendMessage(LOOK_UP_PASS_FOR_PHONE_TWO, json);
                        } catch (Exception e) {
                            String msg = "出错啦 " + e.getMessage();
                            L(e);
                            sendMessage(CONNECT_ERROR, type, msg);
                            isCheckName = false;
                        }
                    }
                });
                break;
        }
    }

    /**
     * obtainMessage takes a message from the pool. arg1 is always the operation code, and fields
     * left unset by an overload stay 0 or null.
     */
    private void sendMessage(int arg1, int arg2) {
        Message msg = handler.obtainMessage();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    private void sendMessage(int arg1, Object obj) {
        Message msg = handler.obtainMessage();
        msg.arg1 = arg1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private void sendMessage(int arg1, int arg2, Object obj) {
        Message msg = handler.obtainMessage();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Carries a Bundle in the message data instead of obj. MyHandler reads only arg1, arg2 and
     * obj.
     */
    private void sendMessage(int arg1, Bundle bundle) {
        Message msg = handler.obtainMessage();
        msg.arg1 = arg1;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void toastMessage(int smg) {
        // Every toastMessage call depends on isShowMessage. The radio listener clears it, and the
        // submit paths and CONNECT_ERROR set it back.
        if (isShowMessage) {
            Toast.makeText(getMyActivity(), smg, Toast.LENGTH_SHORT).show();
        }
    }

    private void toastMessage(String smg) {
        if (isShowMessage) {
            Toast.makeText(getMyActivity(), smg, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher is only added to et_name, so it reads that field directly. The random-name
        // button is shown only while the field is empty.
        if (et_name.getText().toString().length() > 0) {
            user_name_button.setVisibility(View.GONE);
        } else {
            user_name_button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Handles the keyboard Done action on the registration phone field and on the two recovery
     * fields, running the same checks as the matching buttons. It returns true for every action,
     * so default IME handling never runs for these fields.
     */
    private class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if ((v == et_pass) || (v == et_phone)) {
                    //提交注册信息
                    isShowMessage = true;
                    try {
                        if (checkData()) {
                            if (phoneCode.getText().toString().trim().length() == 0) {
                                Toast.makeText(getMyActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                            } else{
                                dialog.show();
                                submitRegister();
                            }
                        }
                    } catch (Exception e) {
                        LogCat.e("MMYEggRegistActivity", e.getMessage());
                    }
                } else if (v == phone_edit) {
                    //提交数据
                    isShowMessage = true;
                    // The phone field submits only in phone mode, and the name field only in name
                    // mode, so a hidden field cannot trigger the wrong request.
                    if (type_LU.equals("xphone")) {
                        try {
                            submitLookUpDataByPhone();
                        } catch (Exception e) {
                            LogCat.e("MMYEggRegistActivity", e.getMessage());
                        }
                    }
                } else if (v == name_edit) {
                    //提交数据
                    isShowMessage = true;
                    if (type_LU.equals("xname")) {
                        try {
                            submitLookUpDataByName();
                        } catch (Exception e) {
                            LogCat.e("MMYEggRegistActivity", e.getMessage());
                        }
                    }
                }
            }
            return true;
        }

    }

    /**
     * Runs on the looper given in initUtil and dispatches on arg1. Every view change caused by a
     * network result goes through here.
     */
    private final class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case GET_RAND_NAME:
                    //初始化用户名
                    String name = et_name.getText().toString().trim();
                    // Fills the field only when it is empty, so a name the user typed is never
                    // overwritten. selectAll lets the next keystroke replace the generated name.
                    if (name == null || name.length() <= 0) {
                        et_name.setText(rand_name);
                        et_name.selectAll();
                    }
                    user_name_button.setVisibility(View.GONE);
                    break;
                case SUBMIT_REGISTER_DATA:
                    dialog.dismiss();
                    if (msg.arg2 == 1) {
                        //注册成功
                        toastMessage(R.string.pelvodex_register_success);
                        et_phone.setText("");
                        et_pass.setText("");
                        et_name.setText("");
                        hideSoftInput();
                        go2UserCenter();
                    } else {
                        if (msg.arg2 == -3) {
                            toastMessage(R.string.pelvodex_register_name_error_5);
                        } else {
                            toastMessage((String) msg.obj);
                        }
                    }
                    break;
                case CONNECT_ERROR:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    //出错啦
                    if (msg.arg2 == 1) {
                        user_name_button.setVisibility(View.VISIBLE);
                    }
                    //提示参考下在重新试
                    String msgs = (String) msg.obj;
                    isShowMessage = true;
                    toastMessage(R.string.pelvodex_connection_error);
                    break;
                case CHECK_USER_NAME:
                    // The three codes use separate resources. After an unavailable or
                    // already-registered name the text is selected so the user can retype it.
                    if (msg.arg2 == 1) {
                        //用户名可用
                        toastMessage(R.string.pelvodex_register_name_success_1);
                    } else if (msg.arg2 == -1) {
                        //用户名不可用
                        toastMessage(R.string.pelvodex_register_name_error_3);
                        et_name.selectAll();
                    } else if (msg.arg2 == -3) {
                        //用户名已经被注册
                        toastMessage(R.string.pelvodex_register_name_error_5);
                        et_name.selectAll();
                    }
                    break;
                case LOOK_UP_PASS_FOR_NAME:
                    dialog.dismiss();
                    // xsta is read as a string here. -2 only toasts, -1 toasts and opens the help
                    // page, and 1 opens the verification page showing the returned phone.
                    JSONObject json = (JSONObject) msg.obj;
                    // This status variable is reused by the later case labels, because a switch
                    // body is one scope. Each of those cases assigns it before reading it.
                    int status = 0;
                    try {
                        status = Integer.parseInt((String) json.get("xsta"));
                        if (status == -2) {
                            toastMessage(R.string.pelvodex_look_up_pass_10);
                        } else if (status == -1) {
                            toastMessage(R.string.pelvodex_look_up_pass_9);
                            resetView(3);
                        } else if (status == 1) {
                            resetView(2);
                            phone_temp_V = json.getString("xphone");
                            p_text_V.setText(phone_temp_V);
                        }
                    } catch (Exception e) {
                        LogCat.i("MMYEggRegistActivity", e.getMessage());
                    }
                    break;
                case SUBIMT_FOR_NAME_V:
                    dialog.dismiss();
                    JSONObject verifyJson = (JSONObject) msg.obj;
                    int verifyStatus = 0;
                    try {
                        verifyStatus = Integer.parseInt((String) verifyJson.get("xsta"));
                        if (verifyStatus == -3) {
                            toastMessage(R.string.pelvodex_look_up_pass_11);
                        } else if (verifyStatus == -2) {
                            toastMessage("与绑定的手机号不一致");
                        } else if (verifyStatus == -1) {
                            toastMessage(R.string.pelvodex_look_up_pass_13);
                        } else if (verifyStatus == 1) {
                            toastMessage(R.string.pelvodex_look_up_pass_14);
                        }

                    } catch (Exception e) {
                        LogCat.e("MMYEggRegistActivity", e.getMessage());
                    }
                    break;
                case LOOK_UP_PASS_FOR_PHONE:
                    dialog.dismiss();
                    JSONObject phoneJson = (JSONObject) msg.obj;
                    try {
                        // getInt accepts either a number or numeric text for xsta. Status 1 opens
                        // the SMS confirmation dialog.
                        status = phoneJson.getInt("xsta");
                        if (status == 1) {
                            createDiaolgPhone();
                        } else if (status == -1) {
                            toastMessage(R.string.pelvodex_look_up_pass_16);
                        }
                    } catch (Exception e) {
                        LogCat.e("MMYEggRegistActivity", e.getMessage());
                    }
                    break;
                case LOOK_UP_PASS_FOR_PHONE_TWO:
                    // No progress dialog is dismissed here, because createDiaolgPhone sends its
                    // request without showing one.
                    JSONObject smsJson = (JSONObject) msg.obj;
                    try {
                        status = smsJson.getInt("xsta");
                        if (status == 1) {
                            toastMessage("短信已发出，稍后请注意查收");
                        } else if (status == -1) {
                            toastMessage(R.string.pelvodex_look_up_pass_13);
                        } else if (status == -3) {
                            toastMessage(R.string.pelvodex_look_up_pass_17);
                        }
                    } catch (Exception e) {
                        LogCat.e("MMYEggRegistActivity", e.getMessage());
                    }
                    break;
                // SMS send result from sentPoneCode. The server text is always toasted, and only
                // an exact match with the success string starts the countdown.
                case 20:
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    if (((String) msg.obj).equals("短信发送成功")) {
                        startTime();
                    } else {
                        sentPhoneCode.setClickable(true);
                    }
                    break;
                case CONNECT_NETWORK_BUSY:
                    // The isShowing check matters because this case can come from a path that
                    // showed no progress dialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    toastMessage((String) msg.obj);
                    break;
            }
        }

        /**
         * Pops the current stack entry before broadcasting jumpType 101 with jumpfrom 777, so the
         * host navigates with this screen already removed.
         */
        private void go2UserCenter() {
            //移除注册界面出战
            UiStackManager.getInstance().popFromStack();
            Intent intent = new Intent("mmy_choose_jump");
            Bundle data = new Bundle();
            intent.putExtra("jumpType", 101);
            intent.putExtra("jumpfrom", 777);
            intent.putExtra("data", data);
            getMyActivity().sendBroadcast(intent);
        }
    }
}
