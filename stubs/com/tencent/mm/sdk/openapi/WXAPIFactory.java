// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves (Central has only the
// newer com.tencent.mm.opensdk): makes the API object. WeChat is never installed here: registering and sending fail and send nothing,
// and the supported API level is 0. handleIntent still reads a request or answer that an intent carries (the
// extras WeChat would put in it) and hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean sendResp(BaseResp resp) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || handler == null) {
                    return false;
                }
                switch (extras.getInt(ConstantsAPI.EXTRA_COMMAND_TYPE, 0)) {
                    case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                        handler.onReq(new GetMessageFromWX.Req(extras));
                        return true;
                    case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                        handler.onReq(new ShowMessageFromWX.Req(extras));
                        return true;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                        resp.fromBundle(extras);
                        handler.onResp(resp);
                        return true;
                    default:
                        return false;
                }
            }
        };
    }
}
