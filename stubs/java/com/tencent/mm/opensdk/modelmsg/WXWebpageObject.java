/*
 * Stand-in for the WeChat open SDK's web page content (com.tencent.mm.opensdk.modelmsg.WXWebpageObject).
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
