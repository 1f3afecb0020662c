package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.stubserver.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Categories: one category's list (74, ShowSortFragment) and the Chinese-language lists (75, ChineseFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class CategoriesTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Phone phone;
    private MainFrameActivity shell;

    @Before
    public void startedShell() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        MainFrameActivity.context = null;
        MMYSharedPreferences.getMMYSharedPreferences(RuntimeEnvironment.getApplication())
                .putBoolean("first_install_splash", false).putBoolean("firstEnter", false).commit();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460011234567890");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 9; robolectric Build/PQ1A)");
        phone = new Phone(RuntimeEnvironment.getApplication(), new PrintStream(log, true, "UTF-8"));
        phone.launchHome();
        phone.pass(6000);
        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
        shell = (MainFrameActivity) phone.topActivity();
    }

    @After
    public void processEnds() {
        if (OkGo.getInstance().getCommonParams() != null) {
            OkGo.getInstance().getCommonParams().clear();
        }
    }

    private String events() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void titles(View view, List<String> into) {
        if (view.getId() == R.id.tv_title && view.isShown() && view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The screen draws a frame: views that scroll by their Scroller move on while they draw. */
    private void frame() {
        View screen = shell.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private List<String> listed() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 10 && shown.isEmpty(); i++) {
            frame();
            phone.pass(1000);
            titles(shell.findViewById(R.id.rl_fragment), shown);
        }
        return shown;
    }

    @Test
    public void aCategoryListsItsApps() {
        // As the games tab's category grid sends it for "Puzzle".
        shell.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 74).putExtra("tag", "game")
                .putExtra("type", "game").putExtra("cid", "11").putExtra("title", "Puzzle").putExtra("count", "2"));
        List<String> shown = listed();

        assertTrue(String.valueOf(shown), shown.contains("Block Puzzle"));
        assertTrue(String.valueOf(shown), shown.contains("Word Search"));
        assertFalse(String.valueOf(shown), shown.contains("Chess Master"));
        assertFalse(events(), events().contains("! crash"));
    }

    @Test
    public void theChinesePageListsAppsOfTheCatalogue() throws Exception {
        shell.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 75));
        List<String> shown = listed();

        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/server/data/catalogue.json")),
                StandardCharsets.UTF_8);
        assertFalse(events(), shown.isEmpty());
        for (String title : shown) {
            assertTrue(title, catalogue.contains("\"title\": \"" + title + "\""));
        }
        assertFalse(events(), events().contains("! crash"));
    }
}
