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
        // Returning true consumes the event, so the list does not also deliver an item click
        // when the finger lifts.
        return true;
    }
}
