/*
 * Validates the prize delivery form when its button is clicked and, if everything passes, sends
 * the data to the adapter. Checks run in a fixed order (name, phone, address, remark, then minimum
 * lengths), and the first failure shows one toast and ends the click. On success, any ticked
 * checkbox first makes owner.handleExchange save the ticked fields; then submitExchange receives
 * phone, address, name and remark, and the address dialog closes.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.FileLogger;

/*
 * *************************
 * Listener 提交表单信息
 */
class ExchangeFormClickListener implements View.OnClickListener {
    private final EditText nameInput;
    private final EditText phoneInput;
    private final EditText addressInput;
    private final EditText remarkInput;
    private final CheckBox addressBox;
    private final CheckBox phoneBox;
    private final CheckBox nameBox;
    /**
     * Supplies the uid sent along with the saved fields.
     */
    private final UserInfo userAccount;
    private final GoldenEggBean prize;

    final EggExchangeAdapter owner;

    ExchangeFormClickListener(EggExchangeAdapter owner, EditText nameInput,
                              EditText phoneInput, EditText addressInput, EditText remarkInput,
                              CheckBox addressBox, CheckBox phoneBox, CheckBox nameBox,
                              UserInfo userAccount, GoldenEggBean prize) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.addressInput = addressInput;
        this.remarkInput = remarkInput;
        this.addressBox = addressBox;
        this.phoneBox = phoneBox;
        this.nameBox = nameBox;
        this.userAccount = userAccount;
        this.prize = prize;

    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String address = addressInput.getText().toString();
        String remark = remarkInput.getText().toString();

		/*
         * 验证真实姓名
		 */
        if (name.getBytes().length == 0) {
            owner.showToast("真实姓名不能为空。");
            return;
        } else if (name.getBytes().length < 4) {
            owner.showToast("真实姓名不能少于2个字噢。");
            return;
        } else {
            // Reached only after the byte-length checks pass, so an accepted name must also be all
            // Chinese according to eggManager.
            if (owner.eggManager.isAllChinese(name) == false) {
                owner.showToast("请输入纯中文。");
                return;
            }
        }
		
		/*
		 * 验证电话号码
		 */
        if (phone == null || phone.trim().length() < 1) {
            owner.showToast("电话号码不能为空。");
        } else if (owner.eggManager.isDigitsOnly(phone) == false || phone.length() != 11 || phone.indexOf("1") != 0) {
            owner.showToastResId(R.string.pelvodex_look_up_pass_23);
        } else {

			/*
			 * 验证收货地址
			 */

            if (address == null || address.trim().length() < 1) {
                owner.showToast("地址不能为空");
            } else {

				/*
				 * 验证备注
				 */

                if (remark == null || remark.trim().length() < 1) {
                    owner.showToast("备注信息不能为空");
                } else {
                    // These minimums count characters of the trimmed text, not bytes: "ABCDE" (5)
                    // is refused and "ABCDEF" (6) accepted; the address is checked before the
                    // remark.
                    if (address.trim().length() < 6) {
                        owner.showToast("收货地址过短,填详细点哦。");
                    } else if (remark.trim().length() < 6) {
                        owner.showToast("备注信息过短,填详细点哦。");
                    } else {

                        if ((addressBox.isChecked() || phoneBox.isChecked() || nameBox.isChecked())) {
                            if (addressBox.isChecked() || phoneBox.isChecked() || nameBox.isChecked()) {
                                // Keys and values pair by index; uid is always sent, and an
                                // unticked box sends null for its field. The fixed 8 and the prize
                                // go to handleExchange unchanged.
                                String[] keys = {"uid", "xphone", "xrealname", "xaddress"};
                                String[] vals = {userAccount.getUid(),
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
                        // Runs whether or not any box was ticked, and the dialog closes only after
                        // submitExchange returns.
                        owner.submitExchange(this.prize, phone, null, null, address, name, remark);
                        owner.addressDialog.dismiss();
                    }

                }
            }
        }
    }
}
