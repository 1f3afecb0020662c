/*
 * Long-press handler that opens the detection activity from the right fragment's host activity. It
 * returns true, so the press is consumed and no click follows.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.detection.DetectionActivity;

class RightFragmentDetectionLongClick implements View.OnLongClickListener {

    final RightFragment fragment;

    RightFragmentDetectionLongClick(RightFragment rightFragment) {
        this.fragment = rightFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        this.fragment.getMyActivity().startActivity(new Intent(this.fragment.getMyActivity(), DetectionActivity.class));
        return true;
    }
}
