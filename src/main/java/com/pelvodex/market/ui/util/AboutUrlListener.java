/*
 * Opens the about web page when the about dialog's logo is tapped: the listener closes the
 * helper's current dialog, then sends a view intent for the URL held in the about_url string
 * resource.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelvodex.market.ui.R;

/**
 * 点击图标时关闭对话框并打开关于网页
 */
class AboutUrlListener implements View.OnClickListener {
    final DialogHelper thisClass;
    private final Context context;

    AboutUrlListener(DialogHelper dialogHelper, Context context) {
        this.thisClass = dialogHelper;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismissing fires the helper's dismiss listener, which resets its dialog field to null.
        thisClass.dialog.dismiss();
        Uri uri = Uri.parse(context.getString(R.string.about_url));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }
}
