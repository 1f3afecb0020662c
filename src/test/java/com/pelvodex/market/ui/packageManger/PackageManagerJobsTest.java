package com.pelvodex.market.ui.packageManger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.pelvodex.host.Shell;
import com.pelvodex.host.PhoneContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The package manager's jobs, each reached from the shell as the program joins it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class PackageManagerJobsTest {
    @Rule
    public final Shell market = new Shell();

    @Before
    public void shellStarted() throws Exception {
        market.start();
    }

    @After
    public void processEnds() {
        // The task wall's client (no proxy) that the process set goes with it too.
        OkGo.getInstance().setOkHttpClient(new okhttp3.OkHttpClient());
    }

    /** The user's commands; what the phone printed for them. */
    private String user(String commands) throws Exception {
        int from = market.mark();
        market.script(commands);
        return market.events().substring(from);
    }

    private static List<android.webkit.WebView> webViews(android.view.View view, List<android.webkit.WebView> into) {
        if (view instanceof android.webkit.WebView) {
            into.add((android.webkit.WebView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                webViews(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** An APK file (a zip with a manifest), as the phone's storage holds one. */
    private static File apk(File dir, String name, String packageName) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file;
    }

    private static PackageInfo info(String packageName, String label, int versionCode, File apk) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.versionName = versionCode + ".0";
        p.versionCode = versionCode;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = packageName;
        p.applicationInfo.nonLocalizedLabel = label;
        p.applicationInfo.sourceDir = apk.getAbsolutePath();
        p.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        return p;
    }

    /** The system installs an app from its APK. */
    private static void installed(PackageInfo p) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** The system installs an app whose launcher activity is {@code packageName.Main}. */
    private static void installedWithLauncher(PackageInfo p) {
        installed(p);
        launcher(p.packageName);
    }

    /** The installed app's launcher activity is {@code packageName.Main}. */
    private static void launcher(String packageName) {
        android.content.ComponentName main = new android.content.ComponentName(packageName, packageName + ".Main");
        android.content.IntentFilter launcher = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
        launcher.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The system's parser reads an APK file on storage. */
    private static void archive(File apk, PackageInfo p) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), p);
    }

    @Test
    public void installedAppsListsAPhoneAppAndUninstallsItThroughTheSystem() throws Exception {
        File dataApp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data-app");
        installed(info("com.example.notes", "Notes", 12, apk(dataApp, "notes.apk", "com.example.notes")));

        String listed = user("broadcast mmy_choose_jump jumpType=61 appTag=0\nwait 3\nclick 取消\nscreen\n");
        assertTrue(listed, listed.contains("#app_name_textview \"Notes 12.0\""));

        // Without su the phone's own uninstaller takes the package.
        String done = user("click \"Notes 12.0\"\nwait 1\nclick user_app_uninstall\nwait 2\nscreen\n");
        assertTrue(done, done.contains("* uninstaller: Notes (com.example.notes): the user confirms; removed"));
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0).stream()
                .noneMatch(p -> p.packageName.equals("com.example.notes")));
        assertFalse(done, done.contains("! crash"));
    }

    @Test
    public void anAppThatTheUninstallerRemovedIsInstalledAgain() throws Exception {
        String install = "install stubs/server/data/files/org.sample.quicknotes_10.apk\n";
        String removed = user(install + "broadcast mmy_choose_jump jumpType=61 appTag=0\nwait 3\nclick 取消\n"
                + "click \"Quick Notes 1.0.0\"\nwait 1\nclick user_app_uninstall\nwait 2\n");
        assertTrue(removed, removed.contains("* uninstaller: Quick Notes (org.sample.quicknotes): the user confirms; removed"));

        String again = user(install + "broadcast mmy_choose_jump jumpType=61 appTag=0\nwait 3\nclick 取消\nscreen\n");
        assertTrue(again, again.contains("#app_name_textview \"Quick Notes 1.0.0\""));
        assertFalse(removed + again, (removed + again).contains("! crash"));
    }

    /** An implicit broadcast reaches the receivers registered in code alone: the app targets 26 or more. */
    @Test
    public void anInstallsPackageAddedReachesTheShellsReceiverAndNotTheManifestsToo() throws Exception {
        user("install stubs/server/data/files/org.sample.quicknotes_10.apk\nwait 1\n");
        // CheckUpdateReceiver, registered by the shell and in the manifest, tells the lists once
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "mmy_package_added".equals(i.getAction())).count());
    }

    @Test
    public void systemAppBackupsAreListedAndDeletingOneAsksForRoot() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "pelvodex/backupapps/com.example.calc");
        File a = apk(dir, "Calc.apk", "com.example.calc");
        archive(a, info("com.example.calc", "Calculator", 5, a));
        com.pelvodex.market.ui.packageManger.util.CurrentUtil.saveFile(new org.json.JSONObject().put("name", "Calculator")
                .put("size", a.length()).put("versionName", "5.0").put("versionCode", 5).put("date", a.lastModified())
                .put("id", "1").toString(), dir.getAbsolutePath());

        String shown = user("broadcast mmy_choose_jump jumpType=69\nwait 3\nscreen\nclick \"Calculator 5.0\"\nwait 1\nscreen\n");
        assertTrue(shown, shown.contains("#app_name_textview \"Calculator 5.0\""));

        // Without su the backup stays and the user is told why.
        String deleting = user("click backup_delete\nwait 2\nscreen\n");
        assertTrue(deleting, deleting.contains("\"No root access\""));
        assertTrue(dir.isDirectory() && a.isFile());
        assertFalse(shown + deleting, (shown + deleting).contains("! crash"));
    }

    @Test
    public void theMpkPageLoadsAndItsBridgeOpensAnApp() throws Exception {
        String shown = user("broadcast mmy_choose_jump jumpType=62\nwait 4\nscreen\n");
        List<String> urls = new ArrayList<>();
        List<android.webkit.WebView> webs = webViews(market.phone.topActivity().getWindow().getDecorView(), new ArrayList<>());
        for (android.webkit.WebView web : webs) {
            urls.add(shadowOf(web).getLastLoadedUrl());
        }
        assertTrue(String.valueOf(urls), urls.contains("http://xmlso.market.example/v17/miniapk/"));

        // The page's script opens an installed app: the WebView gives it only the bridge's annotated methods.
        File notes = apk(new File(RuntimeEnvironment.getApplication().getFilesDir(), "data-app"), "notes.apk", "com.example.notes");
        installedWithLauncher(info("com.example.notes", "Notes", 12, notes));
        Object bridge = shadowOf(webs.get(0)).getJavascriptInterface("javaInterface");
        java.lang.reflect.Method openApp = bridge.getClass().getMethod("openApp", String.class);
        assertTrue(openApp.isAnnotationPresent(android.webkit.JavascriptInterface.class));
        openApp.setAccessible(true);
        openApp.invoke(bridge, new org.json.JSONObject().put("id", "3").put("logo", "").put("title", "Notes").put("pay", "0")
                .put("size", 1.0).put("link", "").put("versioncode", "12").put("versionname", "12.0")
                .put("packagename", "com.example.notes").put("downs", "10").put("recommend", "").toString());
        String opened = user("wait 1\n");
        assertTrue(opened, opened.contains("* Notes (com.example.notes/com.example.notes.Main) opens in front of"));
        assertFalse(shown + opened, (shown + opened).contains("! crash"));
    }

    @Test
    public void anMpkIsUnpackedInstalledAndOpened() throws Exception {
        File sd = new File(com.pelvodex.market.util.CommonUtil.sdcard);
        mpk(new File(sd, "Download"), "game.mpk");
        String listed = user("broadcast mmy_choose_jump jumpType=60\nwait 3\nscreen\n");
        assertTrue(listed, listed.contains("#file_list_title \"game.mpk\""));

        // The data lands where its manifest says, and the package goes to the system's installer, which installs
        // it and tells the apps so; the screen shows the game installed.
        String shown = user("click game.mpk\nwait 5\nscreen\n");
        File unpacked = new File(Environment.getExternalStorageDirectory(), "Android/obb/org.sample.spacerunner");
        assertTrue(new File(unpacked, "data/level1.dat").isFile());
        assertTrue(shown, shown.contains("* installer: Space Runner 2.5 (org.sample.spacerunner): the user confirms; installed"));
        assertTrue(shown, shown.contains("#tv_install_mess \"The app was installed\""));
        // It offers to delete the MPK file: its check box says so.
        assertTrue(shown, shown.contains("#tv_2 \"Delete the unpacked MPK file\""));

        // Its Open button starts the game's launcher activity.
        launcher("org.sample.spacerunner");
        String opened = user("click Cancel\nclick run_game\nwait 1\n");
        assertTrue(opened, opened.contains("* Space Runner (org.sample.spacerunner/org.sample.spacerunner.Main) opens in front of"));
        assertFalse(shown + opened, (shown + opened).contains("! crash"));
    }

    @Test
    public void anMpkFileViewedOpensThePageWhichItsNotificationReturnsTo() throws Exception {
        File game = mpk(new File(com.pelvodex.market.util.CommonUtil.sdcard, "Download"), "game.mpk");
        String opened = user("intent android.intent.action.VIEW file://" + game.getAbsolutePath() + "\nwait 1\nscreen\n");
        assertTrue(opened, opened.contains("#tv_unzip_game_title \"game.mpk\""));
        android.app.Activity page = market.phone.topActivity();

        // The notification's intent (only isFromNotifi) reaches the running page: no second, empty one.
        String tapped = user("click btn_unzip_min\ntapnotification 1\nwait 1\nscreen\n");
        assertTrue(tapped, market.phone.topActivity() == page && tapped.contains("#tv_unzip_game_title \"game.mpk\""));
        assertFalse(tapped, tapped.contains("路径错误") || tapped.contains("! "));
    }

    @Test
    @Config(qualifiers = "h1024dp") // a tall phone: the list's rows stand under its storage header
    public void localApksAreScannedListedShownAndDeleted() throws Exception {
        File sd = new File(com.pelvodex.market.util.CommonUtil.sdcard, "Download");
        File notes = apk(sd, "notes.apk", "com.example.notes");
        archive(notes, info("com.example.notes", "Notes", 12, notes));
        installed(info("com.example.notes", "Notes", 12, notes));
        // The user puts one of the catalogue's APKs, which the framework reads, on the phone.
        user("push stubs/server/data/files/org.sample.chessmaster_60.apk Download/chess.apk\n");
        File chess = new File(sd, "chess.apk");
        assertTrue(chess.isFile());

        String listed = user("broadcast mmy_choose_jump jumpType=59\nwait 3\nclick btn_local_apk_scan\nwait 3\nscreen\n");
        assertTrue(listed, listed.contains("#tv_apk_name \"chess.apk\""));
        assertTrue(listed, listed.contains("#tv_apk_name \"notes.apk\""));
        // Only the installed one carries the installed sign; the scan's end comes after its rows.
        assertTrue(listed, listed.matches("(?s).*\"chess.apk\"(?:(?!#iv_apk_install).)*\"notes.apk\"[^\n]*\n[^\n]*\n[^\n]*\n[^\n]*#iv_apk_install.*"));
        assertFalse(listed, listed.contains("您的手机真干净啊"));
        // Nothing is ticked: the delete bar is hidden.
        assertFalse(listed, listed.contains("#ra_apk_scan_leftbottom"));

        // A tap hands the archive to the system's installer through the app's file provider: the package it holds is installed.
        String tapped = user("click chess.apk\nwait 1\nscreen\n");
        assertTrue(tapped, tapped.contains("* installer: Chess Master 6.0 (org.sample.chessmaster): the user confirms; installed"));
        // The market's handling of the new package tells the page, whose row now carries the installed sign.
        assertTrue(tapped, tapped.matches("(?s).*> screen.*\"chess.apk\"[^\n]*\n[^\n]*\n[^\n]*\n[^\n]*#iv_apk_install.*"));

        String details = user("longclick notes.apk\nwait 1\nscreen\n");
        assertTrue(details, details.contains("#tv_apk_pgname \"com.example.notes\""));

        // Both go, from the bar that a ticked row shows; the progress screen counts them and closes at the end.
        user("click btn_ok\nclick cb_apk_operate\nwait 1\nclick ra_apk_operate_other\nwait 1\nclick apk_delete_all\nwait 1\nclick 确定\nwait 4\n");
        assertFalse(notes.exists() || chess.exists());
        String after = user("screen\n");
        assertTrue(after, after.contains("#tv_apk_num \"0\""));
        assertFalse(details, details.contains("! crash"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-hdpi") // the phone of ./run: four rows reach past the screen's bottom
    public void checkedLocalApksAreDeletedFromTheBarUnderTheListOneDeleteAfterAnother() throws Exception {
        String[] apps = {"chessmaster_60", "calculator_30", "wordsearch_4", "musicbox_40"};
        for (String app : apps) {
            user("push stubs/server/data/files/org.sample." + app + ".apk Download/" + app.replaceAll("_.*", "") + ".apk\n");
        }
        String listed = user("broadcast mmy_choose_jump jumpType=59\nwait 3\nclick btn_local_apk_scan\nwait 3\nscreen\n");
        assertTrue(listed, listed.contains("#tv_apk_num \"4\""));
        // The header's storage rows and its scan block stand one under the other.
        android.view.View shell = market.shell().getWindow().getDecorView();
        int[] tops = {shell.findViewById(com.pelvodex.market.ui.R.id.ll_apk_sd_row).getBottom(),
                shell.findViewById(com.pelvodex.market.ui.R.id.ll_apk_ram_row).getTop(),
                shell.findViewById(com.pelvodex.market.ui.R.id.ll_apk_ram_row).getBottom(),
                shell.findViewById(com.pelvodex.market.ui.R.id.la_apk_scan_center).getTop()};
        assertTrue(java.util.Arrays.toString(tops), tops[0] <= tops[1] && tops[2] <= tops[3]);

        // Two deletes of a checked row, one after the other, from the bar at the screen's bottom.
        File sd = new File(com.pelvodex.market.util.CommonUtil.sdcard, "Download");
        for (int left = 3; left >= 2; left--) {
            String deleted = user("click cb_apk_operate\nwait 1\nclick Delete\nwait 1\nclick 确定\nwait 4\nscreen\n");
            assertTrue(deleted, deleted.contains("#tv_apk_num \"" + left + "\""));
            assertTrue(deleted, deleted.contains("toast: 删除成功"));
            assertFalse(deleted, deleted.contains("! "));
        }
        assertTrue(java.util.Arrays.toString(sd.list()), sd.list().length == 2);
        market.assertNoCrash();
    }

    /** A full card (used ratio 1.0) still fills the page's storage rows. */
    @Test
    public void aFullCardStillShowsTheStorageRows() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096 * 1024, 0, 0);
        String shown = user("broadcast mmy_choose_jump jumpType=59\nwait 3\nscreen\n");
        assertTrue(shown, shown.contains("#tv_apk_sd_size \"共"));
    }

    /** The storage rows stand in the list's header row: a tap or a long press there opens nothing. */
    @Test
    public void aTapAndALongPressOnTheLocalApkHeaderOpenNothing() throws Exception {
        String shown = user("broadcast mmy_choose_jump jumpType=59\nwait 3\nclick tv_apk_sd_size\nwait 1\n"
                + "longclick tv_apk_sd_size\nwait 1\nscreen\n");
        assertTrue(shown, shown.contains("#tv_layout_header_item_title \"本机APK管理\""));
        assertFalse(shown, shown.contains("* installer") || shown.contains("#tv_apk_pgname"));
        market.assertNoCrash();
    }

    @Test
    public void theToolsGridOfTheSquareOpensItsTools() throws Exception {
        String grid = user("broadcast mmy_choose_jump jumpType=105\nwait 3\nclick 工具箱\nwait 2\nscreen\n");
        assertTrue(grid, grid.contains("\"Local APKs\"") && grid.contains("\"Local MPKs\"") && grid.contains("\"Move apps\""));

        String apks = user("click \"Local APKs\"\nwait 3\nscreen\n");
        assertTrue(apks, apks.contains("#tv_layout_header_item_title \"本机APK管理\""));
        assertFalse(grid + apks, (grid + apks).contains("! crash"));
    }

    /** An MPK as the market packs one: icon, manifest and APK, encrypted with the password that its comment gives. */
    private static File mpk(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        String comment = "mpk#12a3b4c5d6gamedata";
        net.lingala.zip4j.core.ZipFile probe = new net.lingala.zip4j.core.ZipFile(file);
        net.lingala.zip4j.model.ZipParameters plain = new net.lingala.zip4j.model.ZipParameters();
        plain.setFileNameInZip("probe");
        plain.setSourceExternalStream(true);
        probe.addStream(new java.io.ByteArrayInputStream(new byte[] {1}), plain);
        probe.setComment(comment);
        String password = new com.pelvodex.market.ui.packageManger.unzip.MyZip(file.getAbsolutePath()).getPassword();
        file.delete();
        net.lingala.zip4j.core.ZipFile zip = new net.lingala.zip4j.core.ZipFile(file);
        String manifest = new org.json.JSONObject().put("ID", "7").put("sdkVersion", "9").put("size", "1")
                .put("name", "Space Runner").put("packageName", "org.sample.spacerunner").put("versionName", "2.5")
                .put("versionCode", "25").put("class", "Games").put("updateTime", 1700000000L)
                .put("directory", "Android/obb/org.sample.spacerunner").put("editorIntroduce", "").put("permissions", "")
                .put("introduce", "A game.").toString();
        // The package: one of the catalogue's APKs, which the framework reads.
        byte[] apk = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/files/org.sample.spacerunner_25.apk"));
        String[][] entries = {{"mainifest.dat", manifest}, {"icon.png", "png"}, {"application.apk", null},
                {"data/level1.dat", "level one"}};
        for (String[] e : entries) {
            net.lingala.zip4j.model.ZipParameters p = new net.lingala.zip4j.model.ZipParameters();
            p.setFileNameInZip(e[0]);
            p.setSourceExternalStream(true);
            p.setEncryptFiles(true);
            p.setEncryptionMethod(net.lingala.zip4j.util.Zip4jConstants.ENC_METHOD_STANDARD);
            p.setPassword(password);
            zip.addStream(new java.io.ByteArrayInputStream(e[1] == null ? apk : e[1].getBytes(StandardCharsets.UTF_8)), p);
        }
        zip.setComment(comment);
        return file;
    }

}
