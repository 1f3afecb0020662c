package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.PushManagerActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.SpecialViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Home and rankings: the home page's sub-tabs, the pages that a push opens (110-119), the specials
 * tab and the channels that the home banners open (120, 122-124), each showing its list from the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class HomeTabsTest {
    @Rule
    public final Shell market = new Shell();
    private MainFrameActivity shell;

    @Before
    public void startedShell() {
        shell = market.start();
        Shell.touch(shell);
    }

    /** The shown app titles of a part of the screen, once there are any (the screen draws frames meanwhile). */
    private List<String> listed(Supplier<View> part) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 10 && shown.isEmpty(); i++) {
            market.frame();
            market.phone.pass(1000);
            shown = Shell.titles(part.get());
        }
        return shown;
    }

    /** The list shows the server's list from its top, as many rows as the screen has room for. */
    private void listsFromTheTop(String screen, List<String> shown, String... server) {
        assertFalse(screen + market.events(), shown.isEmpty());
        List<String> top = Arrays.asList(server).subList(0, Math.min(server.length, shown.size()));
        assertEquals(screen, top, shown.subList(0, top.size()));
    }

    private void tapTab(int position) {
        TabLayout tabs = (TabLayout) shell.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        assertEquals(position, ((ViewPager) shell.findViewById(R.id.scroll_viewPager)).getCurrentItem());
    }

    /** The home tab on screen (the pager keeps its neighbours beside it). */
    private View tab() {
        ViewPager pager = (ViewPager) shell.findViewById(R.id.scroll_viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The page over the home page: the shell's page container, or the activity on top. */
    private View top() {
        return market.phone.topActivity() == shell ? shell.findViewById(R.id.rl_new_fragment)
                : market.phone.topActivity().getWindow().getDecorView();
    }

    private String page() {
        Fragment page = market.shown(R.id.rl_new_fragment);
        return page == null ? null : page.getClass().getSimpleName();
    }

    @Test
    public void theFirstTabsRowsShowBelowTheTabsAndScrollingToItsEndLoadsTheNextPage() throws Exception {
        listsFromTheTop("first tab", listed(this::tab), "Chess Master", "Music Box", "Block Puzzle", "Quick Notes", "Chat Circle");
        Rect tabs = new Rect();
        shell.findViewById(R.id.tabs).getGlobalVisibleRect(tabs);
        for (String title : Shell.titles(tab())) { // each row that the screen has room for shows below the tabs
            Rect row = new Rect();
            Shell.withText(tab(), title).getGlobalVisibleRect(row);
            assertTrue(title + " at " + row + ", the tabs at " + tabs, row.top >= tabs.bottom);
        }
        for (int i = 0; i < 10 && !Shell.titles(tab()).contains("Kart Rally"); i++) {
            market.script("scroll listview down", "wait 1");
        }
        assertTrue(market.events(), Shell.titles(tab()).contains("Kart Rally")); // the list's next page
        market.assertNoCrash();
    }

    @Test
    public void eachHomeTabListsItsServerList() {
        tapTab(1); // recently hot: special topic 1, in the topic's order
        listsFromTheTop("recently hot", listed(this::tab), "Quick Notes", "Music Box", "Chess Master");
        tapTab(2); // recommended: the partner's list, most downloaded first
        listsFromTheTop("recommended", listed(this::tab), "Chat Circle", "Chess Master", "Music Box");
        tapTab(3); // collections: newest first
        listsFromTheTop("collections", listed(this::tab), "Kart Rally", "Video Shelf", "Chat Circle");
        tapTab(4); // hot apps
        listsFromTheTop("hot apps", listed(this::tab), "Chat Circle", "Chess Master", "Music Box");
        tapTab(5); // hand games: games only, best rated first
        listsFromTheTop("hand games", listed(this::tab), "Chess Master", "Block Puzzle", "Kart Rally");
        tapTab(6); // necessary: the first group with its apps
        listsFromTheTop("necessary", listed(this::tab), "Quick Notes", "Pocket Calculator", "Chat Circle");
        assertTrue(Shell.texts(tab()).contains("First on a new phone"));
        market.assertNoCrash();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-hdpi") // the phone's screen (PhoneHost): the special's rows stand under its banner
    public void theSpecialsTabListsTheSpecialsNewestFirstAndATapOpensOne() {
        tapTab(7);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 10 && !texts.contains("Puzzles for a break"); i++) {
            market.phone.pass(1000);
            texts = Shell.texts(tab());
        }
        assertTrue(market.events() + texts, texts.contains("Puzzles for a break"));
        assertTrue(String.valueOf(texts), texts.indexOf("Everyday tools") == -1
                || texts.indexOf("Everyday tools") > texts.indexOf("Puzzles for a break"));

        View row = Shell.withText(tab(), "Puzzles for a break");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        market.phone.pass(1500);

        assertEquals("SpecialDetailedFragment", page());
        listsFromTheTop("the special", listed(this::top), "Block Puzzle", "Word Search");
        market.assertNoCrash();
    }

    @Test
    public void thePagesThatAPushOpensListTheirServerLists() {
        String[][] pages = {
            {"112", "MainRankingFragment", "Chat Circle", "Chess Master", "Music Box"},
            {"116", "MainWelfareFragment", "Pocket Calculator", "Word Search"},
            {"117", "MainFindFragment", "Video Shelf", "Kart Rally", "File Keeper"},
            {"118", "MainStarCoinsFragment", "Block Puzzle", "Space Runner", "Kart Rally"},
            {"119", "MainHongBaoFragment", "Quick Notes", "Photo Wall"},
        };
        for (String[] p : pages) {
            // The push service's notification that names a module of the home page.
            market.phone.launchFromHome(Shell.to(PushManagerActivity.class).putExtra("type", "4").putExtra("position", p[0]));
            for (int i = 0; i < 20 && !p[1].equals(page()); i++) {
                market.phone.pass(500);
            }
            assertEquals(p[0], p[1], page());
            listsFromTheTop(p[1], listed(this::top), Arrays.copyOfRange(p, 2, p.length));
        }
        market.assertNoCrash();
    }

    /** Swipes the home banner on, a page at a time, to the first page of this adtype and taps its picture. */
    private void tapBanner(int adtype) {
        ViewPager gallery = (ViewPager) shell.findViewById(R.id.gallery);
        SpecialViewPagerAdapter banners = (SpecialViewPagerAdapter) gallery.getAdapter();
        // the banner also moves on by itself, which may pass this adtype over: round the endless pager up to three times
        for (int i = 0; i < 3 * banners.getItems().size() && banners.getItem(gallery.getCurrentItem()).getAdtype() != adtype; i++) {
            gallery.setCurrentItem(gallery.getCurrentItem() + 1, false);
            market.phone.pass(100); // the display lays the new page out at its next frame
        }
        String shown = String.valueOf(gallery.getCurrentItem());
        assertEquals("the banner of adtype " + adtype, adtype, banners.getItem(gallery.getCurrentItem()).getAdtype());
        View picture = null;
        for (int i = 0; i < gallery.getChildCount(); i++) {
            View p = gallery.getChildAt(i).findViewById(R.id.iv_logo);
            if (shown.equals(p.getTag())) {
                picture = p;
            }
        }
        picture.performClick();
        market.phone.pass(1500);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the display draws, as ./run's does
    public void anAppsBannerOpensItsPageAndTheWebBannerTheMiniBrowser() throws Exception {
        listed(this::tab); // the home page came

        tapBanner(1);
        assertEquals("ShowAppActivity", market.phone.topActivity().getClass().getSimpleName());
        market.script("back", "wait 1");

        tapBanner(2);
        assertEquals("MiniBrowserActivity", market.phone.topActivity().getClass().getSimpleName());
        assertEquals("http://m.market.example/index.php", market.phone.topActivity().getIntent().getStringExtra("url"));
        // the screen lists its WebView with the address it loaded (Robolectric lays a WebView out at 0×0)
        int shown = market.mark();
        market.script("screen");
        assertTrue(market.events().substring(shown), market.events().substring(shown)
                .contains("WebView #mini_webview url=http://m.market.example/index.php"));
        // the menu switch slides the bar in, and the display moves its animation on to its end as time passes
        market.script("click mini_muen_switch", "wait 1");
        assertNull(market.phone.topActivity().findViewById(R.id.mini_bottom_layout).getAnimation());
        market.assertNoCrash();
    }

    @Test
    public void theHomeBannersOpenTheChannelsWithTheirLists() throws Exception {
        listed(this::tab); // the home page came

        tapBanner(6);
        assertEquals("ChannelDetailsFragment", page());
        listsFromTheTop("recently popular", listed(this::top), "Chat Circle", "Chess Master", "Music Box");
        market.script("back", "wait 1");

        tapBanner(158);
        assertEquals("Channell360Activity", market.phone.topActivity().getClass().getSimpleName());
        listsFromTheTop("popular collection", listed(this::top), "Kart Rally", "Video Shelf", "Chat Circle");
        market.script("back", "wait 1");

        tapBanner(16);
        assertEquals("BoutiqueCollectionTianHanActivity", market.phone.topActivity().getClass().getSimpleName());
        listsFromTheTop("boutique", listed(this::top), "Chat Circle", "Music Box", "Quick Notes");
        market.script("back", "wait 1");

        tapBanner(17);
        assertEquals("FocusYouShiActivity", market.phone.topActivity().getClass().getSimpleName());
        listsFromTheTop("in focus", listed(this::top), "Video Shelf", "Chat Circle", "File Keeper");

        // Back from the channel, then back on the home page: the market asks before it exits (the
        // channels closed before open no more).
        market.script("back", "wait 1", "back", "wait 1", "click 再逛会", "wait 0.5");
        assertEquals(shell, market.phone.topActivity());
        assertFalse(shell.isFinishing());
        market.assertNoCrash();
    }
}
