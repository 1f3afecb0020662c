package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A special (jump 1, SpecialDetailedFragment, as the specials page and a push send it): its title and its apps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class SpecialDetailTest {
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

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private List<String> listed(int container) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 10 && shown.isEmpty(); i++) {
            frame();
            phone.pass(1000);
            titles(shell.findViewById(container), shown);
        }
        return shown;
    }

    @Test
    public void aSpecialShowsItsTitleAndItsApps() {
        Bundle data = new Bundle();
        data.putStringArray("list_id", new String[] {"31", "32"});
        data.putString("albumId", "32");
        shell.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 1).putExtra("data", data));
        List<String> shown = listed(R.id.rl_new_fragment);

        // The special's apps, as many as the screen has room for below its header.
        assertFalse(events(), shown.isEmpty());
        for (String title : shown) {
            assertTrue(title, title.equals("Block Puzzle") || title.equals("Word Search"));
        }
        List<String> texts = new ArrayList<>();
        texts(shell.findViewById(R.id.rl_new_fragment), texts);
        assertTrue(String.valueOf(texts), texts.contains("Puzzles for a break"));
        assertFalse(events(), events().contains("! crash"));
    }
}
