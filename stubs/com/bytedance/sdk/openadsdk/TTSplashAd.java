// Stand-in for the Pangle ad SDK's TTSplashAd (com.bytedance.sdk.openadsdk): ads are a service that is not
// rebuilt here, and the stand-in never loads one, so nothing implements this.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
