package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggLogBean;
import com.pelvodex.market.ui.eggsjob.QBManager;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** My eggs (the user centre's "my eggs" button): the balance from myegg.php and the egg log. */
@RunWith(RobolectricTestRunner.class)
public class EggMyGoldEggActivityTest {

    @Before
    public void freshServer() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
    }

    private static EggMyGoldEggActivity openFromUserCentre() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EggUserCenterFragment()).commitNow();
        host.findViewById(R.id.btn_usercenter_myegg).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(EggMyGoldEggActivity.class, started).setup().get();
    }

    @Test
    public void showsTheBalanceAndTheEggsEarned() throws Exception {
        // A new user earns the day's first bonus (three different actions), which the log then lists.
        SignIn.newUser("newcomer");
        Field single = QBManager.class.getDeclaredField("mQBManager");
        single.setAccessible(true);
        single.set(null, null);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (String action : new String[] {QBManager.QB_OPEN_EGG, QBManager.QB_OPEN_MENU, QBManager.QB_OPEN_SET}) {
            QBManager.getInstance(screen).requestQB(screen, action);
        }
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        EggMyGoldEggActivity mine = openFromUserCentre();
        TextView usable = (TextView) mine.findViewById(R.id.tv_my_egg_canuse);
        waitFor(() -> usable.getText().toString().trim().startsWith("2个"), usable::getText);

        mine.onClick(1, null);
        ListView log = (ListView) mine.findViewById(R.id.lv_egg_myegg_log);
        waitFor(() -> log.getAdapter() != null && log.getAdapter().getCount() == 1);
        assertEquals("Daily bonus", ((EggLogBean) log.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void anEmptyLogSaysSo() throws Exception {
        SignIn.newUser("newcomer");
        EggMyGoldEggActivity mine = openFromUserCentre();
        mine.onClick(1, null);
        View none = mine.findViewById(R.id.tv_egg_myegg_none_log);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No golden eggs earned yet.", ((TextView) none).getText().toString());
        assertTrue(((ListView) mine.findViewById(R.id.lv_egg_myegg_log)).getAdapter() == null);
    }

    @Test
    public void thePrizeHintCountsAgainstTheFirstPrizesPrice() throws Exception {
        // 20 eggs against the Wallpaper pack's 15: none is missing, so it can be had now.
        SignIn.as("demo", "demo123");
        EggMyGoldEggActivity mine = openFromUserCentre();
        TextView hint = (TextView) mine.findViewById(R.id.tv_egg_prize_remond);
        waitFor(() -> hint.getText().toString().contains("您现在可以兑换【Wallpaper pack】"), hint::getText);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-hdpi") // the phone's screen (PhoneHost)
    public void theLibraryEntriesShowAndOpenWhatTheyName() throws Exception {
        SignIn.as("demo", "demo123");
        EggMyGoldEggActivity mine = openFromUserCentre();
        Object[][] entries = {
                {R.id.ra_myegg_canuse, DuiBaActivity.class, false},
                {R.id.ra_myegg_used, DuiBaActivity.class, true},
                {R.id.la_understande, EggIntroduceGoldEggActivity.class, false}};
        for (Object[] e : entries) {
            View entry = mine.findViewById((Integer) e[0]);
            String name = mine.getResources().getResourceEntryName((Integer) e[0]);
            waitFor(() -> entry.isShown() && entry.getHeight() > 0, () -> name + " not shown");
            entry.performClick();
            Intent started = shadowOf(mine).getNextStartedActivity();
            assertEquals(name, ((Class<?>) e[1]).getName(), started.getComponent().getClassName());
            assertEquals(name, e[2], started.getBooleanExtra("isShowLog", false));
        }
    }
}
