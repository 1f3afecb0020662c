package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.MainNecessaryFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Back through UiStackManager's pages to the home page, where it asks before the market exits; the restart action. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class BackAndExitTest {
    @Rule
    public final Shell market = new Shell();

    @Test
    public void backLeavesAPageForTheHomePageWhereItAsksBeforeTheMarketExits() throws Exception {
        MainFrameActivity shell = market.start();
        shell.sendBroadcast(Shell.jump(114));
        market.phone.pass(1000);
        Fragment page = market.shown(R.id.rl_new_fragment);
        assertTrue(String.valueOf(page), page instanceof MainNecessaryFragment);

        market.script("back", "wait 1");
        assertFalse(shell.findViewById(R.id.rl_new_fragment).isShown());
        assertTrue(shell.findViewById(R.id.rl_fragment).isShown());

        market.script("back", "wait 0.5", "click 再逛会", "wait 0.5");
        assertFalse(shell.isFinishing());

        market.script("back", "wait 0.5", "click 好,拜拜", "wait 0.5");
        assertTrue(market.events(), shell.isFinishing() || shell.isDestroyed());
        market.assertNoCrash();
    }

    @Test
    public void aPageLeftWithoutItsActivityRestartsTheMarket() {
        assertNull(new MainNecessaryFragment().getMyActivity());
        market.phone.pass(500);
        assertTrue(market.events(), market.phone.topActivity() instanceof SplashActivity);
        market.phone.pass(6000);
        assertTrue(market.events(), market.phone.topActivity() instanceof MainFrameActivity);
    }
}
