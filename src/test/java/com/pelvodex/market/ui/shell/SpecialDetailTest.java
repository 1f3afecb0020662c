package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;

import java.net.InetAddress;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

/** A special (jump 1, SpecialDetailedFragment, as the specials page and a push send it): its title and its apps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class SpecialDetailTest {
    @Rule
    public final Shell market = new Shell();

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-hdpi") // the phone's screen (PhoneHost): the rows stand under the banner
    public void aSpecialShowsItsTitleAndItsApps() {
        MainFrameActivity shell = market.start();
        Bundle data = new Bundle();
        data.putStringArray("list_id", new String[] {"31", "32"});
        data.putString("albumId", "32");
        shell.sendBroadcast(Shell.jump(1).putExtra("data", data));
        List<String> shown = market.listed(R.id.rl_new_fragment);

        // The special's apps, as many as the screen has room for below its header.
        assertFalse(market.events(), shown.isEmpty());
        for (String title : shown) {
            assertTrue(title, title.equals("Block Puzzle") || title.equals("Word Search"));
        }
        List<String> texts = Shell.texts(shell.findViewById(R.id.rl_new_fragment));
        assertTrue(String.valueOf(texts), texts.contains("Puzzles for a break"));
        market.assertNoCrash();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-hdpi")
    public void aLikeOfASpecialSendsThePhonesWifiAddress() throws Exception {
        MainFrameActivity shell = market.start();
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf((WifiManager) shell.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connected);
        Bundle data = new Bundle();
        data.putStringArray("list_id", new String[] {"31", "32"});
        data.putString("albumId", "32");
        shell.sendBroadcast(Shell.jump(1).putExtra("data", data));
        market.listed(R.id.rl_new_fragment);

        market.script("click tv_show_all_zan", "wait 1");

        // the request that the server takes the like with (the app logs each request's address)
        List<String> sent = ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m.contains("favor.php?type=&")).collect(Collectors.toList());
        assertTrue(String.valueOf(sent), sent.stream().anyMatch(m -> m.contains("favor.php?type=&id=32&ip=192.168.1.5&")));
        market.assertNoCrash();
    }
}
