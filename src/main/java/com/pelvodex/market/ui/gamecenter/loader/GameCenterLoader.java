/*
 * Process-wide loader that starts the game center list downloads and account requests, each paired
 * with a callback object that later reports back to the page's GameCenterHandler. List loads share
 * one Downloader built at construction, while login and user info each create a new Egg request.
 * Callbacks reach back into this class for postResult, requestUserInfo and the static context, so
 * getInstance must have run with a usable Context before any request. Results reach the page as
 * messages whose arg1 is a per-request code and whose obj is the payload.
 */
package com.pelvodex.market.ui.gamecenter.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvodex.market.bussiness.api.Downloader;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.gamecenter.PageItemGameCenterView;
import com.pelvodex.market.util.StoragePaths;

public class GameCenterLoader {

    private static GameCenterLoader instance = null;
    /**
     * Shared with every callback in this package and replaced on each getInstance call, so the
     * Context from the most recent caller is the one used.
     */
    static Context context = null;
    private Downloader requester = null;
    /**
     * Counts requestUserInfo calls, including the retries UserInfoCallback makes on empty or
     * unreadable replies.
     */
    int userInfoRequestCount = 0;

    private GameCenterLoader() {
        initRequester();
    }

    public static GameCenterLoader getInstance(Context context) {
        if (instance == null) {
            instance = new GameCenterLoader();
        }
        GameCenterLoader.context = context;
        return instance;
    }

    /**
     * arg1 carries the request code, such as 0xC9 or 0xCF, and arg2 the extra value; obtainMessage
     * ties the message to this handler, so it is delivered on the handler's own looper.
     */
    private void postMessage(Handler handler, int what, int arg1, Object result) {
        // 利用消息处理器来发送请求结果
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.arg2 = arg1;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Entry point the callbacks use; arg2 is 0 for every message sent through here.
     */
    final void postResult(Handler handler, int what, Object result) {
        postMessage(handler, what, 0, result);
    }
    
    private void initRequester(){
        requester = RequestFactory.createRecordHandler(1);
    }

    /**
     * On the fourth call it returns without sending anything; this class only increments the
     * counter.
     */
    final void requestUserInfo(final PageItemGameCenterView.GameCenterHandler handler) {
        userInfoRequestCount++;
        if(userInfoRequestCount==4) return;
        String[] fieldArray = { "uid" };
        String[] valueArray = { UserInfo.peekInstance().getUid() };

        EggRequestFactory.create().request(context, "http://passport.market.example/egg/market//index/userinfo/",
                fieldArray, valueArray, 2, new UserInfoCallback(this, 2, handler));
    }

    public void loadTopList(final PageItemGameCenterView.GameCenterHandler handler) {
        requester.download("http://xml.market.example/v18/gamecenter/top.php", StoragePaths.squareHomeXmlDir,
                26, new TopListCallback(this,handler));
    }

    public void loadHotList(final PageItemGameCenterView.GameCenterHandler handler) {
        requester.download("http://xml.market.example/v18/gamecenter/hot.php", StoragePaths.squareHomeXmlDir,
                26, new HotListCallback(this,handler));
    }

    /**
     * Top and hot lists are stored under the square home directory, while the category, four and
     * one lists use the special directory.
     */
    public void loadCategoryList(final PageItemGameCenterView.GameCenterHandler handler) {
        requester.download("http://xmlso.market.example/v18/gamecenter/category.php", StoragePaths.specialXmlDir,
                586, new CategoryListCallback(this,handler));
    }

    public void loadFourList(final PageItemGameCenterView.GameCenterHandler handler) {
        requester.download("http://xml.market.example/v18/gamecenter/four.php", StoragePaths.specialXmlDir,
                27, new FourListCallback(this,handler));
    }

    public void loadOneList(final PageItemGameCenterView.GameCenterHandler handler) {
        requester.download("http://xml.market.example/v18/gamecenter/one.php", StoragePaths.specialXmlDir,
        27, new OneListCallback(this,handler));
    }
    
    /**
     * LoginCheckCallback handles the reply and, when login passes, goes on to call
     * requestUserInfo.
     */
    public void login(final PageItemGameCenterView.GameCenterHandler handler){
     // 执行登录
        String[] fieldArray = { "uid" };
        String[] valueArray = { UserInfo.peekInstance().getUid() };

        EggRequestFactory.create().request(context, "http://eggserver.market.example/v19/xlogin.php", fieldArray,
                valueArray, 2, new LoginCheckCallback(this, 2, handler));
    }

}
