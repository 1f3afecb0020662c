/*
 * Long-click handler that does nothing and returns false, so this listener does not consume the
 * long click.
 */
package com.pelvodex.market.ui.gamecenter;

import android.view.View;

/*
 * 长按图片监听
 */
class LongClickListener implements View.OnLongClickListener {
    final PageItemGameCenterView owner;

    LongClickListener(PageItemGameCenterView view) {
        this.owner = view;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

}
