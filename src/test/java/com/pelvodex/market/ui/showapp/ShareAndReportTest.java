package com.pelvodex.market.ui.showapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.detection.DetectionActivityTest;
import com.pelvodex.market.ui.showapp.views.ShowAppQRDialog;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail's share/report menu (top right) and the mini-program button. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndReportTest {

    @Before
    public void server() {
        TestServer.ensureStarted();
        TestServer.reset();
    }

    private static ShowAppActivity open(News news, boolean applet) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAppActivity.class)
                .putExtra("news", news).putExtra("isApplets", applet);
        ShowAppActivity detail = Robolectric.buildActivity(ShowAppActivity.class, intent).setup().get();
        ShowAppActivityTest.waitFor(() -> detail.findViewById(R.id.tv_introduction_content) != null
                && ((TextView) detail.findViewById(R.id.tv_introduction_content)).getText().length() > 0);
        return detail;
    }

    private static ShowAppActivity openQuickNotes() throws Exception {
        News news = new News();
        news.setId("1001");
        news.setTitle("Quick Notes");
        return open(news, false);
    }

    /** Opens the share/report menu and taps one of its pictures. */
    private static void tapInShareMenu(ShowAppActivity detail, int id) {
        detail.findViewById(R.id.show_app_navigation).findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void sharingSendsTheAppsTextWithItsLink() throws Exception {
        ShowAppActivity detail = openQuickNotes();
        tapInShareMenu(detail, R.id.img_qq_weibo);

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Quick Notes1.2.0"));
        assertTrue(text, text.contains("http://m.appmarket.example/1001"));
    }

    @Test
    public void sharingByWeChatWithoutWeChatLooksForWeChatInTheMarket() throws Exception {
        ShowAppActivity detail = openQuickNotes();
        tapInShareMenu(detail, R.id.img_sms);

        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "mmy_search_for_package_name".equals(i.getAction())).findFirst().get();
        assertEquals("com.tencent.mm", search.getStringExtra("package_name"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theQrPictureOpensTheQrScreenOfThisApp() throws Exception {
        ShowAppActivity detail = openQuickNotes();
        tapInShareMenu(detail, R.id.img_qr);

        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowQRCodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("news_id"));
        // The picture that the screen shows is a QR code of the app's download link.
        BufferedImage code = ImageIO.read(new URL(started.getStringExtra("qrimage")));
        int w = code.getWidth();
        int h = code.getHeight();
        assertEquals("http://down.market.example/files/org.sample.quicknotes_12.apk", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, code.getRGB(0, 0, w, h, null, 0, w)))))
                .getText());
        ShowQRCodeActivity qr = Robolectric.buildActivity(ShowQRCodeActivity.class, started).setup().get();
        assertTrue(qr.findViewById(R.id.qr_layout).isShown());
        qr.findViewById(R.id.bt_qr).performClick();
        assertTrue(qr.isFinishing());
    }

    @Test
    public void reportingSendsTheChosenReasonAndShowsTheServersAnswer() throws Exception {
        ShowAppActivity detail = openQuickNotes();
        tapInShareMenu(detail, R.id.img_sina_weibo);

        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = listIn(reasons.getWindow().getDecorView());
        list.performItemClick(null, 1, 1);

        ShowAppActivityTest.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Reported"));
        assertEquals("Reported Quick Notes (reason 2). Thank you.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DetectionActivityTest.reports("/v18/safe12321.php"));
    }

    @Test
    public void theDetailsTabsFootTheReportLinkScrollsIntoViewAndAsksWhy() throws Exception {
        ShowAppActivity detail = openQuickNotes();
        // the tab's height is set after 100 ms; it takes effect when the page is laid out again (as
        // its pictures come in)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.sar_layout).requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScrollView tab = (ScrollView) detail.findViewById(R.id.tv_weigui).getParent().getParent();
        tab.fullScroll(View.FOCUS_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View link = detail.findViewById(R.id.tv_weigui);
        Rect shown = new Rect();
        assertTrue("the report link is not on the screen", link.getGlobalVisibleRect(shown));
        assertEquals(link.getHeight(), shown.height());
        link.performClick();
        assertEquals("Why do you report this app?", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.pelvodex_golden_eggs_dialog_title)).getText().toString());
    }

    @Test
    public void theMiniProgramButtonOffersItsCodeAndCopiesTheTitleToSearchFor() throws Exception {
        News news = new News();
        news.setId("5");
        news.setTitle("Pocket Calculator");
        news.setAdwxstatus("0");
        ShowAppActivity detail = open(news, true);

        detail.findViewById(R.id.show_applets_view).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code instanceof ShowAppQRDialog);
        assertEquals("Pocket Calculator", ((TextView) code.findViewById(R.id.tv_title_qr)).getText().toString());
        code.findViewById(R.id.but_search_for_applets).performClick();

        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Pocket Calculator", clipboard.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() != code && ShadowDialog.getLatestDialog().isShowing());
    }
}
