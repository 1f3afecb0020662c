package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import co.lujun.androidtagview.TagContainerLayout;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.PageItemSearchListView;
import com.pelvodex.market.util.MMYSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search: the default word in the home box, the square's hot words, results from the server's catalogue, the empty result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class SearchTest {
    @Rule
    public final Shell market = new Shell();
    private MainFrameActivity shell;

    @Before
    public void startedShell() {
        shell = market.start();
    }

    private static JSONObject server(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private List<String> topPageTexts() {
        return Shell.texts(shell.findViewById(R.id.rl_new_fragment));
    }

    /** Searches word and lets the phone run until the page shows shown (the list's tasks may queue behind others). */
    private void search(String word, String shown) {
        Shell.touch(shell);
        shell.sendBroadcast(Shell.jump(73).putExtra("search_key", word));
        market.phone.pass(3000);
        for (int i = 0; i < 30 && !topPageTexts().contains(shown); i++) {
            market.phone.pass(500);
        }
    }

    @Test
    public void theHomeBoxShowsTheDefaultWordAndTheSquareTheHotWords() throws Exception {
        String defaultWord = server("http://api.market.example/v19/search/defaultword.php").getString("defaultword");
        EditText box = (EditText) shell.findViewById(R.id.rl_fragment).findViewById(R.id.edt_search);
        assertEquals(defaultWord, box.getHint().toString());

        box.performClick();
        market.phone.pass(2000);
        List<String> hot = Arrays.asList(
                server("http://xml.market.example/v19/search/hotword.php").getString("hotword").split(","));
        TagContainerLayout tags = (TagContainerLayout) shell.findViewById(R.id.rl_new_fragment)
                .findViewById(R.id.tag_popular);
        assertEquals(hot, tags.getTags());
        market.assertNoCrash();
    }

    @Test
    public void aSearchListsTheMatchingAppsAndAnEmptyOneSaysSo() {
        search("chess", "Chess Master");
        assertTrue(String.valueOf(topPageTexts()), topPageTexts().contains("Chess Master"));
        assertFalse(topPageTexts().contains("Quick Notes"));

        search("nosuchappanywhere", "什么也没有找到，请换个关键字试试~");
        assertTrue(String.valueOf(topPageTexts()), topPageTexts().contains("什么也没有找到，请换个关键字试试~"));
        market.assertNoCrash();
    }

    @Test
    public void aSearchPrintsNeitherTheImeiNorTheMacToTheSystemLog() {
        MMYSharedPreferences settings = MMYSharedPreferences.getMMYSharedPreferences(shell);
        String imei = settings.getString("ximei", ""), mac = settings.getString("macAddress", "");
        assertFalse(imei.isEmpty() || mac.isEmpty());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            search("chess", "Chess Master");
        } finally {
            System.setOut(out);
        }
        assertTrue(String.valueOf(topPageTexts()), topPageTexts().contains("Chess Master"));
        String log = printed.toString();
        assertFalse(log, log.contains(imei) || log.contains(mac));
    }

    @Test
    public void theSquaresHistoryKeepsTheWordWithoutItsSpacesAndNoEmptySearch() throws Exception {
        market.script("broadcast mmy_choose_jump jumpType=105", "wait 3", "type et_search", "click tv_searcher", "wait 3",
                "broadcast mmy_choose_jump jumpType=105", "wait 3", "type et_search   notes", "click tv_searcher", "wait 3",
                "broadcast mmy_choose_jump jumpType=105", "wait 3");
        TagContainerLayout history = (TagContainerLayout) shell.findViewById(R.id.rl_new_fragment)
                .findViewById(R.id.tag_history_record);
        assertEquals(Arrays.asList("notes"), history.getTags());
        market.assertNoCrash();
    }

    @Test
    public void backAtOnceAfterASearchClosesItsPage() {
        shell.sendBroadcast(Shell.jump(73).putExtra("search_key", "notes"));
        for (int i = 0; i < 100 && Shell.find(shell.findViewById(R.id.rl_new_fragment), PageItemSearchListView.class) == null; i++) {
            market.phone.pass(10);
        }
        shell.findViewById(R.id.rl_new_fragment).findViewById(R.id.iv_header_back).performClick();
        market.phone.pass(1000);
        market.assertNoCrash();
    }
}
