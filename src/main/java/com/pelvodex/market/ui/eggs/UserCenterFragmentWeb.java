/*
 * Hosts a MyWebView that loads a page URL taken from the Bundle given through setData, with the
 * user's session, channel and uid appended. It exposes JavaScriptInterface to the page as
 * "javaInterface", whose back() sends the "mmy_choose_jump" broadcast with the next activity tag.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MyWebView;
import com.pelvodex.market.vo.UserBean;

public class UserCenterFragmentWeb extends BaseFragment {

    public Bundle data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }  @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyWebView myWebView = new MyWebView(getMyActivity());
        myWebView.getWebView().addJavascriptInterface(new JavaScriptInterface(), "javaInterface");
        myWebView.getWebView().clearHistory();
        // setData must be called before this runs, because data is read here without a null check.
        String url = data.getString("url");
        UserBean userBean = UserBean.getInstance(getMyActivity());
        // The URL must already have a query string, since the parameters are joined with "&":
        // "…?a=1" becomes "…?a=1&xsession=…&xchannel=…&xuid=…".
        String urlWeb = url + "&xsession=" + userBean.getSession_id() + "&xchannel=" + userBean.getChannel(getMyActivity()) + "&xuid=" + userBean.getUid();;

        Log.d("tag", "onCreateView: "+url);
        myWebView.loadUrl(urlWeb);
        return myWebView;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
    //JS调用java方法
    public class JavaScriptInterface {

        @JavascriptInterface
        public void back() {
            // The page calls this on a WebView background thread, not the UI thread. It sends the
            // broadcast with the next activity tag and jumpfrom 778.
            int activityTag = UiStackManager.getInstance().getNextActivityTag();
            Intent intent = new Intent("mmy_choose_jump");
            intent.putExtra("jumpType", activityTag);
            intent.putExtra("jumpfrom", 778);
            getMyActivity().sendBroadcast(intent);
        }
    }

}
