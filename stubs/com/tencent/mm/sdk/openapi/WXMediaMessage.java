// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves (Central has only the
// newer com.tencent.mm.opensdk): a message and its thumbnail.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
