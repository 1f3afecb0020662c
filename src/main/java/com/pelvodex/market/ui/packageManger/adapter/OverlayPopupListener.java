/*
 * Row click handler that builds the per-app action popup. It inflates a fresh overlay layout,
 * stores that view and its five buttons in the adapter's fields, wires each button to a listener
 * bound to this app, and shows the overlay in the adapter's popupWindow anchored to the clicked
 * row. The action listeners reach the adapter, its popup and its context back through this
 * object's adapter field.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;
import android.widget.Button;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.ui.util.PopupUtil;

class OverlayPopupListener implements View.OnClickListener {
    final SDInstalledAppDapter adapter;
    private final MyAppInfo app;

    OverlayPopupListener(SDInstalledAppDapter adapter, MyAppInfo app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View paramView) {
        // A new overlay is inflated on every click, replacing the adapter's previous view and
        // button references.
        this.adapter.overlayView = View.inflate(this.adapter.context,
                R.layout.overlay_pop_user, null);
        this.adapter.runButton = ((Button) this.adapter.overlayView
                .findViewById(R.id.user_app_run));
        this.adapter.detailButton = ((Button) this.adapter.overlayView
                .findViewById(R.id.user_app_detail));
        this.adapter.moveButton2 = ((Button) this.adapter.overlayView
                .findViewById(R.id.user_app_move));
        this.adapter.moveButton2.setText("移至手机");
        this.adapter.uninstallButton2 = ((Button) this.adapter.overlayView
                .findViewById(R.id.user_app_uninstall));
        this.adapter.moreButton = ((Button) this.adapter.overlayView
                .findViewById(R.id.user_app_more));
        int screenWidth = CommonUtil.screenWidth;
        int screenHeight = CommonUtil.screenHeight;
        int halfHeight = screenHeight / 2;
        int[] location = new int[2];
        paramView.getLocationInWindow(location);
        // The horizontal offset is half the screen width, for example 240 on a 480-pixel-wide
        // screen.
        int xOffset = screenWidth / 2;
        // rows in the lower half of the screen get the popup shifted up above them
        int yOffset = -20;
        // For a row 60 pixels high whose top is at or below the screen's middle, yOffset becomes
        // -(240 - 15) = -225; rows above the middle keep -20.
        if (location[1] >= halfHeight) {
            yOffset = -(paramView.getHeight() * 4 - 15);
        }
        this.adapter.runButton.setOnClickListener(new RunAppListener(this, this.app));
        this.adapter.detailButton.setOnClickListener(new DetailThreadListener(this, this.app));
        this.adapter.moveButton2.setOnClickListener(new MoveToPhoneListener(this, this.app));
        this.adapter.uninstallButton2.setOnClickListener(new UninstallListener(this, this.app));
        this.adapter.moreButton.setOnClickListener(new AppActionClickListener(this, this.app));
        PopupUtil.showFadeDropDown(this.adapter.context,
                this.adapter.popupWindow, this.adapter.overlayView,
                paramView, xOffset, yOffset);
    }
}
