/*
 * Runs the shipping-form validation of the dialog's button when the keyboard's Done action fires,
 * then submits the order and dismisses the dialog. Unlike the button, every check group runs, so a
 * single Done can show several toasts, and cancel ends true only when nothing failed. Ticked
 * checkboxes send their fields to the profile save endpoint first. Other editor actions do
 * nothing, and true is returned for all of them, so the event always counts as handled.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.LogUtil;

class ExchangeEditorActionListener implements EditText.OnEditorActionListener{
    
    final ExchangeAdapter fragment;
    
    private final EditText nameEt;
    
    private final EditText phoneEt;
    
    private final EditText addressEt;
    
    private final EditText remarkEt;
    
    private final CheckBox addCheckBox;
    
    private final CheckBox phoneCheck;
    
    private final CheckBox extraCheck;
    
    private final EggPrize prize;

    ExchangeEditorActionListener(ExchangeAdapter fragment, EditText nameEt, EditText phoneEt, EditText addressEt, EditText remarkEt, CheckBox addCheckBox, CheckBox phoneCheck, CheckBox extraCheck, EggPrize prize) {
        this.fragment = fragment;
        this.nameEt = nameEt;
        this.phoneEt = phoneEt;
        this.addressEt = addressEt;
        this.remarkEt = remarkEt;
        this.addCheckBox = addCheckBox;
        this.phoneCheck = phoneCheck;
        this.extraCheck = extraCheck;
        this.prize = prize;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch(actionId) {
        case EditorInfo.IME_ACTION_DONE:
            // The uid is read from the shared UserInfo at the moment of the action rather than
            // from a copy held by the listener.
            UserInfo userInfo = UserInfo.getInstance(fragment.context);
            String userName = userInfo.getUid();
            // Starts true and is cleared by any failing check; it gates both the profile update
            // and the order.
            boolean cancel = true;
            String phone = phoneEt.getText().toString();
            String address = addressEt.getText().toString();
            String remark = remarkEt.getText().toString();
            String realName = nameEt.getText().toString();
            
            // Byte count in the default charset, where UTF-8 gives 3 bytes per Chinese character,
            // so the 4-byte minimum requires two characters.
            if(realName.getBytes().length == 0) {
                fragment.toast("真实姓名不能为空。");
                cancel = false;
            } else if(realName.getBytes().length < 4){
                fragment.toast("真实姓名不能少于2个字噢。");
                cancel = false;
            } else if(!fragment.eggManager.isChinese(realName)) {
                fragment.toast("请输入纯中文。");
                cancel = false;
            }
            // The name, phone, address and remark groups are separate if statements, so each group
            // can add its own toast on the same action.
            if(phone == null || phone.trim().length() < 1 ) {
                fragment.toast("电话号码不能为空。");
                cancel = false;
            } else if(!fragment.eggManager.isPhoneNumber(phone) || phone.length() != 11 || phone.indexOf("1") != 0) {
                fragment.showToast(R.string.pelvodex_look_up_pass_23);
                cancel = false;
            }
            if(address == null || address.trim().length() < 1) {
                fragment.toast("地址不能为空");
                cancel = false;
            }
            // The address and remark length checks hang off the remark emptiness test. With an
            // empty remark, neither length is checked. With an empty address and a filled remark,
            // both the empty and the too-short address toasts appear.
            if(remark == null || remark.trim().length() < 1) {
                fragment.toast("备注信息不能为空");
                cancel = false;
            } else if(address.trim().length() < 6) {
                fragment.toast("收货地址过短,填详细点哦。");
                cancel = false;
            } else if(remark.trim().length() < 6) {
                fragment.toast("备注信息过短,填详细点哦。");
                cancel = false;
            }
            // Only input that passed every check updates the profile, as the button does.
            if(cancel && (addCheckBox.isChecked() || phoneCheck.isChecked() || extraCheck.isChecked())) {
                if(addCheckBox.isChecked() || phoneCheck.isChecked() || extraCheck.isChecked()) {
                    // Keys and values pair up by index. Unchecked fields are sent as null.
                    String[] keys = new String[]{"uid", "xphone", "xrealname", "xaddress"};
                    String[] values = new String[]{userName,
                            phoneCheck.isChecked() ? phone : null, 
                            extraCheck.isChecked() ? realName : null,
                            addCheckBox.isChecked() ? address : null
                            };
                    LogUtil.info("EggExchangePrizeAdapter", "key = " + keys.toString());
                    LogUtil.info("EggExchangePrizeAdapter", "value = " + values.toString());
                    
                    fragment.dispatchOrder("http://eggserver.example/v19/save.php", keys, values, 8, prize);
                }
                
                
            }
            // Submission comes after the optional profile update and happens only when every check
            // passed; otherwise the dialog stays open for correction.
            if (cancel) {
                fragment.submitOrder(prize,
                        phone, 
                        null,
                        null,
                        address,
                        realName,
                        remark);
                fragment.addressDialog.dismiss();
            }
            break;
        default: break;
        }
        return true;
    }
};
