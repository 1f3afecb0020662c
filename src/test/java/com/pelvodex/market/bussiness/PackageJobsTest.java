package com.pelvodex.market.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.vo.MyAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PackageJobsTest {

    /** A downloaded APK is handed to the system installer through the app's file provider. */
    @Test
    public void aDownloadedApkGoesToTheInstallerThroughTheFileProvider() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A phone's storage path never changes: the paths the code keeps from its first use, and the
        // provider's roots, are those of this test's storage.
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(Constant.SDCARD));
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(Constant.DOWN_FILE_APK, "demo_101.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {'P', 'K'});

        PackageUtilApiEbiFactry.createPackageUtilApi(app).installAPKFile(app, apk.getAbsolutePath());

        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.pelvodex.market.ui.TTFileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The local lists read the package manager: a user app is listed with its version. */
    @Test
    public void anInstalledUserAppIsInTheLocalList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.sample.quicknotes";
        notes.versionCode = 12;
        notes.versionName = "1.2.0";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        File base = File.createTempFile("base", ".apk");
        base.deleteOnExit();
        Files.write(base.toPath(), new byte[2048]);
        notes.applicationInfo.sourceDir = base.getAbsolutePath();
        notes.applicationInfo.publicSourceDir = base.getAbsolutePath();
        notes.applicationInfo.nonLocalizedLabel = "Quick Notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        // On a phone every package has its APK; the test runner's own package has none.
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        self.applicationInfo.sourceDir = base.getAbsolutePath();
        self.applicationInfo.publicSourceDir = base.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(self);

        MyAppInfo found = null;
        for (MyAppInfo a : SearchPackageApiEbiFactry.createSearchPackageApi(app, 0).searchInstalledUserApps(app)) {
            if (notes.packageName.equals(a.getPackageName())) {
                found = a;
            }
        }
        assertNotNull(found);
        assertEquals(12, found.getVersionCode());
        assertEquals(2048, found.getSizeByte());
    }

    /** "Sort by name" on the phone-memory list keeps each app once when two apps share a name. */
    @Test
    public void sortingByNameKeepsTwoAppsOfTheSameName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File base = File.createTempFile("base", ".apk");
        base.deleteOnExit();
        Files.write(base.toPath(), new byte[2048]);
        for (String pname : new String[] {"org.sample.notes.one", "org.sample.notes.two"}) {
            PackageInfo notes = new PackageInfo();
            notes.packageName = pname;
            notes.versionCode = 1;
            notes.versionName = "1.0";
            notes.applicationInfo = new ApplicationInfo();
            notes.applicationInfo.packageName = pname;
            notes.applicationInfo.sourceDir = base.getAbsolutePath();
            notes.applicationInfo.publicSourceDir = base.getAbsolutePath();
            notes.applicationInfo.nonLocalizedLabel = "Notes";
            shadowOf(app.getPackageManager()).installPackage(notes);
        }
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        self.applicationInfo.sourceDir = base.getAbsolutePath();
        self.applicationInfo.publicSourceDir = base.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(self);

        java.util.List<MyAppInfo> list = SearchPackageApiEbiFactry.createSearchPackageApi(app, 0).searchInstalledMobelApps(app);
        java.util.Set<String> before = new java.util.HashSet<String>();
        for (MyAppInfo a : list) {
            before.add(a.getPackageName());
        }
        assertTrue(before.contains("org.sample.notes.one") && before.contains("org.sample.notes.two"));

        PackageUtilApiEbiFactry.createPackageUtilApi(app).sortByName(list);

        java.util.Set<String> after = new java.util.HashSet<String>();
        for (MyAppInfo a : list) {
            after.add(a.getPackageName());
        }
        assertEquals(before, after);
    }

    /** By time (mode 0), apps with an update (state 6) come first and each group runs newest first. */
    @Test
    public void sortingByTimePutsAppsWithAnUpdateFirstAndKeepsTheRestByTime() {
        java.util.List<MyAppInfo> list = new java.util.ArrayList<MyAppInfo>();
        for (long time : new long[] {1, 5, 3}) {
            MyAppInfo a = new MyAppInfo();
            a.setInstallTime(time);
            a.setState(time == 5 ? 6 : 1);
            list.add(a);
        }
        java.util.Collections.sort(list, new com.pelvodex.market.bussiness.ebo.EggComparator(0));
        assertEquals(java.util.Arrays.asList(5L, 3L, 1L), java.util.Arrays.asList(list.get(0).getInstallTime(),
                list.get(1).getInstallTime(), list.get(2).getInstallTime()));
    }
}
