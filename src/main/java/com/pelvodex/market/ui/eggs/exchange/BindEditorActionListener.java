/*
 * Applies the same binding validation and submission as the click listener, but is triggered by
 * the keyboard's Done action. Failed checks show a toast and break out of the switch instead of
 * returning. Status "1" sends the phone, "2" adds a QQ value, and "3" adds an Alipay value, each
 * through owner.handleExchange with type 5. The method returns true for every action id, so the
 * editor's default handling never runs.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

class BindEditorActionListener implements TextView.OnEditorActionListener {
    final EggExchangeAdapter owner;

    /**
     * A null or empty presetPhone makes the phone typed in phoneInput a required part of the
     * request.
     */
    private final String presetPhone;
    private final EditText phoneInput;
    private final GoldenEggBean bindInfo;
    private final EditText qqInput;
    private final EditText alipayInput;
    
    BindEditorActionListener(EggExchangeAdapter owner, String presetPhone, EditText phoneInput, GoldenEggBean bindInfo, EditText qqInput, EditText alipayInput) {
		this.owner = owner;
		this.presetPhone = presetPhone;
		this.phoneInput = phoneInput;
		this.bindInfo = bindInfo;
		this.qqInput = qqInput;
		this.alipayInput = alipayInput;
	}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
        case EditorInfo.IME_ACTION_DONE:
            String phone = "";
        	boolean verifyBindPhone = false;
            // The null test comes first so that length() is never called on a missing preset
            // phone.
            if (this.presetPhone == null || this.presetPhone.length() <= 0 || this.presetPhone.equals("")) {
                phone = this.phoneInput.getText().toString().trim();
                verifyBindPhone = true;
                if (phone.length() == 0) {
                	this.owner.showToastResId(R.string.pelvodex_look_up_pass_22);
                	// break leaves the whole switch, skipping the status branches, and the method
                	// still returns true.
                	break;
                }
                // The same 11-character, leading-"1" rule as the click listener; only length and
                // the first character are tested.
                if (phone.length() != 11 || phone.indexOf("1") != 0) {
                	this.owner.showToastResId(R.string.pelvodex_look_up_pass_23);
                	break;
                }
            }

            if (this.bindInfo.getStatus().equals("1")) {
            	String [] requestKeys = new String[]{"dtype","xphone"};
                // With a preset phone, phone is still "" here, because it is read only when no
                // preset exists.
                String [] requestValues = new String[]{"qq",phone};
            	this.owner.handleExchange("http://passport.appstore.example/egg/market/person/verifphone",requestKeys,requestValues,5, this.bindInfo);
            } else if (this.bindInfo.getStatus().equals("2")) {
                String qq = this.qqInput.getText().toString().trim();
                // This branch uses an if/else chain instead of break; a failed check shows its
                // toast and control reaches the final break without a request.
                if (qq.equals("") || qq.length() == 0) {
                	this.owner.showToastResId(R.string.pelvodex_look_up_pass_22);
                }else if(!this.owner.eggManager.isEmailOrAccount(qq)){
                	this.owner.showToastResId(R.string.pelvodex_golden_egss_prize_exhange_26);
                } else {
                	String [] requestKeys;
                    String [] requestValues;
                    // The typed phone is sent along with the QQ value only when it was required
                    // above.
                    if(verifyBindPhone){
                    	requestKeys = new String[]{"dtype","xphone","xqq"};
                    	requestValues = new String[]{"qq",phone,qq};
                    }else{
                    	requestKeys = new String[]{"dtype","xqq"};
                    	requestValues = new String[]{"qq",qq};
                    }
                     
                	this.owner.handleExchange("http://passport.appstore.example/egg/market/person/verifphone",requestKeys,requestValues,5, this.bindInfo);
                }
            } else if (this.bindInfo.getStatus().equals("3")) {
                String alipay = this.alipayInput.getText().toString().trim();
                if (alipay.equals("") || alipay.length() == 0) {
                	this.owner.showToastResId(R.string.pelvodex_look_up_pass_22);
                	// Unlike the QQ branch, the Alipay checks leave through break, so the block
                	// below runs only when both pass.
                	break;
                }else if(!this.owner.eggManager.isPhoneOrEmail(alipay)){
                	this.owner.showToastResId(R.string.pelvodex_golden_egss_prize_exhange_25);
                	break;
                }
                
                {
                	String [] requestKeys;
                    String [] requestValues;
                    // The phone key is included only when the phone was typed in this form.
                    if(verifyBindPhone){
                    	requestKeys = new String[]{"dtype","xphone","xalipay"};
                    	requestValues = new String[]{"alipay",phone,alipay};
                    }else{
                    	requestKeys = new String[]{"dtype","xalipay"};
                    	requestValues = new String[]{"alipay",alipay};
                    }
                	this.owner.handleExchange("http://passport.appstore.example/egg/market/person/verifphone",requestKeys,requestValues,5, this.bindInfo);
                }
            }
            break;
        default:
            break;
        }
        // Returns true for Done and for every other action id alike.
        return true;
    }
}
