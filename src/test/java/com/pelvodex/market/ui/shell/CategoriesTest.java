package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Categories: one category's list (74, ShowSortFragment) and the Chinese-language lists (75, ChineseFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class CategoriesTest {
    @Rule
    public final Shell market = new Shell();

    @Before
    public void startedShell() {
        market.start();
    }

    @Test
    public void aCategoryListsItsApps() {
        // As the games tab's category grid sends it for "Puzzle".
        market.shell().sendBroadcast(Shell.jump(74).putExtra("tag", "game")
                .putExtra("type", "game").putExtra("cid", "11").putExtra("title", "Puzzle").putExtra("count", "2"));
        List<String> shown = market.listed(R.id.rl_fragment);

        assertTrue(String.valueOf(shown), shown.contains("Block Puzzle"));
        assertTrue(String.valueOf(shown), shown.contains("Word Search"));
        assertFalse(String.valueOf(shown), shown.contains("Chess Master"));
        market.assertNoCrash();
    }

    @Test
    public void aMiniAppCategoryListsItsApps() throws Exception {
        // The mini apps' category grid hands on the category's tagpy, which names the category to the list.
        market.script("click 小程序", "wait 3", "click 分类", "wait 3");
        market.frame(); // the display draws: the page that 分类 chose scrolls into view
        market.script("wait 1", "click Tools", "wait 3");
        List<String> shown = market.listed(R.id.rl_fragment);

        assertEquals(market.events(), List.of("Quick Notes", "Pocket Calculator", "File Keeper"), shown);
        market.assertNoCrash();
    }

    @Test
    public void aMiniAppsPageShowsItsCodeToScan() throws Exception {
        // The mini apps' list hands each app's adwxstatus ("0": not opened in WeChat), which its page's button reads.
        market.script("click 小程序", "wait 3", "click \"Kart Rally\"", "wait 3", "click show_applets_view", "wait 1",
                "screen");
        assertTrue(market.events(), market.events().contains("#but_scan_it_applets"));
        market.assertNoCrash();
    }

    @Test
    public void theChinesePageListsAppsOfTheCatalogue() throws Exception {
        market.shell().sendBroadcast(Shell.jump(75));
        List<String> shown = market.listed(R.id.rl_fragment);

        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/server/data/catalogue.json")),
                StandardCharsets.UTF_8);
        assertFalse(market.events(), shown.isEmpty());
        for (String title : shown) {
            assertTrue(title, catalogue.contains("\"title\": \"" + title + "\""));
        }
        market.assertNoCrash();
    }
}
