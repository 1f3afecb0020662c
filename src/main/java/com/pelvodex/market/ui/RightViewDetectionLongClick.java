/*
 * Long-press handler that starts the detection activity using the right view's own context. It
 * consumes the press by returning true.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.detection.DetectionActivity;

class RightViewDetectionLongClick implements View.OnLongClickListener {

    final RightView rightView;

    RightViewDetectionLongClick(RightView rightView) {
        this.rightView = rightView;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        this.rightView.getContext().startActivity(new Intent(this.rightView.getContext(), DetectionActivity.class));
        return true;
    }
}
