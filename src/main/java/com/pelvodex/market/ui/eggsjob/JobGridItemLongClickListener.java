package com.pelvodex.market.ui.eggsjob;

import android.view.View;
import android.widget.AdapterView;

class JobGridItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final JobActivity activity;

    JobGridItemLongClickListener(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
        activity.showScreenshot(position);
        // Returning false leaves the event unconsumed, so the list can still deliver an item click
        // when the finger lifts.
        return false;
    }
}
