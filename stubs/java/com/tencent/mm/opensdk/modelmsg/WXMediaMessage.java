/*
 * Stand-in for the WeChat open SDK's shared message (com.tencent.mm.opensdk.modelmsg.WXMediaMessage).
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
