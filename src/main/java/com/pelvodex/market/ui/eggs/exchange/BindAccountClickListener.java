/*
 * Validates an account entered twice and passes it to the adapter's submitExchange. onClick trims
 * both inputs and, at the first failed check, shows one toast through the owner: both empty, then
 * one empty, then a mismatch, then a format rule picked by the prize's status string.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;
import android.widget.EditText;

import com.pelvodex.market.ui.R;

/*
 * *************************
 * Listener 绑定账户 
 */
class BindAccountClickListener implements
        View.OnClickListener {

    /**
     * The two fields must match; the format checks then test confirmText, which by that point
     * equals accountText.
     */
    private final EditText accountInput, confirmInput;

    private final GoldenEggBean prize;


    final EggExchangeAdapter owner;

    BindAccountClickListener(EggExchangeAdapter owner, EditText accountInput, EditText confirmInput, GoldenEggBean prize) {
        this.owner = owner;
        this.accountInput = accountInput;
        this.confirmInput = confirmInput;
        this.prize = prize;
    }

    @Override
    public void onClick(View v) {
        String accountText = accountInput.getText().toString().trim();
        String confirmText = confirmInput.getText().toString().trim();
        if (accountText.equals("") && confirmText.equals("")) {
            owner.showToastResId(R.string.pelvodex_look_up_pass_22);
        } else {
            if (accountText.equals("") || confirmText.equals("")) {
                owner.showToastResId(R.string.pelvodex_golden_egss_prize_exhange_29);
            } else {
                if (!accountText.equals(confirmText)) {
                    owner.showToastResId(R.string.pelvodex_golden_egss_prize_exhange_20);
                } else {
                    if (prize.getStatus().equals("3") && !owner.eggManager.isPhoneOrEmail(confirmText)) {
                        owner.showToastResId(R.string.pelvodex_look_up_pass_23);
                    } else if (prize.getStatus().equals("2") && !owner.eggManager.isEmailOrAccount(confirmText)) {
                        owner.showToastResId(R.string.pelvodex_look_up_pass_23);
                    } else if (prize.getStatus().equals("1") && (accountText.length() != 11 || accountText.indexOf("1") != 0)) {
                        owner.showToastResId(R.string.pelvodex_look_up_pass_23);
                    } else {
                        // Status "1" puts the account in the argument slot the address form uses
                        // for the phone, while "2" and "3" use the next two slots; any other
                        // status passes the checks above but submits nothing.
                        if (prize.getStatus().equals("1")) {
                            owner.submitExchange(this.prize, accountText, null, null, null, null, null);
                        } else if (prize.getStatus().equals("2")) {
                            owner.submitExchange(this.prize, null, accountText, null, null, null, null);
                        } else if (prize.getStatus().equals("3")) {
                            owner.submitExchange(this.prize, null, null, accountText, null, null, null);
                        }
                    }
                }
            }
        }
    }
}
