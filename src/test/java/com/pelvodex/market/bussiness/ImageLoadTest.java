package com.pelvodex.market.bussiness;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

    /** A list icon is fetched from the image host and set on its view. */
    @Test
    public void anIconIsFetchedAndShownInItsView() throws Exception {
        TestServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        ImageView icon = new ImageView(app);
        final AtomicReference<Bitmap> shown = new AtomicReference<>();
        final AtomicReference<FailReason> failed = new AtomicReference<>();

        ImageFactry.createImageApi(app).displayImage("http://img.market.example/img/splash_1.png", icon,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap image) {
                        shown.set(image);
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason reason) {
                        failed.set(reason);
                    }
                });
        for (int i = 0; i < 200 && shown.get() == null && failed.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(failed.get());
        assertNotNull(shown.get());
        assertNotNull(icon.getDrawable());
    }
}
