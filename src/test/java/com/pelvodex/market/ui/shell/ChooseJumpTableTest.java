package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** Each jump type that {@code MainFrameActivity.chooseJump} handles opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class ChooseJumpTableTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Phone phone;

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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        phone = new Phone(RuntimeEnvironment.getApplication(), new PrintStream(log, true, "UTF-8"));
        phone.launchHome();
        phone.pass(6000);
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

    private String shown(int container) {
        Fragment f = ((MainFrameActivity) phone.topActivity()).getSupportFragmentManager().findFragmentById(container);
        return f == null ? "none" : f.getClass().getSimpleName();
    }

    /** Sends the jump as the screens do and checks what it opened (a fragment in container, else the top activity). */
    private void jump(Intent intent, int container, String expected) {
        int before = log.size();
        Finger.touch(phone.topActivity());
        phone.topActivity().sendBroadcast(intent);
        phone.pass(1500);
        String got = container == 0 ? phone.topActivity().getClass().getSimpleName() : shown(container);
        String jumpType = String.valueOf(intent.getIntExtra("jumpType", -1));
        assertEquals(jumpType + events().substring(before), expected, got);
        assertFalse(jumpType, events().substring(before).contains("! crash"));
    }

    private void back() {
        phone.topActivity().onBackPressed();
        phone.pass(500);
        assertTrue(phone.topActivity() instanceof MainFrameActivity);
    }

    private static Intent type(int jumpType) {
        return new Intent("mmy_choose_jump").putExtra("jumpType", jumpType);
    }

    @Test
    public void everyJumpTypeOpensItsScreen() {
        int top = R.id.rl_new_fragment;
        int main = R.id.rl_fragment;
        jump(type(110), top, "MainRecentlyHotFragment");
        jump(type(112), top, "MainRankingFragment");
        jump(type(113), top, "MainHandSwimFragment");
        jump(type(114), top, "MainNecessaryFragment");
        jump(type(115), top, "MainSpecialFragment");
        jump(type(116), top, "MainWelfareFragment");
        jump(type(117), top, "MainFindFragment");
        jump(type(118), top, "MainStarCoinsFragment");
        jump(type(119), top, "MainHongBaoFragment");
        jump(type(120), top, "ChannelDetailsFragment");
        Bundle special = new Bundle();
        special.putString("id", "1");
        jump(type(1).putExtra("data", special), top, "SpecialDetailedFragment");
        jump(type(73).putExtra("search_key", "chess"), top, "SearchFragment");
        jump(type(105), top, "MainBottomSquareFragment");
        jump(type(801).putExtra("id", "1").putExtra("title", "Puzzle").putExtra("url", "http://m.market.example/"),
                top, "GCClassifyItemActivity");
        jump(type(59), top, "LocalApkManageFragment");
        jump(type(60), top, "LocalMpkManagerFragment");
        jump(type(61), top, "MovePKActivity");
        jump(type(62), top, "MpkAppFragment");

        jump(type(74).putExtra("tag", "app").putExtra("cid", "1").putExtra("type", "soft").putExtra("title", "Tools"),
                main, "ShowSortFragment");
        jump(type(75), main, "ChineseFragment");
        jump(type(76), main, "MiniAndBBSFragment");
        jump(type(104), main, "MainBottomAppFragment");
        jump(type(103), main, "MainBottomGameFragment");
        jump(type(106), main, "MainBottomManageFragment");
        jump(type(69), main, "MoveBackupFragment");
        jump(type(102), main, "EggAreaRightFragment");
        jump(type(100).putExtra("data", new Bundle()), main, "EggRegistFragment");
        jump(type(108).putExtra("data", new Bundle()), main, "UserCenterFragmentWeb");
        // The applets tab (a finger down on it), then a page over it, then back to the tab (121).
        phone.topActivity().findViewById(R.id.search).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        phone.pass(500);
        assertEquals("MainBottomAppletsFragment", shown(main));
        jump(type(106), main, "MainBottomManageFragment");
        jump(type(121), main, "MainBottomAppletsFragment");

        jump(type(101), 0, "EggLoginDialogActivity");
        back();
        jump(type(122), 0, "Channell360Activity");
        back();
        jump(type(123), 0, "BoutiqueCollectionTianHanActivity");
        back();
        jump(type(124), 0, "FocusYouShiActivity");
        back();
        // The task wall asks a signed-out user to sign in first.
        jump(type(125), 0, "MainFrameActivity");
        assertEquals("请先登录!再来体验金蛋专区！", ShadowToast.getTextOfLatestToast());
    }
}
