/*
 * Runnable that shows a dialog and logs any exception from show through the owning installer, so a
 * failed show does not escape the posted task.
 */
package com.pelvodex.market.a.impl;

import android.app.Dialog;

class ShowDialogTask implements Runnable {
    final PackageInstaller owner;
    private final Dialog dialog;

    ShowDialogTask(PackageInstaller packageInstaller, Dialog dialog) {
        owner = packageInstaller;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            dialog.show();
        } catch (Exception e) {
            owner.logError(e);
        }
    }
}
