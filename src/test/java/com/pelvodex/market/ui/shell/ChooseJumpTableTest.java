package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Each jump type that {@code MainFrameActivity.chooseJump} handles opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class ChooseJumpTableTest {
    @Rule
    public final Shell market = new Shell();

    @Before
    public void startedShell() {
        market.start();
    }

    private String shown(int container) {
        Fragment f = market.shown(container);
        return f == null ? "none" : f.getClass().getSimpleName();
    }

    /** Sends the jump as the screens do and checks what it opened (a fragment in container, else the top activity). */
    private void jump(Intent intent, int container, String expected) {
        int before = market.mark();
        Shell.touch(market.phone.topActivity());
        market.phone.topActivity().sendBroadcast(intent);
        market.phone.pass(1500);
        String got = container == 0 ? market.phone.topActivity().getClass().getSimpleName() : shown(container);
        String jumpType = String.valueOf(intent.getIntExtra("jumpType", -1));
        assertEquals(jumpType + market.events().substring(before), expected, got);
        assertFalse(jumpType, market.events().substring(before).contains("! crash"));
    }

    private void back() {
        market.phone.topActivity().onBackPressed();
        market.phone.pass(500);
        market.shell();
    }

    @Test
    public void everyJumpTypeOpensItsScreen() {
        int top = R.id.rl_new_fragment;
        int main = R.id.rl_fragment;
        jump(Shell.jump(110), top, "MainRecentlyHotFragment");
        jump(Shell.jump(112), top, "MainRankingFragment");
        jump(Shell.jump(113), top, "MainHandSwimFragment");
        jump(Shell.jump(114), top, "MainNecessaryFragment");
        jump(Shell.jump(115), top, "MainSpecialFragment");
        jump(Shell.jump(116), top, "MainWelfareFragment");
        jump(Shell.jump(117), top, "MainFindFragment");
        jump(Shell.jump(118), top, "MainStarCoinsFragment");
        jump(Shell.jump(119), top, "MainHongBaoFragment");
        jump(Shell.jump(120), top, "ChannelDetailsFragment");
        Bundle special = new Bundle();
        special.putString("id", "1");
        jump(Shell.jump(1).putExtra("data", special), top, "SpecialDetailedFragment");
        jump(Shell.jump(73).putExtra("search_key", "chess"), top, "SearchFragment");
        jump(Shell.jump(105), top, "MainBottomSquareFragment");
        jump(Shell.jump(801).putExtra("id", "1").putExtra("title", "Puzzle").putExtra("url", "http://m.market.example/"),
                top, "GCClassifyItemActivity");
        jump(Shell.jump(59), top, "LocalApkManageFragment");
        jump(Shell.jump(60), top, "LocalMpkManagerFragment");
        jump(Shell.jump(61), top, "MovePKActivity");
        jump(Shell.jump(62), top, "MpkAppFragment");

        jump(Shell.jump(74).putExtra("tag", "app").putExtra("cid", "1").putExtra("type", "soft").putExtra("title", "Tools"),
                main, "ShowSortFragment");
        jump(Shell.jump(75), main, "ChineseFragment");
        jump(Shell.jump(76), main, "MiniAndBBSFragment");
        jump(Shell.jump(104), main, "MainBottomAppFragment");
        jump(Shell.jump(103), main, "MainBottomGameFragment");
        jump(Shell.jump(106), main, "MainBottomManageFragment");
        jump(Shell.jump(69), main, "MoveBackupFragment");
        jump(Shell.jump(102), main, "EggAreaRightFragment");
        jump(Shell.jump(100).putExtra("data", new Bundle()), main, "EggRegistFragment");
        jump(Shell.jump(108).putExtra("data", new Bundle()), main, "UserCenterFragmentWeb");
        // The applets tab (a finger down on it), then a page over it, then back to the tab (121).
        market.phone.topActivity().findViewById(R.id.search).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        market.phone.pass(500);
        assertEquals("MainBottomAppletsFragment", shown(main));
        jump(Shell.jump(106), main, "MainBottomManageFragment");
        jump(Shell.jump(121), main, "MainBottomAppletsFragment");

        jump(Shell.jump(101), 0, "EggLoginDialogActivity");
        back();
        jump(Shell.jump(122), 0, "Channell360Activity");
        back();
        jump(Shell.jump(123), 0, "BoutiqueCollectionTianHanActivity");
        back();
        jump(Shell.jump(124), 0, "FocusYouShiActivity");
        back();
        // The task wall asks a signed-out user to sign in first.
        jump(Shell.jump(125), 0, "MainFrameActivity");
        assertEquals("请先登录!再来体验金蛋专区！", ShadowToast.getTextOfLatestToast());
    }
}
