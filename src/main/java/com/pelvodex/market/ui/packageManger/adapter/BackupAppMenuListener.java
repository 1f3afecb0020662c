/*
 * Builds and shows the popup menu for one backup row. Each click inflates a fresh popup layout
 * into the adapter's shared view and button fields. It binds the restore and delete buttons to
 * listeners for this row's app and shows the popup with a fade drop-down anchored to the clicked
 * view.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.PopupUtil;

class BackupAppMenuListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final BackupAppAdapter adapter;

    BackupAppMenuListener(BackupAppAdapter adapter, MyAppInfo records)
    {
        this.adapter = adapter;
        this.records = records;
    }

    @Override
    public void onClick(View v)
    {
        this.adapter.view = View.inflate(BackupAppAdapter.activity, R.layout.overlay_pop_backup, null);
        this.adapter.restoreButton = (Button) this.adapter.view.findViewById(R.id.backup_recovery);
        this.adapter.deleteButton = (Button) this.adapter.view.findViewById(R.id.backup_delete);
        DisplayMetrics dm = new DisplayMetrics();
        BackupAppAdapter.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The popup is shifted right by half the screen width, so on a 1080-pixel-wide screen xoff
        // is 540.
        int xoff = screenWidth / 2;
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Items in the lower half of the screen get the popup shown above them
        int yOffset;
        if (location[1] < screenHeight / 2)
        {
            yOffset = -20;
        } else
        {
            // Lower-half rows lift by twice the row height, so a 60-pixel view gives yOffset -120,
            // while upper-half rows only move up 20 pixels.
            yOffset = -(v.getHeight() * 2);
        }
        this.adapter.restoreButton.setOnClickListener(new BuiltinRestoreListener(this, this.records));
        this.adapter.deleteButton.setOnClickListener(new BuiltinDeleteListener(this, this.records));
        PopupUtil.showFadeDropDown(BackupAppAdapter.activity, this.adapter.popupWindow, this.adapter.view, v, xoff, yOffset);
    }
}
