/*
 * Shares a webpage card through the WeChat SDK as a background task. It is built either from a
 * NewsItem, from which the link, title, promotional text and logo are derived, or from explicit
 * share fields. doInBackground takes the timeline choice from its first argument and calls
 * sendWebpage. sendWebpage builds the message with a thumbnail, then either replies to an incoming
 * WeChat request or sends a new one. A progress dialog covers the work, and failures are only
 * logged through reportError.
 */
package com.pelvodex.market.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.ProgressDialog2;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.FileLogger;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信分享任务
 *
 */
public class WeChatShareTask extends BackgroundTask<Boolean, Void, Void> {

    /**
     * Created in onPreExecute. onPostExecute dismisses it, so onPreExecute must run first.
     */
    private ProgressDialog2 progressDialog = null;
    /**
     * A null bean makes doInBackground send with the explicit share fields instead.
     */
    private NewsItem bean = null;

    // wparams
    /**
     * 上下文
     */
    private Context context = null;
    /**
     * Set from params[0] at the start of doInBackground. Only the new-request path reads it.
     */
    private boolean toTimeline = false;

    private String webpageUrl = null;
    private String description = null;
    private String title = null;
    /**
     * thumb logo
     */
    private String thumbPath = null;
    /**
     * The thumbnail used when no logo is given. The NewsItem constructor leaves it as
     * R.drawable.icon.
     */
    private int defaultIconRes = R.drawable.icon;

    private com.tencent.mm.sdk.openapi.IWXAPI wxApi;

    // constructors
    public WeChatShareTask(Context context, NewsItem bean) {
        super();
        this.context = context;
        this.bean = bean;

    }

    /**
     * 自定义分享信息
     *
     * @param context
     * @param thumbPath
     * @param defaultIconRes
     * @param webpageUrl
     * @param title
     * @param description
     */
    public WeChatShareTask(Context context, String thumbPath, int defaultIconRes, String webpageUrl,
                           String title, String description) {
        super();
        this.context = context;
        this.webpageUrl = webpageUrl;
        this.description = description;
        this.title = title;
        this.thumbPath = thumbPath;
        this.defaultIconRes = defaultIconRes;
    }

    // tool methods

    /* 以类型加当前时间生成事务标识 */
    private String buildTransactionId(String type) {
        // For example, type "webpage" at millis 12345 gives "webpage12345", and a null type gives
        // just "12345". Calls made in the same millisecond with the same type get the same id.
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis());
    }



    /**
     * Builds one webpage message. It goes down one of two paths, chosen by whether
     * MainFrameActivity.WX_bundle is set when this runs.
     */
    private void sendWebpage(String logo, String url, String title, String text) {
        // A new API object is created and registered on every send, before any request or response
        // goes out.
        this.wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID");
        this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = text;
        // put img
        if (logo != null) {
            message.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(
                    com.tencent.mm.sdk.platformtools.BackwardSupportUtil.BitmapFactory.getBitmapFromURL(logo), true);
        } else {
            message.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(BitmapFactory.decodeResource(
                    this.context.getResources(), defaultIconRes), true);
        }

        Bundle extras = MainFrameActivity.WX_bundle;

        // With extras stored, the message goes back under the session id read from them. Then the
        // exit_pelvodex_market broadcast is sent and, if the context is an Activity, it finishes.
        if (extras != null) {
            com.tencent.mm.sdk.openapi.GetMessageFromWX.Resp reply = new com.tencent.mm.sdk.openapi.GetMessageFromWX.Resp();
            // The reply reuses the transaction of the incoming request, which getSessionId
            // rebuilds from the same bundle.
            reply.transaction = getSessionId();
            reply.message = message;
            this.wxApi.sendResp(reply);
            this.context.sendBroadcast(new Intent("exit_pelvodex_market"));
            if (this.context instanceof Activity) {
                ((Activity) this.context).finish();
            }
        } else {
            com.tencent.mm.sdk.openapi.SendMessageToWX.Req request = new com.tencent.mm.sdk.openapi.SendMessageToWX.Req();
            // Each new request gets a fresh "webpage"-prefixed id.
            request.transaction = buildTransactionId("webpage");
            request.message = message;
            // scene is set to the timeline only for a timeline share; otherwise it is left as constructed.
            if (this.toTimeline) {
                request.scene = com.tencent.mm.sdk.openapi.SendMessageToWX.Req.WXSceneTimeline;
            }

            this.wxApi.sendReq(request);
        }
    }

    /**
     * Sends with the fields from the second constructor. If the NewsItem constructor got a null
     * bean, all of these are null, so the default icon is used.
     */
    private void retrySend() {
        sendWebpage(thumbPath, this.webpageUrl, this.title, this.description);
    }

    /**
     * Reads MainFrameActivity.WX_bundle at call time rather than taking it as an argument.
     */
    private String getSessionId() {
        Bundle extras = MainFrameActivity.WX_bundle;
        // A null bundle would go straight into this constructor. sendWebpage only calls this after
        // checking WX_bundle is non-null.
        com.tencent.mm.sdk.openapi.GetMessageFromWX.Req wxRequest = new com.tencent.mm.sdk.openapi.GetMessageFromWX.Req(extras);
        return wxRequest.transaction;
    }

    // override
    @Override
    protected Void doInBackground(Boolean... params) {
        try {
            // params needs at least one non-null Boolean. Otherwise the exception is caught below
            // and only logged, and nothing is shared.
            this.toTimeline = params[0];
            if (this.bean == null) {
                this.retrySend();
            } else {
                // For example, newsId 42 gives the mobile store page URL ending in 42.
                String url = "http://m.appstore.example/" + this.bean.getNewsId();
                // Html.fromHtml strips markup from the title for this text, while the message
                // title below keeps the raw getTitle value.
                String description = "我在示例商店发现" + Html.fromHtml(this.bean.getTitle()) + "，挺不错的，"
                        + this.bean.getRecommend()
                        + "，推荐！想下载就点我点我点我，一定要点我！！";

                String title = this.bean.getTitle();

                this.sendWebpage(this.bean.getLogo(), url, title, description);
            }

        } catch (Exception ex) {
            // Only logged. doInBackground still returns null normally.
            this.reportError(ex);

        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = DialogUtil.createTipDialog(this.context);
        this.progressDialog.setTitleText("资源准备中...");
        this.progressDialog.show();
        super.onPreExecute();
    }

    public void reportError(Throwable ex) {
        FileLogger.error(this.getClass().toString(), ex);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Closes the dialog opened in onPreExecute, whether the share succeeded or failed.
        this.progressDialog.dismiss();
        super.onPostExecute(result);
    }
}
