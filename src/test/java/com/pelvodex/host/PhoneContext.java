package com.pelvodex.host;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * The host's shadow of the app's contexts: services that the app starts, stops, binds and unbinds go
 * to the phone's service manager ({@link Services}) instead of being only recorded; a receiver that an
 * activity registers is marked with that activity.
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

    /**
     * The activity that registers a receiver in code, which the receiver gets as its context (see
     * {@link PhoneReceiver}). Robolectric's activities share the application's base context, so the phone
     * tells the activity by the code that registers: the newest of its activities whose class (or a
     * superclass) holds a method on the call stack.
     */
    private static void registering(BroadcastReceiver receiver) {
        if (services() == null || receiver == null) {
            return;
        }
        List<Activity> live = services().phone().activities();
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            String name = frame.getClassName();
            String outer = name.contains("$") ? name.substring(0, name.indexOf('$')) : name;
            for (int i = live.size() - 1; i >= 0; i--) {
                for (Class<?> c = live.get(i).getClass(); c != Activity.class; c = c.getSuperclass()) {
                    if (c.getName().equals(outer)) {
                        PhoneReceiver.REGISTRARS.put(receiver, live.get(i));
                        return;
                    }
                }
            }
        }
    }

    @Override
    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registering(receiver);
        return super.registerReceiver(receiver, filter);
    }

    @Override
    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        registering(receiver);
        return super.registerReceiver(receiver, filter, flags);
    }

    @Override
    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler scheduler) {
        registering(receiver);
        return super.registerReceiver(receiver, filter, permission, scheduler);
    }

    @Override
    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler scheduler, int flags) {
        registering(receiver);
        return super.registerReceiver(receiver, filter, permission, scheduler, flags);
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
