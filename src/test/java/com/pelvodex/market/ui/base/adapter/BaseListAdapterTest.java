package com.pelvodex.market.ui.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A row of the app lists: its tap opens the detail of that row's app. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    @Test
    public void aRowsTapOpensTheDetailOfItsApp() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the home list of the replacement server, read as the list screens read it
        List<News> apps = listFrom("http://xml.market.example/v19/index.php?page=1");
        BaseListAdapter adapter = new BaseListAdapter(activity, apps);
        ListView list = new ListView(activity);

        View row = adapter.getView(1, null, list);
        assertEquals(apps.get(1).getTitle(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.left).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(apps.get(1).getId(), ((News) next.getSerializableExtra("news")).getId());
        assertFalse(next.getBooleanExtra("isApplets", true));
    }

    @Test
    public void aMiniAppRowShowsItsViewCount() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the mini apps' list of the replacement server, as the mini apps tab reads it
        List<News> apps = listFrom("http://xml.market.example/v19/xiaochengxu/list.php?listtype=newest&page=1");
        BaseListAdapter adapter = new BaseListAdapter(activity, apps);
        adapter.setIsApplets(true);

        View row = adapter.getView(0, null, new ListView(activity));
        assertTrue(((TextView) row.findViewById(R.id.tv_item_mess)).getText().toString().matches("查看次数:[0-9]+次"));
    }

    @Test
    public void aPartnersRowShowsOnAPhoneWithoutASimCard() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<News> apps = listFrom("http://xml.market.example/v19/index.php?page=1");
        // a partner's app, whose row reports its impression with the SIM's network codes; no SIM is in
        apps.get(1).setPubdate("玩咖");

        View row = new BaseListAdapter(activity, apps).getView(1, null, new ListView(activity));
        assertEquals(apps.get(1).getTitle(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    /** A list of the replacement server, read as the list screens read it. */
    private static List<News> listFrom(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return JSONAnalysis.getListData(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }
}
