package com.pelvodex.market.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CachedListRequestTest {

    /** The home list as the catalogue asks for it: fetched, kept under the cache path, parsed; offline, read back from the cache. */
    @Test
    public void theHomeListIsParsedCachedAndServedFromTheCacheOffline() throws Exception {
        TestServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://xml.market.example/v19/index.php?xchannel=m1&page=1";

        List<News> online = HttpApiFactry.createRequestJSONApiEbi(3).request(url, Constant.CACHE_XML_MAIN_INDEX, 3, true);
        assertNotNull(online);
        assertTrue(online.get(0).getPname().length() > 0);
        File cached = new File(Constant.CACHE_XML_MAIN_INDEX, "xchannel=m1&page=1.pelvodex");
        assertTrue(cached.length() > 0);

        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            List<News> offline = HttpApiFactry.createRequestJSONApiEbi(3).request(url, Constant.CACHE_XML_MAIN_INDEX, 3);
            assertNotNull(offline);
            assertEquals(online.size(), offline.size());
            assertEquals(online.get(0).getPname(), offline.get(0).getPname());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
