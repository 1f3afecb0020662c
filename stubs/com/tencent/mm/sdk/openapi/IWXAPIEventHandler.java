// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves (Central has only the
// newer com.tencent.mm.opensdk): receives WeChat's requests and answers, which handleIntent reads from an intent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
