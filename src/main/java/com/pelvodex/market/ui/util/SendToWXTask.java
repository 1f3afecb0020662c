/*
 * Shares a web page link to WeChat on a background thread while a progress dialog is shown. A true
 * first argument to execute selects the timeline scene; otherwise the request's default scene is
 * used. The content comes either from a News item, from which the link, title and a promotional
 * description are built, or from the values passed to the second constructor. sendWX first
 * prepares a thumbnail, either by downloading and flattening an image or by decoding a bundled
 * drawable. It then either answers a pending WeChat request held in MainFrameActivity.WX_bundle
 * and closes the app, or sends a new share request.
 */
package com.pelvodex.market.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;

import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyProgressDialog;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.News;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;
import com.tencent.mm.sdk.platformtools.Util;

public class SendToWXTask extends AsyncTask<Boolean, Void, Void> {

    private IWXAPI api;
    private MyProgressDialog progressDialog = null;
    private News news = null;
    private Context context = null;
    /**
     * Set from the first execute argument in doInBackground; true sends the message to the
     * timeline scene.
     */
    private boolean isShareFriends = false;

    /**
     * url, neirong, title and img are used only when no News is given; neirong becomes the message
     * description and img the thumbnail URL.
     */
    private String url = null;
    private String neirong = null;
    private String title = null;
    private String img = null;

    /**
     * Drawable decoded as the thumbnail when no image URL is available.
     */
    private int res_logo = R.drawable.icon;

    /**
     * Side length in pixels of the square thumbnail that the image is scaled to.
     */
    private int WX_THUMB_SIZE = 120;

    public SendToWXTask(Context context, News news) {
        super();
        this.context = context;
        this.news = news;
    }


    /**
     * A null img makes sendWX fall back to the res_logo drawable for the thumbnail.
     */
    public SendToWXTask(Context context, String img, int res_logo, String url, String title, String neirong) {
        super();
        this.context = context;
        this.url = url;
        this.neirong = neirong;
        this.title = title;
        this.img = img;
        this.res_logo = res_logo;
    }

    @Override
    protected void onPreExecute() {
        // Shown on the UI thread before doInBackground starts, and dismissed in onPostExecute.
        progressDialog = MyDialogFactory.createMyProgressDialog(context);
        progressDialog.setMessage("资源准备中...");
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        try {
            // params[0] must be present and non-null; otherwise the exception is only logged and
            // nothing is sent.
            isShareFriends = params[0].booleanValue();
            if (news == null) {

                sendWXURL();
            } else {
                // The description passes the title through Html.fromHtml so its markup is dropped,
                // while the message title keeps the raw text.
                String download_url = "http://m.appstore.example/" + news.getId();
                String bt = "我在示例市场发现" + Html.fromHtml(news.getTitle()) + "，挺不错的，" + news.getRecommend()
                        + "，推荐！想下载就点我点我点我，一定要点我！！";
                String title = news.getTitle();
                sendWX(news.getLogo(), download_url, title, bt);
            }
        } catch (Exception e) {
            // Exceptions are only logged, so doInBackground still returns normally and
            // onPostExecute dismisses the dialog.
            L(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    private void sendWXURL() {
        sendWX(img, url, title, neirong);
    }

    private void sendWX(String imgUrl, String url, String title, String description) {
        // A fresh API object is created and registered on every send.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (imgUrl != null) {
            // The download happens on the background thread; the image is blended over white,
            // scaled to a 120x120 thumbnail and converted to bytes.
            Bitmap bmp = BackwardSupportUtil.BitmapFactory.getBitmapFromURL(imgUrl);
            Bitmap retBmp = changeColor(bmp);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(retBmp, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
            bmp.recycle();
            // retBmp is recycled only when scaling produced a new bitmap, since createScaledBitmap
            // can return its input unchanged when the size already matches.
            if (retBmp != thumbBmp) retBmp.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), res_logo);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
        }
        if (MainFrameActivity.WX_bundle != null) {
            // Launched from WeChat: answer its request, then leave the app
            GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
            // The transaction comes from WeChat's own request, so the response is matched to that
            // request.
            resp.transaction = getTransaction();
            resp.message = msg;

            api.sendResp(resp);
            context.sendBroadcast(new Intent("exit_pelvodex_market"));
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
            }
        } else {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Produces, for example, "webpage" followed by the current millisecond timestamp.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Without isShareFriends the scene stays at the request's default.
            if (isShareFriends) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            api.sendReq(req);
        }
    }

    // Flattens transparency by blending every pixel over white.
    public static Bitmap changeColor(Bitmap oldBitmap) {
        if (oldBitmap == null) {
            return null;
        }
        int width = oldBitmap.getWidth();
        int height = oldBitmap.getHeight();
        int i, j;
        int color = 0;

        // Pixels are stored row by row, so a pixel's position is i * width + j, matching the
        // row-major array createBitmap reads; the output is always opaque.
        int[] pix = new int[width * height];
        int index = 0;
        for (i = 0; i < height; i++) {
            for (j = 0; j < width; j++) {
                color = oldBitmap.getPixel(j, i);
                color = getMixtureWhite(color);
                pix[index++] = color;
            }
        }

        return Bitmap.createBitmap(pix, width, height, Bitmap.Config.ARGB_8888);
    }


    private static int getMixtureWhite(int currentColor) {
        int alpha = Color.alpha(currentColor);
        int red = Color.red(currentColor);
        int green = Color.green(currentColor);
        int blue = Color.blue(currentColor);
        // Color.rgb sets alpha to 255, so the result has no transparency left.
        return Color.rgb(
                getSingleMixtureWhite(red, alpha),
                getSingleMixtureWhite(green, alpha),
                getSingleMixtureWhite(blue, alpha)
        );
    }

    private static int getSingleMixtureWhite(int colorValue, int alpha) {
        // Blends the channel over white as c*a/255 + (255 - a); red 200 at alpha 128 gives 100 +
        // 127 = 227, alpha 255 keeps the channel and alpha 0 gives pure white.
        int newColorValue = colorValue * alpha / 255 + 255 - alpha;
        return newColorValue <= 255 ? newColorValue : 255;
    }

    /**
     * Meaningful only while WX_bundle is non-null, which is the only branch of sendWX that calls
     * it.
     */
    private String getTransaction() {
        final GetMessageFromWX.Req req = new GetMessageFromWX.Req(MainFrameActivity.WX_bundle);
        return req.transaction;
    }

    private String buildTransaction(final String type) {
        // A null type yields just the timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void L(Throwable e) {
        LogCat.e(getClass().toString(), e);
    }

}
