// Stand-in for the Pangle ad SDK's TTAdManager (com.bytedance.sdk.openadsdk): ads are a service that is not
// rebuilt here. TTAdSdk.getAdManager() gives the one instance.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
