package com.pelvodex.market.ui.eggsjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.SignIn;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The daily activity reward: the third different action of the day asks JD.php for its bonus and shows it in QBAwardActivity. */
@RunWith(RobolectricTestRunner.class)
public class QBManagerTest {

    @Before
    public void signedInWithAFreshCounter() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        SignIn.as("demo", "demo123");
        // The counter is a process-wide singleton over the "qb" preferences of the app it first saw.
        Field single = QBManager.class.getDeclaredField("mQBManager");
        single.setAccessible(true);
        single.set(null, null);
    }

    private static Intent awaitAward(Activity screen) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(screen).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void theThirdDifferentActionOfTheDayIsRewarded() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        QBManager qb = QBManager.getInstance(screen);
        qb.requestQB(screen, QBManager.QB_OPEN_EGG);
        qb.requestQB(screen, QBManager.QB_OPEN_EGG);
        qb.requestQB(screen, QBManager.QB_OPEN_MENU);
        assertNull(awaitAward(screen));

        qb.requestQB(screen, QBManager.QB_OPEN_SET);
        Intent award = awaitAward(screen);
        assertTrue(award != null && award.getComponent().getClassName().equals(QBAwardActivity.class.getName()));
        assertEquals(2, award.getIntExtra("egg", 0));
        assertEquals(22, award.getIntExtra("allegg", 0));
        // The shell measures the screen at start; the award screen sizes its flowers from it.
        CommonUtil.nowWidth = 480;
        CommonUtil.nowHeigth = 800;
        QBAwardActivity shown = Robolectric.buildActivity(QBAwardActivity.class, award).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) shown.findViewById(R.id.iv_xm)).getDrawable());
        // Back is swallowed: the button, shown over the petals, is the way out.
        View take = shown.findViewById(R.id.iv_btn);
        Rect seen = new Rect();
        assertTrue(take.getGlobalVisibleRect(seen) && seen.height() == take.getHeight() && take.getHeight() > 0);
        take.performClick();
        assertTrue(shown.isFinishing());
    }
}
