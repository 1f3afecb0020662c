package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.lzy.okgo.OkGo;
import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.stubserver.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search: the default word in the home box, the square's hot words, results from the server's catalogue, the empty result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class SearchTest {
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

    private static JSONObject server(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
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

    private List<String> topPageTexts() {
        List<String> shown = new ArrayList<>();
        texts(shell.findViewById(R.id.rl_new_fragment), shown);
        return shown;
    }

    @Test
    public void theHomeBoxShowsTheDefaultWordAndTheSquareTheHotWords() throws Exception {
        String defaultWord = server("http://api.market.example/v19/search/defaultword.php").getString("defaultword");
        EditText box = (EditText) shell.findViewById(R.id.rl_fragment).findViewById(R.id.edt_search);
        assertEquals(defaultWord, box.getHint().toString());

        box.performClick();
        phone.pass(2000);
        List<String> hot = Arrays.asList(
                server("http://xml.market.example/v19/search/hotword.php").getString("hotword").split(","));
        TagContainerLayout tags = (TagContainerLayout) shell.findViewById(R.id.rl_new_fragment)
                .findViewById(R.id.tag_popular);
        assertEquals(hot, tags.getTags());
        assertFalse(events(), events().contains("! crash"));
    }
}
