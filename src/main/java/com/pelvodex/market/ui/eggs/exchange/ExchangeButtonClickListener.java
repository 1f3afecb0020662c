/*
 * Validates the shipping form in the prize address dialog when its button is pressed, then submits
 * the order and closes the dialog. Checks run in a fixed order, and the first one that fails shows
 * a toast and ends the press. If any of the three checkboxes is ticked, the ticked fields are also
 * sent to the profile save endpoint through dispatchOrder before the order goes out. With none
 * ticked, only the order is submitted.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.LogUtil;

class ExchangeButtonClickListener implements View.OnClickListener{

    final ExchangeAdapter fragment;

    private final EditText nameEt;

    private final EditText phoneEt;

    private final EditText addressEt;

    private final EditText remarkEt;

    /**
     * Each checkbox decides whether its field is also written back to the user profile: address,
     * phone, and real name respectively.
     */
    private final CheckBox addCheckBox;

    private final CheckBox phoneCheck;

    private final CheckBox extraCheck;

    private final UserInfo userInfo;

    private final EggPrize prize;

    ExchangeButtonClickListener(ExchangeAdapter fragment, EditText nameEt, EditText phoneEt, EditText addressEt, EditText remarkEt, CheckBox addCheckBox, CheckBox phoneCheck, CheckBox extraCheck, UserInfo userInfo, EggPrize prize) {
        this.fragment = fragment;
        this.nameEt = nameEt;
        this.phoneEt = phoneEt;
        this.addressEt = addressEt;
        this.remarkEt = remarkEt;
        this.addCheckBox = addCheckBox;
        this.phoneCheck = phoneCheck;
        this.extraCheck = extraCheck;
        this.userInfo = userInfo;
        this.prize = prize;
    }

    @Override
    public void onClick(View v) {
        String str = nameEt.getText().toString();
        String phone = phoneEt.getText().toString();
        String address = addressEt.getText().toString();
        String remark = remarkEt.getText().toString();
        // Length is counted in bytes of the default charset, which is UTF-8 on Android, so one
        // Chinese character counts as 3. "张" gives 3 and is rejected, while "张三" gives 6 and
        // passes the minimum of 4.
        if(str.getBytes().length == 0) {
            fragment.toast("真实姓名不能为空。");
            return;
        } else if(str.getBytes().length < 4){
            fragment.toast("真实姓名不能少于2个字噢。");
            return;
        } else if(!fragment.eggManager.isChinese(str)) {
            fragment.toast("请输入纯中文。");
            return;
        }

        // These branches form one chain, so exactly one outcome happens per press: either a toast
        // for the first rule that fails, or submission.
        if(phone == null || phone.trim().length() < 1 ) {
            fragment.toast("电话号码不能为空。");
        } else if(!fragment.eggManager.isPhoneNumber(phone) || phone.length() != 11
                || phone.indexOf("1") != 0) {
            fragment.showToast(R.string.pelvodex_look_up_pass_23);
        } else if(address == null || address.trim().length() < 1) {
            fragment.toast("地址不能为空");
        } else if(remark == null || remark.trim().length() < 1) {
            fragment.toast("备注信息不能为空");
        } else if(address.trim().length() < 6) {
            fragment.toast("收货地址过短,填详细点哦。");
        } else if(remark.trim().length() < 6) {
            fragment.toast("备注信息过短,填详细点哦。");
        } else if(addCheckBox.isChecked() || phoneCheck.isChecked() || extraCheck.isChecked()) {
            if(addCheckBox.isChecked() || phoneCheck.isChecked() || extraCheck.isChecked()) {
                // Keys and values pair up by index. Unchecked fields are null.
                String[] keys = new String[]{"uid", "xphone", "xrealname", "xaddress"};
                String[] values = new String[]{userInfo.getUid(),
                        phoneCheck.isChecked() ? phone : null, 
                        extraCheck.isChecked() ? str : null,
                        addCheckBox.isChecked() ? address : null
                        };
                LogUtil.info("EggExchangePrizeAdapter", "key = " + keys.toString());
                LogUtil.info("EggExchangePrizeAdapter", "value = " + values.toString());

                // The profile update is started before submitOrder, so both requests come from the
                // same press.
                fragment.dispatchOrder("http://eggserver.example/v19/save.php", keys, values, 8, prize);
            }
            // Only phone, address, real name and remark are supplied; the two null arguments are
            // left empty in both submit paths.
            fragment.submitOrder(prize,
                    phone,
                    null,
                    null,
                    address,
                    str,
                    remark);
            fragment.addressDialog.dismiss();
        } else {
            fragment.submitOrder(prize,
                    phone,
                    null,
                    null,
                    address,
                    str,
                    remark);
            fragment.addressDialog.dismiss();
        }
    }
}
