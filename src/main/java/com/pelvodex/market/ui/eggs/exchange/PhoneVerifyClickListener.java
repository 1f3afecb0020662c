/*
 * Checks the phone typed into phoneInput: it must be non-empty, exactly 11 characters and start
 * with "1". It then closes the owner's phoneDialog and sends dtype "phone" with the number through
 * handleExchange with type 5 and bindInfo. A failed check shows a toast and leaves the dialog
 * open.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;
import android.widget.EditText;

import com.pelvodex.market.ui.R;

class PhoneVerifyClickListener implements View.OnClickListener {
	final EggExchangeAdapter owner;

    private final EditText phoneInput;
    private final GoldenEggBean bindInfo;
    
    PhoneVerifyClickListener(EggExchangeAdapter owner, EditText phoneInput, GoldenEggBean bindInfo) {
		this.owner = owner;
		this.phoneInput = phoneInput;
		this.bindInfo = bindInfo;
	}

	@Override
    public void onClick(View v) {
        String phone = this.phoneInput.getText().toString().trim();
        if (phone.length() == 0) {
            this.owner.showToastResId(R.string.pelvodex_look_up_pass_22);
            return;
        } else if (phone.length() != 11 || phone.indexOf("1") != 0) {
        	this.owner.showToastResId(R.string.pelvodex_look_up_pass_23);
            return;
        }
        // The dialog closes only after validation passes and before the request is sent.
        this.owner.phoneDialog.dismiss();
        String [] requestKeys = new String[]{"dtype","xphone"};
        String [] requestValues = new String[]{"phone",phone};
        this.owner.handleExchange("http://passport.appstore.example/egg/market/person/verifphone",requestKeys,requestValues,5 , this.bindInfo);
    }
}
