package com.pelvodex.host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.concurrent.Executor;

/**
 * The host's shadow of the app's contexts: services that the app starts, stops, binds and unbinds go
 * to the phone's service manager ({@link Services}) instead of being only recorded.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class PhoneContext extends ShadowContextImpl {

    private static Services services() {
        return Services.current;
    }

    @Override
    @Implementation
    protected ComponentName startService(Intent service) {
        if (services() == null) {
            return super.startService(service);
        }
        validateServiceIntent(service);
        return services().start(service);
    }

    @Override
    @Implementation
    protected ComponentName startForegroundService(Intent service) {
        return startService(service);
    }

    @Override
    @Implementation
    protected ComponentName startServiceAsUser(Intent service, UserHandle user) {
        return startService(service);
    }

    @Override
    @Implementation
    protected boolean stopService(Intent name) {
        return services() == null ? super.stopService(name) : services().stop(name);
    }

    @Override
    @Implementation
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (services() == null) {
            return super.bindService(service, conn, flags);
        }
        validateServiceIntent(service);
        return services().bind(service, conn, null);
    }

    @Override
    @Implementation
    protected boolean bindService(Intent service, int flags, Executor executor, ServiceConnection conn) {
        if (services() == null) {
            return super.bindService(service, flags, executor, conn);
        }
        validateServiceIntent(service);
        return services().bind(service, conn, executor);
    }

    @Override
    @Implementation
    protected boolean bindServiceAsUser(Intent service, ServiceConnection conn, int flags, UserHandle user) {
        return bindService(service, conn, flags);
    }

    @Override
    @Implementation
    protected void unbindService(ServiceConnection conn) {
        if (services() == null) {
            super.unbindService(conn);
        } else {
            services().unbind(conn);
        }
    }
}
