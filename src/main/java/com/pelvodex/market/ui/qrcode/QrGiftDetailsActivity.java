/*
 * Shows one gift pack taken from the launching intent, fills its header, status and validity from
 * that object, then asks the server for the pack's introduction and usage text. Tapping the use
 * button checks whether the game's package is installed. If it is, the screen requests a gift code
 * signed with a three-step MD5 token and shows the code in a dialog that copies it and opens the
 * game; otherwise it offers a download dialog. Network callbacks post their UI changes through a
 * main-looper handler. A broadcast receiver registered during creation and removed in onDestroy
 * closes the screen when the jump action arrives.
 */
package com.pelvodex.market.ui.qrcode;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.market.down.util.MD5Util;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.qrcode.util.GiftBean;
import com.pelvodex.market.ui.qrcode.util.QrCodeManager;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.vo.UserBean;

import java.security.MessageDigest;
import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 礼包详情界面
 */
public class QrGiftDetailsActivity extends BaseActivity implements View.OnClickListener {

    private final String SIGNATURE = "30820251308201baa003020102020452ccef7d300d06092a864886f70d0101050500306c310b300906035504061302636e3110300e060355040813076265696a696e673110300e060355040713076265696a696e67310f300d060355040a13066d756d617969310f300d060355040b13066d756d617969311730150603550403130e6d756d617969707562756e696f6e3020170d3134303130383036323630355a180f32313133313231353036323630355a306c310b300906035504061302636e3110300e060355040813076265696a696e673110300e060355040713076265696a696e67310f300d060355040a13066d756d617969310f300d060355040b13066d756d617969311730150603550403130e6d756d617969707562756e696f6e30819f300d06092a864886f70d010101050003818d003081890281810092baf001ce502601a2747355c63cc400b4202887f13546e5ec3e7a64b8fdf26ff6f7298d718b64fda110f7529f351795e489e416ac916d2825b03015c1d50cf2e5e6d7e9c810667c0f105bf6c3534032f451708bf122e001fd2a0d73c2ec8dbd4245f800249a4aef6ca2e2301d635dd4fd160eb1b685f0233e5d99f1a166dc5f0203010001300d06092a864886f70d010105050003818100421b14d09c2b15c505166d53a41cb25632d45d82e446a49a82864823ef5d5d1cf2ddf20a1cc57b996ed6e623358944c05e6eea30da49d17b7fb41fea74b2f1c115e2faaa8f0109a7c7e963e325d46b38373ec4ef12a0326bfcfe7c951c6f5863a54bc6d17c8fc5a7974654fb8ed8c563d65ca0b2dffd263e4c95377bc75cecf0-";

