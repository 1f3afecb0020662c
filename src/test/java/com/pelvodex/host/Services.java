package com.pelvodex.host;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The phone's service manager: one instance of each of the app's services, created on the main thread
 * when it is first started or bound, started with rising start ids, bound once per intent with the
 * binder handed to every connection, destroyed when it is stopped and no connection holds it; the app's
 * ActivityManager.getRunningServices lists those that run (created and not yet destroyed).
 * {@link PhoneContext} routes the app's startService/bindService calls here.
 */
final class Services {
    /** The running phone's services; null outside the host. */
    static volatile Services current;

    private static final class Running {
        final ComponentName name;
        Service service;
        final Map<Intent.FilterComparison, IBinder> binders = new LinkedHashMap<>();
        final List<ServiceConnection> connections = new ArrayList<>();
        boolean started;
        int lastStartId;

        Running(ComponentName name) {
            this.name = name;
        }
    }

    private final Application app;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Touched on the main thread only. */
    private final Map<ComponentName, Running> running = new LinkedHashMap<>();
    private final Map<ServiceConnection, Running> byConnection = new HashMap<>();
    private final Phone phone;

    Services(Application app, Phone phone) {
        this.app = app;
        this.phone = phone;
    }

    /** The app's service that the intent names, or null when the manifest declares none. */
    ComponentName resolve(Intent intent) {
        PackageManager pm = app.getPackageManager();
        if (intent.getComponent() != null) {
            try {
                pm.getServiceInfo(intent.getComponent(), 0);
                return intent.getComponent();
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        ResolveInfo ri = pm.resolveService(intent, 0);
        return ri == null || ri.serviceInfo == null ? null
                : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
    }

    ComponentName start(Intent intent) {
        ComponentName name = resolve(intent);
        if (name == null) {
            phone.event("! no service in the manifest for " + intent);
            return null;
        }
        Intent copy = new Intent(intent).setComponent(name);
        main.post(() -> phone.guard(() -> {
            Running r = ensure(name, copy);
            r.started = true;
            r.service.onStartCommand(copy, 0, ++r.lastStartId);
        }));
        return name;
    }

    boolean stop(Intent intent) {
        ComponentName name = resolve(intent);
        if (name == null) {
            return false;
        }
        main.post(() -> phone.guard(() -> {
            Running r = running.get(name);
            if (r != null) {
                r.started = false;
                destroyIfUnused(r);
            }
        }));
        return true;
    }

    boolean bind(Intent intent, ServiceConnection connection, Executor executor) {
        ComponentName name = resolve(intent);
        if (name == null) {
            return false;
        }
        Intent copy = new Intent(intent).setComponent(name);
        main.post(() -> phone.guard(() -> {
            Running r = ensure(name, copy);
            Intent.FilterComparison key = new Intent.FilterComparison(copy);
            if (!r.binders.containsKey(key)) {
                r.binders.put(key, r.service.onBind(copy));
            }
            IBinder binder = r.binders.get(key);
            r.connections.add(connection);
            byConnection.put(connection, r);
            Runnable connect = () -> phone.guard(() -> {
                if (byConnection.get(connection) != r) {
                    return;
                }
                if (binder != null) {
                    connection.onServiceConnected(name, binder);
                } else {
                    connection.onNullBinding(name);
                }
            });
            if (executor != null) {
                executor.execute(connect);
            } else {
                main.post(connect);
            }
        }));
        return true;
    }

    void unbind(ServiceConnection connection) {
        main.post(() -> phone.guard(() -> {
            Running r = byConnection.remove(connection);
            if (r == null) {
                return;
            }
            r.connections.remove(connection);
            if (r.connections.isEmpty()) {
                for (Intent.FilterComparison bound : r.binders.keySet()) {
                    r.service.onUnbind(bound.getIntent());
                }
                r.binders.clear();
                destroyIfUnused(r);
            }
        }));
    }

    /** Called on the main thread as time passes: services that stopped themselves go. */
    boolean reapStopped() {
        boolean changed = false;
        for (Running r : new ArrayList<>(running.values())) {
            ShadowService s = Shadow.extract(r.service);
            // stopSelf() leaves both ids 0; stopSelf(id) and stopSelfResult(id) stop after the latest start only
            int id = Math.max(s.getStopSelfId(), s.getStopSelfResultId());
            if (r.started && s.isStoppedBySelf() && (id <= 0 || id >= r.lastStartId)) {
                r.started = false;
                destroyIfUnused(r);
                changed = true;
            }
        }
        return changed;
    }

    /** The running service, created (attached, then onCreate) when it isn't; the looper is not run meanwhile. */
    private Running ensure(ComponentName name, Intent intent) {
        Running r = running.get(name);
        if (r == null) {
            r = new Running(name);
            r.service = (Service) Shadow.newInstanceOf(name.getClassName());
            ServiceController.of(r.service, intent);
            running.put(name, r);
            report();
            r.service.onCreate();
        }
        return r;
    }

    /** Tells the activity manager the services that run now, as getRunningServices lists them. */
    private void report() {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Running r : running.values()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = r.name;
            info.process = app.getApplicationInfo().processName;
            info.pid = android.os.Process.myPid();
            info.uid = android.os.Process.myUid();
            infos.add(info);
        }
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setServices(infos);
    }

    private void destroyIfUnused(Running r) {
        if (r.started || !r.connections.isEmpty()) {
            return;
        }
        running.remove(r.name);
        report();
        for (Iterator<Map.Entry<ServiceConnection, Running>> it = byConnection.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == r) {
                it.remove();
            }
        }
        r.service.onDestroy();
    }
}
