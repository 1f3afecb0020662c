package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.PreferenceStore;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.exchange.GoldenEggBean;
import com.pelvodex.market.ui.eggs.exchange.ExchangeRecord;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The prize exchange (opened as the egg dialog's "exchange prizes" button opens it): prizes listed
 * from prize.php, an order placed after the password check with the phone it goes to, the eggs
 * spent and the order listed from buylist.php; a prize dearer than the balance is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EggExchagePriceActivityTest {

    private EggExchagePriceActivity shop;
    private ListView list;

    @Before
    public void signedIn() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        // The saved login and the profile are process-wide singletons over the preferences of the
        // application they first saw; each test runs in a new application.
        for (Class<?> single : new Class<?>[] {UserInfo.class, PreferenceStore.class, MMYSharedPreferences.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SignIn.as("demo", "demo123");
        shop = Robolectric.buildActivity(EggExchagePriceActivity.class).setup().get();
        list = (ListView) shop.findViewById(R.id.pelvodex_prize_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void exchange(String prizeId) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (prizeId.equals(((GoldenEggBean) rows.getItem(i)).getId())) {
                rows.getView(i, null, list).findViewById(R.id.pelvodex_exhange_listview_button).performClick();
            }
        }
    }

    private static View button(Dialog dialog) {
        return dialog.findViewById(R.id.pelvodex_golden_eggs_dialog_button_3);
    }

    private static EditText field(Dialog dialog, int child) {
        android.view.ViewGroup content = (android.view.ViewGroup) dialog.findViewById(R.id.pelvodex_golden_eggs_dialog_content_layout);
        return (EditText) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(child);
    }

    @Test
    public void aPrizeIsBoughtWithEggsAndListedInTheRecords() throws Exception {
        exchange("504");
        Dialog password = ShadowDialog.getLatestDialog();
        field(password, 1).setText("demo123");
        button(password).performClick();
        // The prize goes to the phone: the account form asks for it twice (the saved one is filled in).
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pelvodex_add_qq_edit) != null);
        Dialog account = ShadowDialog.getLatestDialog();
        assertEquals("13800000001", ((EditText) account.findViewById(R.id.pelvodex_add_qq_edit)).getText().toString());
        ((EditText) account.findViewById(R.id.pelvodex_add_alipay_edit)).setText("13800000001");
        button(account).performClick();
        waitFor(() -> ShadowToast.showedToast("Exchanged for Wallpaper pack."));
        waitFor(() -> UserInfo.getInstance(shop).getEgg() == 5);

        shop.onClick(1, null);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Wallpaper pack", ((ExchangeRecord) list.getAdapter().getItem(0)).getTitles()[0]);
    }

    @Test
    public void aPhoneNumberNotStartingWithOneIsRefused() throws Exception {
        exchange("504");
        Dialog password = ShadowDialog.getLatestDialog();
        field(password, 1).setText("demo123");
        button(password).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pelvodex_add_qq_edit) != null);
        Dialog account = ShadowDialog.getLatestDialog();
        ((EditText) account.findViewById(R.id.pelvodex_add_qq_edit)).setText("23800000001");
        ((EditText) account.findViewById(R.id.pelvodex_add_alipay_edit)).setText("23800000001");
        button(account).performClick();
        assertEquals(text(R.string.pelvodex_look_up_pass_23), ShadowToast.getTextOfLatestToast());
        assertTrue(account.isShowing());
    }

    @Test
    public void aPrizeDearerThanTheBalanceIsRefused() throws Exception {
        exchange("501");
        assertEquals(text(R.string.pelvodex_golden_egss_prize_exhange_15), ShadowToast.getTextOfLatestToast());
    }
}
