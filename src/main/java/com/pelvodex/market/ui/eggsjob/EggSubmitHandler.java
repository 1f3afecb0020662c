/*
 * Receives the delayed message from EggSubmitClickListener and restores the description field's
 * normal background with the listener's 3 dp padding; the message's what value is not checked.
 */
package com.pelvodex.market.ui.eggsjob;

import android.os.Handler;
import android.os.Message;

import com.pelvodex.market.ui.R;

class EggSubmitHandler extends Handler {
     final EggSubmitClickListener owner;

     EggSubmitHandler(EggSubmitClickListener owner) {
         this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.activity.gameDescription.setBackgroundResource(R.drawable.pelvodex_usercenter_info_bg);
        owner.activity.gameDescription.setPadding(owner.padding, owner.padding, owner.padding, owner.padding);
    }

}
