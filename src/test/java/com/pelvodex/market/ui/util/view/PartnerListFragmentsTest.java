package com.pelvodex.market.ui.util.view;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.pelvodex.market.ui.RecommendActivity;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PartnerListFragmentsTest {

    @Before
    public void aPhoneWithASim() {
        TestServer.reset();
        // as the phone has them (see com.pelvodex.host.Phone): a user agent and a SIM card
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE
                    + "; " + Build.MODEL + " Build/" + Build.ID + ")");
        }
        ShadowTelephonyManager sim = shadowOf((TelephonyManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSubscriberId("460001234567890");
        sim.setSimOperator("46000");
        sim.setNetworkOperator("46000");
        sim.setDeviceId("860000000000001");
    }

    /** The editors' picks, as the first-start screen shows them: the partner list's rows. */
    @Test
    public void theEditorsPicksShowThePartnerList() throws Exception {
        RecommendActivity screen = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        MainXBRecommendFragment picks = (MainXBRecommendFragment)
                screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> picks.listView.adapter != null && picks.listView.adapter.getCount() > 0);
    }

    /** The popular list with its page size, as the channel screen adds it. */
    @Test
    public void thePopularListShowsThePartnerList() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainRecentlyPopularFragment popular = new MainRecentlyPopularFragment(10);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, popular).commitNow();
        waitFor(() -> popular.listView.adapter != null && popular.listView.adapter.getCount() > 0);
    }
}
