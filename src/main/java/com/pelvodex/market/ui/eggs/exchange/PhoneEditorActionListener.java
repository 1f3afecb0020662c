/*
 * Validates a phone number typed into the exchange dialog when the keyboard's done action fires. A
 * valid number closes the phone dialog and starts an exchange request carrying it. Invalid input
 * leaves the dialog open and shows a toast instead.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

class PhoneEditorActionListener implements TextView.OnEditorActionListener {
    final EggExchangeAdapter controller;
    private final EditText input;
    private final GoldenEggBean prize;

    PhoneEditorActionListener(EggExchangeAdapter controller, EditText input, GoldenEggBean prize) {
        this.controller = controller;
        this.input = input;
        this.prize = prize;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch(actionId) {
            // 6 is EditorInfo.IME_ACTION_DONE; every other action goes to default and is left
            // alone.
            case 6:
                String phone = this.input.getText().toString().trim();
                if(phone.length() == 0) {
                    this.controller.showToastResId(R.string.pelvodex_look_up_pass_22);
                }

                // a valid number has 11 digits and starts with "1"
                if(phone.length() != 11 || phone.indexOf("1") != 0) {
                    this.controller.showToastResId(R.string.pelvodex_look_up_pass_23);
                } else {
                    this.controller.phoneDialog.dismiss();
                    // Keys and values are parallel arrays, pairing dtype with "phone" and xphone
                    // with the trimmed number, sent with request code 5.
                    String[] keys = new String[]{"dtype", "xphone"};
                    String[] values = new String[]{"phone", phone};
                    this.controller.handleExchange("http://passport.market.example/egg/market/person/verifphone", keys, values, 5, this.prize);
                }
                break;
            default:
                break;
        }

        // Returns true for every action, so the editor's own default handling is consumed.
        return true;
    }
}
