package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.MainHttpSpecialActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.ErrorAnimLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shell's web pages: the mini-and-forum page (76) and a web page that fails to load. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class WebPagesTest {
    @Rule
    public final Shell market = new Shell();

    @Before
    public void startedShell() {
        market.start();
    }

    @Test
    public void theMiniAndForumPageLoadsTheForum() {
        market.shell().sendBroadcast(Shell.jump(76));
        market.phone.pass(1500);

        List<String> loaded = new ArrayList<>();
        for (WebView web : Shell.all(market.shown(R.id.rl_fragment).getView(), WebView.class)) {
            loaded.add(shadowOf(web).getLastLoadedUrl());
        }
        assertTrue(loaded.toString(),
                loaded.contains("http://bbs.appmarket.example/forum.php?mod=guide&view=hot&mobile=2&f=appmarket"));
        market.assertNoCrash();
    }

    @Test
    public void aWebPageThatFailsShowsTheBundledErrorPage() throws Exception {
        market.shell().getSlidingMenu().toggle();
        market.phone.pass(300);
        market.script("click 论坛", "wait 1");
        Activity screen = market.phone.topActivity();
        assertTrue(market.events(), screen instanceof MainHttpSpecialActivity);
        View content = screen.getWindow().getDecorView();
        WebView page = Shell.find(content, WebView.class);

        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_CONNECTION_REFUSED",
                shadowOf(page).getLastLoadedUrl());

        assertEquals("file:///android_asset/error.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(Shell.find(content, ErrorAnimLayout.class));
        market.assertNoCrash();
    }

    @Test
    public void aWebPagesRefreshLoadsItAgain() throws Exception {
        market.shell().getSlidingMenu().toggle();
        market.phone.pass(300);
        market.script("click 论坛", "wait 1", "click iv_action_bar_menu", "wait 1", "click Refresh", "wait 1");
        WebView page = Shell.find(market.phone.topActivity().getWindow().getDecorView(), WebView.class);

        assertEquals("http://bbs.market.example/forum.php?mod=guide&view=hot&mobile=2&f=appmarket",
                shadowOf(page).getLastLoadedUrl());
        market.assertNoCrash();
    }
}
