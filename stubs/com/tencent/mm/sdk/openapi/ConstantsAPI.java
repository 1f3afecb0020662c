// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves (Central has only the
// newer com.tencent.mm.opensdk): the command types of requests and answers, and the intent extras that carry them.
package com.tencent.mm.sdk.openapi;

public final class ConstantsAPI {

    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    static final String EXTRA_REQ_TRANSACTION = "_wxapi_basereq_transaction";
    static final String EXTRA_RESP_ERRCODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_RESP_ERRSTR = "_wxapi_baseresp_errstr";
    static final String EXTRA_RESP_TRANSACTION = "_wxapi_baseresp_transaction";

    private ConstantsAPI() {
    }
}
