// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves (Central has only the
// newer com.tencent.mm.opensdk): an answer, from WeChat or to it.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseResp {

    public static final int ERR_OK = 0;

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(ConstantsAPI.EXTRA_RESP_ERRCODE);
        errStr = bundle.getString(ConstantsAPI.EXTRA_RESP_ERRSTR);
        transaction = bundle.getString(ConstantsAPI.EXTRA_RESP_TRANSACTION);
    }
}
