/*
 * Shows or masks the password as the checkbox changes, by switching the input type of the
 * activity's passwordEdit field between a visible-password variation and the masked form.
 */
package com.pelvodex.market.ui.eggs;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final EggLoginDialogActivity activity;
	
    PasswordVisibilityListener(EggLoginDialogActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            System.out.println("checked");
            this.activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            System.out.println("not checked");
            this.activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|0x00000081);
        }
    }
}
