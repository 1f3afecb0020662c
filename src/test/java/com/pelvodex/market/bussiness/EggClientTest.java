package com.pelvodex.market.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class EggClientTest {

    /** A user request whose session the server no longer knows: the client tells the main screen to sign in again. */
    @Test
    public void aSessionTheServerNoLongerKnowsBroadcastsTheLoginError() throws Exception {
        TestServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        MainFrameActivity.context = app;
        UserBean.getInstance(app).setSession_id("a-session-long-gone");
        final AtomicInteger loginErrors = new AtomicInteger();
        final AtomicInteger successes = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginErrors.incrementAndGet();
            }
        }, new IntentFilter("mmy_user_login_error"));

        EggHttpApiFactory.createEggHttpApi().request(app, "http://passport.market.example/egg/market/index/userinfo",
                null, null, 1, new EggRequestHttpListenerAdapter(EggRequestHttpListenerAdapter.REQUEST_TYPE_USER) {
                    @Override
                    public <T> void onLoadDataSuccess(T t) {
                        successes.incrementAndGet();
                    }

                    @Override
                    public void onLoadDataError() {
                    }
                });

        for (int i = 0; i < 200 && loginErrors.get() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, loginErrors.get());
        assertEquals(0, successes.get());
    }

    /** A new account's session, sent by the client with the common fields, opens the user's own data. */
    @Test
    public void theSessionOfANewAccountOpensTheUsersData() throws Exception {
        TestServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        MainFrameActivity.context = app;
        UserBean user = UserBean.getInstance(app);
        user.setSession_id(null);

        JSONObject account = new JSONObject((String) eggRequest(app, "http://passport.market.example/egg/market/index/reg",
                new String[] {"xname", "xpass"}, new String[] {"newcomer7", "secret77"}));
        assertEquals("1", account.getString("xsta"));
        user.setSession_id(account.getString("xsession"));

        JSONObject info = new JSONObject((String) eggRequest(app, "http://passport.market.example/egg/market/index/userinfo", null, null));
        assertEquals(1, info.getInt("xlogin"));
        assertEquals("newcomer7", info.getJSONObject("data").getString("name"));
    }

    private static Object eggRequest(Application app, String url, String[] keys, String[] values) throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        EggHttpApiFactory.createEggHttpApi().request(app, url, keys, values, 1,
                new EggRequestHttpListenerAdapter(EggRequestHttpListenerAdapter.REQUEST_TYPE_USER) {
                    @Override
                    public <T> void onLoadDataSuccess(T t) {
                        answer.set(t);
                    }

                    @Override
                    public void onLoadDataError() {
                    }
                });
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answer.get() != null);
        return answer.get();
    }
}
