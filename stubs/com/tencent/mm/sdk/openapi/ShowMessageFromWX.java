// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves (Central has only the
// newer com.tencent.mm.opensdk): WeChat asking the app to show a message.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class ShowMessageFromWX {

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {

        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
        }
    }
}
