/*
 * Shows the review state and details of one withdrawal order. After construction the caller passes
 * an order id through setOrderid, which sets the field and starts the fetch. Gson maps the reply
 * into TakeMoneyOrderDetailBean. The data status string chooses the title text and colour, the
 * icon and whether the rejection reason is shown, and the account, name, egg and money labels are
 * filled for every successful reply.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.TakeMoneyOrderDetailBean;
import com.pelvodex.market.ui.util.ToastUtil;
import com.pelvodex.market.util.HttpParamUtil;
import com.pelvodex.market.util.MMYScreenUtil;
import com.pelvodex.market.vo.UserBean;

public class TakeMoneyOrderDetailDialog extends Dialog {
    private Context mContext;
    private TextView tvTitleOrderDetail;
    private TextView tvReasonOrderDetail;
    private TextView tvZfbNumb;
    private TextView tvActualName;
    private TextView tvEggs;
    private TextView tvEggsMessage;
    private Button butOk;

    private String orderid;
    /**
     * A single Gson instance is kept per dialog and reused for each detail load.
     */
    private Gson gson = new Gson();
    private ImageView imageOrderType;

    public TakeMoneyOrderDetailDialog(Context context) {
        super(context);
        mContext = context;
        initViews();

    }

    private void initViews() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Has to precede setContentView, since the window feature cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_take_money_order_detail, null);
        setContentView(layout);
        initView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Fixes the width to the pixel value MMYScreenUtil.dip2Px returns for 300, while gravity
        // centres the dialog.
        params.width = MMYScreenUtil.dip2Px(mContext, 300);
        window.setAttributes(params);

    }


    private void initView(View layout) {
        tvTitleOrderDetail = (TextView) layout.findViewById(R.id.tv_title_order_detail);
        tvReasonOrderDetail = (TextView) layout.findViewById(R.id.tv_reason_order_detail);
        tvZfbNumb = (TextView) layout.findViewById(R.id.tv_zfb_numb);
        tvActualName = (TextView) layout.findViewById(R.id.tv_actual_name);
        tvEggs = (TextView) layout.findViewById(R.id.tv_eggs);
        tvEggsMessage = (TextView) layout.findViewById(R.id.tv_eggs_message);
        butOk = (Button) layout.findViewById(R.id.but_ok);
        imageOrderType = (ImageView) layout.findViewById(R.id.image_order_type);
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * 设置订单号并加载订单详情
     *
     * @param orderid 订单号
     */
    public void setOrderid(String orderid) {
        // The field is set before loading because lodeTakeMoneyDetail reads orderid. Calling that
        // method directly first would send whatever orderid holds, which is null until this runs.
        this.orderid = orderid;
        lodeTakeMoneyDetail();

    }


    public void lodeTakeMoneyDetail() {
        UserBean userBean = UserBean.getInstance(mContext);
        OkGo.<String>get("http://xml.appstore.example/egg/order_detail.php")
                .params("orderid", orderid)
                .params("uid", userBean.getUid())
                .params(HttpParamUtil.getParams())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        TakeMoneyOrderDetailBean bean = gson.fromJson(response.body(), TakeMoneyOrderDetailBean.class);
                        // The top-level status reports whether the request succeeded. data.status,
                        // checked next, is the review state of the order itself.
                        if (bean.getStatus() == 0) {
                            // Only "0" (pending), "1" (approved) and "2" (rejected) are handled.
                            // Any other value leaves the title, reason and icon as the layout or
                            // an earlier load left them.
                            switch (bean.getData().getStatus()) {
                                case "0":
                                    tvTitleOrderDetail.setTextColor(Color.parseColor("#000000"));
                                    tvTitleOrderDetail.setText("提现审核中");
                                    tvReasonOrderDetail.setVisibility(View.GONE);
                                    Glide.with(mContext)
                                            .load(R.drawable.shenhezhong)
                                            .into(imageOrderType);
                                    break;
                                case "1":
                                    tvTitleOrderDetail.setTextColor(Color.parseColor("#99cc33"));
                                    tvTitleOrderDetail.setText("审核通过，提现成功");
                                    tvReasonOrderDetail.setVisibility(View.GONE);
                                    Glide.with(mContext)
                                            .load(R.drawable.tongguo)
                                            .into(imageOrderType);
                                    break;
                                case "2":
                                    tvTitleOrderDetail.setTextColor(Color.parseColor("#FF4444"));
                                    tvTitleOrderDetail.setText("审核未通过，提现失败");
                                    // Only the rejected state shows the reason view, filled with
                                    // the data message. The other two states hide it so that an
                                    // earlier rejection text cannot linger.
                                    tvReasonOrderDetail.setVisibility(View.VISIBLE);
                                    tvReasonOrderDetail.setText(bean.getData().getMessage());
                                    Glide.with(mContext)
                                            .load(R.drawable.bohui)
                                            .into(imageOrderType);
                                    break;
                            }
                            // These labels are filled after the switch, whatever the order state.
                            tvZfbNumb.setText(bean.getData().getAccount());
                            tvActualName.setText(bean.getData().getAccount_name());
                            tvEggs.setText("金蛋:" + bean.getData().getEgg());
                            // The money value is inserted as sent: money "1.5" gives "折合人民币:1.5元".
                            tvEggsMessage.setText("折合人民币:" + bean.getData().getMoney() + "元");
                        } else {
                            // A failed request toasts the message and leaves every view unchanged.
                            ToastUtil.toastShort(mContext, bean.getMessage());
                        }
                    }
                });


    }
}
