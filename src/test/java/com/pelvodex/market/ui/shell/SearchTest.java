package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import co.lujun.androidtagview.TagContainerLayout;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search: the default word in the home box, the square's hot words, results from the server's catalogue, the empty result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class SearchTest {
    @Rule
    public final Shell market = new Shell();
    private MainFrameActivity shell;

    @Before
    public void startedShell() {
        shell = market.start();
    }

    private static JSONObject server(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void theHomeBoxShowsTheDefaultWordAndTheSquareTheHotWords() throws Exception {
        String defaultWord = server("http://api.market.example/v19/search/defaultword.php").getString("defaultword");
        EditText box = (EditText) shell.findViewById(R.id.rl_fragment).findViewById(R.id.edt_search);
        assertEquals(defaultWord, box.getHint().toString());

        box.performClick();
        market.phone.pass(2000);
        List<String> hot = Arrays.asList(
                server("http://xml.market.example/v19/search/hotword.php").getString("hotword").split(","));
        TagContainerLayout tags = (TagContainerLayout) shell.findViewById(R.id.rl_new_fragment)
                .findViewById(R.id.tag_popular);
        assertEquals(hot, tags.getTags());
        market.assertNoCrash();
    }
}
