package com.pelvodex.market.ui.eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyWebView;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points mall: the user centre's prize button opens the mall's page for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class DuiBaActivityTest {

    @Before
    public void signedIn() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        SignIn.as("demo", "demo123");
    }

    @Test
    public void thePrizeButtonOpensTheMallForTheUser() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EggUserCenterFragment()).commitNow();
        host.findViewById(R.id.btn_usercenter_prize).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DuiBaActivity.class.getName(), started.getComponent().getClassName());

        DuiBaActivity mall = Robolectric.buildActivity(DuiBaActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) mall.findViewById(android.R.id.content)).getChildAt(0);
        MyWebView page = (MyWebView) root.getChildAt(1);
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://eggserver.market.example/v19/duiba/duiba_entry.php?uid=10001&xsession="));
    }
}
