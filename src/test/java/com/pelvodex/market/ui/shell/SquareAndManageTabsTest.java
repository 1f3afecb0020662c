package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.NotUpdateRecordsFactry;
import com.pelvodex.market.ui.ChineseFragment;
import com.pelvodex.market.ui.MainBottomManageFragment;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.ListDownButton;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.vo.MyAppInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The square (105, opened from the home page's search box) with its game center, and the manage
 * tab (106, the bottom bar's) with the user's apps, their updates and the downloads. A tall phone:
 * the game center's lists and the downloaded apps stand low on the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class, qualifiers = "h1024dp")
public class SquareAndManageTabsTest {
    @Rule
    public final Shell market = new Shell().downloading();

    /** What the phone printed from the last time it echoed command on. */
    private String since(String command) {
        String events = market.events();
        return events.substring(events.lastIndexOf("> " + command));
    }

    @Test
    public void theHomePagesSearchBoxOpensTheSquareAtItsGameCenter() throws Exception {
        market.start();
        market.listed(R.id.rl_fragment); // the home page has come
        // and stays a while: the shell's second network check (8 s after it came up, which makes
        // a game center that is still empty load) is over when the user opens the square.
        market.phone.pass(8000);

        market.script("click edt_search", "wait 3", "screen");

        String square = since("screen");
        // The lists that the game center loads when it is chosen: the games' ranking and categories.
        assertTrue(square, square.matches("(?s).*#gv_gc_top10_grid_view.*#tv_top10_appname \"Chess Master\".*"
                + "#gv_gc_classify_grid_view.*#tv_gc_classify_name \"Puzzle\".*"));
        market.assertNoCrash();
    }

    @Test
    public void theSquaresChineseZoneTileOpensTheChineseZone() throws Exception {
        market.start();
        market.listed(R.id.rl_fragment);

        market.script("click edt_search", "wait 3", "click 工具箱", "wait 2", "click \"Chinese zone\"", "wait 2");

        assertTrue(market.events(), market.shown(R.id.rl_fragment) instanceof ChineseFragment);
        market.assertNoCrash();
    }

    @Test
    public void theSquaresAppTilesShowTheirPicturesAndATapDownloadsTheAppBehindAnOpaqueRootDialog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainFrameActivity shell = market.start();
        market.listed(R.id.rl_fragment);

        market.script("click edt_search", "wait 3", "click 工具箱", "wait 2");
        for (String tile : new String[] {"Pocket Calculator", "File Keeper"}) {
            View cell = (View) Shell.withText(shell.findViewById(R.id.square_tools_gv), tile).getParent();
            assertTrue(tile, ((android.widget.ImageView) cell.findViewById(R.id.app_logo)).getDrawable() != null);
        }

        // The first download asks for root in a dialog whose own background hides the grid (its window's is clear).
        market.script("click \"Pocket Calculator\"", "wait 2");
        android.app.Dialog root = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View dialog = Shell.find(root.getWindow().getDecorView(), MyDialogContentView.class).getChildAt(0);
        assertTrue(String.valueOf(dialog.getBackground()), dialog.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) dialog.getBackground()).getAlpha() == 255);
        // The tile's download is the app that the server serves under the tile's id.
        market.script("click 算了");
        String install = "* installer: Pocket Calculator 3.0 (org.sample.calculator): the user confirms; installed";
        for (int i = 0; i < 30 && !since("click 算了").contains(install); i++) {
            market.phone.pass(1000);
        }
        assertTrue(since("click 算了"), since("click 算了").contains(install));
        market.assertNoCrash();
    }

    @Test
    public void theHomeTitlesDownloadIconOpensTheDownloads() throws Exception {
        market.start();
        market.listed(R.id.rl_fragment);

        market.script("click img_xiazai_test", "wait 2", "screen");

        assertTrue(market.events(), market.shown(R.id.rl_fragment) instanceof MainBottomManageFragment);
        assertTrue(since("screen"), since("screen").contains("#tv_lable \"未完成/已下载:\""));
    }

    @Test
    public void theManageTabListsTheInstalledAppsTheirUpdatesAndTheDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // What earlier tests of this JVM left: a phone that never downloaded, ignored an update or checked for one.
        DownloadRecordsFactry.createDownloadRecordsEbi(app).deleteAll();
        MyAppInfo ignored = new MyAppInfo();
        ignored.setPackageName("org.sample.quicknotes");
        NotUpdateRecordsFactry.createNotUpdateRecordsEbi(app).delete(ignored);
        File[] checked = new File(Constant.CACHE_UPDATEA).listFiles();
        for (File f : checked == null ? new File[0] : checked) {
            f.delete();
        }
        Phone.install(app.getPackageName(), 0, null);
        market.script("install stubs/server/data/files/org.sample.quicknotes_10.apk"); // the server has version 12
        Phone.install("org.sample.calculator", 30, "Pocket Calculator"); // the server's version
        MainFrameActivity shell = market.start();

        // A download through the home page's row button, to its end; without root the system's installer
        // installs it, and the button opens the app.
        market.listed(R.id.rl_fragment);
        View title = Shell.withText(shell.findViewById(R.id.rl_fragment), "Chess Master");
        ListDownButton button = ((View) title.getParent().getParent()).findViewById(R.id.ldb_btn);
        button.performClick();
        TextView state = button.findViewById(R.id.tv_down_state);
        for (int i = 0; i < 30 && !"运行".equals(state.getText().toString()); i++) {
            market.phone.pass(1000);
        }
        assertTrue(market.events(), market.events().contains("* installer: Chess Master 6.0 (org.sample.chessmaster): the user confirms; installed"));
        assertTrue(state.getText().toString(), "运行".equals(state.getText().toString()));

        // 运行 opens it: Chess Master comes in front of the market, and back returns to the market.
        int opened = market.mark();
        button.performClick();
        market.script("screen");
        String open = market.events().substring(opened);
        assertTrue(open, open.contains("* Chess Master (org.sample.chessmaster/org.sample.chessmaster.MainActivity) opens in front of"));
        assertTrue(open, since("screen").startsWith("> screen\n(another app in front: Chess Master"));
        market.script("back", "screen");
        assertTrue(since("back"), since("screen").startsWith("> screen\n" + MainFrameActivity.class.getName()));

        market.script("click manage", "wait 3", "screen", "click 下载管理", "wait 2", "screen");

        String downloads = since("click 下载管理");
        String mine = since("click manage").replace(downloads, "");
        // Installed / with an update; the update, from the installed version to the new one, stands first.
        assertTrue(mine, mine.contains("#tv_app_mess \"4/1\""));
        assertTrue(mine, mine.matches("(?s).*#tv_title \"Quick Notes\".*#tv_old_version_name \"1\\.0\\.0\".*#tv_update_version_name \"1\\.2\\.0\".*"
                + "#tv_title \"Pocket Calculator 30\\.0\".*"));
        // Unfinished / downloaded.
        assertTrue(downloads, downloads.contains("#tv_app_mess \"0/1\""));
        assertTrue(downloads, downloads.contains("#tv_title \"Chess Master 6.0\""));
        market.assertNoCrash();
    }

    @Test
    public void decliningRootWhenTheFirstInstallAsksInstallsTheAppOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Downloads.newStart();
        Phone.install(RuntimeEnvironment.getApplication().getPackageName(), 0, null);
        // A new process that has installed nothing yet (earlier tests in this JVM have): the first install's
        // question is due, and the root helper holds this test's application.
        com.pelvodex.market.util.MMYSharedPreferences.getMMYSharedPreferences(RuntimeEnvironment.getApplication())
                .putBoolean("isFristAndInstallTip", true).putBoolean("isOpenRoot", false).commit();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelvodex.market.bussiness.ebo.RootApiImpl.class, "instance", null);
        MainFrameActivity shell = market.start();
        market.listed(R.id.rl_fragment);

        // The downloaded app's first install asks whether to install with root; the user declines in time.
        View title = Shell.withText(shell.findViewById(R.id.rl_fragment), "Music Box");
        ((View) title.getParent().getParent()).findViewById(R.id.ldb_btn).performClick();
        for (int i = 0; i < 30 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); i++) {
            market.phone.pass(500);
        }
        market.script("click 算了", "wait 8");
        // The system's installer comes once, and the dialog's time running out asks for root no more.
        String declined = since("click 算了");
        String install = "* installer: Music Box ";
        assertTrue(declined, declined.contains(install) && !declined.contains("! "));
        assertTrue(declined, declined.indexOf(install) == declined.lastIndexOf(install));
        market.assertNoCrash();
    }

    @Test
    public void anOlderInstalledAppUpdatesByThePatchFromItsVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A new start of a phone that never downloaded, ignored an update or checked for one.
        Downloads.newStart();
        File[] checked = new File(Constant.CACHE_UPDATEA).listFiles();
        for (File f : checked == null ? new File[0] : checked) {
            f.delete();
        }
        Phone.install(app.getPackageName(), 0, null);
        // Quick Notes 10 with its real APK: the server holds a patch from it to version 12.
        Phone.install("org.sample.quicknotes", 10, "Quick Notes");
        Path data = Paths.get("stubs/server/data/files");
        Files.copy(data.resolve("org.sample.quicknotes_10.apk"),
                Paths.get(app.getPackageManager().getApplicationInfo("org.sample.quicknotes", 0).sourceDir),
                StandardCopyOption.REPLACE_EXISTING);
        market.start();
        market.listed(R.id.rl_fragment);

        market.script("click manage", "wait 3", "screen");
        String mine = since("screen");
        // The update offers the patch (1006 bytes), which fits the installed APK.
        assertTrue(mine, mine.contains("#tv_increment_size \" 仅需 1.0K\""));

        market.script("click rl_update");
        // The patch came and PatchUtil built version 12 from it and the installed APK: the market installs it.
        File built = new File(Constant.DOWN_FILE_APK, "1001_Quick_Notes_V12.apk");
        String install = "* installer: Quick Notes 1.2.0 (org.sample.quicknotes): the user confirms; installed";
        for (int i = 0; i < 60 && !since("click rl_update").contains(install); i++) {
            market.phone.pass(1000);
        }
        assertTrue(since("click rl_update"), since("click rl_update").contains(install));
        assertTrue(new File(Constant.DOWN_FILE_APK_PATCH, built.getName()).isFile());
        assertArrayEquals(Files.readAllBytes(data.resolve("org.sample.quicknotes_12.apk")), Files.readAllBytes(built.toPath()));
    }
}
