/*
 * Long-press handler on the about dialog's version text: it shows the channel and numeric version
 * code in a short toast.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 长按提示渠道和版本号
 */
class VersionToastListener implements View.OnLongClickListener {
    final DialogHelper thisClass;
    private final Context context;
    private final String channel;
    private final int versionCode;

    VersionToastListener(DialogHelper dialogHelper, Context context, String channel, int versionCode) {
        this.thisClass = dialogHelper;
        this.context = context;
        this.channel = channel;
        this.versionCode = versionCode;
    }

    @Override
    public boolean onLongClick(View v) {

        // For channel "abc" and code 12, the text is "abc versioncode = 12". A null channel
        // appends as "null".
        Toast.makeText(context, new StringBuilder().append(channel)
                .append(" versioncode = ").append(versionCode).toString(), Toast.LENGTH_SHORT).show();
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
