/*
 * Validates the same delivery form when the keyboard's Done action fires. It applies the rules of
 * the button's listener but runs every check, shows a toast for each failure and records any
 * failure in flag. Only when all checks pass does it save ticked fields through
 * owner.handleExchange, then call submitExchange and close the address dialog. The uid comes from
 * UserInfo for the owner's context, not from a passed-in account.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.FileLogger;

/*
 * *************************
 * Listener 提交表单信息
 */
class ExchangeFormSubmitListener implements TextView.OnEditorActionListener {
    private final EditText nameInput;
    private final EditText phoneInput;
    private final EditText addressInput;
    private final EditText remarkInput;
    private final CheckBox addressBox;
    private final CheckBox phoneBox;
    private final CheckBox nameBox;
    private final GoldenEggBean prize;

    final EggExchangeAdapter owner;

    ExchangeFormSubmitListener(EggExchangeAdapter owner, EditText nameInput,
                               EditText phoneInput, EditText addressInput, EditText remarkInput,
                               CheckBox addressBox, CheckBox phoneBox, CheckBox nameBox,
                               GoldenEggBean bean) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.addressInput = addressInput;
        this.remarkInput = remarkInput;
        this.addressBox = addressBox;
        this.phoneBox = phoneBox;
        this.nameBox = nameBox;
        this.prize = bean;

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        // Only IME_ACTION_DONE does any work.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                String uid = UserInfo.getInstance(owner.context).getUid();
                String name = nameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                String address = addressInput.getText().toString();
                String remark = remarkInput.getText().toString();
                // Starts true and is only ever cleared, so a single failed check keeps the form
                // from being saved or submitted.
                boolean flag = true;

			/*
			 * 验证真实姓名
			 */

                if (name.getBytes().length == 0) {
                    flag = false;
                    owner.showToast("真实姓名不能为空。");
                } else if (name.getBytes().length < 4) {
                    flag = false;
                    owner.showToast("真实姓名不能少于2个字噢。");

                } else {
                    // Checked only when the length is acceptable, so a short name gets one toast,
                    // not two.
                    if (owner.eggManager.isAllChinese(name) == false) {
                        flag = false;
                        owner.showToast("请输入纯中文。");
                    }
                }

			/*
			 * 验证电话号码
			 */

                if (phone == null || phone.trim().length() < 1) {
                    flag = false;
                    owner.showToast("电话号码不能为空。");
                } else if (owner.eggManager.isDigitsOnly(phone) == false || phone.length() != 11 || phone.indexOf("1") != 0) {
                    flag = false;
                    owner.showToastResId(R.string.pelvodex_look_up_pass_23);
                }
			/*
			 * 验证收货地址
			 */

                if (address == null || address.trim().length() < 1) {
                    flag = false;
                    owner.showToast("地址不能为空");
                }

			/*
			 * 验证备注
			 */

                if (remark == null || remark.trim().length() < 1) {
                    flag = false;
                    owner.showToast("备注信息不能为空");
                } else {
                    if (address.trim().length() < 6) {
                        flag = false;
                        owner.showToast("收货地址过短,填详细点哦。");
                    } else if (remark.trim().length() < 6) {
                        flag = false;
                        owner.showToast("备注信息过短,填详细点哦。");
                    }
                }

                // Only input that passed every check is saved, as the button does. Unchecked boxes
                // send null for their field.
                if (flag && (addressBox.isChecked() || phoneBox.isChecked() || nameBox.isChecked())) {
                    if (addressBox.isChecked() || phoneBox.isChecked() || nameBox.isChecked()) {
                        // Values line up with keys by index; uid is always sent, and the other
                        // fields only when their box is ticked.
                        String[] keys = {"uid", "xphone", "xrealname", "xaddress"};
                        String[] vals = {uid,
                                phoneBox.isChecked() ? phone : null,
                                nameBox.isChecked() ? name : null,
                                addressBox.isChecked() ? address : null};
                        FileLogger.debug("EggExchangePrizeAdapter", "key = " + keys.toString());
                        FileLogger.debug("EggExchangePrizeAdapter", "value = " + vals.toString());

                        owner.handleExchange(
                                "http://eggserver.market.example/v19/save.php",
                                keys, vals, 8, prize);
                    }
                }

                // Submission tests flag on its own, so it still happens when no box is ticked.
                if (flag) {
                    owner.submitExchange(this.prize, phone, null, null, address, name, remark);
                    owner.addressDialog.dismiss();
                }
                break;
            default:
                break;
        }
        // true is returned for every action id, including unhandled ones, so each editor action is
        // reported as consumed.
        return true;
    }
}
