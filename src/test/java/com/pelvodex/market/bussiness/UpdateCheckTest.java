package com.pelvodex.market.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.pelvodex.market.bussiness.ebi.OnCheckUpdateListener;
import com.pelvodex.market.bussiness.ebo.async.AsyncCheckUpdateImpl;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** An installed app older than the catalogue's comes back from v18/update/list.php as updatable. */
    @Test
    public void anOlderInstalledAppIsReportedAsUpdatable() throws Exception {
        TestServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo old = new PackageInfo();
        old.packageName = "org.sample.quicknotes";
        old.versionCode = 3;
        old.versionName = "0.3";
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        old.applicationInfo.sourceDir = app.getApplicationInfo().sourceDir;
        old.applicationInfo.nonLocalizedLabel = "Quick Notes";
        shadowOf(app.getPackageManager()).installPackage(old);

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<MyAppInfo>> found = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        AsyncCheckUpdateImpl.getInstance().exeCheckUpdate(app, "org.sample.quicknotes", 1, new OnCheckUpdateListener() {
            public void onEnd(List<MyAppInfo> updateList, boolean userTouch) {
                found.set(updateList);
                done.countDown();
            }

            public void onError(Throwable e) {
                error.set(e);
                done.countDown();
            }
        });
        for (int i = 0; i < 400 && done.getCount() > 0; i++) {
            done.await(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(error.get());
        assertNotNull(found.get());
        assertEquals(1, found.get().size());
        assertEquals("org.sample.quicknotes", found.get().get(0).getPackageName());
        assertEquals(12, found.get().get(0).getVersionCode());
    }
}
