/*
 * Lets the user request a withdrawal of eggs to an account and shows how much can be withdrawn.
 * Construction sends an ordertype 1 request whose reply pre-fills the account and real-name
 * fields, and every show reloads the withdrawable balance into the amount label. Submitting checks
 * that the three fields are non-empty and then sends an ordertype 2 request that reads the same
 * fields again. On success it toasts the server message, posts UpDataEggsEvent on the default
 * EventBus so subscribers can refresh, and dismisses.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.UpDataEggsEvent;
import com.pelvodex.market.ui.util.ToastUtil;
import com.pelvodex.market.util.HttpParamUtil;
import com.pelvodex.market.vo.UserBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeMoneyDialog extends Dialog {

    private Context mContext;
    private EditText editZfbNumberTake;
    private EditText editActualNameTake;
    private EditText editTakeMoneyNumber;
    private Button butSubmitTake;
    private TextView tvTakeMoney;
    private TextView tvQuit;


    public TakeMoneyDialog(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Clears the window's default background so only the inflated layout draws the dialog's
        // frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_take_money, null);
        setContentView(layout);
        tvQuit = (TextView) layout.findViewById(R.id.tv_quit);
        //金额
        tvTakeMoney = (TextView) layout.findViewById(R.id.tv_take_money);
        //支付账号
        editZfbNumberTake = (EditText) layout.findViewById(R.id.edit_zfb_number_take);
        //真实姓名
        editActualNameTake = (EditText) layout.findViewById(R.id.edit_actual_name_take);
        //提现金额
        editTakeMoneyNumber = (EditText) layout.findViewById(R.id.edit_take_money_number);
        //确认提交
        butSubmitTake = (Button) layout.findViewById(R.id.but_submit_take);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER; // 对话框显示的位置
        window.setAttributes(params);

        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        butSubmitTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editActualNameTake.getText().toString();
                String phone = editZfbNumberTake.getText().toString();
                String money = editTakeMoneyNumber.getText().toString();
                // Checks run in a fixed order (account, name, amount), so only the first empty
                // field is reported. Only an exactly empty string fails, so a field holding spaces
                // passes.
                if (phone.equals("")) {
                    ToastUtil.toastShort(mContext, "支付宝账号为空");
                } else if (name.equals("")) {
                    ToastUtil.toastShort(mContext, "真实姓名为空");
                } else if (money.equals("")) {
                    ToastUtil.toastShort(mContext, "提现金额为空");
                } else {
                    // Passes no values: orderDefine reads the three EditTexts itself when it
                    // builds the request.
                    orderDefine(2);
                }

            }
        });
        // Runs once at construction, not on show. Its reply replaces the account and name fields,
        // so a late reply overwrites anything the user has already typed.
        orderDefine(1);
        // Registered as the show listener, so a reused dialog fetches a fresh balance each time it
        // is shown.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                lodeEgg();
            }
        });

    }

    /**
     * ordertype 为 1 时获取已保存的提现账号信息，否则提交提现申请
     *
     * @param ordertype 请求类型
     */
    public void orderDefine(int ordertype) {
        HttpParams httpParams = new HttpParams();
        // Both branches send ordertype. Only the submit request also carries the account, the name
        // and the amount, and the amount goes as the raw text under "egg" without being parsed.
        if (ordertype == 1) {
            httpParams.put("ordertype", ordertype);
        } else {
            httpParams.put("ordertype", ordertype);
            httpParams.put("account", editZfbNumberTake.getText().toString());
            httpParams.put("account_name", editActualNameTake.getText().toString());
            httpParams.put("egg", editTakeMoneyNumber.getText().toString());
        }
        UserBean userBean = UserBean.getInstance(mContext);
        // Adds the user's uid and the shared HttpParamUtil parameters after the type-specific
        // ones, so every request carries them.
        OkGo.<String>post("http://xml.appstore.example/egg/order_define.php")
                .params(httpParams)
                .params("uid",userBean.getUid())
                .params(HttpParamUtil.getParams())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int status = json.getInt("status");
                            // A status of 0 means success. Any other status only toasts the server
                            // message, for both request types.
                            if (status == 0) {
                                // Branches on the method's own ordertype, so a single callback
                                // handles both the pre-fill reply and the submit reply.
                                if (ordertype == 1) {
                                    JSONObject data = json.getJSONObject("data");
                                    String account = data.getString("account");
                                    String account_name = data.getString("account_name");
                                    editZfbNumberTake.setText(account);
                                    editActualNameTake.setText(account_name);
                                } else {
                                    ToastUtil.toastShort(mContext, json.getString("message"));
                                    EventBus.getDefault().post(new UpDataEggsEvent());
                                    dismiss();
                                }
                            } else {
                                ToastUtil.toastShort(mContext, json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void lodeEgg() {
        UserBean userBean = UserBean.getInstance(mContext);
        OkGo.<String>get("http://xml.appstore.example/egg/egg_center.php")
                .params("uid", userBean.getUid())
                .params(HttpParamUtil.getParams())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int status = json.getInt("status");
                            // On success the label shows the "egg" value as text: data
                            // {"egg":"120"} shows "最多可提现:120".
                            if (status == 0) {
                                JSONObject data = json.getJSONObject("data");
                                String eggs = data.getString("egg");
                                tvTakeMoney.setText("最多可提现:" + eggs);
                            } else {
                                Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }
}
