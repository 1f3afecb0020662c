package com.pelvodex.market.ui.util.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelvodex.market.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherNeedDataReciverTest {

    /** The pay centre asks for the signed-in user: the reply names the account and its kind (a phone number). */
    @Test
    public void aSignedInUserIsHandedBackAndNobodyWhenSignedOut() {
        Application app = RuntimeEnvironment.getApplication();
        UserBean user = UserBean.getInstance(app);
        user.setName("13800001111");
        user.setUid("77");
        try {
            new OtherNeedDataReciver().onReceive(app, new Intent("com.pelvodex.paycenter.needuser"));
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals(1, sent.size());
            Intent reply = sent.get(0);
            assertEquals("com.pelvodex.paycenter.returnuser", reply.getAction());
            assertEquals("13800001111", reply.getStringExtra("username"));
            assertEquals("77", reply.getStringExtra("userUid"));
            assertEquals("p", reply.getStringExtra("usertype"));

            user.setName(null);
            new OtherNeedDataReciver().onReceive(app, new Intent("com.pelvodex.paycenter.needuser"));
            assertTrue(shadowOf(app).getBroadcastIntents().size() == 1);
        } finally {
            user.setName(null);
            user.setUid(null);
        }
    }
}
