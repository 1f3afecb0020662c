package com.pelvodex.market.ui.qrcode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.qrcode.QrGiftListActivity;
import com.pelvodex.market.ui.qrcode.QrResultActivity;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrCodeManagerTest {

    private static Intent scanned(Activity host, String text) {
        QrCodeManager.getInstance().dataProces(host, new Intent().putExtra("result", text));
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void plainTextOpensTheResultScreenShowingIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Intent next = scanned(host, "hello from a poster");

        assertEquals(QrResultActivity.class.getName(), next.getComponent().getClassName());
        QrResultActivity result = Robolectric.buildActivity(QrResultActivity.class, next).setup().get();
        assertEquals("hello from a poster", ((TextView) result.findViewById(R.id.mess)).getText().toString());
    }

    @Test
    public void aCardIsShownOneFieldALine() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Intent next = scanned(host, "MECARD:N:Li;TEL:123;;");

        assertEquals(QrResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MECARD:N:Li\nTEL:123\n", next.getStringExtra("result"));
    }

    /**
     * The text of a gift's QR code: a link holding the gift marker and the gift's key. The marker
     * is the brand prefix of the code's own log tag followed by "encodeqrcode".
     */
    private static String giftCode(String qrkey) {
        String brand = LogCat.tag.substring(0, LogCat.tag.length() - "test".length());
        return "http://gift.appstore.example/" + brand + "encodeqrcode/" + qrkey;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void signedIn(String uid, String name) {
        UserBean me = UserBean.getInstance();
        me.setUid(uid);
        me.setName(name);
        me.setState("1");
    }

    @After
    public void signOut() {
        UserBean.getInstance().setUid("");
        UserBean.getInstance().setState(UserBean.LOGIN_OUT);
    }

    /** Scans the code and answers the gift dialog with its "see the gift" button. */
    private static void scanGiftAndAccept(Activity host, String code) {
        QrCodeManager.getInstance().dataProces(host, new Intent().putExtra("result", code));
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
    }

    @Test
    public void aGiftCodeGivesTheSignedInUserTheGiftOnceAndOpensTheGiftBox() throws Exception {
        TestServer.reset();
        signedIn("10001", "demo");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        scanGiftAndAccept(host, giftCode("gift-601"));

        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(QrGiftListActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        ShadowToast.reset();
        scanGiftAndAccept(host, giftCode("gift-601"));

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("领取礼包失败："));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aGiftCodeWithNobodySignedInAsksForTheLoginWithTheCode() {
        UserBean.getInstance().setState(UserBean.LOGIN_OUT);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        scanGiftAndAccept(host, giftCode("gift-601"));

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(EggLoginDialogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFormQrGift", false));
        assertEquals(giftCode("gift-601"), next.getStringExtra("qrGiftCode"));
    }

    @Test
    public void anAppCodeIsLookedUpAndDownloadedFromTheManageTab() throws Exception {
        Downloads.bound();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        QrCodeManager.getInstance().dataProces(host, new Intent().putExtra("result", "http://down.appstore.example/2001"));

        waitFor(QrCodeManagerTest::downloadsOpened);
    }

    @Test
    public void aMiniApkCodeIsLookedUpAndDownloadedFromTheManageTab() throws Exception {
        Downloads.bound();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        QrCodeManager.getInstance().dataProces(host, new Intent().putExtra("result", "http://down.appstore.example/miniapk/2001"));

        waitFor(QrCodeManagerTest::downloadsOpened);
    }

    @Test
    public void aMiniApkLinkWithoutItsIdIsShownAsItsText() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Intent next = scanned(host, "http://down.appstore.example/miniapk");

        assertEquals(QrResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://down.appstore.example/miniapk", next.getStringExtra("result"));
    }

    @Test
    public void aMarketLinkOfACatalogueAppIsLookedUpAndDownloaded() throws Exception {
        Downloads.bound();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        QrCodeManager.getInstance().dataProces(host, new Intent().putExtra("result", "market://details?id=org.sample.kartrally"));

        waitFor(QrCodeManagerTest::downloadsOpened);
    }

    /** A market link that names no app: nothing to look up, so its text is shown as a link. */
    @Test
    public void aMarketLinkWithoutAnAppIsShownAsItsText() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        QrCodeManager.getInstance().dataProces(host, new Intent().putExtra("result", "market://details"));

        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(QrResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("market://details", next.getStringExtra("result"));
    }

    /** The lookup broadcasts the jump to 下载管理 from its own thread: reads a copy of the list. */
    private static boolean downloadsOpened() {
        return new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .anyMatch(i -> "mmy_choose_jump".equals(i.getAction()) && i.getIntExtra("jumpType", 0) == 106);
    }
}
