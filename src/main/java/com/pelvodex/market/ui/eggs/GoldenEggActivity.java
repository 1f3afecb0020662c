/*
 * Shows the user's current golden egg count and links to the withdrawal dialog and the detail
 * screen. onCreate sets the window flags, registers with EventBus once, and binds views and
 * listeners. It then fetches the count from egg_center.php, sending the user's uid plus the shared
 * HttpParamUtil parameters. A status of 0 puts data.egg into the count view, and any other status
 * shows the server's message. Posting an UpDataEggsEvent makes the screen fetch the count again.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.BaseEventBusEvent;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.UpDataEggsEvent;
import com.pelvodex.market.util.HttpParamUtil;
import com.pelvodex.market.vo.UserBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的金蛋页面
 */

public class GoldenEggActivity extends BaseActivity {
    private ImageView imgBackHeader;
    private TextView tvTitleHeader;
    private TextView tvTitleRight;
    private TextView tvQuantityEgg;
    private TextView tvMessageEgg;
    private Button butTakeMoneyEgg;

    /**
     * Created on the first tap and reused after that.
     */
    private TakeMoneyDialog takeMoneyDialog;//取现金蛋到网站的dialog


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No-title and fullscreen are requested before super.onCreate and setContentView, because
        // requestWindowFeature must be called before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.activity_in,R.anim.activity_change);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golden_egg);
        // The check keeps a second register call from reaching EventBus, which rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initListener();
        initTitle();
        initData();
    }

    /**
     * 加载视图
     */
    private void initView() {
        imgBackHeader = (ImageView) findViewById(R.id.img_back_header);
        tvTitleHeader = (TextView) findViewById(R.id.tv_title_header);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvQuantityEgg = (TextView) findViewById(R.id.tv_quantity_egg);
        tvMessageEgg = (TextView) findViewById(R.id.tv_message_egg);
        butTakeMoneyEgg = (Button) findViewById(R.id.but_take_money_egg);
    }

    /**
     * 加载标题
     */
    private void initTitle() {
        tvTitleRight.setText("明细");
        tvTitleHeader.setText("我的金蛋");
        tvTitleRight.setVisibility(View.VISIBLE);
    }

    /**
     * 加载监听
     */
    private void initListener() {
        imgBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldenEggActivity.this.finish();
            }
        });

        butTakeMoneyEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (takeMoneyDialog == null) {
                    takeMoneyDialog = new TakeMoneyDialog(GoldenEggActivity.this);
                }
                // Skips show while the dialog is already up, so repeated taps don't stack it.
                if (!takeMoneyDialog.isShowing()) {
                    takeMoneyDialog.show();
                }
            }
        });

        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand title text opens the earnings detail screen.
                Intent intent =new Intent(GoldenEggActivity.this,GoldenEggDataActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载数据
     */
    private void initData() {
        final UserBean user = UserBean.getInstance(this);
        final String url = "http://xml.market.example/egg/egg_center.php";
        // The uid is read from UserBean at call time, so a refresh after an event uses the current
        // user.
        GetRequest<String> request = OkGo.<String>get(url)
                .params("uid", user.getUid());
        request.params(HttpParamUtil.getParams()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    // A missing key makes getInt or getJSONObject throw JSONException. That only
                    // prints a stack trace and leaves the displayed count unchanged.
                    int status = object.getInt("status");
                    if (status == 0) {
                        JSONObject data = object.getJSONObject("data");
                        // The count is read as a string and shown as is, without number
                        // formatting.
                        String egg = data.getString("egg");//当前金蛋数量
                        tvQuantityEgg.setText(egg);
                    }else {
                        Toast.makeText(GoldenEggActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void clear() {

    }

    /**
     * Runs on the main thread, so initData can be called directly. BaseEventBusEvent types other
     * than UpDataEggsEvent are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEventBusBean(BaseEventBusEvent event) {
        if (event != null) {
            if (event instanceof UpDataEggsEvent) {
                initData();
            }
        }
    }
}
