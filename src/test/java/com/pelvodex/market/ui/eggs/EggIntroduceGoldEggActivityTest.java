package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggGoldIntroduceBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The golden-egg intro: the questions from aboutegg.php listed, its button taking the shell to the egg area (jump 102). */
@RunWith(RobolectricTestRunner.class)
public class EggIntroduceGoldEggActivityTest {

    @Before
    public void freshServer() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
    }

    @Test
    public void listsTheIntroAndLeadsToTheEggArea() throws Exception {
        EggIntroduceGoldEggActivity intro = Robolectric.buildActivity(EggIntroduceGoldEggActivity.class).setup().get();
        ListView list = (ListView) intro.findViewById(R.id.pelvodex_listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getFooterViewsCount());
        assertEquals("What are golden eggs?", ((EggGoldIntroduceBean) list.getAdapter().getItem(0)).getTitle());

        android.view.ViewGroup footer = (android.view.ViewGroup) list.getAdapter().getView(2, null, list);
        footer.getChildAt(0).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent jump = sent.get(sent.size() - 1);
        assertEquals("mmy_choose_jump", jump.getAction());
        assertEquals(102, jump.getIntExtra("jumpType", 0));
        assertTrue(intro.isFinishing());
    }
}
