// Stand-in for the Pangle ad SDK's TTAdNative (com.bytedance.sdk.openadsdk): ads are a service that is not
// rebuilt here, so every request is answered "no ad" (onError with NO_AD) on the main thread.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    /** The SDK's error code for a request that no ad fills. */
    int NO_AD = 20001;

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeoutMillis);

    interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