    /**
     * Must be set from the intent before init runs, because every later step reads it; the service
     * response writes more fields into this same object.
     */
    private GiftBean bean = null;
    /**
     * Bound to the main looper so that network callbacks, which are not assumed to run on the main
     * thread, can still update views.
     */
    private Handler handler = null;
    /**
     * Kept so that onDestroy can unregister it; it is reset to null there, so it is unregistered
     * at most once.
     */
    private MyBroadcastReceiver receiver = null;
    //top
    private ImageView iv_logo = null;
    private TextView tv_title = null;
    private TextView tv_describe = null;
    private ImageView iv_open_game_details = null;
    //centre
    private TextView tv_state = null;//礼包状态
    private TextView tv_date = null;//有效期时间
    private TextView tv_gift_details = null;//礼包详情
    private TextView tv_gift_receive_details = null;//领取礼包信息
    //buttom
    private Button btn_back = null;
    private Button btn_use = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qr_gift_details_main);

        // A missing extra leaves bean null and initBaseData then dereferences it, so callers must
        // put a GiftBean under "bean".
        bean = (GiftBean) getIntent().getSerializableExtra("bean");

        init();
        setListener();
    }

    /**
     * Order matters here: views must be found before initBaseData writes into them, and the
     * handler from initUtil must exist before initServiceData's callback posts to it.
     */
    private void init() {
        initUtil();
        initTopView();
        initCeneterView();
        initBottomView();

        initBaseData();
        initServiceData();
    }

    private void initUtil() {
        handler = new Handler(getMainLooper());
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_choose_jump");
        // With a permission given, only senders holding it can deliver this action; the null
        // scheduler makes onReceive run on the main thread.
        this.registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    private void initTopView() {
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        iv_open_game_details = (ImageView) findViewById(R.id.iv_open_game_details);
    }

    private void initCeneterView() {
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_gift_details = (TextView) findViewById(R.id.tv_gift_details);
        tv_gift_receive_details = (TextView) findViewById(R.id.tv_gift_receive_details);
    }

    private void initBottomView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_use = (Button) findViewById(R.id.btn_use);
    }

    /**
     * 加载基础数据
     */
    private void initBaseData() {
        AsyncImageLoadApiImpl mAsyncImageLoadUtil = AsyncImageLoadApiImpl.getInstance(this);
        // The logo is loaded only when the user state is the string "1"; otherwise the layout's
        // default image stays.
        if ("1".equals(UserBean.getInstance().getState()))
            mAsyncImageLoadUtil.displayImage(bean.getIcon(),
                    iv_logo, mAsyncImageLoadUtil.getDisplayImageOptions("egg_user_logo"));
        tv_title.setText(bean.getActivitieName());
        tv_describe.setText(bean.getName());
        tv_date.setText("有效时间："+bean.getEndTime());
        // A status not matched by any case keeps the layout's default state text and button.
        switch (bean.getStatus()) {
            case GiftBean.GIFT_STATUS_OFFLINE:
                tv_state.setText(Html.fromHtml("礼包状态: <font color='#999999'>已下线</font>"));
                btn_use.setText("已下线");
                btn_use.setBackgroundResource(R.drawable.qr_btn_gift_overdue);
                // A zero radius with a transparent colour removes the text shadow, so the greyed
                // button looks flat.
                btn_use.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                break;
            case GiftBean.GIFT_STATUS_SEND_ING:
                tv_state.setText("礼包状态: 发号中");//0:下线，1：发号中，2：淘号中，3：已过期
                break;
            case GiftBean.GIFT_STATUS_TAO_ING:
                tv_state.setText("礼包状态: 淘号中,激活有可能已经被淘走");
                break;
            case GiftBean.GIFT_STATUS_OVERDE:
                tv_state.setText(Html.fromHtml("礼包状态: <font color='#999999'>已过期</font>"));
                // Repaints the date set above in grey for expired packs.
                tv_date.setText(Html.fromHtml("有效时间: <font color='#999999'>"+bean.getEndTime()+"</font>"));
                btn_use.setText("已过期");
                btn_use.setBackgroundResource(R.drawable.qr_btn_gift_overdue);
                btn_use.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                break;
        }

        // Only the overdue status disables the button; the offline case above changes its look and
        // text but leaves it clickable.
        if (bean.getStatus() == GiftBean.GIFT_STATUS_OVERDE) {//礼包已过期
            btn_use.setEnabled(false);
        }
    }

    /**
     * 加载远程服务数据
     */
    private void initServiceData() {
        String url = "http://api.example/?c=haoapi&a=transform&action=actInfo";
        String[] keys = {"aid"};
        String[] values = {bean.getAid()};
        // The response is read as a JSON string with an integer status: 1 carries data, 0 carries
        // a message to toast, and any other value is turned into an error.
        EggHttpApiFactory.createEggHttpApi().request(this, url, keys, values,
                2,
                new RequestHttpListenerAdapter() {
                    @Override
                    public <T> void onRequestEnd(T t) {
                        if (null != t) {
                            try {
                                JSONObject obj = new JSONObject((String) t);
                                int status = obj.getInt("status");
                                if (status == 1) {
                                    // Copies fields from the first data element into the existing
                                    // bean rather than into a new object, so later reads of bean
                                    // see server values; an empty array throws and lands in the
                                    // catch below.
                                    JSONAnalysis.getGiftBean(obj.getJSONArray("data").getJSONObject(0), bean);
                                    //设置数据
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_gift_details.setText(Html.fromHtml(bean.getAintroduction()));
                                            tv_gift_receive_details.setText(Html.fromHtml(bean.getUsemethod()));
                                        }
                                    });
                                } else if (status == 0) {
                                    String msg = obj.getString("message");
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast(msg);
                                        }
                                    });
                                } else {
                                    String msg = obj.getString("message");
                                    Exception e = new Exception(msg);
                                    // This is called directly rather than thrown, so the error
                                    // toast is posted and super.onRequestEnd still runs
                                    // afterwards.
                                    onRequestError(e);
                                }
                            } catch (Exception e) {
                                onRequestError(e);
                            }
                        } else {
                            onRequestError(new Exception("数据返回为空"));
                        }
                        // Reached on every path, including after an error was reported above.
                        super.onRequestEnd(t);
                    }

                    @Override
                    public void onRequestError(final Throwable e) {
                        // Posted to the main thread; the message is the load-failure prefix plus
                        // the error text, so a null body shows the prefix followed by the
                        // empty-response text.
                        handler.post(new Runnable() {
                            public void run() {
                                QrGiftDetailsActivity.this.toast("数据加载失败:" + e.getMessage());
                            }
                        });
                        super.onRequestError(e);
                    }
                });
    }

    private void setListener() {
        iv_open_game_details.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_use.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the stored views; clicks from any other view do nothing.
        if (this.iv_open_game_details == v) {
            //进入游戏详情界面
            QrCodeManager.getInstance().openGameDetails(QrGiftDetailsActivity.this, bean.getPackageName());
        } else if (this.btn_back == v) {
            //后退
            this.finish();
        } else if (this.btn_use == v) {
            //点击领取礼包,进入打开游戏或者开始下载界面

            useGift();
        }
    }

    /**
     * 点击领取礼包
     */
    private void useGift() {
        //查询是否安装
        boolean flag = this.checkInstall();
        // checkInstall has already toasted when the package is missing, so the user sees both that
        // toast and the download dialog.
        if (flag) {
            //已安装
            this.loadGiftCode();
        } else {
            //未安装,显示需要下载的提示
            createNeedDownDialog();
        }
    }

    /**
     * 创建领取成功的礼包码弹出框
     */
    private void createGiftDialog(final String giftCode) {
        // Built fresh for each successful claim; it inflates the same module layout as the
        // download dialog, here with the code field filled.
        final MyDialogContentView mView = new MyDialogContentView(this);
        mView.setIcon(R.drawable.nf_icon);
        mView.setTitle("领取成功");
        LinearLayout module = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_gift_use, null);
        ((TextView) module.findViewById(R.id.tv_gift_message)).setText("恭喜你成功领取到了礼包兑换码,你可以在我的宝盒中查看已领取的礼包,请于2014年12月31日前激活使用哦~");
        ((TextView) module.findViewById(R.id.tv_gift_code)).setText(giftCode);

        mView.addView(module);
        Dialog m_dia = MyDialogFactory.createMyAlertDialog(this, mView);
        // A final copy, so that the button listeners can dismiss the dialog.
        final Dialog dialog = m_dia;
        mView.setPositiveButton("复制并进入游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the text ClipboardManager, whose setText stores the code as plain text.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(giftCode);
                PackageUtilApiEbi api = PackageUtilApiEbiFactry.createPackageUtilApi(QrGiftDetailsActivity.this);
                // The code is copied before the game is opened, so it is already on the clipboard
                // when the game starts.
                api.openAppByPackageName(QrGiftDetailsActivity.this, bean.getPackageName());
                toast("复制成功");
            }
        });
        mView.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        m_dia.show();
    }

    /**
     * 创建未安装游戏的弹出框
     */
    private void createNeedDownDialog() {
        final MyDialogContentView mView = new MyDialogContentView(this);
        mView.setIcon(R.drawable.nf_icon);
        mView.setTitle("提示");
        // Same layout as the code dialog; the code text view is hidden below because no code
        // exists yet.
        LinearLayout module = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_gift_use, null);
        ((TextView) module.findViewById(R.id.tv_gift_message)).setText("抱歉,你好像没有安装游戏,请下载并安装后再来领取超值礼包兑换码哦~");
        ((TextView) module.findViewById(R.id.tv_gift_code)).setVisibility(View.GONE);

        mView.addView(module);
        Dialog m_dia = MyDialogFactory.createMyAlertDialog(this, mView);
        final Dialog dialog = m_dia;
        mView.setPositiveButton("下载游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, then the pack's package name is handed to the
                // download flow.
                QrCodeManager.getInstance().downLoadGame(QrGiftDetailsActivity.this, bean.getPackageName());
            }
        });
        mView.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        m_dia.show();
    }

    /**
     * 检测游戏是否已经安装
     *
     * @return boolean:true 已安装; false 未安装
     */
    private boolean checkInstall() {
        PackageUtilApiEbi api = PackageUtilApiEbiFactry.createPackageUtilApi(this);
        // Installation is decided only by the package name stored in the bean.
        boolean flag = api.isInstall(this, bean.getPackageName());
        if (!flag) {
            this.toast("未安装");
        }
        return flag;
    }

    /**
     * 向宝盒管理获取领取礼包码
     */
    private void loadGiftCode() {
        String url = "http://api.example/?c=haoapi&a=transform&action=getGiftcode";//codeid，uid，rand，giftToken
        String[] keys = {"codeid", "uid", "rand", "giftToken"};
        // nextInt(1234568) yields 0 to 1234567; the value is sent as decimal text and also mixed
        // into the token.
        String rand = String.valueOf((new SecureRandom()).nextInt(1234568));
        UserBean user = UserBean.getInstance();
        // Positions match keys, so index 0 is codeid, 1 uid, 2 rand and 3 giftToken; index 3
        // starts empty and is replaced by the computed token below.
        String[] values = {bean.getCodeId(), user.getUid(), rand, ""};
        // Shown before the request and dismissed on every callback path: success, status 0 and
        // errors.
        final ProgressDialog dia = MyDialogFactory.createProgressDialog(this, "加载中...");
        dia.show();
        //生成giftToken
        try {
            //md5_rand
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // digest resets the MessageDigest after each call, so one instance serves all three
            // hashes.
            byte[] results = md5.digest(rand.getBytes());
            // The hex is lower-cased, so the token text does not depend on the letter case the
            // helper produces.
            String md5_rand = MD5Util.ByteToHex(results).toLowerCase();
            L("rand " + rand);
            L("md5_rand " + md5_rand);
            //md5_0243
            String text_0243 = values[0] + values[2] + values[1];//codeid + rand + uid
            // text_0243 joins codeid, rand and uid in that order, which is not the order of keys;
            // for codeid "7", rand "42" and uid "9" the input is "7429".
            results = md5.digest(text_0243.getBytes());
            String md5_0243 = MD5Util.ByteToHex(results).toLowerCase();
            L("021 " + text_0243);
            L("md5_021 = " + md5_0243);
            //result
            String text_md = md5_rand + md5_0243 + rand;
            L("md5_rand+md5_021+rand = " + md5_rand + md5_0243 + rand);
            // The final input is md5_rand, then md5_0243, then rand again, i.e. 64 hex characters
            // followed by the rand digits; its lower-case hex digest becomes giftToken.
            results = md5.digest(text_md.getBytes());
            values[3] = MD5Util.ByteToHex(results).toLowerCase();
            L("result = " + values[3]);
        } catch (Exception e) {
            // After an exception, execution continues and the request below is still sent, with
            // values[3] as it stood when the exception occurred.
            L(e);
            toast("数据加密失败");
        }
        EggHttpApiFactory.createEggHttpApi().request(this, url, keys, values,
                2,
                new RequestHttpListenerAdapter() {
                    @Override
                    public <T> void onRequestEnd(T t) {
                        if (null != t) {
                            try {
                                JSONObject obj = new JSONObject((String) t);
                                int status = obj.getInt("status");
                                if (status == 1) {
                                    // On status 1 the data field is the gift code string itself,
                                    // which is handed to createGiftDialog.
                                    final String data = obj.getString("data");
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dia.dismiss();
                                            createGiftDialog(data);
                                        }
                                    });
                                } else if (status == 0) {
                                    final String msg = obj.getString("message");
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dia.dismiss();
                                            toast(msg);
                                        }
                                    });
                                } else {
                                    String msg = obj.getString("message");
                                    Exception e = new Exception(msg);
                                    // Routed through onRequestError, so the progress dialog is
                                    // dismissed there as well.
                                    onRequestError(e);
                                }
                            } catch (Exception e) {
                                onRequestError(e);
                            }
                        } else {
                            onRequestError(new Exception("数据返回为空"));
                        }
                        super.onRequestEnd(t);
                    }

                    @Override
                    public void onRequestError(final Throwable e) {
                        handler.post(new Runnable() {
                            public void run() {
                                // Dismissing here covers null bodies, JSON failures and unknown
                                // statuses alike.
                                dia.dismiss();
                                QrGiftDetailsActivity.this.toast("失败:" + e.getMessage());
                            }
                        });
                        super.onRequestError(e);
                    }
                });
    }

    @Override
    public void clear() {

    }

    @Override
    protected void onDestroy() {
        // The null check with the reset below keeps a second pass from unregistering a receiver
        // that was already removed, which would throw.
        if (null != receiver) {
            //取消广播接收指令
            this.unregisterReceiver(receiver);
            receiver = null;
        }

        super.onDestroy();
    }

    /**
     * 设置接收广播匹配
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any delivery of the jump action closes this screen, whatever extras it carries, such
            // as the jumpType sent from the gift list.
            if (intent.getAction().equals("mmy_choose_jump")) {
                QrGiftDetailsActivity.this.finish();
            }
        }

    }
}
