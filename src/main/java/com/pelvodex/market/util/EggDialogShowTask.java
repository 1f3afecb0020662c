/*
 * Builds the content dialog from the given view and stores it in the owner's notLoginDialog field;
 * despite its name it never shows the dialog, which EggDialogShowRunnable does afterwards.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;

class EggDialogShowTask implements Runnable { 

   final EggDialogManager owner;
   
   private final Context context;
   
   private final MyDialogContentView dialogView;

  EggDialogShowTask(EggDialogManager owner, Context context, MyDialogContentView dialogView) {
    this.owner = owner;
    this.context = context;
    this.dialogView = dialogView;
  }
   
   @Override
   public void run() {
	   
	   owner.notLoginDialog =  DialogUtil.createContentDialog(context, dialogView);
   }
}
