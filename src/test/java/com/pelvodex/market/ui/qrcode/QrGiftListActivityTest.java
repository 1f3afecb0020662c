package com.pelvodex.market.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.qrcode.util.QrCodeManager;
import com.pelvodex.market.ui.qrcode.util.QrGiftListView;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gift box (action=giftBox) and a gift's details (actInfo, getGiftcode), for a user who took a gift. */
@RunWith(RobolectricTestRunner.class)
public class QrGiftListActivityTest {

    @Before
    public void aUserWithAGift() throws Exception {
        TestServer.reset();
        UserBean me = UserBean.getInstance();
        me.setUid("10001");
        me.setName("demo");
        me.setState("1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String brand = LogCat.tag.substring(0, LogCat.tag.length() - "test".length());
        QrCodeManager.getInstance().requestGift(host, "http://gift.appstore.example/" + brand + "encodeqrcode/gift-601");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        shadowOf(host).getNextStartedActivity();
    }

    @After
    public void signOut() {
        UserBean.getInstance().setUid("");
        UserBean.getInstance().setState(UserBean.LOGIN_OUT);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static ListView rows(QrGiftListActivity box) throws InterruptedException {
        QrGiftListView gifts = box.findViewById(R.id.listview);
        ListView list = (ListView) gifts.getChildAt(0);
        waitFor(() -> (list.getAdapter() != null && list.getAdapter().getCount() > 0) || gifts.isShowError());
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void theBoxListsTheGiftAndADeletedGiftLeavesIt() throws Exception {
        QrGiftListActivity box = Robolectric.buildActivity(QrGiftListActivity.class).setup().get();
        ListView list = rows(box);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Block Puzzle starter pack", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        row.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_1).performClick();
        assertEquals(0, list.getAdapter().getCount());
        waitFor(() -> "礼包删除成功".equals(ShadowToast.getTextOfLatestToast()));

        QrGiftListActivity again = Robolectric.buildActivity(QrGiftListActivity.class).setup().get();
        QrGiftListView reloaded = again.findViewById(R.id.listview);
        waitFor(reloaded::isShowError);
    }

    @Test
    public void useOpensTheDetailsWhichTellTheGiftOpenTheGameAndGiveItsCodeForAnInstalledGame() throws Exception {
        QrGiftListActivity box = Robolectric.buildActivity(QrGiftListActivity.class).setup().get();
        ListView list = rows(box);
        list.getChildAt(0).findViewById(R.id.btn_use).performClick();
        Intent open = shadowOf(box).getNextStartedActivity();
        assertEquals(QrGiftDetailsActivity.class.getName(), open.getComponent().getClassName());

        QrGiftDetailsActivity details = Robolectric.buildActivity(QrGiftDetailsActivity.class, open).setup().get();
        TextView about = details.findViewById(R.id.tv_gift_details);
        waitFor(() -> about.getText().length() > 0);
        assertEquals("Three extra lives and a gold block.", about.getText().toString());

        details.findViewById(R.id.iv_open_game_details).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent gamePage = shadowOf(details).getNextStartedActivity();
        assertEquals(ShowAppActivity.class.getName(), gamePage.getComponent().getClassName());
        assertEquals("Block Puzzle", ((News) gamePage.getSerializableExtra("news")).getTitle());

        PackageInfo game = new PackageInfo();
        game.packageName = "org.sample.blockpuzzle";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        details.findViewById(R.id.btn_use).performClick();

        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.tv_gift_code) != null
                    && ((TextView) d.findViewById(R.id.tv_gift_code)).getText().length() > 0;
        });
        TextView code = ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_code);
        assertTrue(code.getText().toString().startsWith("BP-7Q2K-"));
    }
}
