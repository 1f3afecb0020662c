// Replacement for PermissionX (com.permissionx.guolindev; Maven Central serves only an AndroidX build, which
// the app's support-library activities can't host): the members SplashActivity calls. Permissions already held
// are answered at once; the others are really asked for through the framework's requestPermissions, from a
// headless fragment that receives the answer.
package com.permissionx.guolindev;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionX {

    private static final String FRAGMENT_TAG = "PermissionX.InvisibleFragment";

    public static PermissionMediator init(FragmentActivity activity) {
        return new PermissionMediator(activity);
    }

    public static class PermissionMediator {

        private final FragmentActivity activity;

        PermissionMediator(FragmentActivity activity) {
            this.activity = activity;
        }

        public PermissionBuilder permissions(String... permissions) {
            return new PermissionBuilder(activity, Arrays.asList(permissions));
        }
    }

    public static class PermissionBuilder {

        private final FragmentActivity activity;
        private final List<String> permissions;

        PermissionBuilder(FragmentActivity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public void request(RequestCallback callback) {
            List<String> granted = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                callback.onResult(missing.isEmpty(), granted, missing);
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            InvisibleFragment fragment = (InvisibleFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new InvisibleFragment();
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
            fragment.request(missing, granted, callback);
        }
    }

    /** Asks for the permissions and hands the answer to the callback. */
    public static class InvisibleFragment extends Fragment {

        private static final int REQUEST_CODE = 1;

        private List<String> requested;
        private List<String> alreadyGranted;
        private RequestCallback callback;

        void request(List<String> permissions, List<String> alreadyGranted, RequestCallback callback) {
            this.requested = permissions;
            this.alreadyGranted = alreadyGranted;
            this.callback = callback;
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>(alreadyGranted);
            List<String> denied = new ArrayList<>();
            List<String> answered = Arrays.asList(permissions);
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            // A request that was interrupted answers with no permissions: those count as denied.
            for (String permission : requested) {
                if (!answered.contains(permission)) {
                    denied.add(permission);
                }
            }
            RequestCallback done = callback;
            callback = null;
            done.onResult(denied.isEmpty(), granted, denied);
        }
    }
}
