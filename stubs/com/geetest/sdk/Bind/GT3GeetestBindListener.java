// Stand-in for the Geetest captcha SDK's listener (com.geetest.sdk), which no registry serves: the steps of a
// captcha check. Every method has an empty default; the app overrides the ones it needs.
package com.geetest.sdk.Bind;

import org.json.JSONObject;

import java.util.Map;

public abstract class GT3GeetestBindListener {

    /** Extra parameters for the first request (captchaURL). */
    public Map<String, String> gt3CaptchaApi1() {
        return null;
    }

    /** true: the app verifies the result itself instead of the SDK posting it to validateURL. */
    public boolean gt3SetIsCustom() {
        return false;
    }

    public void gt3FirstResult(JSONObject jsonObject) {
    }

    public void gt3DialogReady() {
    }

    public void gt3GetDialogResult(String result) {
    }

    public void gt3GetDialogResult(boolean status, String result) {
    }

    /** Extra parameters for the second request (validateURL). */
    public Map<String, String> gt3SecondResult() {
        return null;
    }

    public void gt3CloseDialog(int num) {
    }

    public void gt3DialogOnError(String error) {
    }

    public void gt3DialogSuccessResult(String result) {
    }

    public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
    }
}
