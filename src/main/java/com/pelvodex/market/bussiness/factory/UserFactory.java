/*
 * Returns a new SplashScreenManager on each call, typed as a ResourceStore.
 */
package com.pelvodex.market.bussiness.factory;

import com.pelvodex.market.bussiness.api.ResourceStore;
import com.pelvodex.market.bussiness.apps.SplashScreenManager;

public class UserFactory {

    public static ResourceStore create() {
        return new SplashScreenManager();
    }
}
