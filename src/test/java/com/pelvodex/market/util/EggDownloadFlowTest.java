package com.pelvodex.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EggDownloadFlowTest {

    /** A signed-in user taps download on an egg app: the app's check hands out a download id, then the download starts. */
    @Test
    public void aSignedInUsersEggDownloadGetsItsDownloadId() throws Exception {
        Application app = signedInUser("eggdown1");
        News news = eggApp(app, "org.sample.quicknotes");
        final AtomicReference<Integer> event = new AtomicReference<>();

        CommonAppDownUtil.getInstance().exeDown(app, news, new Handler(app.getMainLooper()),
                new CommonAppDownUtil.OnDownListener() {
                    public void onDownload(int e, News n) {
                        event.set(e);
                    }

                    public void onDownloadCancel(int e, News n) {
                        event.set(e);
                    }
                });
        for (int i = 0; i < 200 && event.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Integer.valueOf(CommonAppDownUtil.EGGDOWN_HAS_EGG), event.get());
        assertTrue(Integer.parseInt(news.getGolden_eggs_did()) > 0);
    }

    /** A signed-out user is asked to sign in, told of the cheapest prize; "download now" downloads without eggs. */
    @Test
    public void aSignedOutUserIsAskedToSignInAndMayDownloadWithoutEggs() throws Exception {
        Application app = signedInUser("eggdown2");
        News news = eggApp(app, "org.sample.quicknotes");
        JSONObject prizes = new JSONObject((String) eggRequest(app, "http://eggserver.example/v16/exchange.php", null, null));
        UserBean.getInstance(app).setState(UserBean.LOGIN_OUT);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Integer> event = new AtomicReference<>();

        CommonAppDownUtil.getInstance().exeDown(screen, news, new Handler(app.getMainLooper()),
                new CommonAppDownUtil.OnDownListener() {
                    public void onDownload(int e, News n) {
                        event.set(e);
                    }

                    public void onDownloadCancel(int e, News n) {
                        event.set(e);
                    }
                });
        Dialog prompt = null;
        for (int i = 0; i < 200 && prompt == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            prompt = d != null && d.isShowing() && d.findViewById(R.id.tv_not_login_remmond) != null ? d : null;
        }

        assertNotNull("the sign-in prompt", prompt);
        String text = ((TextView) prompt.findViewById(R.id.tv_not_login_remmond)).getText().toString();
        assertTrue(text, text.contains(prizes.getJSONObject("data").getJSONObject("1").getString("title")));
        prompt.findViewById(R.id.pelvodex_golden_eggs_dialog_button_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(CommonAppDownUtil.EGGDOWN_NONE_EGG), event.get());
    }

    /** An award left unfinished (the app was tried, the request did not end) is fetched again by the retry service. */
    @Test
    public void theRetryServiceCreditsAnUnfinishedAward() throws Exception {
        Application app = signedInUser("eggretry1");
        News news = eggApp(app, "org.sample.quicknotes");
        JSONObject check = new JSONObject((String) eggRequest(app, news.getCheck_url(),
                new String[] {"uid"}, new String[] {UserBean.getInstance(app).getUid()}));
        news.setGolden_eggs_did(check.getString("did"));
        DownloadRecordsFactry.createDownloadRecordsEbi(app).insert(news);
        MMYSharedPreferences.getMMYSharedPreferences(app).putBoolean("isHavaNotFinishEggRequestTask", true)
                .putString("pkgNameOfNotFinishEggRequestTask", news.getPname()).commit();

        EggRequestManager.getInstance().checkHavaNotFinishEggTask(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MMYEggReGetService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MMYEggReGetService.class, start).create();
        UserBean user = UserBean.getInstance(app);
        // the task credits the eggs, then saves the row's egg state on its own thread
        List<News> rows = DownloadRecordsFactry.createDownloadRecordsEbi(app).queryByPackageNameAndCode(news.getPname(), null);
        for (int i = 0; i < 200 && (user.getGolden_eggs() == 0 || rows.get(0).getEggState() != 100); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            rows = DownloadRecordsFactry.createDownloadRecordsEbi(app).queryByPackageNameAndCode(news.getPname(), null);
        }

        assertEquals(Integer.parseInt(news.getGoldenEggs()), user.getGolden_eggs());
        assertEquals(100, rows.get(0).getEggState());
    }

    /** The server credits the tried app (status 1): the award stays a success, no failure follows it. */
    @Test
    public void aCreditedAwardStaysASuccess() throws Exception {
        Application app = signedInUser("eggok1");
        News news = eggApp(app, "org.sample.quicknotes");
        JSONObject check = new JSONObject((String) eggRequest(app, news.getCheck_url(),
                new String[] {"uid"}, new String[] {UserBean.getInstance(app).getUid()}));
        news.setGolden_eggs_did(check.getString("did"));
        DownloadRecordsFactry.createDownloadRecordsEbi(app).insert(news);
        MMYEggGetTaskAndroidL task = new MMYEggGetTaskAndroidL(app, news.getPname());
        Method request = MMYEggGetTaskAndroidL.class.getDeclaredMethod("requestAddEggs", Context.class, News.class, int.class);
        request.setAccessible(true);

        request.invoke(task, app, news, 1);
        for (int i = 0; i < 200 && MMYEggGetTaskAndroidL.signEggGetState == 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(MMYEggGetTaskAndroidL.eggFailureMsg, 1, MMYEggGetTaskAndroidL.signEggGetState);
    }

    private static Application signedInUser(String name) throws Exception {
        TestServer.reset();
        Downloads.newStart(); // no download records or download manager of earlier tests
        Application app = RuntimeEnvironment.getApplication();
        MainFrameActivity.context = app;
        UserBean user = UserBean.getInstance(app);
        user.setSession_id(null);
        JSONObject account = new JSONObject((String) eggRequest(app, "http://passport.market.example/egg/market/index/reg",
                new String[] {"xname", "xpass"}, new String[] {name, "secret77"}));
        user.setSession_id(account.getString("xsession"));
        user.setUid(account.getString("xuid"));
        user.setName(name);
        user.setGolden_eggs(0);
        user.setState("1");
        return app;
    }

    /** The egg app of the egg area's list, as the egg area parses it. */
    @SuppressWarnings("unchecked")
    private static News eggApp(Application app, String pkg) throws Exception {
        JSONObject page = new JSONObject((String) eggRequest(app, "http://eggserver.example/v19/common/eggapp.php", null, null));
        for (News n : (List<News>) JSONAnalysis.getAnalysisData(page.getString("data").getBytes(), JSONAnalysis.EGG_AREA_DATA)) {
            if (pkg.equals(n.getPname())) {
                return n;
            }
        }
        throw new AssertionError(pkg + " is no egg app");
    }

    private static Object eggRequest(Application app, String url, String[] keys, String[] values) throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        EggHttpApiFactory.createEggHttpApi().request(app, url, keys, values, 2,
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
        assertNotNull(url, answer.get());
        return answer.get();
    }
}
