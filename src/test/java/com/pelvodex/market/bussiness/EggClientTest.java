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
}
