// Stand-in for the Geetest captcha SDK (com.geetest.sdk), which no registry serves: sign-in captchas are a
// service that is not rebuilt here. getGeetest really sends the first request to the app's captchaURL (with the
// listener's parameters) and hands its answer to gt3FirstResult, but no captcha can be shown or solved, so the
// check is never passed: the listener then gets gt3DialogOnError and gt3CloseDialog, and validateURL is not called.
package com.geetest.sdk.Bind;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class GT3GeetestUtilsBind {

    /** What gt3CloseDialog gets when the check ends without a result. */
    public static final int CLOSE_WITHOUT_RESULT = 1;

    private final Handler main = new Handler(Looper.getMainLooper());

    public GT3GeetestUtilsBind(Context context) {
    }

    public void getGeetest(Context context, final String captchaURL, String validateURL, String lang,
                           final GT3GeetestBindListener listener) {
        final Map<String, String> params = listener.gt3CaptchaApi1();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject first = null;
                try {
                    first = new JSONObject(get(captchaURL, params));
                } catch (Exception e) {
                    first = null;
                }
                final JSONObject answer = first;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            listener.gt3FirstResult(answer);
                        }
                        listener.gt3DialogOnError("captcha not available");
                        listener.gt3CloseDialog(CLOSE_WITHOUT_RESULT);
                    }
                });
            }
        }, "geetest-api1").start();
    }

    private static String get(String url, Map<String, String> params) throws Exception {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Closes the captcha dialog after a passed check; there is none here. */
    public void gt3TestFinish() {
    }

    /** Closes the captcha dialog after a failed check; there is none here. */
    public void gt3TestClose() {
    }

    public void setDialogTouch(boolean touch) {
    }
}
