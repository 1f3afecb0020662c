// Stand-in for Umeng feedback's FeedbackAgent: feedback is a service that is not rebuilt here. There is no
// conversation to sync and no feedback screen to open, so both calls do nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
    }
}
