/*
 * Click handler that opens EggIntroduceGoldEggActivity; unlike the other dialog listeners it
 * leaves the owner's dialog open.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.eggs.EggIntroduceGoldEggActivity;

class GoldEggIntroListener implements View.OnClickListener{

   final EggDialogManager owner;
   
   private final Context context;
   
   GoldEggIntroListener(EggDialogManager owner, Context context) {
    this.owner = owner;
    this.context = context;
  }
   
   @Override
   public void onClick(View v) {
	  Intent intent = new Intent(context, EggIntroduceGoldEggActivity.class);
	  context.startActivity(intent);
   }
}
