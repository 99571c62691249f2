// Stand-in for the WeChat SDK: a shared web page (its link).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxapi_webpage_url", webpageUrl);
    }
}
