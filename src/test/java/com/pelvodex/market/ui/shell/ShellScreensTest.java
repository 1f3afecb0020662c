package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.support.v4.app.Fragment;

import com.pelvodex.host.Downloads;
import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneCamera;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.DownLogActivity;
import com.pelvodex.market.ui.IntentFilterActivity;
import com.pelvodex.market.ui.MainBottomManageFragment;
import com.pelvodex.market.ui.MainBottomSquareFragment;
import com.pelvodex.market.bussiness.ebo.reveiver.AlarmServiceReveiver;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.ebo.service.UpdateAppService;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.NotificationActivity;
import com.pelvodex.market.ui.NotifyManager;
import com.pelvodex.market.ui.PushManagerActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.RunGameCenterActivity;
import com.pelvodex.market.ui.SpecialDetailedFragment;
import com.pelvodex.market.ui.SplashActivity;
import com.pelvodex.market.ui.qrcode.QrResultActivity;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.showapp.ShowImageActivity;
import com.pelvodex.market.ui.wxapi.WXEntryActivity;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.News;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The shell's other doors: the screens that notifications, pushes, links, the game-center shortcut
 * and WeChat open, the download log, and the shell's exit and restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class ShellScreensTest {
    @Rule
    public final Shell market = new Shell();
    private Phone phone;

    @Before
    public void phoneWithTheAppInstalled() {
        phone = market.phone;
    }

    private static Fragment shown(MainFrameActivity shell, int container) {
        return shell.getSupportFragmentManager().findFragmentById(container);
    }

    /** How many reports the replacement server took on path. */
    private static int reports(String path) throws Exception {
        Path state = Paths.get(System.getProperty("basedir", ".")).toAbsolutePath()
                .resolve("target/test-server-data/state.json");
        JSONObject all = new JSONObject(new String(Files.readAllBytes(state), StandardCharsets.UTF_8));
        JSONObject reports = all.optJSONObject("reports");
        return reports == null ? 0 : reports.optInt(path, 0);
    }

    // ------------------------------------------------------------------ the download log

    @Test
    public void theDownloadLogIsSavedToAFileAndSubmitted() throws Exception {
        // A search link for "mmytest" opens the download log, as the home page's search does.
        phone.launchFromHome(Shell.to(SplashActivity.class).setData(Uri.parse("market://search?q=mmytest")));
        market.waitFor(DownLogActivity.class, 8);
        DownLogActivity screen = (DownLogActivity) phone.topActivity();
        File dir = new File(Constant.DOWN_FILE_LOG);
        int before = dir.exists() ? dir.list().length : 0;

        screen.findViewById(R.id.tv_down_log).performLongClick();
        phone.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
        phone.pass(2000);

        assertEquals(before + 1, dir.list().length);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Constant.DOWN_FILE_LOG));
        assertEquals(1, reports("/v18/usererrorlog.php"));
    }

    // ------------------------------------------------------------------ the self-update prompt

    @Test
    public void laterOnTheUpdatePromptClosesItAndClearsTheUpdateNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Field settings = MMYSharedPreferences.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The update alarm goes off: the check only notifies.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, AlarmServiceReveiver.class)));
        for (int i = 0; i < 10 && shadowOf(nm).getNotification(UpdateAppService.UPDATE_NF_ID) == null; i++) {
            phone.pass(500);
        }
        assertNotNull(market.events(), shadowOf(nm).getNotification(UpdateAppService.UPDATE_NF_ID));
        market.script("tapnotification 1");
        assertTrue(market.events(), phone.topActivity() instanceof NotificationActivity);

        phone.topActivity().findViewById(R.id.cancelMarkerButton).performClick();
        phone.settle();

        assertEquals(null, phone.topActivity());
        assertEquals(null, shadowOf(nm).getNotification(UpdateAppService.UPDATE_NF_ID));
    }

    // ------------------------------------------------------------------ notification taps

    @Test
    public void tappingTheDownloadsNotificationOpensTheManageTab() {
        market.start();

        phone.launchFromHome(Shell.to(NotifyManager.class).putExtra("type", NotifyManager.NOTIFY_TYPE_DOWN));
        phone.pass(2000);

        assertTrue(market.events(), phone.topActivity() instanceof MainFrameActivity);
        Fragment tab = shown((MainFrameActivity) phone.topActivity(), R.id.rl_fragment);
        assertTrue(String.valueOf(tab), tab instanceof MainBottomManageFragment);
        market.assertNoCrash();
    }

    @Test
    public void anUpdateNotificationTappedWithTheMarketClosedStartsItAtTheManageTab() {
        phone.launchFromHome(Shell.to(NotifyManager.class).putExtra("type", NotifyManager.NOTIFY_TYPE_UPDATE));
        phone.pass(500);
        assertTrue(market.events(), phone.topActivity() instanceof SplashActivity);

        market.waitFor(MainFrameActivity.class, 8);
        phone.pass(1000);
        Fragment tab = shown((MainFrameActivity) phone.topActivity(), R.id.rl_fragment);
        assertTrue(String.valueOf(tab), tab instanceof MainBottomManageFragment);
    }

    // ------------------------------------------------------------------ pushes

    @Test
    public void aPushOfAnAppOpensItsDetailOnceTheMarketRuns() {
        phone.launchFromHome(Shell.to(PushManagerActivity.class)
                .putExtra("type", "1").putExtra("action", "1").putExtra("id", "2005"));

        market.waitFor(ShowAppActivity.class, 15);
        News news = (News) phone.topActivity().getIntent().getSerializableExtra("news");
        assertEquals("2005", news.getId());
        assertEquals("Chess Master", news.getTitle());
    }

    @Test
    public void aPushOfAnAppTheServerLacksSaysTheLoadFailed() {
        market.start();

        phone.launchFromHome(Shell.to(PushManagerActivity.class)
                .putExtra("type", "1").putExtra("action", "1").putExtra("id", "999999"));
        phone.pass(9000);

        assertTrue(market.events(), phone.topActivity() instanceof MainFrameActivity);
        assertEquals("加载数据失败，已反馈至应用市场.请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushOfASpecialWithoutAListOpensThatSpecial() {
        phone.launchFromHome(Shell.to(PushManagerActivity.class).putExtra("type", "2").putExtra("id", "31"));

        market.waitFor(MainFrameActivity.class, 8);
        Fragment page = null;
        for (int i = 0; i < 30 && !(page instanceof SpecialDetailedFragment); i++) {
            phone.pass(500);
            page = shown((MainFrameActivity) phone.topActivity(), R.id.rl_new_fragment);
        }
        assertTrue(page + market.events(), page instanceof SpecialDetailedFragment);
    }

    // ------------------------------------------------------------------ an app's screenshots

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-hdpi") // the phone's screen (PhoneHost), where the screenshots show whole
    public void aTapOnTheCentreScreenshotOfAnAppsPageOpensItFullScreen() throws Exception {
        market.start();
        market.script("click \"Chess Master\"", "wait 4", "click iamgeView", "wait 2");

        assertTrue(market.events(), phone.topActivity() instanceof ShowImageActivity);
        market.assertNoCrash();
    }

    // ------------------------------------------------------------------ links

    @Test
    public void aLinkToAnAppOpensItsDetailAfterStartingTheMarket() {
        phone.launchFromHome(Shell.to(IntentFilterActivity.class).putExtra("type", 1).putExtra("id", "2005"));

        market.waitFor(ShowAppActivity.class, 12);
        News news = (News) phone.topActivity().getIntent().getSerializableExtra("news");
        assertEquals("2005", news.getId());
        assertEquals("Chess Master", news.getTitle());
    }

    @Test
    public void aLinkOfAnUnknownKindOrAnUnknownAppIsRefused() {
        phone.launchFromHome(Shell.to(IntentFilterActivity.class).putExtra("type", 2).putExtra("id", "2005"));
        assertEquals("未知的数据类型，无法处理~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, phone.topActivity());

        phone.launchFromHome(Shell.to(IntentFilterActivity.class).putExtra("type", 1).putExtra("id", "999999"));
        phone.pass(3000);
        assertEquals("查询不到指定的资源", ShadowToast.getTextOfLatestToast());
        assertEquals(null, phone.topActivity());
    }

    @Test
    public void aLinkToAnAppWithoutItsIdIsRefusedAndCloses() {
        phone.launchFromHome(Shell.to(IntentFilterActivity.class).putExtra("type", 1));
        assertEquals("查询不到指定的资源", ShadowToast.getTextOfLatestToast());
        assertEquals(null, phone.topActivity());
    }

    @Test
    public void anAutoDownLinkOfAnAppTheServerLacksDownloadsNothing() throws Exception {
        Downloads.newStart(); // a phone that has downloaded nothing
        MainFrameActivity shell = market.start();
        // The download service told of Chess Master last: the market sends its package along with the link's id.
        News last = new News();
        last.setPname("org.sample.chessmaster");
        shell.sendBroadcast(new Intent("mmy_down_state").putExtra("bean", last));

        market.script("intent android.intent.action.VIEW pelvodexmarket://autodown?id=9999", "wait 8");
        List<News> downloads = DownloadRecordsFactry.createDownloadRecordsEbi(RuntimeEnvironment.getApplication()).queryAll();
        assertTrue(String.valueOf(downloads), downloads == null || downloads.isEmpty());
    }

    @Test
    public void aScannedLinkThatTheShellReceivesOpensTheResultScreenWithIt() throws Exception {
        market.start();

        // the scanner's result reaches the shell's receiver, which opens the screen from the shell
        market.script("broadcast mmy_market_scan_result result=http://www.example.org/page?a=1", "wait 1");

        assertTrue(market.events(), phone.topActivity() instanceof QrResultActivity);
        assertEquals("http://www.example.org/page?a=1", phone.topActivity().getIntent().getStringExtra("result"));
        market.assertNoCrash();
    }

    // ------------------------------------------------------------------ the game-center shortcut

    @Test
    public void theGameCenterShortcutOpensTheSquare() {
        market.start();

        phone.launchFromHome(Shell.to(RunGameCenterActivity.class).setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER));
        phone.pass(2000);

        assertTrue(market.events(), phone.topActivity() instanceof MainFrameActivity);
        Fragment square = shown((MainFrameActivity) phone.topActivity(), R.id.rl_new_fragment);
        assertTrue(String.valueOf(square), square instanceof MainBottomSquareFragment);
    }

    // ------------------------------------------------------------------ WeChat

    @Test
    public void weChatAskingForAMessageOpensTheMarketWithItsRequest() {
        MainFrameActivity.WX_bundle = null;
        phone.launchFromHome(Shell.to(WXEntryActivity.class).putExtra("_wxapi_command_type", 3)
                .putExtra("_wxapi_basereq_transaction", "t1"));

        market.waitFor(MainFrameActivity.class, 8);
        assertNotNull(MainFrameActivity.WX_bundle);
        assertEquals("t1", MainFrameActivity.WX_bundle.getString("_wxapi_basereq_transaction"));
    }

    @Test
    public void weChatAskingWhileTheMarketRunsReachesTheRunningShell() {
        MainFrameActivity shell = market.start();
        MainFrameActivity.WX_bundle = null;

        phone.launchFromHome(Shell.to(WXEntryActivity.class).putExtra("_wxapi_command_type", 3)
                .putExtra("_wxapi_basereq_transaction", "t2"));
        market.waitFor(MainFrameActivity.class, 8);

        assertTrue(phone.topActivity() == shell);
        assertNotNull(MainFrameActivity.WX_bundle);
        assertEquals("t2", MainFrameActivity.WX_bundle.getString("_wxapi_basereq_transaction"));
    }

    @Test
    public void weChatsAnswerIsToldAndEndsTheShare() {
        MainFrameActivity.WX_bundle = new android.os.Bundle();
        phone.launchFromHome(Shell.to(WXEntryActivity.class).putExtra("_wxapi_command_type", 2)
                .putExtra("_wxapi_baseresp_errcode", -2));

        assertEquals(null, MainFrameActivity.WX_bundle);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errcode_cancel),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, phone.topActivity());
    }

    // ------------------------------------------------------------------ the home title's scanner

    @Test
    @Config(shadows = PhoneCamera.class)
    public void aCodeScannedFromTheHomeTitleShowsItsText() throws Exception {
        market.start();
        File picture = File.createTempFile("code", ".png");
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("hello from a poster", com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        javax.imageio.ImageIO.write(image, "png", picture);

        market.script("camera " + picture, "click img_qr_erweima", "wait 2");

        assertTrue(market.events(), phone.topActivity() instanceof QrResultActivity);
        assertEquals("hello from a poster",
                ((android.widget.TextView) phone.topActivity().findViewById(R.id.mess)).getText().toString());
    }

    // ------------------------------------------------------------------ exit and restart

    @Test
    public void backOnTheHomePageAsksAndExitsTheMarket() throws Exception {
        MainFrameActivity shell = market.start();
        ShadowProcess.clearKilledProcesses();

        market.script("back");
        ShadowDialog.getLatestDialog().findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
        phone.pass(1000);

        assertTrue(shell.isDestroyed());
        assertEquals(null, phone.topActivity());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aShellThatNeedsARestartStartsTheMarketAgain() {
        MainFrameActivity shell = market.start();
        ShadowProcess.clearKilledProcesses();

        shell.sendBroadcast(new Intent("mmy_need_restart"));
        phone.pass(1000);

        assertTrue(shell.isDestroyed());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        market.waitFor(MainFrameActivity.class, 8);
        assertTrue(phone.topActivity() != shell);
    }
}
