/*
 * Shows the owner's dialog; notLoginDialog must already be set, as EggDialogShowTask does.
 */
package com.pelvodex.market.util;

/**
 * 显示对话框任务
 */
class EggDialogShowRunnable implements Runnable {

  final EggDialogManager owner;

  EggDialogShowRunnable(EggDialogManager owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.notLoginDialog.show();
  }
}
