package com.pelvodex.market.ui.backups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lzy.okgo.OkGo;
import com.pelvodex.host.Downloads;
import com.pelvodex.host.Shell;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggUserCenterFragment;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.vo.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Cloud backup: lists of a signed-in user's apps on the market's server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class CloudBackupTest {
    @Rule
    public final Shell market = new Shell();

    @Before
    public void signedInShellWithTwoApps() throws Exception {
        Downloads.newStart(); // the shell binds its own download service, over this application's database
        android.app.Application app = RuntimeEnvironment.getApplication();
        installed("org.sample.quicknotes", "Quick Notes");
        installed("com.example.diary", "Diary");
        market.start();
        // The user signs in (the market's demo account).
        String signIn = user("broadcast mmy_choose_jump jumpType=101\nwait 1\ntype pelvodex_login_dialog_user_name demo\n"
                + "type pelvodex_login_dialog_password demo123\nclick pelvodex_login_dialog_login\nwait 3\n");
        assertTrue(signIn, UserBean.getInstance(app).getUid() != null && !UserBean.getInstance(app).getUid().isEmpty());
    }

    @After
    public void processEnds() throws Exception {
        // The lists that the shell cached on this run's storage go with it (the next test's phone is new).
        java.nio.file.Path cache = java.nio.file.Paths.get(com.pelvodex.market.util.StoragePaths.externalStorageDir, "appmarket/cache");
        if (java.nio.file.Files.exists(cache)) {
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(cache)) {
                files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(java.io.File::delete);
            }
        }
        // The task wall's client (no proxy) that the process set goes with it too.
        OkGo.getInstance().setOkHttpClient(new okhttp3.OkHttpClient());
    }

    private static void installed(String packageName, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.versionName = "1.0";
        p.versionCode = 1;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = packageName;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    private String user(String commands) throws Exception {
        int from = market.mark();
        market.script(commands);
        return market.events().substring(from);
    }

    /** Cloud backup's home, where a list named name is created from all the installed apps and saved. */
    private static String listSaved(String name) {
        return "broadcast mmy_choose_jump jumpType=64\nwait 3\nclick btn_create_backup_list\nwait 1\n"
                + "type et_backup_list_name " + name + "\nclick 确定\nwait 3\nclick btn_backup_create_submit\nwait 3\n";
    }

    @Test
    public void aListIsCreatedFromInstalledAppsEditedDeletedAndTheAppsSynced() throws Exception {
        // Create: the home's dialog names the list, the create screen offers the installed apps.
        String create = user("broadcast mmy_choose_jump jumpType=64\nwait 3\nclick btn_create_backup_list\nwait 1\n"
                + "type et_backup_list_name Phone apps\nclick 确定\nwait 3\nscreen\nclick btn_backup_create_submit\nwait 3\nscreen\n");
        assertTrue(create, create.contains("#tv_backup_app_name \"Diary\""));
        assertTrue(create, create.contains("toast: Phone apps 备份成功"));

        // The home lists it; its edit screen shows the apps as the server keeps them.
        String edit = user("screen\nclick iv_backup_list_edit\nwait 3\nscreen\n");
        assertTrue(edit, edit.contains("#tv_list_name \"Phone apps\""));
        assertTrue(edit, edit.contains("#tv_backup_edit_listname \"Phone apps(3)\""));
        assertTrue(edit, edit.contains("#tv_backup_app_desc \"Write short notes and keep them in lists.\""));

        // Delete: gone from the server, so from the home's list.
        String delete = user("click btn_backup_edit_delete\nwait 1\nclick 确定\nwait 3\n"
                + "broadcast mmy_choose_jump jumpType=64\nwait 3\nscreen\n");
        assertTrue(delete, delete.contains("toast: Phone apps 删除成功"));
        assertFalse(delete, delete.contains("#tv_list_name \"Phone apps\""));
        assertTrue(delete, delete.contains("#tv_no_backup_many \"没有备份记录\""));

        // Sync all: the latest sync of the installed apps, shown with its time.
        String sync = user("click btn_backup_all\nwait 3\nscreen\n");
        assertTrue(sync, sync.contains("toast: 同步成功"));
        assertTrue(sync, sync.matches("(?s).*#tv_backup_all_info \"[^\"]+ 同步\".*"));
        assertFalse(create + edit + delete + sync, (create + edit + delete + sync).contains("! crash"));
    }

    @Test
    public void theCreateAndAddPagesShowTheServersLineOfTheMarketsAppsAndNameTheOthersNotInTheMarket() throws Exception {
        String row = "(?s).*#tv_backup_app_name \"%s\"\\s*\\n\\s*\\S+ #tv_backup_app_desc \"%s\".*";
        String create = user("broadcast mmy_choose_jump jumpType=64\nwait 3\nclick btn_create_backup_list\nwait 1\n"
                + "type et_backup_list_name Phone apps\nclick 确定\nwait 3\nscreen\n");
        assertTrue(create, create.matches(String.format(row, "Quick Notes", "Write short notes and keep them in lists.")));
        assertTrue(create, create.matches(String.format(row, "Diary", "Not in the market")));

        // Saved without Quick Notes (the market's apps stand first): "add apps" offers it, with its line.
        String add = user("click cb_backup_apps_select\nclick btn_backup_create_submit\nwait 3\nclick iv_backup_list_edit\nwait 3\n"
                + "click btn_backup_edit_addapps\nwait 3\nscreen\n");
        assertTrue(add, add.matches(String.format(row, "Quick Notes", "Write short notes and keep them in lists.")));
        market.assertNoCrash();
    }

    @Test
    public void recoveringAListStartsTheDownloadsOfItsMissingApps() throws Exception {
        user("broadcast mmy_choose_jump jumpType=64\nwait 3\nclick btn_create_backup_list\nwait 1\n"
                + "type et_backup_list_name Phone apps\nclick 确定\nwait 3\nclick btn_backup_create_submit\nwait 3\n");
        // The phone loses one of the apps; the list on the server still has it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("org.sample.quicknotes");

        String shown = user("click \"Phone apps\"\nwait 3\nscreen\n");
        assertTrue(shown, shown.contains("#tv_backup_app_name \"Quick Notes\""));
        // The app that the market has not was saved without a line: its row says so.
        assertTrue(shown, shown.matches("(?s).*#tv_backup_app_name \"Diary\"\\s*\\n\\s*\\S+ #tv_backup_app_desc \"Not in the market\".*"));

        String recovered = user("click btn_recover_select_submit\nwait 3\nscreen\n");
        assertTrue(recovered, recovered.contains("toast: 已成功将 1 个应用加入下载队列"));
        // The missing app's package comes down from the market.
        String[] downloaded = new java.io.File(com.pelvodex.market.util.StoragePaths.externalStorageDir, "appmarket/download").list();
        assertTrue(java.util.Arrays.toString(downloaded), downloaded != null && java.util.Arrays.stream(downloaded).anyMatch(n -> n.startsWith("1001_Quick_Notes")));
        assertFalse(shown + recovered, (shown + recovered).contains("! crash"));
    }

    @Test
    public void aListIsRenamedOnItsEditPage() throws Exception {
        String renamed = user(listSaved("Phone apps") + "click iv_backup_list_edit\nwait 3\nclick iv_backup_list_name_edit\nwait 1\n"
                + "type et_backup_list_name Old phone\nclick 确定\nwait 3\nscreen\nclick btn_header_back\nwait 3\nscreen\n");
        assertTrue(renamed, renamed.contains("toast: 成功修改标题"));
        assertTrue(renamed, renamed.contains("#tv_backup_edit_listname \"Old phone(3)\""));
        assertTrue(renamed, renamed.contains("#tv_list_name \"Old phone\""));
        assertFalse(renamed, renamed.contains("#tv_list_name \"Phone apps\""));
        market.assertNoCrash();
    }

    @Test
    public void eachPageBackAndASaveReturnToThePageBeforeAndThePhonesBackThenLeavesCloudBackup() throws Exception {
        MainFrameActivity shell = market.shell();
        // A save (of all but the first app, which "add apps" offers then) returns to the list page.
        user("broadcast mmy_choose_jump jumpType=64\nwait 3\nclick btn_create_backup_list\nwait 1\ntype et_backup_list_name Phone apps\n"
                + "click 确定\nwait 3\nclick cb_backup_apps_select\nclick btn_backup_create_submit\nwait 3\n");
        assertTrue(market.events(), market.shown(R.id.rl_new_fragment) instanceof CloudBackupFragment);
        // The create page's back, the edit page's back, "add apps"' back and cancel, the recovery page's back.
        String[][] backs = {
            {"click btn_create_backup_list\nwait 1\ntype et_backup_list_name Other\nclick 确定\nwait 3\n", "btn_header_back"},
            {"click iv_backup_list_edit\nwait 3\n", "btn_header_back"},
            {"click iv_backup_list_edit\nwait 3\nclick btn_backup_edit_addapps\nwait 3\n", "btn_backup_add_ret"},
            {"click btn_backup_edit_addapps\nwait 3\n", "btn_backup_add_cancel"},
            {"click btn_header_back\nwait 3\nclick \"Phone apps\"\nwait 3\n", "btn_header_back"},
        };
        Class<?>[] before = {CloudBackupFragment.class, CloudBackupFragment.class, CloudBackupEdit.class,
                CloudBackupEdit.class, CloudBackupFragment.class};
        for (int i = 0; i < backs.length; i++) {
            String page = user(backs[i][0]);
            Object left = market.shown(R.id.rl_new_fragment);
            String back = user("click " + backs[i][1] + "\nwait 3\n");
            Object shown = market.shown(R.id.rl_new_fragment);
            assertTrue(page + back + "\nleft " + left + ", shown " + shown, shown != left && before[i].isInstance(shown));
        }
        // The phone's back leaves cloud backup for the page before it (the user center that signing in opened).
        market.script("back", "wait 2");
        assertFalse(market.events(), shell.findViewById(R.id.rl_new_fragment).isShown());
        assertTrue(market.events(), market.shown(R.id.rl_fragment) instanceof EggUserCenterFragment);
        market.assertNoCrash();
    }

    @Test
    public void leavingTheCreatePageBeforeTheServerSavesTheListKeepsTheShellRunning() throws Exception {
        user("broadcast mmy_choose_jump jumpType=64\nwait 3\nclick btn_create_backup_list\nwait 1\n"
                + "type et_backup_list_name Phone apps\nclick 确定\nwait 3\n");
        // The server is busy (its state held) while the user sends the list and leaves the page.
        Class<?> server = Class.forName("com.pelvodex.stubserver.MarketServer", true, ClassLoader.getSystemClassLoader());
        Object current = server.getMethod("current").invoke(null);
        Object store = server.getMethod("store").invoke(current);
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        new Thread(() -> {
            synchronized (store) {
                held.countDown();
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        held.await();
        String left = user("click btn_backup_create_submit\nwait 1\nback\nwait 1\nback\nwait 2\n");
        answer.countDown();
        left += user("wait 3\n");
        assertFalse(left, left.contains("! crash"));
        market.assertNoCrash();
    }

    @Test
    public void thePhonesBackFromAddAppsReturnsToTheListsEditPage() throws Exception {
        String back = user(listSaved("Phone apps") + "click iv_backup_list_edit\nwait 3\nclick btn_backup_edit_addapps\nwait 3\n"
                + "back\nwait 3\nscreen\n");
        assertTrue(back, back.contains("#tv_backup_edit_listname \"Phone apps(3)\""));
        assertTrue(back, back.contains("#btn_backup_edit_addapps"));
        market.assertNoCrash();
    }

    @Test
    public void tappingAnAppInAListOpensItsDetailPage() throws Exception {
        user(listSaved("Phone apps") + "click iv_backup_list_edit\nwait 3\n");
        String edit = user("click \"Quick Notes\"\nwait 3\nscreen\n");
        assertTrue(edit, market.phone.topActivity() instanceof ShowAppActivity);
        assertTrue(edit, edit.contains("#tv_title \"Quick Notes\""));
        // Back on the list; the create page's apps open theirs too.
        String create = user("back\nwait 2\nclick btn_header_back\nwait 3\nclick btn_create_backup_list\nwait 1\n"
                + "type et_backup_list_name Other\nclick 确定\nwait 3\nclick \"Quick Notes\"\nwait 3\nscreen\n");
        assertTrue(create, market.phone.topActivity() instanceof ShowAppActivity);
        assertTrue(create, create.contains("#tv_title \"Quick Notes\""));
        market.assertNoCrash();
    }
}
