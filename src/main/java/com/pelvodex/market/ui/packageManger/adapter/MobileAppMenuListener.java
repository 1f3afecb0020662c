/*
 * Builds and shows the popup menu for one mobile app row. Each click inflates a fresh overlay into
 * the adapter's shared view field and stores its five buttons in adapter fields. It binds each
 * button to a listener for this row's app and shows the popup with a fade drop-down beside the
 * clicked view. The field names differ from what the buttons do: uninstallButton launches the app,
 * moveButton shows details, cancelButton moves to SD and gets its label set here, confirmButton
 * uninstalls, and selectAllButton opens settings.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;
import android.widget.Button;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.PopupUtil;
import com.pelvodex.market.util.CommonUtil;

class MobileAppMenuListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final MobileInstalledAppDapter adapter;

    MobileAppMenuListener(MobileInstalledAppDapter adapter, MyAppInfo records)
    {
        this.adapter = adapter;
        this.records = records;
    }

    @Override
    public void onClick(View v)
    {
        this.adapter.view = View.inflate(this.adapter.context, R.layout.overlay_pop_user, null);
        this.adapter.uninstallButton = (Button) this.adapter.view.findViewById(R.id.user_app_run);
        this.adapter.moveButton = (Button) this.adapter.view.findViewById(R.id.user_app_detail);
        this.adapter.cancelButton = (Button) this.adapter.view.findViewById(R.id.user_app_move);
        this.adapter.cancelButton.setText("移至SD卡中");
        this.adapter.confirmButton = (Button) this.adapter.view.findViewById(R.id.user_app_uninstall);
        this.adapter.selectAllButton = (Button) this.adapter.view.findViewById(R.id.user_app_more);
        int screenWidth = CommonUtil.screenWidth;
        int screenHeight = CommonUtil.screenHeight;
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
            // Lower-half rows lift by four row heights minus 15, so a 60-pixel view gives yOffset
            // -(240 - 15) = -225.
            yOffset = -(v.getHeight() * 4 - 15);
        }
        this.adapter.uninstallButton.setOnClickListener(new MobileAppOpenListener(this, this.records));
        this.adapter.moveButton.setOnClickListener(new MobileAppDetailListener(this, this.records));
        this.adapter.cancelButton.setOnClickListener(new MobileAppMoveToSdListener(this, this.records));
        this.adapter.confirmButton.setOnClickListener(new MobileAppUninstallListener(this, this.records));
        this.adapter.selectAllButton.setOnClickListener(new MobileAppLaunchListener(this, this.records));
        PopupUtil.showFadeDropDown(this.adapter.context, this.adapter.popupWindow, this.adapter.view, v, xoff, yOffset);
    }
}
