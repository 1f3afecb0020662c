// Replacement for AndPermission (com.yanzhenjie.permission), which Maven Central does not serve: the overlay
// ("draw over other apps") request that the app makes. When the app may already draw overlays, onGranted runs at
// once; otherwise the system's overlay settings screen for the app opens, and when one of the app's activities
// resumes after it, the permission is checked again and onGranted or onDenied runs.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class AndPermission {

    public static Options with(Context context) {
        return new Options(context);
    }

    public static class Options {

        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public OverlayRequest overlay() {
            return new OverlayRequest(context);
        }
    }

    public static class OverlayRequest {

        private final Context context;
        private Action<Void> granted;
        private Action<Void> denied;

        OverlayRequest(Context context) {
            this.context = context;
        }

        public OverlayRequest onGranted(Action<Void> action) {
            granted = action;
            return this;
        }

        public OverlayRequest onDenied(Action<Void> action) {
            denied = action;
            return this;
        }

        public void start() {
            if (canDrawOverlays()) {
                report();
                return;
            }
            final Application app = (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    report();
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        private boolean canDrawOverlays() {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }

        private void report() {
            if (canDrawOverlays()) {
                if (granted != null) {
                    granted.onAction(null);
                }
            } else if (denied != null) {
                denied.onAction(null);
            }
        }
    }
}
