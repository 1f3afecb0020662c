package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Edit user info (from the user centre): the profile from the server, one field, the password with the old one, the address. */
@RunWith(RobolectricTestRunner.class)
public class EggUpdateUserInfoActivityTest {

    @Before
    public void signedIn() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        SignIn.as("demo", "demo123");
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static TextView tab(EggUpdateUserInfoActivity info, int row) {
        TableLayout table = (TableLayout) info.findViewById(R.id.pelvodex_user_infor_tab);
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(1);
    }

    private static EggUpdateUserInfoActivity openInfo() throws InterruptedException {
        EggUpdateUserInfoActivity info = Robolectric.buildActivity(EggUpdateUserInfoActivity.class).setup().get();
        waitFor(() -> info.findViewById(R.id.waiting_dialog).getVisibility() != android.view.View.VISIBLE);
        return info;
    }

    /** Clicks the row of the info screen and opens the edit screen that it starts. */
    private static EggUpdateUserInfoItemActivity edit(int row) throws InterruptedException {
        EggUpdateUserInfoActivity info = openInfo();
        tab(info, row).performClick();
        Intent started = shadowOf(info).getNextStartedActivity();
        return Robolectric.buildActivity(EggUpdateUserInfoItemActivity.class, started).setup().get();
    }

    private static void save(EggUpdateUserInfoItemActivity item, String message) throws InterruptedException {
        ShadowToast.reset();
        item.findViewById(R.id.btn_save_update).performClick();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void oneFieldIsSavedToTheAccount() throws Exception {
        EggUpdateUserInfoItemActivity item = edit(2);
        ((EditText) ((LinearLayout) item.findViewById(R.id.pelvodex_edit_layout)).getChildAt(0)).setText("张三");
        save(item, text(R.string.pelvodex_update_error_1));
        waitFor(item::isFinishing);

        assertEquals("张三", tab(openInfo(), 2).getText().toString());
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOne() throws Exception {
        EggUpdateUserInfoItemActivity item = edit(8);
        LinearLayout fields = (LinearLayout) item.findViewById(R.id.pelvodex_update_pass_layout);
        ((EditText) fields.getChildAt(0)).setText("wrong99");
        ((EditText) fields.getChildAt(1)).setText("newpass1");
        ((EditText) fields.getChildAt(2)).setText("newpass1");
        save(item, text(R.string.pelvodex_update_error_5));

        ((EditText) fields.getChildAt(0)).setText("demo123");
        save(item, text(R.string.pelvodex_update_error_1));
        waitFor(item::isFinishing);
        assertEquals("newpass1", UserBean.getInstance(RuntimeEnvironment.getApplication()).getPassword());
        SignIn.as("demo", "newpass1");
    }

    @Test
    public void theAddressGoesToTheEggServer() throws Exception {
        EggUpdateUserInfoItemActivity item = edit(9);
        ((EditText) ((LinearLayout) item.findViewById(R.id.pelvodex_edit_layout)).getChildAt(4))
                .setText("12 Harbour Road, Flat 3");
        save(item, text(R.string.pelvodex_update_error_1));
        waitFor(item::isFinishing);
        assertEquals("12 Harbour Road, Flat 3", UserBean.getInstance(RuntimeEnvironment.getApplication()).getAddress());
    }
}
