// Stand-in for the Alibaba (Baichuan) feedback SDK's FeedbackAPI, which no registry serves: feedback is a
// service that is not rebuilt here, so there is no feedback screen to open and the call does nothing.
package com.alibaba.sdk.android.feedback.impl;

public class FeedbackAPI {

    public static void openFeedbackActivity() {
    }
}
