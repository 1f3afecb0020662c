/*
 * Counts a logged-in user's distinct actions per day and requests an egg award when the count
 * first reaches one of the values in dayThresholds. All state sits in one SharedPreferences file:
 * a date#count entry restores today's count, per-action keys let each action count once, and
 * per-threshold keys let each award be requested once. loadState runs only when getInstance first
 * builds the singleton. recordEvent then updates the count, and requestAward sends the request
 * whose reply AwardResponseHandler handles.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.util.FileLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EggJobManager {

    private static EggJobManager instance = null;
    private final String prefsName = "qb";
    private int[] dayThresholds = {3, 6, 9, 11, 15, 20, 24, 27};
    private SimpleDateFormat dateFormat = null;
    private int actionCount = 0;
    private SharedPreferences prefs = null;
    private EggJobManager(Context context) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        loadState(context);
    }
    /**
     * The context from the first call supplies the preferences, and contexts passed in later calls
     * are ignored.
     */
    public static EggJobManager getInstance(Context context) {
        if (instance == null) {
            instance = new EggJobManager(context);
        }
        return instance;
    }

    private void requestAward(Context context, int count, UserInfo info) {
        String[] keys = {"num", "uid"};
        String[] values = {String.valueOf(count), info.getUid()};
        // The Handler is bound to the main looper, so AwardRunnable starts the award screen on the
        // UI thread.
        Handler handler = new Handler(context.getMainLooper());
        EggRequestFactory.create().request(context, "http://api.example/v19/JD.php", keys, values, 2, new AwardResponseHandler(this, handler, context, info));
    }

    // Marks the first reached threshold that has not been requested yet.
    private boolean checkAndMarkThreshold() {
        boolean result = false;
        for (int i = 0; i < dayThresholds.length; i++) {
            boolean done = prefs.getBoolean("request_qb_" + dayThresholds[i], false);
            // Example: with actionCount 7 and threshold 3 already marked, 6 is the first unmarked
            // threshold that is met, so it is marked and true is returned; 9 is not reached.
            if (actionCount >= dayThresholds[i] && !done) {
                prefs.edit().putBoolean("request_qb_" + dayThresholds[i], true).commit();
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true and stores the key the first time the key is seen, and false after that, until
     * a new day clears the file.
     */
    private boolean markKeyOnce(String prefsKey) {

        boolean result = true;
        boolean done = prefs.getBoolean(prefsKey, false);
        if (!done) {
            prefs.edit().putBoolean(prefsKey, true).commit();
        } else {
            result = false;
        }
        return result;
    }

    private void loadState(Context context) {

        prefs = context.getSharedPreferences(prefsName, 0);
        String msg = prefs.getString(prefsName + "_msg", null);
        String dateStr = dateFormat.format(new Date());

        if (msg != null) {
            // Example: a stored value of today's date followed by #4 restores a count of 4, while
            // an entry from an earlier day clears every key, resetting both action and threshold
            // marks.
            String[] arr = msg.split("#");
            if (dateStr.equals(arr[0])) {
                try {
                    actionCount = Integer.parseInt(arr[1]);
                } catch (Exception e) {
                    actionCount = 0;
                }
            } else {
                actionCount = 0;
                prefs.edit().clear().commit();
            }
        }

        prefs.edit().putString(prefsName + "_msg", dateStr + "#" + actionCount).commit();
    }

    public void recordEvent(Context context, String prefsKey) {

        UserInfo userInfo = UserInfo.peekInstance();
        if (userInfo == null || !"1".equals(userInfo.getState())) {
            return;
        }

        if (actionCount < 15) {
            if (markKeyOnce(prefsKey)) {
                actionCount += 1;
                String dateStr = dateFormat.format(new Date());
                prefs.edit().putString(prefsName + "_msg", dateStr + "#" + actionCount).commit();
            }
        }

        if (checkAndMarkThreshold()) {
            requestAward(context, actionCount, userInfo);
        }
    }

    public void logError(Throwable e) {
        FileLogger.error(this.getClass().toString(), e);
    }
}
