package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.MainFocusFragment;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.SplashActivity;
import com.pelvodex.market.ui.eggs.exchange.EggEncryptionUtil;
import com.pelvodex.market.util.Constant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class ShellStartTest {
    @Rule
    public final Shell market = new Shell();

    @Test
    public void thePhonesClockStartsAtTheDateAndTime() {
        // as the framework's classes read it (the local APKs' scan time): not 1 January 1970
        long phone = ShadowSystem.currentTimeMillis();
        assertTrue(phone + " vs " + System.currentTimeMillis(), Math.abs(System.currentTimeMillis() - phone) < 60_000);
    }

    @Test
    public void theLauncherSplashWritesTheChannelAndOpensTheShellAfterItsDelay() throws Exception {
        File channel = new File(Constant.CHANNEL_FILE, "my.dat");
        channel.delete();
        market.phone.launchHome();
        assertTrue(market.events(), market.phone.topActivity() instanceof SplashActivity);
        Activity splash = market.phone.topActivity();

        market.phone.pass(6000);

        assertTrue(market.events(), market.phone.topActivity() instanceof MainFrameActivity);
        assertTrue(splash.isFinishing() || splash.isDestroyed());
        // The manifest's channel, as the app encodes it.
        assertEquals(EggEncryptionUtil.encode("pelvodex"),
                new String(Files.readAllBytes(channel.toPath()), StandardCharsets.UTF_8));
        market.assertNoCrash();
    }

    @Test
    public void theSplashHandsItsExtrasToTheShellUnderData() {
        MainFrameActivity.WX_bundle = null;
        // As WeChat's return starts the splash.
        market.phone.launchFromHome(Shell.to(SplashActivity.class)
                .putExtra("isFormWX", true).putExtra("_wxapi_command_type", 3));
        market.phone.pass(6000);

        assertTrue(market.events(), market.phone.topActivity() instanceof MainFrameActivity);
        assertTrue(MainFrameActivity.WX_bundle.getBoolean("isFormWX"));
        assertEquals(3, MainFrameActivity.WX_bundle.getInt("_wxapi_command_type"));
    }

    @Test
    public void theShellShowsItsBottomTabsAndTheHomePage() {
        MainFrameActivity shell = market.start();

        for (int tab : new int[] {R.id.app, R.id.game, R.id.search, R.id.manage, R.id.logo}) {
            assertTrue(shell.findViewById(tab).isShown());
        }
        Fragment home = market.shown(R.id.rl_fragment);
        assertTrue(String.valueOf(home), home instanceof MainFocusFragment);
        assertTrue(home.getView().isShown());
        market.assertNoCrash();
    }

    @Test
    public void theHomePageListsTheAppsOfTheServersCatalogue() throws Exception {
        market.start();
        List<String> titles = market.listed(R.id.rl_fragment);
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/server/data/catalogue.json")),
                StandardCharsets.UTF_8);
        assertFalse(market.events(), titles.isEmpty());
        for (String title : titles) {
            assertTrue(title, catalogue.contains("\"title\": \"" + title + "\""));
        }
    }
}
