/*
 * On click, closes its dialog, broadcasts the "mmy_choose_jump" action with jumpType 102, then
 * finishes the owner's context. That context must be an Activity, or the cast throws after the
 * broadcast has already gone out.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/*
 * **********************
 * 发送跳转广播并关闭当前页面
 */
class JumpToPrizeListener implements View.OnClickListener {

    final EggExchangeAdapter owner;

    private final Dialog dialog;

    JumpToPrizeListener(EggExchangeAdapter owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent("mmy_choose_jump");
        intent.putExtra("jumpType", 102);
        owner.context.sendBroadcast(intent);
        ((Activity) owner.context).finish();
    }

}
