package com.pelvodex.market.ui.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.pelvodex.market.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {

    private static final String ERROR = "file:///android_asset/error.html";

    /** A server error page gives the bundled error page and the overlay; tapping it loads the last page again. */
    @Test
    public void errorPageShowsTheAssetAndRetryReloadsTheLastPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String start = "http://m.market.example/index.php?f=marketapp";
        MyWebView view = new MyWebView(activity, start);
        WebView web = view.getWebView();
        assertEquals(start, shadowOf(web).getLastLoadedUrl());

        view.loadUrl("http://www.market.example/502/502.html");

        assertEquals(ERROR, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open("error.html")) {
            assertTrue(in.read() > 0);
        }
        ErrorAnimLayout overlay = findOverlay(view);
        assertNotNull(overlay);

        overlay.findViewById(R.id.image_error).performClick();

        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        assertNull(findOverlay(view));
    }

    /** A browser opened on an error address shows the overlay; tapping it loads the mini market's home page. */
    @Test
    public void retryAfterAnErrorAddressAsTheFirstPageLoadsTheHomePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyWebView view = new MyWebView(activity, "http://www.market.example/");
        WebView web = view.getWebView();
        assertEquals(ERROR, shadowOf(web).getLastLoadedUrl());
        ErrorAnimLayout overlay = findOverlay(view);
        assertNotNull(overlay);

        overlay.findViewById(R.id.image_error).performClick();

        assertEquals("http://m.market.example/index.php?f=marketapp", shadowOf(web).getLastLoadedUrl());
        assertNull(findOverlay(view));
    }

    private static ErrorAnimLayout findOverlay(MyWebView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ErrorAnimLayout) {
                return (ErrorAnimLayout) view.getChildAt(i);
            }
        }
        return null;
    }
}
