package com.pelvodex.market.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserBeanTest {

    /** The signed-in user is kept in the preferences, encoded, and read back by the next start. */
    @Test
    public void aSavedUserIsReadBackByTheNextStartAndNotStoredInPlainText() throws Exception {
        // the settings object lives as long as the process; each test is a new start
        java.lang.reflect.Field settingsInstance = com.pelvodex.market.util.MMYSharedPreferences.class.getDeclaredField("instance");
        settingsInstance.setAccessible(true);
        settingsInstance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        UserBean user = UserBean.getInstance(app);
        user.setSession_id("s-123");
        user.setUid("77");
        user.setName("tester");
        user.setGolden_eggs(42);
        UserBean.saveUserInfor(app, user);

        Field instance = UserBean.class.getDeclaredField("userBean");
        instance.setAccessible(true);
        instance.set(null, null);
        UserBean next = UserBean.getInstance(app);

        assertNotSame(user, next);
        assertEquals("s-123", next.getSession_id());
        assertEquals("77", next.getUid());
        assertEquals("tester", next.getName());
        assertEquals(42, next.getGolden_eggs());
        String stored = com.pelvodex.market.util.MMYSharedPreferences.getMMYSharedPreferences(app).getString("session_id", "");
        assertFalse(stored.contains("s-123"));
    }
}
