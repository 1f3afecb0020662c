package com.pelvodex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.net.Uri;

import org.robolectric.shadows.ShadowPackageParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The system's package installer and uninstaller. The installer intent (ACTION_VIEW of an APK) shows
 * the package that the APK holds, read by the framework's parser ({@code getPackageArchiveInfo}, as the
 * app reads local APKs); the user confirms, the package is installed from a copy of the APK with its
 * activities (their intent filters: a launcher finds its MAIN/LAUNCHER one) and the system's default icon, and the apps hear PACKAGE_ADDED. ACTION_DELETE of {@code package:NAME}: the user confirms, the package goes and the
 * apps hear PACKAGE_REMOVED.
 */
final class Installer {
    static final String APK = "application/vnd.android.package-archive";

    private final Application app;
    private final Phone phone;

    Installer(Application app, Phone phone) {
        this.app = app;
        this.phone = phone;
    }

    /** Whether the intent is for the system's installer or uninstaller. */
    static boolean takes(Intent intent) {
        return Intent.ACTION_VIEW.equals(intent.getAction()) && APK.equals(intent.getType())
                || Intent.ACTION_DELETE.equals(intent.getAction()) && "package".equals(intent.getScheme());
    }

    /** Plays the installer or the uninstaller for the intent, the user confirming. */
    void handle(Intent intent) {
        if (Intent.ACTION_DELETE.equals(intent.getAction())) {
            String name = intent.getData().getSchemeSpecificPart();
            PackageInfo installed = installed(name);
            if (installed == null || name.equals(app.getPackageName())) {
                phone.event("! uninstaller: " + intent.getDataString() + " is not installed or can't be removed");
                return;
            }
            shadowOf(app.getPackageManager()).deletePackage(name);
            shadowOf(app.getPackageManager()).setApplicationIcon(name, null); // its icon goes with it
            phone.event("* uninstaller: " + label(installed) + " (" + name + "): the user confirms; removed");
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + name)));
            return;
        }
        try (InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
            PackageInfo p = install(in, intent.getDataString());
            if (p != null) {
                phone.event("* installer: " + label(p) + " " + p.versionName + " (" + p.packageName
                        + "): the user confirms; installed");
            }
        } catch (IOException e) {
            phone.event("! installer: " + intent.getDataString() + ": " + e);
        }
    }

    /**
     * Installs the package of an APK (from source), as the package manager does; the apps hear PACKAGE_ADDED.
     * Null, the failure told, when the APK holds no package that the phone can take.
     */
    PackageInfo install(InputStream apk, String source) throws IOException {
        File base = File.createTempFile("base", ".apk");
        base.deleteOnExit();
        Files.copy(apk, base.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PackageInfo p = app.getPackageManager().getPackageArchiveInfo(base.getAbsolutePath(), 0);
        if (p == null || p.applicationInfo == null) {
            phone.event("! installer: " + source + ": there was a problem parsing the package");
            return null;
        }
        if (p.packageName.equals(app.getPackageName())) {
            phone.event("! installer: " + source + ": the running market itself is not replaced");
            return null;
        }
        boolean replacing = installed(p.packageName) != null;
        // the package with its activities and their intent filters (an older version's filters go)
        PackageParser.Package parsed = ShadowPackageParser.callParsePackage(base.toPath());
        for (PackageParser.Activity activity : parsed.activities) {
            try {
                shadowOf(app.getPackageManager()).clearIntentFilterForActivity(activity.getComponentName());
            } catch (IllegalArgumentException notInstalled) {
                // a new activity: no filters yet
            }
        }
        // a package that the uninstaller removed is installed again (the framework's deletePackage keeps its name)
        shadowOf(app.getPackageManager()).getDeletedPackages().remove(p.packageName);
        shadowOf(app.getPackageManager()).addPackageInternal(parsed);
        p = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(p.packageName);
        p.applicationInfo.sourceDir = base.getAbsolutePath();
        p.applicationInfo.publicSourceDir = base.getAbsolutePath();
        // its icon: the system's default one (the phone reads no APK's own icon; the data's APKs hold none)
        shadowOf(app.getPackageManager()).setApplicationIcon(p.packageName, app.getPackageManager().getDefaultActivityIcon());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + p.packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        return p;
    }

    private PackageInfo installed(String name) {
        try {
            return app.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private CharSequence label(PackageInfo p) {
        return p.applicationInfo == null ? p.packageName : app.getPackageManager().getApplicationLabel(p.applicationInfo);
    }
}
