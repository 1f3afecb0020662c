// Stand-in for the old WeChat SDK's platformtools.BackwardSupportUtil (not served; the served
// opensdk has no platformtools): the one member SendToWXTask calls, done for real.
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BackwardSupportUtil {

    private BackwardSupportUtil() {
    }

    public static final class BitmapFactory {

        private BitmapFactory() {
        }

        /** Downloads and decodes the image at url; null when that fails. */
        public static Bitmap getBitmapFromURL(String url) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                InputStream in = conn.getInputStream();
                try {
                    return android.graphics.BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                    conn.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }
    }
}
