/*
 * One click listener shared by two text labels, each of which flips its paired checkbox, so
 * tapping a label works like tapping its box.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class CheckBoxToggleListener implements View.OnClickListener {

    private final TextView apkToggleText;
    private final CheckBox apkBox;
    private final TextView mpkToggleText;
    private final CheckBox mpkBox;
    final NewUnMpkActivity activity;

    CheckBoxToggleListener(NewUnMpkActivity act, TextView apkText, CheckBox apk,
                           TextView mpkText,
                           CheckBox mpk) {
        activity = act;
        apkToggleText = apkText;
        apkBox = apk;
        mpkToggleText = mpkText;
        mpkBox = mpk;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; a click from any view other than the two labels changes
        // nothing.
        if (apkToggleText == v) {
            // The conditional just negates the current state: checked becomes unchecked and the
            // reverse.
            apkBox.setChecked(!apkBox.isChecked() ? true : false);
        } else if (mpkToggleText == v) {
            mpkBox.setChecked(!mpkBox.isChecked() ? true : false);
        }
    }
}
