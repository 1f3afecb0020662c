/*
 * Opens NetworkErrorActivity when the TopBanner is clicked, building the intent and starting it
 * with the banner's own context.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.NetworkErrorActivity;

class TopBannerClickListener implements View.OnClickListener {
    final TopBanner topBanner;

    TopBannerClickListener(TopBanner topBanner) {
        this.topBanner = topBanner;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(topBanner.getContext(), NetworkErrorActivity.class);
        topBanner.getContext().startActivity(in);
    }
}
