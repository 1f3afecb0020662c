package com.pelvodex.market.ui.eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyWebView;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The forgotten password (the register screen's link, jump 108): the account web page opened for
 * the user, whose script's back() returns to the shell's previous screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentWebTest {

    private static Intent lastJump() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void theForgottenPasswordPageOpensAndGoesBack() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EggRegistFragment register = new EggRegistFragment();
        register.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, register).commitNow();
        host.findViewById(R.id.pelvodex_look_up_password).performClick();
        Intent jump = lastJump();
        assertEquals(108, jump.getIntExtra("jumpType", 0));

        // The shell hands the jump's data to the web page (chooseJump, case 108).
        UserCenterFragmentWeb web = new UserCenterFragmentWeb();
        web.setData(jump.getBundleExtra("data"));
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, web).commitNow();
        MyWebView page = (MyWebView) web.getView();
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://u.app-market.example/m/?a=retrievepass&xsession="));

        web.new JavaScriptInterface().back();
        assertEquals("mmy_choose_jump", lastJump().getAction());
        assertEquals(778, lastJump().getIntExtra("jumpfrom", 0));
    }
}
